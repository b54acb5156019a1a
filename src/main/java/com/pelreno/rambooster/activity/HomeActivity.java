/*
 * Runs the home screen of a memory-boost tool: it shows RAM and CPU usage as two wave gauges,
 * scans running app processes to show up to twelve of their icons, and runs a staged clean when
 * the boost button is pressed. A boost click starts two main-thread Handler chains: iconHandler
 * explodes the shown icons one by one and later rescans, while mAnimateWavehHandler counts the
 * gauges down to 0 and then runs MockAction. Its completion callback starts InitClearLoadTask,
 * which kills non-system background processes, clears caches, shows the memory gained and then
 * starts TaskClean for a platform-wide cache free. mProcessdetailsList is filled by TaskScan,
 * trimmed and used by InitClearLoadTask, then cleared. mContext is set in onCreate and nulled at
 * the end of onDestroy, and the asynchronous callbacks check it before touching views.
 */
package com.pelreno.rambooster.activity;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.IPackageDataObserver;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageManager;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.RemoteException;
import android.os.StatFs;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.github.jorgecastilloprz.FABProgressCircle;
import com.github.jorgecastilloprz.listeners.FABProgressListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.pelreno.rambooster.AdsProvider;
import com.pelreno.rambooster.R;
import com.pelreno.rambooster.RamBoosterApplication;
import com.pelreno.rambooster.executor.ThreadExecutor;
import com.pelreno.rambooster.interactor.MockAction;
import com.pelreno.rambooster.interactor.MockActionCallback;
import com.pelreno.rambooster.manager.GoogleAnalyticManager;
import com.pelreno.rambooster.process.AndroidAppProcess;
import com.pelreno.rambooster.process.AndroidProcesses;
import com.pelreno.rambooster.util.AnalyticConstants;
import com.pelreno.rambooster.util.AppConstants;
import com.pelreno.rambooster.util.AppUtils;
import com.pelreno.rambooster.util.CpuUtil;
import com.pelreno.rambooster.util.Logging;
import com.pelreno.rambooster.util.SettingsPreferences;
import com.pelreno.rambooster.util.UtilMemory;
import com.skyfishjy.library.RippleBackground;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import me.itangqi.waveloadingview.WaveLoadingView;

import tyrantgit.explosionfield.ExplosionField;

/**
 * Serves as the MockActionCallback for the end of the gauge countdown and as the
 * FABProgressListener of the progress ring around the boost button; both callbacks clear
 * taskRunning and reset the ring.
 */
public class HomeActivity extends Activity implements MockActionCallback,
		FABProgressListener {
	/**
	 * Registered in initViews and unregistered in onDestroy; registered without a Handler, so
	 * onReceive runs on the main thread and onGetCpuUsage may update the gauges directly.
	 */
	public class ActionBrodcastListener extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The IntentFilter in initViews holds only this action, so this check matches what the
			// receiver was registered for.
			if (intent.getAction().equals("android.action.ACTION_INTENT_CPU_USAGE")) {
				onGetCpuUsage();
			}
		}
	}

	/**
	 * Completion callback for the reflective freeStorageAndNotify call in clearCache; it only logs
	 * the package and the success flag. clearCache creates one instance lazily and reuses it.
	 */
	private class CachePackageDataObserver extends IPackageDataObserver.Stub {
		@Override
		public void onRemoveCompleted(final String packageName,
				final boolean succeeded) {
			Logging.d("packageName-->" + packageName + " succeeded-->"
					+ succeeded);
		}
	}
	/**
	 * Second stage of a boost, started by cleanMemory once the mock action reports completion. It
	 * reads available memory before and after killing processes and clearing caches, reports the
	 * difference, then chains into TaskClean.
	 */
	public class InitClearLoadTask extends AsyncTask<Void, Void, Boolean> {

		/**
		 * Filled in onPostExecute and compared with the activity field beforeMemory, which
		 * onPreExecute sets.
		 */
		long afterMemory;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (mContext != null) {
				// Taken on the main thread before doInBackground runs, so the baseline is read
				// before anything in this run is freed.
				beforeMemory = UtilMemory.getAvailableMemory(mContext);
				Logging.d("beforeMemory-->" + beforeMemory);
			}
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			try {
				if (mProcessdetailsList != null
						&& mProcessdetailsList.size() > 0) {

					if (mProcessdetailsList != null
							&& mProcessdetailsList.size() > 0) {
						int size = mProcessdetailsList.size();
						// Taken before the system-process removal below, so the count reported by
						// showSuccesDialog includes system processes; showSuccesDialog resets it
						// to 0 after use.
						appsSize = size;
						Logging.d("size-->" + size);
						// walk backwards so removals don't shift unvisited entries
						for (int i = size - 1; i >= 0; i--) {
							// AppUtils.IsSystemProcessName decides what is dropped. Example: with
							// 5 entries where indexes 1 and 3 are system processes, the loop
							// visits 4, 3, 2, 1, 0 and leaves the entries that were at 0, 2 and 4.
							if (AppUtils.IsSystemProcessName(mContext,
									mProcessdetailsList.get(i).processName)) {
								mProcessdetailsList.remove(i);
							}
						}

						// Only non-system entries remain at this point. Each one is passed to
						// killBackgroundProcesses by package name.
						if (mProcessdetailsList != null) {
							for (int i = 0; i < mProcessdetailsList.size(); i++) {
								mActivityManager
										.killBackgroundProcesses(mProcessdetailsList
												.get(i).getPackageName());
							}
						}
					}

				}
			} catch (Exception e) {
			}

			// Runs even when the kill step above threw, because that step's exceptions are
			// swallowed; only a failure in the cache clearing turns the result false.
			try {
				clearCacheAllApp();
			} catch (Exception e) {
				e.printStackTrace();
				Logging.d("TEST", "InitClearLoadTask ERR->" + e.getMessage());

				// onPostExecute never reads the result, so the dialog and TaskClean still follow
				// this path.
				return false;
			}
			return true;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			if (mContext != null) {
				afterMemory = UtilMemory.getAvailableMemory(mContext);
				Logging.d("afterMemory-->" + afterMemory);
				// The ring is also finished here, not only in onMockActionComplete;
				// setReusable(true) lets the same ring be shown again on the next boost click.
				fabProgressCircle.beginFinalAnimation();
				fabProgressCircle.hide();
				fabProgressCircle.setReusable(true);

				// True only for a boost started by the button; the path from onActivityResult sets
				// it false, so that boost finishes silently.
				if (isDialogNeedToShow) {
					// Example: before 800 and after 950 gives 150, which is shown; before 900 and
					// after 850 gives -50, so the dialog shows the raw after value 850 instead of
					// a negative number.
					freeMemory = afterMemory - beforeMemory;
					if (freeMemory >= 0) {
						showSuccesDialog(freeMemory);
					} else {
						showSuccesDialog(afterMemory);
					}
				}

				if (mProcessdetailsList != null) {
					// Emptying the list makes sendhandlerForDestroyIcon do nothing on the next
					// click until the rescan at iconHandler message 13 refills it.
					mProcessdetailsList.clear();
				}

				// TaskClean is started only from here, so the platform-wide cache free always
				// comes after this task's kill step and dialog.
				startCleanTask();
			}

		}
	}
	/**
	 * Third stage of a boost: it asks the platform to free cache storage through the reflective
	 * freeStorageAndNotify, then deletes each app's cache folder on external storage, and finally
	 * refreshes the storage figures.
	 */
	private class TaskClean extends AsyncTask<Void, Void, Boolean> {

		@Override
		protected void onPreExecute() {

		}

		@Override
		protected Boolean doInBackground(Void... params) {

			try {
				// One countDown is enough to release the wait: it comes either from the observer
				// callback or from the else branch when the permission is missing.
				final CountDownLatch countDownLatch = new CountDownLatch(1);
				StatFs stat = new StatFs(Environment.getDataDirectory()
						.getAbsolutePath());
				if (canCleanInternalCache(mContext)) {
					// Requests the data partition's total size. Example: 1,000,000 blocks of 4096
					// bytes gives 4,096,000,000, which fits only because the long cast makes the
					// product long; an int product would overflow past 2,147,483,647. If the
					// lookup in initViews failed, the field is null, invoke throws and the last
					// catch returns false.
					mFreeStorageAndNotifyMethod.invoke(getPackageManager(),
							stat.getBlockCount() * (long) stat.getBlockSize(),
							new IPackageDataObserver.Stub() {
								@Override
								public void onRemoveCompleted(
										String packageName, boolean succeeded)
										throws RemoteException {
									// Releases the await below once the platform reports
									// completion, regardless of the succeeded flag.
									countDownLatch.countDown();
								}
							});
				} else {
					countDownLatch.countDown();
				}

				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
					if (isExternalStorageWritable()) {
						// Same walk as cleanExternalCache: each folder under Android/data gets its
						// cache subfolder removed.
						File dataDir = new File(
								Environment.getExternalStorageDirectory()
										.getAbsolutePath() + "/Android/data");
						// Example: for an app folder named a.b, the format gives <external
						// root>/Android/data/a.b/cache.
						String cacheDir = dataDir.getAbsolutePath()
								+ "/%s/cache";
						if (dataDir != null) {
							if (dataDir.isDirectory()) {
								for (File f : dataDir.listFiles()) {
									if (!deleteDirectory(
											new File(String.format(cacheDir,
													f.getName())), true)) {
										Log.e("TEST",
												"External storage suddenly becomes unavailable");
										// Returning here skips the await; a later observer
										// callback still counts the latch down, but nothing is
										// waiting on it any more.
										return false;
									}
								}
							} else {
								Log.e("TEST",
										"External data directory is not a directory!");

							}
						}
					} else {
						Log.d("TEST", "External storage is unavailable");
					}
				}
				// The await has no timeout, so when the permission is granted the task stays in
				// doInBackground until the platform calls the observer.
				countDownLatch.await();
			} catch (InterruptedException e) {
				e.printStackTrace();
				Log.d("TEST", "Clean Err->" + e.getMessage());
			} catch (IllegalAccessException e) {
				e.printStackTrace();
				Log.d("TEST", "Clean Err->" + e.getMessage());
			} catch (Exception e) {
				Log.d("TEST", "Clean Err->" + e.getMessage());
				return false;
			}

			return true;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			// The storage figures are recomputed only on success, with the tracked cache size
			// reset to 0 first.
			if (mContext != null && result) {
				mCacheSize = 0L;
				loadValue();
			}

		}

		/**
		 * Deletes a file or directory tree, depth first. It returns false only when external
		 * storage is not mounted at the time of a call; a missing or null file counts as done.
		 */
		private boolean deleteDirectory(final File file,
				final boolean preserveRoot) {
			if (isExternalStorageWritable()) {
				if (file == null) {
					return true;
				}
				if (!file.exists()) {
					return true;
				}
				// With preserveRoot set, a root that is a plain file is kept; children are always
				// passed false. A root that is a directory is still deleted once its children are
				// gone.
				if (preserveRoot && !file.isDirectory()) {
					return true;
				}
				if (file.isDirectory()) {
					File[] children = file.listFiles();
					if (children != null) {
						for (File child : children) {
							if (!deleteDirectory(child, false)) {
								return false;
							}
						}
					}
				}
				// The delete result is ignored, so a folder that keeps an undeletable child stays
				// in place and the method still returns true.
				file.delete();
				return true;
			}

			return false;
		}

		/**
		 * Only MEDIA_MOUNTED counts; read-only mounted storage reports a different state, so it is
		 * treated as not writable.
		 */
		private boolean isExternalStorageWritable() {
			String state = Environment.getExternalStorageState();
			if (Environment.MEDIA_MOUNTED.equals(state)) {
				return true;
			}
			return false;
		}

	}
	/**
	 * Loads the running app processes on a background thread, then shows their icons on the main
	 * thread. Started by startGetAppIconTask from iconHandler message 13.
	 */
	private class TaskScan extends AsyncTask<Void, Void, Void> {
		@Override
		protected void onPreExecute() {
		}

		@Override
		protected Void doInBackground(final Void... arg0) {
			// The field is replaced on the background thread and read on the main thread only
			// after this task finishes.
			mProcessdetailsList = AndroidProcesses.getRunningAppProcesses();
			return null;
		}

		@Override
		protected void onPostExecute(final Void result) {
			// Skips the icon update once onDestroy has nulled mContext.
			if (mContext != null) {
				super.onPostExecute(result);
				populateAppIcon();
			}
		}
	}

	private TextView device_memory;

	private ExplosionField mExplosionField;
	/**
	 * Pulsing background behind the icons; stopped while the settings or task manager screen is
	 * open and restarted in onActivityResult.
	 */
	private RippleBackground ripple_searching_view;
	/**
	 * True from the boost click until the mock action completes. It blocks a second boost
	 * click and the attention animation on the boost button.
	 */
	private boolean taskRunning;

	/**
	 * The twelve icon slots: populateAppIcon fills them in index order, and iconHandler explodes
	 * them in the same order, one per message.
	 */
	private ImageView foundDevice1;
	private ImageView foundDevice2;
	private ImageView foundDevice3;
	private ImageView foundDevice4;
	private ImageView foundDevice5;
	private ImageView foundDevice6;
	private ImageView foundDevice7;
	private ImageView foundDevice8;

	private ImageView foundDevice9;
	private ImageView foundDevice10;
	private ImageView foundDevice11;
	private ImageView foundDevice12;
	/**
	 * Center image whose drawable initRipple runs as a frame animation.
	 */
	private ImageView progress;

	private TextView mCacheSizeText;
	/**
	 * Only ever reset to 0, by TaskClean; loadValue treats it as the cache share of total storage.
	 */
	private long mCacheSize = 0L;
	private TextView mSystemSizeText;
	private TextView mFreeSizeText;

	private ActionBrodcastListener mActionBroadcastReceiver;
	private AlertDialog mErrorDialog;
	private AlertDialog mProDialog;

	/**
	 * Created lazily by clearCache and reused for every call.
	 */
	private CachePackageDataObserver mClearCacheObserver;

	private WaveLoadingView mRamWaveLoadingView;
	private WaveLoadingView mCPUWaveLoadingView;
	/**
	 * Countdown for both gauges, bound to the main looper. Each message 1 lowers counter and
	 * schedules the next one after WAVW_ANIM_DURATION. Starting at 100, ticks show 99 down to 0;
	 * the tick that reaches -1 schedules message 2, so runMockInteractor starts about 102
	 * durations after animateWave.
	 */
	private Handler mAnimateWavehHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (msg.what == 1) {
				// Dropping any other pending tick merges two overlapping starts, such as a click
				// and an activity result, into one chain; counter itself is not reset, so the
				// merged chain continues from its current value.
				mAnimateWavehHandler.removeMessages(1);
				counter--;
				if (counter >= 0) {
					mAnimateWavehHandler.sendEmptyMessageDelayed(1, AppConstants.WAVW_ANIM_DURATION);
					mRamWaveLoadingView.setProgressValue(counter);
					mCPUWaveLoadingView.setProgressValue(counter);
					mRamWaveLoadingView.setCenterTitle(counter + "%");
					mCPUWaveLoadingView.setCenterTitle(counter + "%");
					mCPUWaveLoadingView
							.setBottomTitle(getString(R.string.ram_usage));
				} else {
					// Gauges keep showing 0 while this last delay runs.
					mAnimateWavehHandler.sendEmptyMessageDelayed(2, AppConstants.WAVW_ANIM_DURATION);
				}
			} else if (msg.what == 2) {
				// Puts counter back to 100 for the next countdown before the mock action starts.
				counter = 100;
				mAnimateWavehHandler.removeMessages(2);
				runMockInteractor();
			}

		}
	};
	/**
	 * Kept so a new boost cancels the previous task and onDestroy can cancel the current one.
	 */
	private InitClearLoadTask mInitClearMemoryTask;

	/**
	 * Value both gauges show during a countdown; 100 whenever no countdown is running.
	 */
	private int counter = 100;
	/**
	 * Chain that explodes the twelve icon slots: message n explodes slot n and schedules n + 1
	 * after BROKEN_ICON_DURATION. After slot 12, message 13 rescans processes; onCreate also sends
	 * 13 directly for the first scan.
	 */
	private Handler iconHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (msg.what == 1) {
				iconHandler.removeMessages(1);
				destroyIcon(foundDevice1);
				// Each step removes its own pending copy first, so a repeated start merges into
				// one chain instead of exploding slots twice.
				iconHandler.sendEmptyMessageDelayed(2, AppConstants.BROKEN_ICON_DURATION);
			}else if (msg.what == 2) {
				iconHandler.removeMessages(2);
				destroyIcon(foundDevice2);
				iconHandler.sendEmptyMessageDelayed(3, AppConstants.BROKEN_ICON_DURATION);
			}else if (msg.what == 3) {
				iconHandler.removeMessages(3);
				destroyIcon(foundDevice3);
				iconHandler.sendEmptyMessageDelayed(4, AppConstants.BROKEN_ICON_DURATION);
			
			}else if (msg.what == 4) {
				iconHandler.removeMessages(4);
				destroyIcon(foundDevice4);
				iconHandler.sendEmptyMessageDelayed(5, AppConstants.BROKEN_ICON_DURATION);
				
			}else if (msg.what == 5) {
				iconHandler.removeMessages(5);
				destroyIcon(foundDevice5);
				iconHandler.sendEmptyMessageDelayed(6, AppConstants.BROKEN_ICON_DURATION);
			
			}else if (msg.what == 6) {
				iconHandler.removeMessages(6);
				destroyIcon(foundDevice6);
				iconHandler.sendEmptyMessageDelayed(7, AppConstants.BROKEN_ICON_DURATION);
				
			}else if (msg.what == 7) {
				iconHandler.removeMessages(7);
				destroyIcon(foundDevice7);
				iconHandler.sendEmptyMessageDelayed(8, AppConstants.BROKEN_ICON_DURATION);
			
			}else if (msg.what == 8) {
				iconHandler.removeMessages(8);
				destroyIcon(foundDevice8);
				iconHandler.sendEmptyMessageDelayed(9, AppConstants.BROKEN_ICON_DURATION);
			
			}else if (msg.what == 9) {
				iconHandler.removeMessages(9);
				destroyIcon(foundDevice9);
				iconHandler.sendEmptyMessageDelayed(10, AppConstants.BROKEN_ICON_DURATION);
				
			}else if (msg.what == 10) {
				iconHandler.removeMessages(10);
				destroyIcon(foundDevice10);
				iconHandler.sendEmptyMessageDelayed(11, AppConstants.BROKEN_ICON_DURATION);
				
			}else if (msg.what == 11) {
				iconHandler.removeMessages(11);
				destroyIcon(foundDevice11);
				iconHandler.sendEmptyMessageDelayed(12, AppConstants.BROKEN_ICON_DURATION);
				
			}else if (msg.what == 12) {
				iconHandler.removeMessages(12);
				destroyIcon(foundDevice12);
				// Rescan is delayed by SEARCH_APP_PROCESS so the slots stay empty for a while
				// after the last explosion.
				iconHandler.sendEmptyMessageDelayed(13, AppConstants.SEARCH_APP_PROCESS);
				Logging.d("SEARCH_APP_PROCESS");
				// Replaces the explosion overlay with a fresh one before the next round of icons.
				destroyResetIcon();
				
			}else if (msg.what == 13) {
				iconHandler.removeMessages(13);
				Logging.d("startGetAppIconTask");
				// The scan cancels any running TaskScan, so repeated message 13s leave one scan in
				// flight.
				startGetAppIconTask();
				
			}

		}
	
	};
	/**
	 * Looked up once by reflection in initViews; null when the lookup failed.
	 */
	private Method mFreeStorageAndNotifyMethod;
	private Method mGetPackageSizeInfoMethod;
	private TaskScan mInitLoadTask;
	/**
	 * Filled by TaskScan, trimmed by InitClearLoadTask to non-system entries, then cleared; every
	 * reader checks for null and empty.
	 */
	private List<AndroidAppProcess> mProcessdetailsList;
	private ActivityManager mActivityManager;
	private FloatingActionButton mBoostfabButton;
	/**
	 * Non-null from onCreate until the end of onDestroy; the async callbacks read it as the
	 * activity-alive flag.
	 */
	private Context mContext;
	private InterstitialAd interstitial;
	private Picasso picasso;
	/**
	 * Square size in pixels that Picasso resizes each icon to.
	 */
	private int iconSize;
	/**
	 * Set by InitClearLoadTask.onPreExecute and compared with afterMemory in its onPostExecute.
	 */
	private long beforeMemory = 0;
	private long freeMemory = 0;
	private FABProgressCircle fabProgressCircle;
	private boolean isDialogNeedToShow;
	private SettingsPreferences mSettingsPreference;
	/**
	 * Process count reported in the success dialog; set by InitClearLoadTask, reset to 0 by
	 * showSuccesDialog.
	 */
	private int appsSize;
	private Dialog mCustomDialog;
	private TaskClean mTaskClean;
	private List<ActivityManager.RunningAppProcessInfo> mProcesses;
	/**
	 * Largest long value, passed by clearCache as the amount of storage to free.
	 */
	private static final long CACHE_APP = Long.MAX_VALUE;

	/**
	 * The order matters: initViews binds the views that fabListeners and getTotalMemoryUses use,
	 * and the dialog checks run before createShortcut clears the first-time flag.
	 */
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home_layout);
		mContext = this;
		
		// Sends this same tracking event on every onCreate, not only once.
		GoogleAnalyticManager.getInstance().saveTracking(mContext,
				"App installed");
		initViews();
		fabListeners();
		initAds();
		initInteristitialAds();
		getTotalMemoryUses();
		showProAppDialog();
		showNormalPushMessageDialog();
		// createShortcut clears the first-time flag, so it runs after the two dialog checks above,
		// which skip the very first launch.
		createShortcut();
		// When an update is pending this starts UpdatesActivity and finishes; onCreate still runs
		// to the end, so the schedules and the first scan are still set up.
		updateApp();
		setSchedule();

		// First process scan, delayed by FIND_APP_DURATION; later scans come from the end of the
		// icon explosion chain.
		iconHandler.sendEmptyMessageDelayed(13, AppConstants.FIND_APP_DURATION);

		
	}

	/**
	 * On the first run only, restarts each background boost schedule that the settings have
	 * switched on.
	 */
	private void setSchedule() {
		// The flag is cleared before the schedules start, so a crash below does not repeat this
		// block.
		if (SettingsPreferences.isFirstTimeForSchedule(mContext)) {
			SettingsPreferences.setFirstTimeForSchedule(mContext, false);
			mSettingsPreference = new SettingsPreferences();

			if (mSettingsPreference.isHourCleaningOn(mContext)) {
				// Stop comes before start in both pairs, so the start call runs with no earlier
				// schedule of that kind still set.
				AppUtils.stopEveryHourBoosterSchedule(mContext);
				AppUtils.startEveryHourBoosterSchedule(mContext);
			}

			if (mSettingsPreference.isGameBoostingOn(mContext)) {
				AppUtils.stopGameBoosterSchedule(mContext);
				AppUtils.startGameBoosterServiceSchedule(mContext);
			}

		}
	}

	/**
	 * A pending update replaces this screen with UpdatesActivity.
	 */
	private void updateApp() {
		if (SettingsPreferences.isAppUpdateAvailable(mContext)) {
			Intent intent = new Intent(mContext, UpdatesActivity.class);
			startActivity(intent);
			finish();
		}
	}

	/**
	 * Shown on every launch after the first while the flag is set; only the OK button clears it,
	 * so closing the dialog another way shows it again next launch.
	 */
	private void showNormalPushMessageDialog() {
		if (SettingsPreferences.isNormalDialogShow(mContext)
				&& !SettingsPreferences.isFirstTimeUser(mContext)) {
			showAlertDialog(mContext,
					SettingsPreferences.getNormalDialogMessage(mContext));
		}
	}

	/**
	 * setIntent makes getIntent return this newest intent; the native ad is reloaded as well.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		initAds();
	}

	/**
	 * Shows a titled message whose OK button clears the normal-dialog flag. Any failure to build
	 * or show the dialog is swallowed, leaving mErrorDialog null or unshown.
	 */
	public void showAlertDialog(final Context context, String msg) {
		mErrorDialog = null;
		try {
			ContextThemeWrapper ctw;
			// Holo dialog theme from API 11 on, plain light theme below; the same choice is
			// repeated in the other dialog builders.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				ctw = new ContextThemeWrapper(context, android.R.style.Theme_Holo_Light_Dialog_NoActionBar);
			} else {
				ctw = new ContextThemeWrapper(context, android.R.style.Theme_Light_NoTitleBar);
			}
			AlertDialog.Builder builder = new AlertDialog.Builder(ctw);
			builder.setMessage(msg).setTitle(
					context.getResources().getString(R.string.msg_for_you));

			builder.setPositiveButton(R.string.ok,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int id) {

							SettingsPreferences
									.setNormalDialogShow(context, false);
							dialog.dismiss();
						}
					});
			mErrorDialog = builder.create();
			mErrorDialog.show();
		} catch (Exception e) {
		}
	}

	/**
	 * The flag is cleared before showing, so each pro message set in preferences appears at most
	 * once, and never on the first launch.
	 */
	private void showProAppDialog() {
		if (SettingsPreferences.isProAppDialogShow(mContext)
				&& !SettingsPreferences.isFirstTimeUser(mContext)) {
			SettingsPreferences.setProAppDialogShow(mContext, false);
			showGetProDialog(mContext, getString(R.string.msg_for_you),
					SettingsPreferences.getProAppMessage(mContext));
		}
	}

	/**
	 * First launch only: clears the first-time flag, schedules the analytics send and creates the
	 * home-screen shortcut.
	 */
	private void createShortcut() {
		if (SettingsPreferences.isFirstTimeUser(mContext)) {
			SettingsPreferences.setFirstTimeUser(mContext, false);
			AppUtils.scheduleAnalyticSend(mContext, AnalyticConstants.GOOGLE_ANALYTICS_SEND_DURATION);
			AppUtils.createShortCut(mContext);
		}
	}

	/**
	 * Shows an interstitial on every Nth boost click, where N comes from getInterstitial1Count.
	 * Example with N = 3 and the counter at 1: clicks one and two raise it to 2 and 3, and the
	 * third click matches, resets it to 1 and shows the ad if loaded.
	 */
	private void showIntestial() {
		if (AppUtils.isInsterstialAdsNeedToShow(mContext)) {
			if (AppUtils.isInternetConnected(mContext)
					&& !TextUtils.isEmpty(AdsProvider
							.getInterstitialId1(mContext))) {

				if (AdsProvider.getInterstitial1Count(mContext) == AdsProvider
						.getInterstitial1AppCounter(mContext)) {
					AdsProvider.setInterstitial1AppCounter(mContext, 1);
					// With no ad object yet, a new one is loaded instead, so this click shows
					// nothing.
					if (mContext != null && interstitial != null) {
						// An ad still loading is skipped, yet the counter has already been reset
						// for this click.
						if (interstitial.isLoaded()) {
							interstitial.show();
						}

					} else {
						initInteristitialAds();
					}

				} else {
					AdsProvider.setInterstitial1AppCounter(mContext,
							AdsProvider.getInterstitial1AppCounter(mContext) + 1);
				}
			}
		}
	}

	/**
	 * Creates a fresh interstitial and starts loading it; each call replaces the previous ad
	 * object.
	 */
	private void initInteristitialAds() {
		interstitial = new InterstitialAd(mContext);
		interstitial.setAdUnitId(AdsProvider.getInterstitialId1(mContext));
		AdRequest adRequest = new AdRequest.Builder().build();
		interstitial.loadAd(adRequest);
		interstitial.setAdListener(new AdListener() {

			@Override
			public void onAdFailedToLoad(int errorCode) {
				super.onAdFailedToLoad(errorCode);
				Logging.d("onAdFailedToLoad");
			}

			@Override
			public void onAdOpened() {
				Logging.d("onAdOpened");
				super.onAdOpened();
			}

			@Override
			public void onAdLoaded() {
				Logging.d("onAdLoaded");
				super.onAdLoaded();
			}

			// A shown interstitial cannot be shown again, so closing one loads a new one unless
			// the activity is gone.
			public void onAdClosed() {
				Logging.d("onAdClosed");
				if (mContext != null) {
					initInteristitialAds();
				}
			}

		});

	}

	/**
	 * Binds the views and resources, looks up the hidden PackageManager methods, registers the
	 * CPU-usage receiver and starts the ripple and center animation.
	 */
	@SuppressLint("NewApi")
	private void initViews() {
		picasso = Picasso.with(mContext);
		mExplosionField = ExplosionField.attach2Window(this);
		iconSize = (int) getResources().getDimension(
				R.dimen.found_app_image_width_heighr);

		try {
			// getMethod on the runtime PackageManager class finds public methods hidden from the
			// SDK. If getPackageSizeInfo is missing, the exception skips the second lookup too,
			// leaving both fields null.
			mGetPackageSizeInfoMethod = getPackageManager().getClass()
					.getMethod("getPackageSizeInfo", String.class,
							IPackageStatsObserver.class);
			mFreeStorageAndNotifyMethod = getPackageManager().getClass()
					.getMethod("freeStorageAndNotify", long.class,
							IPackageDataObserver.class);
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		}
		mActivityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		mActionBroadcastReceiver = new ActionBrodcastListener();
		IntentFilter inf = new IntentFilter();
		inf.addAction("android.action.ACTION_INTENT_CPU_USAGE");
		// Paired with unregisterReceiver in onDestroy.
		registerReceiver(mActionBroadcastReceiver, inf);

		mBoostfabButton = (FloatingActionButton) findViewById(R.id.fab);

		fabProgressCircle = (FABProgressCircle) findViewById(R.id.fabProgressCircle);
		mRamWaveLoadingView = (WaveLoadingView) findViewById(R.id.waveLoadingView5);
		mCPUWaveLoadingView = (WaveLoadingView) findViewById(R.id.waveLoadingView6);
		device_memory = (TextView) findViewById(R.id.device_memory);

		// Request codes 1000 and 1001 are the ones onActivityResult answers; both screens stop the
		// ripple while open.
		findViewById(R.id.fab_settings).setOnClickListener(

				new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						ripple_searching_view.stopRippleAnimation();
						Intent intent = new Intent(mContext,
								SettingActivity.class);
						startActivityForResult(intent, 1000);
					}
				});

		findViewById(R.id.fab_taskmanager).setOnClickListener(

				new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						ripple_searching_view.stopRippleAnimation();
						Intent intent = new Intent(mContext,
								TaskManagerActivity.class);
						startActivityForResult(intent, 1001);
					}
				});

		// The click handlers above read this field only when clicked, after it has been assigned
		// here.
		ripple_searching_view = (RippleBackground) findViewById(R.id.ripple_searching_view);
		ripple_searching_view.startRippleAnimation();
		progress = (ImageView) findViewById(R.id.centerImage);
		initDeviceImageView();
		initRipple();

	}

	/**
	 * The center image's drawable must be an AnimationDrawable, or the cast throws.
	 * setVisible(true, true) restarts it from the first frame, and setCallback lets each frame
	 * redraw the image view.
	 */
	private void initRipple() {
		AnimationDrawable frameAnimation = (AnimationDrawable) progress
				.getDrawable();
		frameAnimation.setCallback(progress);
		frameAnimation.setVisible(true, true);
		frameAnimation.start();
	}

	/**
	 * Binds the twelve slots in order; showFoundApp calls it again before each icon.
	 */
	private void initDeviceImageView() {

		foundDevice1 = (ImageView) findViewById(R.id.foundDevice1);
		foundDevice2 = (ImageView) findViewById(R.id.foundDevice2);
		foundDevice3 = (ImageView) findViewById(R.id.foundDevice3);
		foundDevice4 = (ImageView) findViewById(R.id.foundDevice4);
		foundDevice5 = (ImageView) findViewById(R.id.foundDevice5);
		foundDevice6 = (ImageView) findViewById(R.id.foundDevice6);
		foundDevice7 = (ImageView) findViewById(R.id.foundDevice7);
		foundDevice8 = (ImageView) findViewById(R.id.foundDevice8);

		foundDevice9 = (ImageView) findViewById(R.id.foundDevice9);
		foundDevice10 = (ImageView) findViewById(R.id.foundDevice10);
		foundDevice11 = (ImageView) findViewById(R.id.foundDevice11);
		foundDevice12 = (ImageView) findViewById(R.id.foundDevice12);

	}

	/**
	 * Plays the explosion on one slot through the shared ExplosionField overlay.
	 */
	private void destroyIcon(View view) {

		mExplosionField.explode(view);

	}

	/**
	 * Clears the overlay and attaches a new one, so the next round starts with no leftover
	 * particles.
	 */
	private void destroyResetIcon() {
		mExplosionField.clear();
		mExplosionField = ExplosionField.attach2Window(this);
	}

	/**
	 * Loads one process's icon into a slot and pops it in with a scale animation; does nothing
	 * while the process list is empty or the package name is empty.
	 */
	private void showFoundApp(ImageView foundDevice, AndroidAppProcess app,
			int i) {
		if (mProcessdetailsList != null && mProcessdetailsList.size() > 0) {
			initDeviceImageView();

			if (app != null && !TextUtils.isEmpty(app.getPackageName())) {
				foundDevice.destroyDrawingCache();
				// Memory cache is skipped, so every scan loads the icon again; the default app
				// icon covers both loading and failure.
				picasso.load(Uri.parse("pname:" + app.getPackageName()))
						.placeholder(android.R.drawable.sym_def_app_icon)
						.error(android.R.drawable.sym_def_app_icon)
						.skipMemoryCache().resize(iconSize, iconSize)
						.centerInside().into(foundDevice);


				AnimatorSet animatorSet = new AnimatorSet();
				// Later slots animate more slowly: index 0 takes the base duration and index 11
				// takes base + 1100 ms.
				animatorSet.setDuration(AppConstants.SHOW_APP_ICON_DURATION + (i * 100));
				animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
		        
		        List<Animator> animatorList=new ArrayList<Animator>();
				// Scale goes 0 to 1.2 to 1, an overshoot before settling at full size.
				ObjectAnimator scaleX = ObjectAnimator.ofFloat(foundDevice, "ScaleX", 0f, 1.2f, 1f);
		        
				animatorList.add(scaleX);
		        
				ObjectAnimator scaleY = ObjectAnimator.ofFloat(foundDevice, "ScaleY", 0f, 1.2f, 1f);
				
				animatorList.add(scaleY);
				animatorSet.playTogether(animatorList);
		        // Made visible just before the animation starts, and the animation begins at scale
		        // 0, so the icon does not flash at full size.
		        foundDevice.setVisibility(View.VISIBLE);
		        animatorSet.start();
			

			} else {
				Logging.d("showFound AppgetPackageName  null");
			}
		} else {
			Logging.d("showFoundApp null");
		}

	}

	/**
	 * Shows the success dialog with the process count and the memory figure, then records two
	 * analytics events. Example: appsSize 7 and freeMemory 150 give the removed-apps text with 7,
	 * then 150 followed by the mb string.
	 */
	private void showSuccesDialog(final long freeMemory) {

		Logging.d("HOME appsSize-->" + appsSize);
		if (isDialogNeedToShow) {
			String memory = getString(R.string.remove) + " " + appsSize + " "
					+ getString(R.string.apps_free) + " " + freeMemory
					+ getString(R.string.mb) + " " + getString(R.string.memory);

			new SweetAlertDialog(this, SweetAlertDialog.SUCCESS_TYPE)
					.setTitleText(getString(R.string.good_job))
					.setContentText(memory).show();

			// Reset so a later report does not reuse this count.
			appsSize = 0;
			GoogleAnalyticManager.getInstance().saveTracking(mContext,
					"Memory clean successfully");

			String memoryClean = freeMemory + getString(R.string.mb);
			String memoryAnalytic = String.format("Memory Cleaned - %s",
					memoryClean);
			GoogleAnalyticManager.getInstance().saveTracking(mContext,
					memoryAnalytic);

		}
	}

	private void cleanMemory() {
		startInitClearMemoryTask();
	}

	/**
	 * Any earlier clear task is cancelled first, so only the newest one reaches onPostExecute.
	 */
	private void startInitClearMemoryTask() {
		if (mInitClearMemoryTask != null) {
			mInitClearMemoryTask.cancel(true);
			mInitClearMemoryTask = null;
		}
		mInitClearMemoryTask = new InitClearLoadTask();
		mInitClearMemoryTask.execute();

	}

	/**
	 * Returning from settings or the task manager with RESULT_OK runs a full boost countdown
	 * without the success dialog; the ripple restarts for any result.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (RESULT_OK == resultCode) {
			if (requestCode == 1000 || requestCode == 1001) {
				isDialogNeedToShow = false;
				animateWave();
			}
		}

		ripple_searching_view.startRippleAnimation();

	}

	/**
	 * Starts CPU monitoring and paints both gauges with the current RAM and CPU percentages.
	 */
	private void getTotalMemoryUses() {
		CpuUtil.initCpuUtil(mContext);
		CpuUtil.startCpuMonitoring();
		// The cast truncates, so 67.9 percent is shown as 67.
		final int percentage = (int) CpuUtil.getMemoryUsePercentage();
		final int cpuUsage = CpuUtil.getProcessCpuUsage();

		mRamWaveLoadingView.setProgressValue(percentage);
		mCPUWaveLoadingView.setProgressValue(cpuUsage);

		mRamWaveLoadingView.setTopTitle(getString(R.string.ram));
		mRamWaveLoadingView.setCenterTitle(percentage + "%");
		mRamWaveLoadingView.setBottomTitle(getString(R.string.ram_usage));

		mCPUWaveLoadingView.setTopTitle(getString(R.string.cpu));
		mCPUWaveLoadingView.setCenterTitle(cpuUsage + "%");
		mCPUWaveLoadingView.setBottomTitle(getString(R.string.ram_usage));

		setWaveColor(percentage, cpuUsage);
	}

	/**
	 * Monitoring stays stopped during the countdown and is restarted by getTotalMemoryUses in
	 * onMockActionComplete.
	 */
	private void animateWave() {
		CpuUtil.initCpuUtil(mContext);
		CpuUtil.stopCpuMonitoring();

		mAnimateWavehHandler.sendEmptyMessageDelayed(1, AppConstants.WAVW_ANIM_DURATION);
	}

	/**
	 * Each gauge is accent-colored at 50 or above and green below. RAM is checked before CPU, so
	 * with RAM 70 and CPU 30 the Tada starts from the RAM branch and then the CPU branch calls
	 * clearAnimation.
	 */
	private void setWaveColor(int percentage, int cpuPersentage) {
		if (percentage >= 50) {
			mRamWaveLoadingView.setWaveColor(getResources().getColor(
					R.color.colorAccent));
			animateFab();

		} else {
			mRamWaveLoadingView.setWaveColor(getResources().getColor(
					R.color.green));

			mBoostfabButton.clearAnimation();
		}

		if (cpuPersentage >= 50) {
			mCPUWaveLoadingView.setWaveColor(getResources().getColor(
					R.color.colorAccent));
			animateFab();
		} else {
			mCPUWaveLoadingView.setWaveColor(getResources().getColor(
					R.color.green));

			mBoostfabButton.clearAnimation();
		}

	}

	/**
	 * The shake plays for 1000 ms after a 100 ms delay, and never while a boost is running.
	 */
	private void animateFab() {
		if (!taskRunning) {

			YoYo.with(Techniques.Tada).duration(1000).delay(100)
					.playOn(mBoostfabButton);
		}
	}

	/**
	 * Loads a small native ad into the bottom container; onNewIntent calls it again.
	 */
	private void initAds() {
		RelativeLayout bottom_ads_view = (RelativeLayout) findViewById(R.id.bottom_ads_view);
		AppUtils.setNativeAdsViewSmall(this, bottom_ads_view,
				"YOUR_NATIVE_AD_UNIT_ID");
	}

	/**
	 * Same gauge update as getTotalMemoryUses, but it leaves CPU monitoring as it is; called for
	 * each CPU-usage broadcast.
	 */
	private void refreshView() {
		final int percentage = (int) CpuUtil.getMemoryUsePercentage();
		final int cpuUsage = CpuUtil.getProcessCpuUsage();

		mRamWaveLoadingView.setProgressValue(percentage);
		mCPUWaveLoadingView.setProgressValue(cpuUsage);

		mRamWaveLoadingView.setTopTitle(getString(R.string.ram));
		mRamWaveLoadingView.setCenterTitle(percentage + "%");
		mRamWaveLoadingView.setBottomTitle(getString(R.string.ram_usage));

		mCPUWaveLoadingView.setTopTitle(getString(R.string.cpu));
		mCPUWaveLoadingView.setCenterTitle(cpuUsage + "%");
		mCPUWaveLoadingView.setBottomTitle(getString(R.string.ram_usage));

		setWaveColor(percentage, cpuUsage);
	}

	/**
	 * Splits storage into total, cache and free. Example: 10,000 MB total with 4,000 MB available
	 * and a cache of 0 leaves 6,000 MB for the rest.
	 */
	private void loadValue() {
		StatFs stat = new StatFs(Environment.getDataDirectory()
				.getAbsolutePath());
		long totalSize = 0;
		totalSize += (long) stat.getBlockCount()
				* (long) stat.getBlockSize();
		long cacheSize = mCacheSize;
		long freeSize = (long) stat.getAvailableBlocks()
				* (long) stat.getBlockSize();

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			// Emulated external storage sits on the data partition, so only a separate physical
			// volume is added to the totals.
			if (!Environment.isExternalStorageEmulated()) {
				StatFs estat = new StatFs(Environment
						.getExternalStorageDirectory().getAbsolutePath());
				totalSize += (long) estat.getBlockCount()
						* (long) estat.getBlockSize();
				freeSize += (long) estat.getAvailableBlocks()
						* (long) estat.getBlockSize();

			}
		}
		long systemSize = totalSize - cacheSize - freeSize;
		
	}

	/**
	 * Any running scan is cancelled before a new one starts, so the newest scan is the one that
	 * fills the list.
	 */
	private void startGetAppIconTask() {

		if (mInitLoadTask != null) {
			mInitLoadTask.cancel(true);
			mInitLoadTask = null;
		}

		mInitLoadTask = new TaskScan();
		mInitLoadTask.execute();

	}
	/**
	 * Slots are used in list order; with 5 processes slots 1 to 5 get icons and 6 to 12 stay as
	 * they were.
	 */
	private void populateAppIcon() {

		if (mProcessdetailsList != null && mProcessdetailsList.size() > 0) {

			int size = mProcessdetailsList.size();
			Logging.d("size-->" + size);
			for (int i = 0; i < size; i++) {
				if (i == 0) {
					showFoundApp(foundDevice1, mProcessdetailsList.get(i), i);
				}else if (i == 1) {
					showFoundApp(foundDevice2, mProcessdetailsList.get(i), i);
				}else if (i == 2) {
					showFoundApp(foundDevice3, mProcessdetailsList.get(i), i);
				}else if (i == 3) {
					showFoundApp(foundDevice4, mProcessdetailsList.get(i), i);
				}else if (i == 4) {
					showFoundApp(foundDevice5, mProcessdetailsList.get(i), i);
				}else if (i == 5) {
					showFoundApp(foundDevice6, mProcessdetailsList.get(i), i);
				}else if (i == 6) {
					showFoundApp(foundDevice7, mProcessdetailsList.get(i), i);
				}else if (i == 7) {
					showFoundApp(foundDevice8, mProcessdetailsList.get(i), i);
				}else if (i == 8) {
					showFoundApp(foundDevice9, mProcessdetailsList.get(i), i);
				}else if (i == 9) {
					showFoundApp(foundDevice10, mProcessdetailsList.get(i), i);
				}else if (i == 10) {
					showFoundApp(foundDevice11, mProcessdetailsList.get(i), i);
				}else if (i == 11) {
					showFoundApp(foundDevice12, mProcessdetailsList.get(i), i);
				}
				
				// Stops after the twelfth entry, since there are only twelve slots.
				if(i==11){
					break;
				}

			}
		}
	}

	/**
	 * Hooks the progress ring's end callback and the boost click.
	 */
	public void fabListeners() {
		fabProgressCircle.attachListener(this);

		mBoostfabButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View view) {
				// taskRunning blocks a second click until the mock action completes or the ring
				// animation ends.
				if (!taskRunning) {
					taskRunning = true;
					// Scheduled while the scanned list is still full; InitClearLoadTask empties it
					// later.
					sendhandlerForDestroyIcon();
					isDialogNeedToShow = true;
					fabProgressCircle.show();
					mBoostfabButton.clearAnimation();

					animateWave();
					showIntestial();
					GoogleAnalyticManager.getInstance().saveTracking(mContext,
							"Booster button clicked");
				}

			}
		});
	}

	/**
	 * Explosions start only when icons were shown from a non-empty scan.
	 */
	private void sendhandlerForDestroyIcon() {
		if (mProcessdetailsList != null && mProcessdetailsList.size() > 0) {
			iconHandler.sendEmptyMessageDelayed(1, AppConstants.BROKEN_ICON_DURATION);
		}
	}

	/**
	 * Runs the timed MockAction on a ThreadExecutor; if starting it throws, taskRunning is cleared
	 * so the button works again.
	 */
	private void runMockInteractor() {
		try {
			ThreadExecutor threadExecutor = new ThreadExecutor();
			threadExecutor.run(new MockAction(this, AppConstants.CLEAN_BOOST_DURATION));
			taskRunning = true;
		} catch (Exception e) {
			taskRunning = false;
		}
	}

	/**
	 * End of the countdown stage: starts InitClearLoadTask, re-enables the button, finishes the
	 * ring and restarts live gauge readings. Skipped after onDestroy.
	 */
	@Override
	public void onMockActionComplete() {
		if (mContext != null) {
			cleanMemory();
			taskRunning = false;
			fabProgressCircle.beginFinalAnimation();
			fabProgressCircle.hide();
			fabProgressCircle.setReusable(true);

			// Monitoring is stopped before getTotalMemoryUses starts it again, so a restart always
			// begins from a stopped state.
			CpuUtil.initCpuUtil(mContext);
			CpuUtil.stopCpuMonitoring();

			getTotalMemoryUses();

		}
	}

	/**
	 * Called when the ring's final animation ends; it leaves the button ready for the next boost.
	 */
	@Override
	public void onFABProgressAnimationEnd() {
		if (mContext != null) {
			taskRunning = false;
			fabProgressCircle.beginFinalAnimation();
			fabProgressCircle.hide();
			fabProgressCircle.setReusable(true);
		}
	}

	/**
	 * Entry point for the CPU-usage broadcast; ignored after onDestroy.
	 */
	public void onGetCpuUsage() {
		if (mContext != null) {
			refreshView();
		}
	}

	/**
	 * Cancels any earlier clean task, so only the latest one refreshes the figures.
	 */
	private void startCleanTask() {
		if (mTaskClean != null) {
			mTaskClean.cancel(true);
			mTaskClean = null;
		}
		mTaskClean = new TaskClean();
		mTaskClean.execute();

	}

	/**
	 * True only when the permission is granted at runtime.
	 */
	private static boolean hasPermission(Context context, String permission) {

		return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
	}

	/**
	 * TaskClean requests the platform cache free only when this returns true.
	 */
	public static boolean canCleanInternalCache(Context context) {
		return hasPermission(context,
				android.Manifest.permission.CLEAR_APP_CACHE);
	}

	/**
	 * Checks the external-storage write permission.
	 */
	public static boolean canCleanExternalCache(Context context) {
		return hasPermission(context,
				android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
	}

	/**
	 * Custom rate dialog. OK opens the store page and finishes the activity, cancel just finishes,
	 * and the like image or button opens the share dialog instead. With isOnlyYesButtonEnable the
	 * cancel button is hidden.
	 */
	private void showRateDialog(String header, String message,
			String leftMessage, String RightMessage,
			boolean isOnlyYesButtonEnable) {

		LayoutInflater inflater = (LayoutInflater) mContext
				.getSystemService(LAYOUT_INFLATER_SERVICE);
		View dialogView = inflater.inflate(R.layout.rate_dialog_view, null);
		Button ok_button = (Button) dialogView.findViewById(R.id.ok_button);
		Button cancel_button = (Button) dialogView
				.findViewById(R.id.cancel_button);
		TextView title_textview = (TextView) dialogView
				.findViewById(R.id.title_textview);
		TextView message_textview = (TextView) dialogView
				.findViewById(R.id.message_textview);

		ImageView like_imageview = (ImageView) dialogView
				.findViewById(R.id.like_imageview);

		Button like_button = (Button) dialogView.findViewById(R.id.like_button);

		// At most one rate dialog exists at a time; an earlier one is dismissed.
		if (mCustomDialog != null) {
			mCustomDialog.dismiss();
			mCustomDialog = null;
		}
		mCustomDialog = new Dialog(mContext, android.R.style.Theme_Translucent_NoTitleBar);
		mCustomDialog.setContentView(dialogView);
		 mCustomDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
				
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode,
						KeyEvent event) {
					// Back dismisses the dialog but leaves the activity open; returning false lets
					// the key pass on as well.
					if (KeyEvent.KEYCODE_BACK == keyCode) {
			            dialog.dismiss();
					}
		            return false;
				}
			});
		mCustomDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			
			@Override
			public void onDismiss(DialogInterface dialog) {
			}
		});
		
		like_imageview.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {

				mCustomDialog.dismiss();
				showSocialShareDialog();
			}
		});

		like_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				
				mCustomDialog.dismiss();
				showSocialShareDialog();
			}
		});

		// Touches outside do not close it, so the user must choose a button or press back.
		mCustomDialog.setCanceledOnTouchOutside(false);

		title_textview.setText(header);
		message_textview.setText(message);
		if (isOnlyYesButtonEnable) {
			ok_button.setText(leftMessage);
			cancel_button.setVisibility(View.GONE);
		} else {
			ok_button.setText(leftMessage);
			cancel_button.setText(RightMessage);
		}

		ok_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mCustomDialog.dismiss();

				updateClicked();
				finish();
			}
		});

		cancel_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mCustomDialog.dismiss();
				finish();
			}
		});
		mCustomDialog.show();

	}

	/**
	 * Share sheet with four targets. Each row closes the sheet, shares a link built from its own
	 * message string and records which target was used.
	 */
	private void showSocialShareDialog() {
		ContextThemeWrapper ctw;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			ctw = new ContextThemeWrapper(this, android.R.style.Theme_Holo_Light_Dialog_NoActionBar);
		} else {
			ctw = new ContextThemeWrapper(this, android.R.style.Theme_Light_NoTitleBar);
		}
		final AlertDialog alertDialog = new AlertDialog.Builder(ctw).create();
		View base_layout = getLayoutInflater().inflate(
				R.layout.social_share_layout, null);
		// Applies the dialog animation style to the window before the dialog is shown.
		alertDialog.getWindow().getAttributes().windowAnimations = R.style.PauseDialogAnimation;
		alertDialog.setView(base_layout);
		LinearLayout facebook_view = (LinearLayout) base_layout
				.findViewById(R.id.facebook_view);
		LinearLayout twitter_view = (LinearLayout) base_layout
				.findViewById(R.id.twitter_view);
		LinearLayout google_plus_view = (LinearLayout) base_layout
				.findViewById(R.id.google_plus_view);

		LinearLayout whatsapp_view = (LinearLayout) base_layout
				.findViewById(R.id.whatsapp_view);

		RelativeLayout back_view = (RelativeLayout) base_layout
				.findViewById(R.id.back_view);
		RelativeLayout headerView = (RelativeLayout) base_layout
				.findViewById(R.id.title_bar_view);

		back_view.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				alertDialog.dismiss();

			}
		});

		facebook_view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				alertDialog.dismiss();
				AppUtils.shareOnFB(mContext, AppUtils.makeUrl(mContext,
						getString(R.string.fb_message)));
				GoogleAnalyticManager.getInstance().saveTracking(mContext,
						"Share by facebook");
			}
		});

		twitter_view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				alertDialog.dismiss();
				AppUtils.shareOnTwitter(mContext, AppUtils.makeUrl(mContext,
						getString(R.string.twitter_message)));
				GoogleAnalyticManager.getInstance().saveTracking(mContext,
						"Share by twitter");
			}
		});

		google_plus_view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				alertDialog.dismiss();
				AppUtils.shareOnGplus(HomeActivity.this, AppUtils.makeUrl(
						mContext, getString(R.string.gplus_message)));
				GoogleAnalyticManager.getInstance().saveTracking(mContext,
						"Share by google plus");
			}
		});

		whatsapp_view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				alertDialog.dismiss();
				AppUtils.shareOnWhatsApp(HomeActivity.this, AppUtils.makeUrl(
						mContext, getString(R.string.whatapp_message)));
				GoogleAnalyticManager.getInstance().saveTracking(mContext,
						"Share by whatsapp");

			}
		});

		alertDialog.show();

	}

	/**
	 * Opens the app's store listing in the store app, and falls back to the web listing when no
	 * activity handles the store intent.
	 */
	private void updateClicked() {
		try {
			startActivity(new Intent(
					Intent.ACTION_VIEW,
					Uri.parse("market://details?id=" + mContext.getPackageName())));
		} catch (ActivityNotFoundException anfe) {
			startActivity(new Intent(
					Intent.ACTION_VIEW,
					Uri.parse("http://play.google.com/store/apps/details?id="
							+ mContext.getPackageName())));
		}
	}

	/**
	 * Back first shows the one-time rate dialog, then a pending update dialog, and otherwise
	 * closes normally; the ripple stops in every case.
	 */
	@Override
	public void onBackPressed() {
		ripple_searching_view.clearAnimation();
		ripple_searching_view.stopRippleAnimation();
		// The flag is cleared before showing, so the rate dialog appears once; an empty stored
		// message falls back to the default text.
		if (SettingsPreferences.isRateDialogShow(mContext)) {
			SettingsPreferences.setRateDialogShow(mContext, false);
			String message = SettingsPreferences.getRateDialogMessage(mContext);
			if (TextUtils.isEmpty(message)) {
				message = getString(R.string.rate_app_desc);
			}
		showRateDialog(getString(R.string.rate_app), message,
					getString(R.string.rate_now), getString(R.string.later),
					false);
		} else if (SettingsPreferences.isMandataryUpdateDialogShow(mContext)) {
			// An update flag without a message behaves like a normal back, and the flag stays set.
			if (!TextUtils.isEmpty(SettingsPreferences
					.getMandataryUpdateMessage(mContext))) {
				showUpdateDialog(mContext,
						SettingsPreferences.getMandataryUpdateMessage(mContext));
			} else {
				super.onBackPressed();
			}
		} else {
			super.onBackPressed();
		}

	}

	/**
	 * Two-button dialog: no only dismisses, and the button labelled ok opens the pro app URL.
	 */
	private void showGetProDialog(Context context, String header,
			String message) {
		mProDialog = null;
		try {
			ContextThemeWrapper ctw;
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				ctw = new ContextThemeWrapper(context, android.R.style.Theme_Holo_Light_Dialog_NoActionBar);
			} else {
				ctw = new ContextThemeWrapper(context, android.R.style.Theme_Light_NoTitleBar);
			}
			AlertDialog.Builder builder = new AlertDialog.Builder(ctw);
			builder.setMessage(message).setTitle(header);
			builder.setNeutralButton(R.string.no,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int id) {
							dialog.dismiss();

						}
					});

			builder.setNegativeButton(R.string.ok,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(final DialogInterface dialog,
								int id) {
							AppUtils.launchUrl(mContext, SettingsPreferences
									.getProAppUrl(mContext));
							dialog.dismiss();

						}
					});
			mProDialog = builder.create();
			mProDialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Update prompt with three buttons; every button clears the update flag, so it appears once,
	 * and only yes opens the store.
	 */
	private void showUpdateDialog(final Context context, String message) {
		mErrorDialog = null;
		try {
			ContextThemeWrapper ctw;
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				ctw = new ContextThemeWrapper(context, android.R.style.Theme_Holo_Light_Dialog_NoActionBar);
			} else {
				ctw = new ContextThemeWrapper(context, android.R.style.Theme_Light_NoTitleBar);
			}
			AlertDialog.Builder builder = new AlertDialog.Builder(ctw);
			builder.setMessage(message).setTitle(
					context.getResources().getString(R.string.update_available));
			builder.setNeutralButton(R.string.no,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int id) {

							SettingsPreferences.setMandataryUpdateDialogShow(
									context, false);
							dialog.dismiss();

						}
					});

			builder.setPositiveButton(R.string.later,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int id) {

							SettingsPreferences.setMandataryUpdateDialogShow(
									context, false);
							dialog.dismiss();
						}
					});

			builder.setNegativeButton(R.string.yes,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(final DialogInterface dialog,
								int id) {
							SettingsPreferences.setMandataryUpdateDialogShow(
									context, false);
							updateClicked();
							dialog.dismiss();

						}
					});
			mErrorDialog = builder.create();
			mErrorDialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Deletes the cache folders under external Android/data, then the app's own cache directory.
	 */
	private void clearCacheAllApp() {
		cleanExternalCache();
		trimCache(RamBoosterApplication.getAppContext());
	}

	/**
	 * Asks the platform through the hidden freeStorageAndNotify to free CACHE_APP bytes; any
	 * failure, including a missing method, is only logged.
	 */
	public void clearCache() {

		if (mClearCacheObserver == null) {
			mClearCacheObserver = new CachePackageDataObserver();
		}

		PackageManager pm = getPackageManager();
		Class[] types = new Class[] { Long.TYPE, IPackageDataObserver.class };
		try {
			Method m = pm.getClass().getMethod("freeStorageAndNotify", types);
			m.invoke(pm, CACHE_APP, mClearCacheObserver);
		} catch (Exception e) {
			Logging.d("clearCache ER->" + e.getMessage());
		}
	}

	/**
	 * Invokes the first declared method named freeStorage with 0 and a null second argument; on
	 * KitKat and later it also deletes the app's own cache.
	 */
	@SuppressLint("NewApi")
	private void clearCacheOld() {
		PackageManager pm = getPackageManager();

		Method[] methods = pm.getClass().getDeclaredMethods();
		for (Method m : methods) {
			// Only the first match is tried, and the loop ends after it whether or not the call
			// succeeded.
			if (m.getName().equals("freeStorage")) {
				try {
					m.invoke(pm, new Object[] { 0L, null });
				} catch (Exception e) {
					Logging.d("clearCacheOld ER->" + e.getMessage());
				}
				break;
			}
		}
		if (Build.VERSION_CODES.KITKAT <= Build.VERSION.SDK_INT) {
			trimCache(RamBoosterApplication.getAppContext());
		}
	}

	/**
	 * Same mounted-state rule as TaskClean.isExternalStorageWritable.
	 */
	private boolean isExternalStorageWritable() {
		String state = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(state)) {
			return true;
		}
		return false;
	}

	/**
	 * Deletes every app's cache folder under external Android/data. A failed deletion is only
	 * logged and the loop goes on, unlike TaskClean, which stops at the first failure.
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void cleanExternalCache() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			if (isExternalStorageWritable()) {
				File dataDir = new File(Environment
						.getExternalStorageDirectory().getAbsolutePath()
						+ "/Android/data");
				String cacheDir = dataDir.getAbsolutePath() + "/%s/cache";
				if (dataDir != null) {
					if (dataDir.isDirectory()) {
						for (File f : dataDir.listFiles()) {
							if (!deleteDirectory(
									new File(String.format(cacheDir,
											f.getName())), true)) {
								Logging.d("External storage suddenly becomes unavailable");

							}
						}
					} else {
						Logging.d("External data directory is not a directory!");
					}
				}
			} else {
				Logging.d("External storage is unavailable");
			}
		}
	}

	/**
	 * Same deletion rules as TaskClean.deleteDirectory: depth first, false only when storage is
	 * unmounted, and delete results are ignored.
	 */
	private boolean deleteDirectory(final File file, final boolean preserveRoot) {
		if (isExternalStorageWritable()) {
			if (file == null) {
				return true;
			}
			if (!file.exists()) {
				return true;
			}
			if (preserveRoot && !file.isDirectory()) {
				return true;
			}
			if (file.isDirectory()) {
				File[] children = file.listFiles();
				if (children != null) {
					for (File child : children) {
						if (!deleteDirectory(child, false)) {
							return false;
						}
					}
				}
			}
			file.delete();
			return true;
		}

		return false;
	}

	/**
	 * Deletes the whole cache directory of the given context, the directory included; exceptions
	 * are swallowed.
	 */
	public static void trimCache(Context context) {
		try {
			File dir = context.getCacheDir();
			if (dir != null && dir.isDirectory()) {
				deleteDir(dir);
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Deletes children first, since a directory can be deleted only once it is empty; it stops at
	 * the first child that cannot be removed. Otherwise the result is that of deleting dir itself,
	 * which also covers a plain file.
	 */
	public static boolean deleteDir(File dir) {
		if (dir != null && dir.isDirectory()) {
			String[] children = dir.list();
			for (int i = 0; i < children.length; i++) {
				boolean success = deleteDir(new File(dir, children[i]));
				if (!success) {
					return false;
				}
			}
		}
		return dir.delete();
	}
	/**
	 * Stops monitoring, unregisters the receiver, cancels tasks and pending messages and drops
	 * view references before the final cache clearing. mContext is nulled last, so callbacks that
	 * arrive afterwards are ignored.
	 */
	@Override
	protected void onDestroy() {
		CpuUtil.stopCpuMonitoring();

		if (mActionBroadcastReceiver != null) {
			// Unregistering is paired with the registration in initViews; the field is nulled so
			// this runs only once.
			mContext.unregisterReceiver(mActionBroadcastReceiver);
			mActionBroadcastReceiver = null;
		}

		if (mTaskClean != null) {
			// A cancelled AsyncTask gets onCancelled instead of onPostExecute, so these tasks do
			// not touch views after this point.
			mTaskClean.cancel(true);
			mTaskClean = null;
		}
		
		if (mInitLoadTask != null) {
			mInitLoadTask.cancel(true);
			mInitLoadTask = null;
		}

		
		if (mCustomDialog != null) {
			mCustomDialog.dismiss();
			mCustomDialog = null;
		}
		// Pending ticks are removed before the field is nulled; a tick left in the queue would
		// reach a handler whose own field is null.
		if (mAnimateWavehHandler != null) {
			mAnimateWavehHandler.removeMessages(1);
			mAnimateWavehHandler.removeMessages(2);
			mAnimateWavehHandler = null;
		}

		if (mInitClearMemoryTask != null) {
			mInitClearMemoryTask.cancel(true);
			mInitClearMemoryTask = null;
		}

		// All thirteen message codes of the icon chain are removed, including the delayed rescan.
		if (iconHandler != null) {
			iconHandler.removeMessages(1);
			iconHandler.removeMessages(2);
			iconHandler.removeMessages(3);
			iconHandler.removeMessages(4);
			iconHandler.removeMessages(5);
			iconHandler.removeMessages(6);
			iconHandler.removeMessages(7);
			iconHandler.removeMessages(8);
			iconHandler.removeMessages(9);
			iconHandler.removeMessages(10);
			iconHandler.removeMessages(11);
			iconHandler.removeMessages(12);
			iconHandler.removeMessages(13);
			iconHandler = null;
		}

		ripple_searching_view = null;
		progress = null;

		foundDevice1 = null;
		foundDevice2 = null;
		foundDevice3 = null;
		foundDevice4 = null;
		foundDevice5 = null;
		foundDevice6 = null;
		foundDevice7 = null;
		foundDevice8 = null;

		foundDevice9 = null;
		foundDevice10 = null;
		foundDevice11 = null;
		foundDevice12 = null;
		mProDialog = null;
		mErrorDialog = null;
	
		mGetPackageSizeInfoMethod = null;
		mFreeStorageAndNotifyMethod = null;
		mInitLoadTask=null;
		device_memory = null;
		mActivityManager = null;
		fabProgressCircle = null;
		mProcesses = null;
		mRamWaveLoadingView = null;
		mCPUWaveLoadingView = null;
		
	
		// Each cleanup step has its own try, so a failure in one does not skip the rest.
		try {
			clearCache();
		} catch (Exception e2) {
		}
		
		try {
			clearCacheOld();
		} catch (Exception e) {
		}
		
		try {
			System.gc();
		} catch (Exception e) {
		}
		// Nulled just before super.onDestroy; every async callback in this class checks it before
		// doing any work.
		mContext = null;
		super.onDestroy();
	}
}
