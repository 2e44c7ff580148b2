/*
 * Stand-in for libiotjni, the Wi-Fi module SDK (smart connection and device control) behind
 * cc.miterio.wioi.sdk.IoTManager7681.IoTManagerNative7681. No module answers here: every
 * command answers done (0) and every query answers with nothing found (an empty array or
 * string).
 */
#include <jni.h>

JNIEXPORT jint JNICALL Java_cc_miterio_wioi_sdk_IoTManager7681_IoTManagerNative7681_InitSmartConnection(JNIEnv *env, jobject thiz)
{
	return 0;
}

JNIEXPORT jint JNICALL Java_cc_miterio_wioi_sdk_IoTManager7681_IoTManagerNative7681_StartSmartConnection(JNIEnv *env, jobject thiz, jstring devicePwd, jstring ssid, jstring ssidPwd, jbyte smartConnection)
{
	return 0;
}

JNIEXPORT jint JNICALL Java_cc_miterio_wioi_sdk_IoTManager7681_IoTManagerNative7681_StopSmartConnection(JNIEnv *env, jobject thiz)
{
	return 0;
}

JNIEXPORT jint JNICALL Java_cc_miterio_wioi_sdk_IoTManager7681_IoTManagerNative7681_InitControlServer(JNIEnv *env, jobject thiz, jstring deviceName, jstring serverAddr, jint deviceRole)
{
	return 0;
}

JNIEXPORT jint JNICALL Java_cc_miterio_wioi_sdk_IoTManager7681_IoTManagerNative7681_AddFriend(JNIEnv *env, jobject thiz, jstring friendName)
{
	return 0;
}

JNIEXPORT jobjectArray JNICALL Java_cc_miterio_wioi_sdk_IoTManager7681_IoTManagerNative7681_QueryClientInfo(JNIEnv *env, jobject thiz, jint clientId)
{
	jclass cls = (*env)->FindClass(env, "cc/miterio/wioi/sdk/IoTManager7681/ClientInfo");

	if (cls == NULL)
		return NULL;
	return (*env)->NewObjectArray(env, 0, cls, NULL);
}

JNIEXPORT jint JNICALL Java_cc_miterio_wioi_sdk_IoTManager7681_IoTManagerNative7681_SetCtrlPassword(JNIEnv *env, jobject thiz, jstring newPassword)
{
	return 0;
}

JNIEXPORT jint JNICALL Java_cc_miterio_wioi_sdk_IoTManager7681_IoTManagerNative7681_InitCtrlPassword(JNIEnv *env, jobject thiz, jstring initPassword)
{
	return 0;
}

JNIEXPORT jint JNICALL Java_cc_miterio_wioi_sdk_IoTManager7681_IoTManagerNative7681_SetPWM(JNIEnv *env, jobject thiz, jint channel, jshort prescaler, jshort period, jshort pulse)
{
	return 0;
}

JNIEXPORT jintArray JNICALL Java_cc_miterio_wioi_sdk_IoTManager7681_IoTManagerNative7681_GetPWM(JNIEnv *env, jobject thiz, jint channel)
{
	return (*env)->NewIntArray(env, 0);
}

JNIEXPORT jint JNICALL Java_cc_miterio_wioi_sdk_IoTManager7681_IoTManagerNative7681_SetGPIO(JNIEnv *env, jobject thiz, jint pin, jint value, jint option)
{
	return 0;
}

JNIEXPORT jintArray JNICALL Java_cc_miterio_wioi_sdk_IoTManager7681_IoTManagerNative7681_GetGPIO(JNIEnv *env, jobject thiz, jint pin)
{
	return (*env)->NewIntArray(env, 0);
}

JNIEXPORT jint JNICALL Java_cc_miterio_wioi_sdk_IoTManager7681_IoTManagerNative7681_SetUARTData(JNIEnv *env, jobject thiz, jint uartChannel, jstring dataBuffer, jint dataLength)
{
	return 0;
}

JNIEXPORT jstring JNICALL Java_cc_miterio_wioi_sdk_IoTManager7681_IoTManagerNative7681_GetUARTData(JNIEnv *env, jobject thiz, jint uartChannel)
{
	return (*env)->NewStringUTF(env, "");
}

JNIEXPORT jint JNICALL Java_cc_miterio_wioi_sdk_IoTManager7681_IoTManagerNative7681_CtrlClientOffline(JNIEnv *env, jobject thiz, jint clientId)
{
	return 0;
}

JNIEXPORT jint JNICALL Java_cc_miterio_wioi_sdk_IoTManager7681_IoTManagerNative7681_SetDataEncrypt(JNIEnv *env, jobject thiz, jint encryptMode)
{
	return 0;
}
