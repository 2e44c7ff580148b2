/*
 * Stand-in for libpwnativenetsdk, the camera cloud and P2P client behind
 * com.nordaren.core.sys.XmSysApi (loaded by XmSystem) and the live and playback controllers
 * com.nordaren.core.play.XmRealplayController and XmPlaybackController.
 * There is no camera cloud and no camera behind it: init, settings and other sends answer done
 * (true); a query answers with nothing found (null or an empty list, the error kept for
 * native_getErrData); a camera connect (lock, start) reports the camera offline; no stream, no
 * video and no events are ever delivered.
 */
#include <jni.h>

/* the XmErrInfo ids and codes the Java side defines */
#define ERR_ID_NONE 0
#define ERR_ID_LOGIN 103
#define ERR_ID_PLAYBACK_LOCK 107
#define ERR_ID_PLAYBACK_PLAY 109
#define ERR_ID_REAL_LOCK 110
#define ERR_ID_REAL_PLAY 112
#define ERR_ID_GetVolume 127
#define ERR_ID_GetWifi 129
#define ERR_ID_GetTimezone 131
#define ERR_ID_GetLanguage 133
#define ERR_ID_GetCameraId 139
#define ERR_ID_GetUuidBySsid 140
#define ERR_NO_LOGIN_NOLINK 11504
#define ERR_NO_DEVICE_OFFLINE 12005
#define ERR_NO_DEVICE_NOT_EXIST 50001

static long last_err_id = ERR_ID_NONE;
static long last_err_code = 0;
static const char *last_err_text = "";

static jobject stream_cb, event_distributor, ipc_status_cb;

static jobject fail(long id, long code, const char *text)
{
	last_err_id = id;
	last_err_code = code;
	last_err_text = text;
	return NULL;
}

static jobject not_found(long id)
{
	return fail(id, ERR_NO_DEVICE_NOT_EXIST, "not found");
}

static jboolean offline(long id)
{
	fail(id, ERR_NO_DEVICE_OFFLINE, "camera offline");
	return JNI_FALSE;
}

static jobject empty_list(JNIEnv *env)
{
	jclass cls = (*env)->FindClass(env, "java/util/ArrayList");
	return (*env)->NewObject(env, cls, (*env)->GetMethodID(env, cls, "<init>", "()V"));
}

static jobject integer(JNIEnv *env, int value)
{
	jclass cls = (*env)->FindClass(env, "java/lang/Integer");
	return (*env)->CallStaticObjectMethod(env, cls, (*env)->GetStaticMethodID(env, cls, "valueOf", "(I)Ljava/lang/Integer;"), value);
}

static jobject box_boolean(JNIEnv *env, jboolean value)
{
	jclass cls = (*env)->FindClass(env, "java/lang/Boolean");
	return (*env)->CallStaticObjectMethod(env, cls, (*env)->GetStaticMethodID(env, cls, "valueOf", "(Z)Ljava/lang/Boolean;"), value);
}

static jobject new_object(JNIEnv *env, const char *name)
{
	jclass cls = (*env)->FindClass(env, name);
	if (cls == NULL)
		return NULL;
	return (*env)->NewObject(env, cls, (*env)->GetMethodID(env, cls, "<init>", "()V"));
}

/* keeps the latest object handed over (a callback or listener); nothing is ever called on it */
static void keep(JNIEnv *env, jobject *slot, jobject obj)
{
	if (*slot != NULL)
		(*env)->DeleteGlobalRef(env, *slot);
	*slot = obj == NULL ? NULL : (*env)->NewGlobalRef(env, obj);
}

#define API(ret, name) JNIEXPORT ret JNICALL Java_com_nordaren_core_sys_XmSysApi_native_1##name

/* ---- system, account and cloud ---- */

API(jboolean, xmInit)(JNIEnv *env, jobject thiz, jobject info) { return JNI_TRUE; }
API(void, registeEventDistributor)(JNIEnv *env, jobject thiz, jobject distributor) { keep(env, &event_distributor, distributor); }
API(jboolean, xmMgrSignin)(JNIEnv *env, jobject thiz) { return JNI_TRUE; }
API(jboolean, xmReConfigMgrIp)(JNIEnv *env, jobject thiz, jstring mgrUrl) { return JNI_TRUE; }

JNIEXPORT jobject JNICALL Java_com_nordaren_core_sys_XmSysApi_native_1getErrData(JNIEnv *env, jobject thiz)
{
	jclass cls = (*env)->FindClass(env, "com/nordaren/core/model/XmErrInfo");
	jmethodID init = (*env)->GetMethodID(env, cls, "<init>", "(JJLjava/lang/String;)V");
	return (*env)->NewObject(env, cls, init, (jlong) last_err_id, (jlong) last_err_code, (*env)->NewStringUTF(env, last_err_text));
}

/* no account is found */
API(jobject, xmLogin)(JNIEnv *env, jobject thiz, jobject loginInfo) { return fail(ERR_ID_LOGIN, ERR_NO_LOGIN_NOLINK, "account not found"); }
API(jobject, xmLoginDemoAccount)(JNIEnv *env, jobject thiz, jint longTime) { return fail(ERR_ID_LOGIN, ERR_NO_LOGIN_NOLINK, "account not found"); }
API(jboolean, xmLogout)(JNIEnv *env, jobject thiz) { return JNI_TRUE; }
API(jobject, xmCheckAccountExist)(JNIEnv *env, jobject thiz, jstring phone) { return box_boolean(env, JNI_FALSE); }
/* 1: no verify code exists */
API(jobject, xmCheckVerifyCode)(JNIEnv *env, jobject thiz, jstring mobile, jstring verifyCode) { return integer(env, 1); }
API(jboolean, xmGetVerifyCode)(JNIEnv *env, jobject thiz, jstring mobile, jint codeType, jint type) { return JNI_TRUE; }
API(jboolean, xmRegisterAccount)(JNIEnv *env, jobject thiz, jstring mobile, jstring verifyCode, jstring password, jint type) { return JNI_TRUE; }
API(jboolean, xmResetPswByVerifyCode)(JNIEnv *env, jobject thiz, jstring account, jstring verifyCode, jstring newPassword) { return JNI_TRUE; }
API(jboolean, xmResetPswByPsw)(JNIEnv *env, jobject thiz, jstring account, jstring oldPassword, jstring newPassword) { return JNI_TRUE; }

/* ---- devices on the cloud ---- */

API(jobject, xmGetDeviceListFromNet)(JNIEnv *env, jobject thiz) { return empty_list(env); }
API(jobject, xmBindDevice)(JNIEnv *env, jobject thiz, jstring uuid, jstring name) { return not_found(ERR_ID_NONE); }
/* 0: not bound */
API(jobject, xmGetDevBindState)(JNIEnv *env, jobject thiz, jstring deviceId) { return integer(env, 0); }
API(jobject, xmGetCameraId)(JNIEnv *env, jobject thiz, jstring uuid) { return not_found(ERR_ID_GetCameraId); }
API(jstring, xmGetUuidBySsid)(JNIEnv *env, jobject thiz, jstring ssid) { return not_found(ERR_ID_GetUuidBySsid); }
API(jboolean, xmDeleteDevice)(JNIEnv *env, jobject thiz, jint cameraId, jstring deviceId) { return JNI_TRUE; }
API(jboolean, xmModifyDevName)(JNIEnv *env, jobject thiz, jint cameraId, jstring name) { return JNI_TRUE; }
API(jboolean, xmGetOnlineState)(JNIEnv *env, jobject thiz, jint cameraId) { return JNI_FALSE; }
API(jobject, xmShareDevice)(JNIEnv *env, jobject thiz, jint cameraId, jstring countyCode, jstring mobile, jstring account, jstring name) { return not_found(ERR_ID_NONE); }
API(jobject, xmGetDeviceSharedInfo)(JNIEnv *env, jobject thiz, jint cameraId) { return empty_list(env); }
API(jboolean, xmDeleteShareDevice)(JNIEnv *env, jobject thiz, jint cameraId, jint sharedId) { return JNI_TRUE; }
API(jboolean, xmStartCycleBroadcast)(JNIEnv *env, jobject thiz, jobject info) { return JNI_TRUE; }
API(jboolean, xmPauseCycleBroadcast)(JNIEnv *env, jobject thiz, jboolean isPause) { return JNI_TRUE; }
API(jboolean, xmStopCycleBroadcast)(JNIEnv *env, jobject thiz) { return JNI_TRUE; }
API(jboolean, xmRegisterIPCStatusCb)(JNIEnv *env, jobject thiz, jobject listener) { keep(env, &ipc_status_cb, listener); return JNI_TRUE; }
API(jboolean, xmUnregisterIPCStatusCb)(JNIEnv *env, jobject thiz) { keep(env, &ipc_status_cb, NULL); return JNI_TRUE; }

/* ---- camera settings: a query finds nothing, a setting answers done ---- */

API(jobject, xmGetWifi)(JNIEnv *env, jobject thiz, jint cameraId) { return not_found(ERR_ID_GetWifi); }
API(jobject, xmGetInstallState)(JNIEnv *env, jobject thiz, jint cameraId) { return not_found(ERR_ID_NONE); }
API(jboolean, xmSetInstallState)(JNIEnv *env, jobject thiz, jint cameraId, jint mediaId) { return JNI_TRUE; }
API(jobject, xmGetVolume)(JNIEnv *env, jobject thiz, jint cameraId) { return not_found(ERR_ID_GetVolume); }
API(jboolean, xmSetVolume)(JNIEnv *env, jobject thiz, jint cameraId, jobject volume) { return JNI_TRUE; }
API(jobject, xmGetLangType)(JNIEnv *env, jobject thiz, jint cameraId) { return not_found(ERR_ID_GetLanguage); }
API(jboolean, xmSetLangType)(JNIEnv *env, jobject thiz, jint cameraId, jint mediaId) { return JNI_TRUE; }
API(jobject, xmGetZonetype)(JNIEnv *env, jobject thiz, jint cameraId) { return not_found(ERR_ID_GetTimezone); }
API(jboolean, xmSetZonetype)(JNIEnv *env, jobject thiz, jint cameraId, jint hour) { return JNI_TRUE; }
API(jboolean, xmStartUpgrade)(JNIEnv *env, jobject thiz, jint cameraId, jstring uuid) { return JNI_TRUE; }
API(jboolean, xmStopUpgrade)(JNIEnv *env, jobject thiz, jint cameraId) { return JNI_TRUE; }
API(jobject, xmGetRemoteFiles)(JNIEnv *env, jobject thiz, jint cameraId, jobject startTime, jobject endTime) { return empty_list(env); }
API(jobject, xmGetTFCardInfo)(JNIEnv *env, jobject thiz, jint cameraId) { return empty_list(env); }
API(jobject, xmGetMotionParam)(JNIEnv *env, jobject thiz, jint cameraId) { return not_found(ERR_ID_NONE); }
API(jboolean, xmSetMotionParam)(JNIEnv *env, jobject thiz, jint cameraId, jobject motionParam) { return JNI_TRUE; }
API(jobject, xmGetBrightness)(JNIEnv *env, jobject thiz, jint cameraId) { return not_found(ERR_ID_NONE); }
API(jboolean, xmCtrlBright)(JNIEnv *env, jobject thiz, jint cameraId, jint mode, jint timer) { return JNI_TRUE; }
API(jobject, xmGetAppVersion)(JNIEnv *env, jobject thiz, jint cameraId) { return not_found(ERR_ID_NONE); }
API(jobject, xmGetDeviceVersion)(JNIEnv *env, jobject thiz, jint cameraId) { return not_found(ERR_ID_NONE); }
/* 0: no such picture */
API(jobject, xmDownloadAlarmPic)(JNIEnv *env, jobject thiz, jstring saveUri, jobject alarm, jint type) { return integer(env, 0); }
API(jobject, xmGetAlarmSwitch)(JNIEnv *env, jobject thiz, jint cameraId) { return box_boolean(env, JNI_FALSE); }
API(jboolean, xmSetAlarmSwitch)(JNIEnv *env, jobject thiz, jint cameraId, jboolean isSwitchOn) { return JNI_TRUE; }

/* ---- talk: sends answer done, the talk is off ---- */

API(jboolean, xmSendTalkData)(JNIEnv *env, jobject thiz, jint cameraId, jbyteArray data, jlong len) { return JNI_TRUE; }
API(jboolean, xmCtrlTalk)(JNIEnv *env, jobject thiz, jint cameraId, jboolean onOff) { return JNI_TRUE; }
API(jobject, xmTalkSwitchState)(JNIEnv *env, jobject thiz, jint cameraId) { return box_boolean(env, JNI_FALSE); }

/* ---- players: the controllers are plain Java objects; no stream is ever sent ---- */

API(jobject, xmGetRealplayController)(JNIEnv *env, jobject thiz) { return new_object(env, "com/nordaren/core/play/XmRealplayController"); }
API(jobject, xmGetPlaybackController)(JNIEnv *env, jobject thiz) { return new_object(env, "com/nordaren/core/play/XmPlaybackController"); }
API(jobject, xmGetFileplayController)(JNIEnv *env, jobject thiz) { return new_object(env, "com/nordaren/core/play/XmFilePlayController"); }
API(void, xmSetStreamCb)(JNIEnv *env, jobject thiz, jobject streamCb) { keep(env, &stream_cb, streamCb); }

/* ---- com.nordaren.core.play.XmRealplayController: the camera is offline ---- */

#define REAL(ret, name) JNIEXPORT ret JNICALL Java_com_nordaren_core_play_XmRealplayController_native_1##name

REAL(jboolean, xmLockCamera)(JNIEnv *env, jobject thiz, jint cameraId) { return offline(ERR_ID_REAL_LOCK); }
REAL(jboolean, xmUnlockCamera)(JNIEnv *env, jobject thiz) { return JNI_TRUE; }
REAL(jobject, xmStart)(JNIEnv *env, jobject thiz, jstring para) { offline(ERR_ID_REAL_PLAY); return NULL; }
REAL(jboolean, xmStop)(JNIEnv *env, jobject thiz) { return JNI_TRUE; }
REAL(jboolean, xmSwitchStream)(JNIEnv *env, jobject thiz, jint modeValue) { return offline(ERR_ID_REAL_PLAY); }
REAL(jboolean, startRecord)(JNIEnv *env, jobject thiz, jstring path) { return offline(ERR_ID_REAL_PLAY); }
REAL(jboolean, stopRecord)(JNIEnv *env, jobject thiz) { return JNI_TRUE; }
REAL(jboolean, capture__Ljava_lang_String_2)(JNIEnv *env, jobject thiz, jstring pathname) { return offline(ERR_ID_REAL_PLAY); }
REAL(jboolean, capture__Ljava_lang_String_2I)(JNIEnv *env, jobject thiz, jstring pathname, jint secTimeOut) { return offline(ERR_ID_REAL_PLAY); }

/* ---- com.nordaren.core.play.XmPlaybackController: the camera is offline ---- */

#define PLAYBACK(ret, name) JNIEXPORT ret JNICALL Java_com_nordaren_core_play_XmPlaybackController_native_1##name

PLAYBACK(jboolean, xmLockCamera)(JNIEnv *env, jobject thiz, jint cameraId) { return offline(ERR_ID_PLAYBACK_LOCK); }
PLAYBACK(jboolean, xmUnlockCamera)(JNIEnv *env, jobject thiz) { return JNI_TRUE; }
PLAYBACK(jboolean, xmStartPlayback)(JNIEnv *env, jobject thiz, jobject file, jint pos) { return offline(ERR_ID_PLAYBACK_PLAY); }
PLAYBACK(jboolean, xmStopPlayback)(JNIEnv *env, jobject thiz) { return JNI_TRUE; }
PLAYBACK(void, xmSetPlaybackPosCallback)(JNIEnv *env, jobject thiz, jobject cb) { }
PLAYBACK(jboolean, capture)(JNIEnv *env, jobject thiz, jstring pathname) { return offline(ERR_ID_PLAYBACK_PLAY); }
PLAYBACK(jboolean, startRecord)(JNIEnv *env, jobject thiz, jstring filepath) { return offline(ERR_ID_PLAYBACK_PLAY); }
PLAYBACK(jboolean, stopRecord)(JNIEnv *env, jobject thiz) { return JNI_TRUE; }
