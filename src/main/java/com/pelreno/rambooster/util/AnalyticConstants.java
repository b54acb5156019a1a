package com.pelreno.rambooster.util;

/**
 * A class for keeping application level constants for Google Analytic.
 */
public class AnalyticConstants {

    public static final boolean ANALYTIC_ENABLED = true;

    public static final String GOOGLE_ANALYTICS_TRACKING_ID = "UA-XXXXXXXX-X";

    /**
     * 2 * 60 * 60 * 1000 = 7,200,000 ms, two hours between sends; computed in int, which fits.
     */
    public static final long GOOGLE_ANALYTICS_SEND_DURATION = 2 * 60 * 60 * 1000;

    public static final String ANALYTIC_APP_INSTALLED = "App installed";  // used for first open

    public static final String ANALYTIC_HOME_LAUNCHED = "Home screen launched";  //used for home launch

    public static final String ANALYTIC_BOSSTER_BUTTON_CLICKED = "Booster button clicked";  //used for booster button click

    /**
     * Format pattern: fill the single %s with String.format before sending, or the label keeps a
     * literal %s.
     */
    public static final String ANALYTIC_MEMORY_CLEAN_LAUNCHED = "Memory Cleaned - %s";  //used by home to cleaning screen

    public static final String ANALYTIC_MEMORY_CLEAN_SUCCESSFULLY = "Memory clean successfully";  //used by home to cleaning screen

    public static final String ANALYTIC_TASK_MANAGER_LAUNCHED = "Task Manager Launched";  //used by task manager button click

    public static final String ANALYTIC_KILL_BUTTON_CLICKED = "Kill button clicked";  //used by task manager button click

    public static final String ANALYTIC_SELECT_ALL_BUTTON_CLICKED = "Select all button clicked";  //used by task manager button click

    public static final String ANALYTIC_ONE_TAB_LAUNCHED = "One Tap screen launched";  //used by one tap app

    /**
     * Format pattern like ANALYTIC_MEMORY_CLEAN_LAUNCHED: one %s to fill with String.format.
     */
    public static final String ANALYTIC_ONE_TAB_CLEAN_LAUNCHED = "One Tap Cleaned - %s";  //used by one tap app

    public static final String ANALYTIC_SETTINGS_LAUNCHED = "Settings screen launched";  //used for settings screen

    /**
     * Each setting has a TRUE and a FALSE label, so toggles are told apart by label alone, not by
     * a separate value.
     */
    public static final String ANALYTIC_SETTINGS_NOTIFICATION_TRUE = "Notification TRUE";  //used for notification setting on

    public static final String ANALYTIC_SETTINGS_NOTIFICATION_FALSE = "Notification FALSE";  //used for notification setting off

    public static final String ANALYTIC_SETTINGS_GAME_BOOSTER_TRUE = "Game speed booster TRUE";  //used for game speed booster setting on

    public static final String ANALYTIC_SETTINGS_GAME_BOOSTER_FALSE = "Game speed booster FALSE";  //used for game speed booster setting off

    /**
     * Pairs with ANALYTIC_SETTINGS_BOOST_HOUR_FALSE; keep both labels in step if renamed.
     */
    public static final String ANALYTIC_SETTINGS_BOOST_HOUR_TRUE = "Boost every hour TRUE";  //used for boost every hour setting on

    public static final String ANALYTIC_SETTINGS_BOOST_HOUR_FALSE = "Boost every hour FALSE";  //used for boost every hour setting off

    public static final String ANALYTIC_CHOOSE_LANGUAGE_LAUNCHED = "Choose language launch";  //used for choose language screen

    public static final String ANALYTIC_LANGUAGE_BUTTON_CLICKED = "Set Language button clicked";  //used for language button click

    public static final String ANALYTIC_SHARE_BY_FACEBOOK = "Share by facebook"; //user for sharing by facebook

    public static final String ANALYTIC_SHARE_BY_TWITTER = "Share by twitter"; //user for sharing by twitter

    public static final String ANALYTIC_SHARE_BY_WHATSAPP = "Share by whatsapp"; //user for sharing by whatsapp

    public static final String ANALYTIC_SHARE_BY_GOOGLE_PLUS = "Share by google plus"; //user for sharing by googleplus

}
