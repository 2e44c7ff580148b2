/*
 * Stand-in for libmontage_play, the camera video player and renderer behind
 * com.nordaren.core.view.decoderView.data.GlRenderDatas and
 * com.nordaren.core.play.XmFilePlayController (loaded by XmSystem). It has no decoder: no
 * render pattern is made (GlRenderDatas keeps its stored one), a recorded file does not play
 * and nothing is captured; stopping answers done.
 */
#include <jni.h>

JNIEXPORT jobject JNICALL Java_com_nordaren_core_view_decoderView_data_GlRenderDatas_createPattern(JNIEnv *env, jobject thiz, jstring model, jint w, jint h)
{
	return NULL;
}

JNIEXPORT jobject JNICALL Java_com_nordaren_core_view_decoderView_data_GlRenderDatas_changePattern(JNIEnv *env, jobject thiz, jint w, jint h)
{
	return NULL;
}

JNIEXPORT jboolean JNICALL Java_com_nordaren_core_play_XmFilePlayController_native_1capture(JNIEnv *env, jobject thiz, jstring pathname)
{
	return JNI_FALSE;
}

JNIEXPORT jboolean JNICALL Java_com_nordaren_core_play_XmFilePlayController_native_1playfile(JNIEnv *env, jobject thiz, jstring filename)
{
	return JNI_FALSE;
}

JNIEXPORT jboolean JNICALL Java_com_nordaren_core_play_XmFilePlayController_stop_1playfile(JNIEnv *env, jobject thiz)
{
	return JNI_TRUE;
}

JNIEXPORT jboolean JNICALL Java_com_nordaren_core_play_XmFilePlayController_native_1setFileReadLisener(JNIEnv *env, jobject thiz, jobject listener)
{
	return JNI_TRUE;
}
