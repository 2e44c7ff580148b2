/*
 * Stand-in for libvoiceRecog, the sound-wave Wi-Fi setup library that
 * com.nordaren.core.sys.XmBinder and cc.miterio.bywl.owl.utils.VoicePlayRunnable load for the
 * voice.encoder classes. Those classes (stubs/voice) declare no native method, so the library
 * has nothing to provide: it only has to be there to load.
 */
#include <jni.h>

JNIEXPORT jint JNICALL JNI_OnLoad(JavaVM *vm, void *reserved)
{
	return JNI_VERSION_1_6;
}
