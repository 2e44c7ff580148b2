/*
 * Stand-in for libSecret, the native cipher behind cc.miterio.bywioi.util.AESutil.
 * No cipher here: each encode/decode hands its input back unchanged, so an encode
 * followed by a decode gives back the original text or bytes.
 */
#include <jni.h>

JNIEXPORT jbyteArray JNICALL Java_cc_miterio_bywioi_util_AESutil_Encode2by(JNIEnv *env, jclass cls, jbyteArray planText, jbyteArray key)
{
	return planText;
}

JNIEXPORT jstring JNICALL Java_cc_miterio_bywioi_util_AESutil_Encode2str(JNIEnv *env, jclass cls, jstring planText, jstring key)
{
	return planText;
}

JNIEXPORT jbyteArray JNICALL Java_cc_miterio_bywioi_util_AESutil_Decode2by(JNIEnv *env, jclass cls, jbyteArray encodeText, jbyteArray key)
{
	return encodeText;
}

JNIEXPORT jstring JNICALL Java_cc_miterio_bywioi_util_AESutil_Decode2str(JNIEnv *env, jclass cls, jstring encodeText, jstring key)
{
	return encodeText;
}
