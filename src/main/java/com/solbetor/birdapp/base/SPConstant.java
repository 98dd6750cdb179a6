/*
 * Holds the string keys under which the app saves preferences, such as the preferences file name,
 * the logged-out flag, the saved user JSON, the token, and update and launch-ad settings.
 * UserManager reads and writes KEY_USER and LOG_OUT through SPHelp.
 */
package com.solbetor.birdapp.base;

public class SPConstant {

    /**
     * SharedPreferences文件名key
     */
    public static final String PREFERENCE_SETTING = "SPUtils_save_filename";
    public static final String LOG_OUT = "key_log_out";

    /**
     * 用户相关
     */
    public static final String KEY_USER = "key_user";
    public static final String KEY_ACCESS_TOKEN = "key_access_token";
    public static final String KEY_APP = "key_app";
    public static final String KEY_DOWNLOAD_STATE = "key_download_state";

    public static final String KEY_CHECK_UPDATE = "key_check_update";
    public static final String KEY_APK_PACKAGE_ID = "key_apk_package_id";

    public static final String KEY_LAUNCH_AD = "key_launch_ad";
    public static final String KEY_SERVER_INTERVAL = "key_server_interval";
    /**
     * 隐藏升级提示间隔时间
     */
    public static final String KEY_INTERVAL_DATE = "key_interval_date";

    /**
     * A nested class, so callers reach these keys as SPConstant.KEY.JOURNEY_ID and not on the
     * outer class.
     */
    public static final class KEY {
        // Folder's Preference Setting Key
        public static final String USER_PREFERENCE_SETTING = "josn_data";

        // 旅程ID
        public static final String JOURNEY_ID = "save_journey_id_int";
    }
}
