/*
 * Keeps ad unit ids and interstitial counters in one private preferences file, so values stored at
 * run time survive restarts and take the place of the compiled-in defaults. Each static setter
 * writes one key, and its matching getter reads that key back, falling back to a constant when
 * nothing was stored. An instance holds a context and an optional connectivity receiver, and
 * cleanUp unregisters that receiver and drops the context, so the instance has no context left
 * after that call.
 */
package com.pelreno.rambooster;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class AdsProvider {
	/**
	 * Preference keys for the six banner ids; each is read by its numbered getter and falls back
	 * to ADMOB_ADS_ID.
	 */
	private static final String ADS_BANNER1 = "banner1";
	private static final String ADS_BANNER2 = "banner2";
	private static final String ADS_BANNER3 = "banner3";
	private static final String ADS_BANNER4 = "banner4";
	private static final String ADS_BANNER5 = "banner5";
	private static final String ADS_BANNER6 = "banner6";
	/**
	 * Default returned by every banner getter until that banner's setter has stored a value.
	 */
	public static final String ADMOB_ADS_ID = "YOUR_BANNER_AD_UNIT_ID";
	private static final String ADS_INTERSTITIAL1 = "interstitial1";
	private static final String ADS_INTERSTITIAL2 = "interstitial2";
	/**
	 * Default for both interstitial id getters, so the two slots return the same id until either
	 * one is set.
	 */
	public static final String INTERSTITIAL_ADS_ID = "YOUR_INTERSTITIAL_AD_UNIT_ID";
	public static final String NATIVE_ADS_ID = "YOUR_NATIVE_AD_UNIT_ID";
	/**
	 * Name of the preferences file shared by every accessor; renaming it makes earlier saved
	 * values unreachable, and each getter then returns its default.
	 */
	private static final String ADS_PREFS = "ads_prefs";
	private static final String ADS_INTERSTITIAL1_COUNT = "interstitial1_count";
	private static final String ADS_INTERSTITIAL2_COUNT = "interstitial2_count";
	/**
	 * Matches the platform's connectivity change broadcast action string.
	 */
	public static final String ACTION_CONNECTIVITY_UPDATE = "android.net.conn.CONNECTIVITY_CHANGE";
	/**
	 * Fallbacks for the two count getters. These are mutable statics read at call time, so
	 * assigning a new value changes what those getters return for every caller while no count is
	 * stored.
	 */
	public static int DEFAULT_ADS_INTERSTITIAL1_COUNT = 2;
	public static int DEFAULT_ADS_INTERSTITIAL2_COUNT = 2;
	private static String id_tag = "package";
	/**
	 * Keys for the app counters, whose getters fall back to 1 rather than to a named default.
	 */
	private static final String ADS_INTERSTITIAL1_APP_COUNTER = "interstitial1_app_counter";
	private static final String ADS_INTERSTITIAL2_APP_COUNTER = "interstitial2_app_counter";
	/**
	 * Only cleanUp reads this field; when it is null there, no unregister call is made.
	 */
	private ActionBrodcastListener actionBroadcastReceiver;
	private Context mContext;
	private boolean isUpdated;

	/**
	 * Every setter writes one value with commit(), which blocks the calling thread until the file
	 * is written. Every accessor reopens the same file in private mode.
	 */
	public static void setInterstitial1AppCounter(Context context, int counter) {
		final SharedPreferences prefs = context.getSharedPreferences(ADS_PREFS, Context.MODE_PRIVATE);
		final SharedPreferences.Editor prefEditor = prefs.edit();
		prefEditor.putInt(ADS_INTERSTITIAL1_APP_COUNTER, counter);
		prefEditor.commit();
	}

	/**
	 * Returns 1 when no counter has been stored, unlike the count getters, which fall back to
	 * DEFAULT_ADS_INTERSTITIAL1_COUNT.
	 */
	public static int getInterstitial1AppCounter(Context context) {
		final SharedPreferences prefs = context.getSharedPreferences(ADS_PREFS, Context.MODE_PRIVATE);
		return prefs.getInt(ADS_INTERSTITIAL1_APP_COUNTER, 1);
	}

	public static void setInterstitial2AppCounter(Context context, int counter) {
		final SharedPreferences prefs = context.getSharedPreferences(ADS_PREFS, Context.MODE_PRIVATE);
		final SharedPreferences.Editor prefEditor = prefs.edit();
		prefEditor.putInt(ADS_INTERSTITIAL2_APP_COUNTER, counter);
		prefEditor.commit();
	}

	/**
	 * Same rule as the first counter: 1 until a value is stored.
	 */
	public static int getInterstitial2AppCounter(Context context) {
		final SharedPreferences prefs = context.getSharedPreferences(ADS_PREFS, Context.MODE_PRIVATE);
		return prefs.getInt(ADS_INTERSTITIAL2_APP_COUNTER, 1);
	}

	public static void setInterstitial1Count(Context context, int count) {
		final SharedPreferences prefs = context.getSharedPreferences(ADS_PREFS, Context.MODE_PRIVATE);
		final SharedPreferences.Editor prefEditor = prefs.edit();
		prefEditor.putInt(ADS_INTERSTITIAL1_COUNT, count);
		prefEditor.commit();
	}

	/**
	 * With nothing stored and the default still at 2, this returns 2.
	 */
	public static int getInterstitial1Count(Context context) {
		final SharedPreferences prefs = context.getSharedPreferences(ADS_PREFS, Context.MODE_PRIVATE);
		return prefs.getInt(ADS_INTERSTITIAL1_COUNT, DEFAULT_ADS_INTERSTITIAL1_COUNT);
	}

	public static void setInterstitial2Count(Context context, int count) {
		final SharedPreferences prefs = context.getSharedPreferences(ADS_PREFS, Context.MODE_PRIVATE);
		final SharedPreferences.Editor prefEditor = prefs.edit();
		prefEditor.putInt(ADS_INTERSTITIAL2_COUNT, count);
		prefEditor.commit();
	}

	public static int getInterstitial2Count(Context context) {
		final SharedPreferences prefs = context.getSharedPreferences(ADS_PREFS, Context.MODE_PRIVATE);
		return prefs.getInt(ADS_INTERSTITIAL2_COUNT, DEFAULT_ADS_INTERSTITIAL2_COUNT);
	}

	/**
	 * SharedPreferences treats putString with null like remove, so a null id makes
	 * getInterstitialId2 return INTERSTITIAL_ADS_ID again.
	 */
	public static void setInterstitialId2(Context context, String id_) {
		final SharedPreferences prefs = context.getSharedPreferences(ADS_PREFS, Context.MODE_PRIVATE);
		final SharedPreferences.Editor prefEditor = prefs.edit();
		prefEditor.putString(ADS_INTERSTITIAL2, id_);
		prefEditor.commit();
	}

	/**
	 * Returns the stored id for the second slot, or INTERSTITIAL_ADS_ID if none was stored.
	 */
	public static String getInterstitialId2(Context context) {
		final SharedPreferences prefs = context.getSharedPreferences(ADS_PREFS, Context.MODE_PRIVATE);
		return prefs.getString(ADS_INTERSTITIAL2, INTERSTITIAL_ADS_ID);
	}

	public static void setInterstitialId1(Context context, String id_) {
		final SharedPreferences prefs = context.getSharedPreferences(ADS_PREFS, Context.MODE_PRIVATE);
		final SharedPreferences.Editor prefEditor = prefs.edit();
		prefEditor.putString(ADS_INTERSTITIAL1, id_);
		prefEditor.commit();
	}

	public static String getInterstitialId1(Context context) {
		final SharedPreferences prefs = context.getSharedPreferences(ADS_PREFS, Context.MODE_PRIVATE);
		return prefs.getString(ADS_INTERSTITIAL1, INTERSTITIAL_ADS_ID);
	}

	/**
	 * Banners 1 to 6 follow this same pattern, each with its own key.
	 */
	public static void setBannerId1(Context context, String id_) {
		final SharedPreferences prefs = context.getSharedPreferences(ADS_PREFS, Context.MODE_PRIVATE);
		final SharedPreferences.Editor prefEditor = prefs.edit();
		prefEditor.putString(ADS_BANNER1, id_);
		prefEditor.commit();
	}

	public static String getBannerId1(Context context) {
		final SharedPreferences prefs = context.getSharedPreferences(ADS_PREFS, Context.MODE_PRIVATE);
		return prefs.getString(ADS_BANNER1, ADMOB_ADS_ID);
	}

	public static void setBannerId2(Context context, String id_) {
		final SharedPreferences prefs = context.getSharedPreferences(ADS_PREFS, Context.MODE_PRIVATE);
		final SharedPreferences.Editor prefEditor = prefs.edit();
		prefEditor.putString(ADS_BANNER2, id_);
		prefEditor.commit();
	}

	public static String getBannerId2(Context context) {
		final SharedPreferences prefs = context.getSharedPreferences(ADS_PREFS, Context.MODE_PRIVATE);
		return prefs.getString(ADS_BANNER2, ADMOB_ADS_ID);
	}

	public static void setBannerId3(Context context, String id_) {
		final SharedPreferences prefs = context.getSharedPreferences(ADS_PREFS, Context.MODE_PRIVATE);
		final SharedPreferences.Editor prefEditor = prefs.edit();
		prefEditor.putString(ADS_BANNER3, id_);
		prefEditor.commit();
	}

	public static String getBannerId3(Context context) {
		final SharedPreferences prefs = context.getSharedPreferences(ADS_PREFS, Context.MODE_PRIVATE);
		return prefs.getString(ADS_BANNER3, ADMOB_ADS_ID);
	}

	public static void setBannerId4(Context context, String id_) {
		final SharedPreferences prefs = context.getSharedPreferences(ADS_PREFS, Context.MODE_PRIVATE);
		final SharedPreferences.Editor prefEditor = prefs.edit();
		prefEditor.putString(ADS_BANNER4, id_);
		prefEditor.commit();
	}

	public static String getBannerId4(Context context) {
		final SharedPreferences prefs = context.getSharedPreferences(ADS_PREFS, Context.MODE_PRIVATE);
		return prefs.getString(ADS_BANNER4, ADMOB_ADS_ID);
	}

	public static void setBannerId5(Context context, String id_) {
		final SharedPreferences prefs = context.getSharedPreferences(ADS_PREFS, Context.MODE_PRIVATE);
		final SharedPreferences.Editor prefEditor = prefs.edit();
		prefEditor.putString(ADS_BANNER5, id_);
		prefEditor.commit();
	}

	public static String getBannerId5(Context context) {
		final SharedPreferences prefs = context.getSharedPreferences(ADS_PREFS, Context.MODE_PRIVATE);
		return prefs.getString(ADS_BANNER5, ADMOB_ADS_ID);
	}

	public static void setBannerId6(Context context, String id_) {
		final SharedPreferences prefs = context.getSharedPreferences(ADS_PREFS, Context.MODE_PRIVATE);
		final SharedPreferences.Editor prefEditor = prefs.edit();
		prefEditor.putString(ADS_BANNER6, id_);
		prefEditor.commit();
	}

	public static String getBannerId6(Context context) {
		final SharedPreferences prefs = context.getSharedPreferences(ADS_PREFS, Context.MODE_PRIVATE);
		return prefs.getString(ADS_BANNER6, ADMOB_ADS_ID);
	}

	/**
	 * Only keeps the context until cleanUp; the constructor registers nothing.
	 */
	public AdsProvider(Context context) {
		this.mContext = context;
	}

	/**
	 * Returns true when the active network is connected or still connecting, and false when there
	 * is no active network; with a null context it returns true without checking anything.
	 */
	private boolean isNetworkAvailable(Context context) {
		if (context != null) {
			ConnectivityManager connectivityManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
			return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
		}
		return true;
	}

	/**
	 * The receiver is unregistered before the context is cleared because that step needs the same
	 * context. A second call does nothing, since mContext is already null by then.
	 */
	public void cleanUp() {
		if (mContext != null) {
			if (actionBroadcastReceiver != null) {
				mContext.unregisterReceiver(actionBroadcastReceiver);
				actionBroadcastReceiver = null;
			}
			mContext = null;
		}
	}

	/**
	 * Receiver type held in actionBroadcastReceiver; its onReceive only reads the intent's action.
	 */
	public class ActionBrodcastListener extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			final String action = intent.getAction();
		}
	}
}
