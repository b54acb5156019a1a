/*
 * Sets up process-wide state when the app starts and exposes it through static getters. onCreate
 * stores the application context first, because the store URL, the unknown label and the image
 * loader all read it. It then records the system language and the KitKat check, and creates the
 * ads provider. On low memory and on termination, that provider is released.
 */
package com.pelreno.rambooster;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.text.TextUtils;

import com.pelreno.rambooster.process.AppIconRequestHandler;
import com.squareup.picasso.Picasso;

import java.util.Locale;

public class RamBoosterApplication extends Application {
	public static String mDefSystemLanguage;
	/**
	 * Set by activityResumed and cleared by activityPaused; isHomeActivityVisible returns it and
	 * ignores its argument.
	 */
	private static boolean activityVisible;
	private static boolean isKitkatAndAboveVersion;
	private static Context mContext;
	private static String unknown;
	private static String mAppUrl;
	public static boolean isTablet;
	private AdsProvider mAdsProvider;
	public static final String PLAYSTORE_URL = "http://play.google.com/store/apps/details?id=";

	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			mAdsProvider = new AdsProvider(getApplicationContext());
		}
	};

	@Override
	public void onCreate() {
		super.onCreate();
		setContext(getApplicationContext());
		getDefaultLocale();
		isKitkatAndAboveVersion = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
		mAppUrl = PLAYSTORE_URL + mContext.getPackageName();
		unknown = mContext.getResources().getString(R.string.unknown);
		// Picasso accepts a singleton only once per process and throws on a second call, so this
		// must run once, before the default instance is first requested.
		Picasso.setSingletonInstance(new Picasso.Builder(mContext).addRequestHandler(
				new AppIconRequestHandler(mContext)).build());
		// Runs the runnable on the calling thread; no new thread is started.
		runnable.run();
	}

	private void getDefaultLocale() {
		try {
			Locale mDefLocale = getResources().getConfiguration().locale;
			mDefSystemLanguage = mDefLocale.getLanguage();
		} catch (Exception e) {
			// If reading the configuration throws, the JVM default locale is used instead.
			mDefSystemLanguage = Locale.getDefault().getLanguage();
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Keeps the stored language in step when the system locale changes while the app is
		// running.
		mDefSystemLanguage = newConfig.locale.getLanguage();
	}

	public static String getDefSystemLanguage() {
		// Returns "en" when the stored language is null or empty.
		return !TextUtils.isEmpty(mDefSystemLanguage) ? mDefSystemLanguage : "en";
	}

	public static boolean isHomeActivityVisible(Activity activity) {
		return activityVisible;
	}

	public static void activityResumed() {
		activityVisible = true;
	}

	public static void activityPaused() {
		activityVisible = false;
	}

	public static boolean isKitkatAndAboveVersion() {
		return isKitkatAndAboveVersion;
	}

	/**
	 * After this call the provider stays null, because only the runnable in onCreate creates one.
	 */
	private void cleanUp() {
		if (mAdsProvider != null) {
			mAdsProvider.cleanUp();
			mAdsProvider = null;
		}
	}

	public void onLowMemory() {
		super.onLowMemory();
		cleanUp();
	}

	@Override
	public void onTerminate() {
		super.onTerminate();
		cleanUp();
	}

	public static String getUnknownString() {
		return unknown;
	}

	public static String getAppUrl() {
		return mAppUrl;
	}

	private static void setContext(Context context) {
		mContext = context;
	}

	public static Context getAppContext() {
		return mContext;
	}

}
