/*
 * Stand-in for libwioi, the device and server link behind cc.miterio.wioi.sdk.Native and the
 * string cipher behind cc.miterio.wioi.sdk.AESNewutil. The devices' calls (search, login, the
 * devices to watch, payloads and packages) are handed to the devices' stand-in in Java,
 * standin.gateway.Gateway.call(call, uid, data), which answers later through
 * Native.onNativeCallback(frame, 2); a send answers sent (0). The server link reports itself
 * up at once through Native.onNativeCallback (type 3, first byte 0x30: connected), and each
 * encode/decode pair hands its input back unchanged (no cipher).
 */
#include <jni.h>
#include <stdio.h>

/* ---- cc.miterio.wioi.sdk.Native ---- */

/* Hands one call to standin.gateway.Gateway.call(String call, String uid, String data). */
static jint handOff(JNIEnv *env, const char *call, jstring uid, jstring data)
{
	jclass cls = (*env)->FindClass(env, "standin/gateway/Gateway");
	jmethodID entry;

	if (cls == NULL) {
		(*env)->ExceptionClear(env);
		return -1;
	}
	entry = (*env)->GetStaticMethodID(env, cls, "call",
			"(Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;)V");
	if (entry == NULL) {
		(*env)->ExceptionClear(env);
		return -1;
	}
	(*env)->CallStaticVoidMethod(env, cls, entry, (*env)->NewStringUTF(env, call), uid, data);
	if ((*env)->ExceptionCheck(env)) {
		(*env)->ExceptionDescribe(env);
		(*env)->ExceptionClear(env);
		return -1;
	}
	return 0;
}

JNIEXPORT void JNICALL Java_cc_miterio_wioi_sdk_Native_initAppId(JNIEnv *env, jobject thiz, jstring appId)
{
}

JNIEXPORT void JNICALL Java_cc_miterio_wioi_sdk_Native_paramInit(JNIEnv *env, jobject thiz, jint mode, jstring serverIp, jint logerLevel)
{
}

JNIEXPORT void JNICALL Java_cc_miterio_wioi_sdk_Native_nativeInitilize(JNIEnv *env, jobject thiz, jstring level)
{
}

/* The server link comes up at once: Native.onNativeCallback(byte[]{0x30}, 3). */
JNIEXPORT jint JNICALL Java_cc_miterio_wioi_sdk_Native_serverInitilize(JNIEnv *env, jobject thiz, jstring host, jstring port)
{
	jclass cls = (*env)->GetObjectClass(env, thiz);
	jmethodID cb = (*env)->GetMethodID(env, cls, "onNativeCallback", "([BI)V");
	jbyteArray content = (*env)->NewByteArray(env, 1);
	jbyte connected = 0x30;

	if (cb == NULL || content == NULL)
		return -1;
	(*env)->SetByteArrayRegion(env, content, 0, 1, &connected);
	(*env)->CallVoidMethod(env, thiz, cb, content, 3);
	return 0;
}

JNIEXPORT void JNICALL Java_cc_miterio_wioi_sdk_Native_wioiUninit(JNIEnv *env, jobject thiz)
{
}

JNIEXPORT jint JNICALL Java_cc_miterio_wioi_sdk_Native_wioiSendPayload(JNIEnv *env, jobject thiz, jstring uuid, jstring payload, jint len)
{
	return handOff(env, "payload", uuid, payload);
}

JNIEXPORT jint JNICALL Java_cc_miterio_wioi_sdk_Native_wioiSendPackage(JNIEnv *env, jobject thiz, jstring uuid, jint deviceLength, jstring deviceUid)
{
	return handOff(env, "package", uuid, deviceUid);
}

JNIEXPORT jint JNICALL Java_cc_miterio_wioi_sdk_Native_wioiQueryDeice(JNIEnv *env, jobject thiz, jstring uuid)
{
	return 0;
}

JNIEXPORT jint JNICALL Java_cc_miterio_wioi_sdk_Native_wioiLoginDevice(JNIEnv *env, jobject thiz, jstring uid, jstring passwd)
{
	return handOff(env, "login", uid, passwd);
}

JNIEXPORT jint JNICALL Java_cc_miterio_wioi_sdk_Native_wioiQueryAllDeice(JNIEnv *env, jobject thiz, jint msec)
{
	return handOff(env, "query", NULL, NULL);
}

JNIEXPORT jint JNICALL Java_cc_miterio_wioi_sdk_Native_initDevices(JNIEnv *env, jobject thiz, jstring devices)
{
	return handOff(env, "init", NULL, devices);
}

/* The devices' states as the stand-in holds them: standin.gateway.Gateway.status(). */
JNIEXPORT jstring JNICALL Java_cc_miterio_wioi_sdk_Native_getDevicesStatus(JNIEnv *env, jobject thiz, jint localId)
{
	jclass cls = (*env)->FindClass(env, "standin/gateway/Gateway");
	jmethodID status = cls == NULL ? NULL
			: (*env)->GetStaticMethodID(env, cls, "status", "()Ljava/lang/String;");

	if (status == NULL) {
		(*env)->ExceptionClear(env);
		return (*env)->NewStringUTF(env, "[]");
	}
	return (jstring) (*env)->CallStaticObjectMethod(env, cls, status);
}

/* "<code>&<frequency>", which irCodeDecompress gives back as it is. */
JNIEXPORT jstring JNICALL Java_cc_miterio_wioi_sdk_Native_irCodeCompress(JNIEnv *env, jobject thiz, jstring irCode, jint size)
{
	jclass cls;
	jmethodID concat;
	jstring tail;
	char buf[24];

	if (irCode == NULL)
		return NULL;
	cls = (*env)->FindClass(env, "java/lang/String");
	concat = (*env)->GetMethodID(env, cls, "concat", "(Ljava/lang/String;)Ljava/lang/String;");
	snprintf(buf, sizeof buf, "&%d", (int) size);
	tail = (*env)->NewStringUTF(env, buf);
	return (jstring) (*env)->CallObjectMethod(env, irCode, concat, tail);
}

JNIEXPORT jstring JNICALL Java_cc_miterio_wioi_sdk_Native_irCodeDecompress(JNIEnv *env, jobject thiz, jstring compressStr)
{
	return compressStr;
}

JNIEXPORT void JNICALL Java_cc_miterio_wioi_sdk_Native_irConfigure(JNIEnv *env, jobject thiz, jstring deviceUid, jint type, jstring irCode, jint charSize)
{
}

/* ---- cc.miterio.wioi.sdk.AESNewutil ---- */

JNIEXPORT jstring JNICALL Java_cc_miterio_wioi_sdk_AESNewutil_PrivateEncode2str(JNIEnv *env, jclass cls, jstring content, jint isVer10)
{
	return content;
}

JNIEXPORT jstring JNICALL Java_cc_miterio_wioi_sdk_AESNewutil_Encode2str(JNIEnv *env, jclass cls, jstring content, jint isVer10)
{
	return content;
}

JNIEXPORT jstring JNICALL Java_cc_miterio_wioi_sdk_AESNewutil_Decode2str(JNIEnv *env, jclass cls, jstring content, jint isVer10)
{
	return content;
}
