/*
 * Holds shared intent and preference keys, storage paths, ports, camera model identifiers,
 * defaults and server addresses, plus a helper that tells whether a model string is a Boyun
 * camera. Storage paths are built from Constant's base and cache paths, and the two server
 * addresses come from system properties with local fallbacks, read once when the class is
 * initialized.
 */
package cc.miterio.bywl.owl.utils;

import cc.miterio.base.constant.Constant;

public class Constants {

    public static final String EXTRA_DATA = "EXTRA_DATA";

    public static final String TITLE = "title";

    public static final String LAST_USER_NAME = "last_user_name";

    public static final String LAST_USER_PASSWORD = "last_password";

    public static final String IS_ADD_DEVICE = "is_add_device";

    public static final String LAST_USER_ID = "last_uid";

    public static final String LAST_SSID = "last_ssid";

    public static final String LAST_PWD = "last_pwd";

    public static final String LAST_WIFI_TYPE = "last_wifi_type";

    public static final String UID = "intent_uid";

    public static final String NOTIFICATION_ID = "notification_id";

    /**
     * Paths are plain string concatenation with no separator added, so BASE_PATH must already end
     * with one for these names to land inside it.
     */
    public static final String PHOTO_PATH = Constant.BASE_PATH
            + "photos";
    public static final String VIDEO_PATH = Constant.BASE_PATH
            + "videos";
    public static final String DB_PATH = Constant.BASE_PATH + "database";
    public static final String EYE_IMAGE_BASE_PATH = Constant.CACHE_PATH
            + "eyes";
    /**
     * A subfolder of EYE_IMAGE_BASE_PATH; unlike the paths above, this one writes its separator
     * explicitly.
     */
    public static final String EYE_IMAGE_PATH = EYE_IMAGE_BASE_PATH
            + "/image";
    public static final String EYE_FILE_NAME = "";

    public static final int PORT = 8999;
    public static final int RESULT_PORT = 8998;

    // 默认摄像机
    public static final String CAMERA_MODE_OWL = "KKH34C01";
    public static final String CAMERA_BOYUN_V200 = "BYH";

    public static boolean isBoyunCamera(String model) {
        // Null gives false; otherwise true for an exact match of the owl model or any model
        // starting with the V200 prefix, e.g. "BYH200" is true while the owl model with extra
        // characters appended is false.
        return model != null
                && (Constants.CAMERA_MODE_OWL.equals(model) || model
                .startsWith(Constants.CAMERA_BOYUN_V200));
    }

    public static final int EYE_WIDTH = 240;
    public static final int EYE_HEIGHT = 204;

    public static final String DEFAULT_ACCOUNT = "admin";
    public static final String DEFAULT_PASSWORD = "123456";
    public static final int DEFAULT_PLAYBACK_CHANNEL = 32;

    public static final String UPGRADE_TIME = "upgrade_time_";

    /**
     * The property is read once at class initialization, so setting bywl.update.server later has
     * no effect; the update descriptor's path is appended to whichever base is chosen.
     */
    public static final String UPDATE_URL = System.getProperty("bywl.update.server", "http://127.0.0.1:81") + "/software/android/mty.xml";

    /**
     * The cloud storage server; the system property bywl.cloud.server points it elsewhere.
     */
    public static final String CLOUD_SERVER = System.getProperty("bywl.cloud.server", "http://127.0.0.1:8080");

}
