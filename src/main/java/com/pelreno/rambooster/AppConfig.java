/*
 * Holds the app's outside links and the downloads folder name as static constants.
 */
package com.pelreno.rambooster;

public class AppConfig {
	public static final String FB_URL = "https://web.facebook.com/example.page";
	public static final String WEB_SITE_URL = "http://google.com/";
	public static final String GPLUS_URL = "https://plus.google.com/000000000000000000000";
	public static final String LINKEDIN_URL = "";
	public static final String TWITTER_URL = "https://twitter.com/examplestudio";
	public static final String PRIVACY_POLICY_URL = "http://policy.example/privacy-policy.htm";
	public static final String DOWNLOADS_DIR_NAME = "RAM BOOSTER";
	public static String BASE_URL = "";
	/**
	 * Copies BASE_URL once, when the class initializes, so a later assignment to BASE_URL leaves
	 * this empty.
	 */
	public static final String TERMS_OF_SERVICE_URL = BASE_URL;
}
