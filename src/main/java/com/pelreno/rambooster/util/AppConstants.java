/*
 * Holds shared literals for the app: flags, intent extra keys, the CPU broadcast action, language
 * codes, request codes, test-device strings and a set of timing values in milliseconds.
 */
package com.pelreno.rambooster.util;

/**
 * Class for common constants to user throughout application.
 */

public class AppConstants {

    public static final String TRUE = "TRUE";
    public static final String FALSE = "FALSE";
    public static final String DOT = ".";
    public static final String PERCENTAGE = "%";
    /**
     * Log tag. It is paired with LOG_ENABLED, which is false here.
     */
    public static final String TAG = "TEST";
    public static final boolean LOG_ENABLED = false;
    /**
     * Keys for intent extras. The sender and the receiver must use the same constant.
     */
    public static final String EXTRA_WEBVIEW_TITLE = "webview_title";
    public static final String EXTRA_WEBVIEW_URL = "web_url";
    public static final String EXTRA_UPDATE_MESSGAE = "update_msg";
    public static final String EXTRA_UPDATE_MESSGAE_ID = "update_id";
    /**
     * Every duration below is in milliseconds.
     */
    public static final long WIDGET_CLOSE_DURATION = 3000;
    public static final long BROKEN_ICON_DURATION = 200;
    public static final long SHOW_APP_ICON_DURATION = 2000;
    public static final long ONE_SHOW_APP_ICON_DURATION = 2000;
    public static final long CLEAN_BOOST_DURATION = 1000;
    public static final long ONE_TAP_BROKEN_ICON_DURATION = 700;
    /**
     * 48 * 60 * 60 * 1000 = 172,800,000 ms, which is 48 hours. The product is computed in int and
     * then widened, and it stays below the int maximum of 2,147,483,647.
     */
    public static final long ADS_SHOW_DURATION = 48 * 60 * 60 * 1000;
    /**
     * 24 * 60 * 60 * 1000 = 86,400,000 ms, which is one day.
     */
    public static final long MANDATARY_UPDATE_DURATION = 24 * 60 * 60 * 1000;
    /**
     * 60 * 60 * 1000 = 3,600,000 ms, which is the one-hour boost interval.
     */
    public static final long HOUR_BOOSTER_SCHEDULE = 60 * 60 * 1000;
    /**
     * 60 * 1 * 1000 = 60,000 ms, which is one minute.
     */
    public static final long GAME_BOOSTER_SCHEDULE = 60 * 1 * 1000;
    public static final long FIND_APP_DURATION = 5000;
    /**
     * 30 * 1000 = 30,000 ms.
     */
    public static final long SEARCH_APP_PROCESS = 30 * 1000;
    public static final String COMMA = ",";
    public static final String SPACE = " ";
    /**
     * Activity request codes. They must stay distinct so that results can be told apart.
     */
    public static final int REQUEST_CODE_FOR_TASKMANAGER = 1000;
    public static final int REQUEST_CODE_FOR_SETTINGS = 1001;
    /**
     * Language code compared against the chosen locale. DEFAULT_LANGUAGE_LOCALE is the fallback
     * code.
     */
    public static final String SIMPLIFIED_CHINESE = "zh";
    public static final int DEFAULT_LANGUAGE_CHOOSE_POSITION = 0;
    public static final String DEFAULT_LANGUAGE_LOCALE = "en";
    public static final long TASK_ANIM_DURATION = 100;
    public static final long WAVW_ANIM_DURATION = 100;
    public static final long TASK_APP_KILL_DURATION = 1000;
    public static final String EMAIL = "contact@mail.example";
    /**
     * Action broadcast by CpuUtil.getProcessCpuUsagePercentage after each published CPU sample.
     */
    public static final String ACTION_INTENT_CPU_USAGE = "android.action.ACTION_INTENT_CPU_USAGE";
    public static final boolean DEFAULT_INTESTIAL_NEED_TO_SHOW = true;
    public static final boolean DEFAULT_ADS_NEED_TO_SHOW = true;
    public static final boolean DEFAULT_POPULAR_APP_TO_SHOW = false;

    public static final boolean TESTING_ENABLED = false;
    public static final boolean TEST_DEVICES_ADS_ENABLED = false;

    public static final String TEST_DEVICE_C = "9B46CCBE277E7CB141341DB5B18A94BB";
    public static final String TEST_DEVICE_N = "2E968C604359DBB0BB617CC750EDB55D";

    public static final String TEST_DEVICE_LB = "9B46CCBE277E7CB141341DB5B18A94BB";
    public static final String TEST_DEVICE_LW = "9B46CCBE277E7CB141341DB5B18A94BB";
    public static final String TEST_DEVICE_V = "9B46CCBE277E7CB141341DB5B18A94BB";
    public static final String TEST_DEVICE_CD = "2B711E83333465A03C89F5695390E60A";
    public static final String TEST_DEVICE_P = "9B46CCBE277E7CB141341DB5B18A94BB";

    /**
     * Collects all seven test-device constants. Several of them hold the same string, so the array
     * has fewer distinct values than entries.
     */
    public static final String[] TEST_DEVICES = {TEST_DEVICE_C, TEST_DEVICE_N, TEST_DEVICE_P, TEST_DEVICE_LW, TEST_DEVICE_V, TEST_DEVICE_LB, TEST_DEVICE_CD};
}
