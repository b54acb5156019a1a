/*
 * Runs a one-tap memory clean on an animated screen. After a two-second delay, a background task
 * lists the running app processes and up to twelve of their icons pop into view. A second task
 * then kills the non-system processes, deletes cache directories, and reads available memory
 * before and after. Two Handlers drive the timing: mHandler starts the scan, shows the result
 * dialog when there is nothing to show, and closes the screen, while iconHandler flies each icon
 * to the screen centre and explodes it, one by one, before showing the dialog. mContext works as
 * an alive flag: onDestroy clears it last, and the handlers and both tasks' onPostExecute methods
 * check it before touching views.
 */
package com.pelreno.rambooster.activity;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.IPackageDataObserver;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.pelreno.rambooster.R;
import com.pelreno.rambooster.RamBoosterApplication;
import com.pelreno.rambooster.manager.GoogleAnalyticManager;
import com.pelreno.rambooster.process.AndroidAppProcess;
import com.pelreno.rambooster.process.AndroidProcesses;
import com.pelreno.rambooster.util.AppConstants;
import com.pelreno.rambooster.util.AppUtils;
import com.pelreno.rambooster.util.Logging;
import com.pelreno.rambooster.util.UtilMemory;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

import tyrantgit.explosionfield.ExplosionField;

public class WidgetActivity extends Activity {

	private ExplosionField mExplosionField;
	/**
	 * Byte count passed to freeStorageAndNotify in clearCache; the largest long value asks for as
	 * much freed storage as can be requested.
	 */
	private static final long CACHE_APP = Long.MAX_VALUE;
	private Context mContext;
	/**
	 * afterMemory and beforeMemory are available-memory readings taken by InitClearLoadTask on the
	 * UI thread. freeMemory is their difference and stays 0 until that task's onPostExecute runs.
	 */
	private long afterMemory = 0;
	private long beforeMemory = 0;
	private long freeMemory = 0;
	/**
	 * Number of processes the scan found, recorded before system processes are filtered out; shown
	 * in the dialog and then reset to 0.
	 */
	private int appsSize = 0;

	private InitClearLoadTask mInitClearMemoryTask;
	/**
	 * Written by TaskScan in the background, read by populateAppIcon, then pruned in place by
	 * InitClearLoadTask down to the processes it kills.
	 */
	private List<AndroidAppProcess> mProcessdetailsList;

	private Picasso picasso;
	private int iconSize;
	private SweetAlertDialog mSweetAlertDialog;
	private CachePackageDataObserver mClearCacheObserver;

	private RelativeLayout appIconView;
	/**
	 * Twelve fixed icon slots; populateAppIcon fills them in index order and iconHandler destroys
	 * them in the same order.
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

	private ImageView fan_pic;
	private TextView bossting_text;
	private Animation mAnimation;
	private ActivityManager mActivityManager;
	private Animation animRotate;
	private AnimationSet animationSet;
	private Timer mTimer;
	
	/**
	 * Wires the screen up in order: views first, since animateFan and startTextAnimation use
	 * fan_pic and bossting_text, then the animations, then a delayed start of the scan.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.widget_layout);
		mContext = this;

		GoogleAnalyticManager.getInstance().saveTracking(mContext, "One Tap screen launched");
		initView();

		animateFan();
		initDeviceImageView();

		startTextAnimation();

		// Message 4 arrives after 2000 ms and starts the process scan, so the fan and the text
		// animation play alone first.
		mHandler.sendEmptyMessageDelayed(4, 2000);
	}

	/**
	 * Wraps the rotation from the anim resource in a set with fillAfter, so the fan keeps its
	 * final angle when the animation ends.
	 */
	private void animateFan() {

		animRotate = AnimationUtils.loadAnimation(mContext, R.anim.image_rotate);

		animationSet = new AnimationSet(false);
		animationSet.addAnimation(animRotate);
		animRotate.setDuration(animRotate.getDuration());
		animationSet.addAnimation(animRotate);
		animationSet.setFillAfter(true);
		fan_pic.startAnimation(animationSet);

	}

	/**
	 * Pulses the status text: alpha goes from 0 to 1 over 1000 ms, and REVERSE with INFINITE
	 * repeats fades it out and in until stopAnimation clears it when the dialog appears.
	 */
	private void startTextAnimation() {
		mAnimation = new AlphaAnimation(0, 1);
		mAnimation.setDuration(1000);
		mAnimation.setStartTime(10);
		mAnimation.setStartOffset(20);
		mAnimation.setRepeatMode(Animation.REVERSE);
		mAnimation.setRepeatCount(Animation.INFINITE);
		bossting_text.startAnimation(mAnimation);
	}

	private void stopAnimation() {
		bossting_text.clearAnimation();
	}

	private void initView() {
		mExplosionField = ExplosionField.attach2Window(this);
		picasso = Picasso.with(mContext);

		// Square size in pixels that Picasso resizes each found app icon to.
		iconSize = (int) getResources().getDimension(R.dimen.found_app_image_width_heighr);

		bossting_text = (TextView) findViewById(R.id.bossting_text);
		mActivityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		appIconView = (RelativeLayout) findViewById(R.id.linear);
		fan_pic = (ImageView) findViewById(R.id.fan_pic);

		mTimer = new Timer();

	}

	/**
	 * Cancels any earlier cleanup task before starting a new one, so only one task writes the
	 * memory fields at a time.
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
	 * Builds the result text from appsSize and the passed figure joined by resource strings; with
	 * appsSize 5 and 120 it reads the remove string, 5, the apps-free string, 120 plus the mb
	 * string, then the memory string. The dialog can't be cancelled by back or an outside touch:
	 * the confirm button finishes the activity, and message 1 after WIDGET_CLOSE_DURATION finishes
	 * it anyway.
	 */
	private void showSuccesDialog(long freeMemory) {
		if (mContext != null) {

			stopAnimation();

			String freeMem = getString(R.string.remove) + " " + appsSize + " " + getString(R.string.apps_free) + " "
					+ freeMemory + getString(R.string.mb) + " " + getString(R.string.memory);
			// Cleared after use, so a later dialog reports 0 apps unless a new cleanup sets the
			// count again.
			appsSize = 0;

			mSweetAlertDialog = new SweetAlertDialog(WidgetActivity.this, SweetAlertDialog.SUCCESS_TYPE)
					.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
						@Override
						public void onClick(SweetAlertDialog sweetAlertDialog) {
							System.gc();
							WidgetActivity.this.finish();
							sweetAlertDialog.dismiss();
						}
					}).setTitleText(getString(R.string.good_job)).setContentText(freeMem);
			mSweetAlertDialog.setCancelable(false);
			mSweetAlertDialog.setCanceledOnTouchOutside(false);
			mSweetAlertDialog.show();

			mHandler.sendEmptyMessageDelayed(1, AppConstants.WIDGET_CLOSE_DURATION);
			
			String memoryAnalytic = String.format("One Tap Cleaned - %s", freeMemory + getString(R.string.mb));
			GoogleAnalyticManager.getInstance().saveTracking(mContext, memoryAnalytic);
		}
	}

	/**
	 * Message 1 finishes the activity, 2 hides the text and shows the dialog (the path when no
	 * icons were found), and 4 starts the scan. Each branch first removes pending copies of its
	 * own message, so a duplicate can't repeat the action.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (mContext != null) {
				if (msg.what == 1) {
					mHandler.removeMessages(1);
					WidgetActivity.this.finish();
				} else if (msg.what == 2) {
					bossting_text.setVisibility(View.GONE);
					mHandler.removeMessages(1);
					mHandler.removeMessages(2);
					showSuccessDialog();
				} else if (msg.what == 4) {
					mHandler.removeMessages(4);
					startGetAppIconTask();
				}
			}
		}
	};

	/**
	 * super.onBackPressed already finishes the activity; the fan animation is also cleared so it
	 * stops drawing.
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		if (mContext != null) {
			fan_pic.clearAnimation();
			finish();
		}
	}

	private void startGetAppIconTask() {
		new TaskScan().execute();
	}

	/**
	 * Reads the process list off the main thread. In onPostExecute the icons are placed before
	 * cleanup starts, so they come from the full list before system processes are removed.
	 */
	private class TaskScan extends AsyncTask<Void, Void, Void> {
		@Override
		protected void onPreExecute() {
		}

		@Override
		protected Void doInBackground(Void... arg0) {

			mProcessdetailsList = AndroidProcesses.getRunningAppProcessesBoost();

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			if (mContext != null) {
				super.onPostExecute(result);
				populateAppIcon();
				startInitClearMemoryTask();
			}
		}
	}

	/**
	 * Picks the figure for the dialog. freeMemory is used when memory did not drop; otherwise the
	 * after reading itself is shown, e.g. before 900 and after 850 gives -50, so 850 is shown.
	 */
	private void showSuccessDialog() {
		if (freeMemory >= 0) {
			showSuccesDialog(freeMemory);
		} else {
			showSuccesDialog(afterMemory);
		}
	}

	private void populateAppIcon() {

		// With no processes, no icon is shown and the removal chain never starts; message 2
		// shows the dialog instead.
		if (mContext == null || mProcessdetailsList == null || mProcessdetailsList.size() <= 0) {
			mHandler.sendEmptyMessage(2);
			return;
		}

		// Only the first twelve entries get a slot: with 20 processes, slots 1 to 12 are filled
		// and the break at index 11 ends the loop.
		int size = mProcessdetailsList.size();
		for (int i = 0; i < size; i++) {

			if (i == 0) {
				showFoundApp(foundDevice1, mProcessdetailsList.get(0), 0);
			} else if (i == 1) {
				showFoundApp(foundDevice2, mProcessdetailsList.get(1), 1);
			} else if (i == 2) {
				showFoundApp(foundDevice3, mProcessdetailsList.get(2), 2);
			} else if (i == 3) {
				showFoundApp(foundDevice4, mProcessdetailsList.get(3), 3);
			} else if (i == 4) {
				showFoundApp(foundDevice5, mProcessdetailsList.get(4), 4);
			} else if (i == 5) {
				showFoundApp(foundDevice6, mProcessdetailsList.get(5), 5);
			} else if (i == 6) {
				showFoundApp(foundDevice7, mProcessdetailsList.get(6), 6);
			} else if (i == 7) {
				showFoundApp(foundDevice8, mProcessdetailsList.get(7), 7);
			} else if (i == 8) {
				showFoundApp(foundDevice9, mProcessdetailsList.get(8), 8);
			} else if (i == 9) {
				showFoundApp(foundDevice10, mProcessdetailsList.get(9), 9);
			} else if (i == 10) {
				showFoundApp(foundDevice11, mProcessdetailsList.get(10), 10);
			} else if (i == 11) {
				showFoundApp(foundDevice12, mProcessdetailsList.get(11), 11);
			}

			if (i == 11) {
				break;
			}
		}

		// Starts the destroy chain after BROKEN_ICON_DURATION; the chain walks all twelve slots
		// however many icons were shown.
		iconHandler.sendEmptyMessageDelayed(1, AppConstants.BROKEN_ICON_DURATION);

	}

	/**
	 * Loads the process's icon into the slot, then scales the slot from 0 up to 1.2 and back to 1
	 * while making it visible. Duration grows by 100 ms per position, so later icons finish
	 * popping later; position 3 adds 300 ms to ONE_SHOW_APP_ICON_DURATION.
	 */
	private void showFoundApp(ImageView foundDevice, AndroidAppProcess process, int position) {

		if (mContext == null || mProcessdetailsList == null || mProcessdetailsList.size() <= 0) {
			return;
		}

		// Re-resolves every slot field from the layout; the slot argument was read before this
		// call.
		initDeviceImageView();

		if (process == null || TextUtils.isEmpty(process.getPackageName())) {
			return;
		}

		foundDevice.destroyDrawingCache();

		// The default app icon is used both as placeholder and on load error; skipping the memory
		// cache and using centerInside fits the whole icon into the iconSize square.
		picasso.load(Uri.parse("pname:" + process.getPackageName())).placeholder(android.R.drawable.sym_def_app_icon)
				.error(android.R.drawable.sym_def_app_icon).skipMemoryCache().resize(iconSize, iconSize).centerInside()
				.into(foundDevice);

		AnimatorSet animatorSet = new AnimatorSet();
		animatorSet.setDuration(AppConstants.ONE_SHOW_APP_ICON_DURATION + (position * 100));
		animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());

		ArrayList<Animator> animatorList = new ArrayList<Animator>();
		ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(foundDevice, "ScaleX", 0f, 1.2f, 1f);
		animatorList.add(scaleXAnimator);
		ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(foundDevice, "ScaleY", 0f, 1.2f, 1f);
		animatorList.add(scaleYAnimator);
		animatorSet.playTogether(animatorList);
		foundDevice.setVisibility(View.VISIBLE);
		animatorSet.start();

	}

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
	 * Message n from 1 to 12 destroys slot n and schedules n+1 after ONE_TAP_BROKEN_ICON_DURATION;
	 * message 13 shows the dialog. The dialog therefore appears twelve such delays after the first
	 * icon is destroyed.
	 */
	private Handler iconHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (mContext != null) {
				if (msg.what == 1) {
					iconHandler.removeMessages(1);
					destroyIcon(foundDevice1);
					iconHandler.sendEmptyMessageDelayed(2, AppConstants.ONE_TAP_BROKEN_ICON_DURATION);
				} else if (msg.what == 2) {
					iconHandler.removeMessages(2);
					destroyIcon(foundDevice2);
					iconHandler.sendEmptyMessageDelayed(3, AppConstants.ONE_TAP_BROKEN_ICON_DURATION);
				} else if (msg.what == 3) {
					iconHandler.removeMessages(3);
					destroyIcon(foundDevice3);
					iconHandler.sendEmptyMessageDelayed(4, AppConstants.ONE_TAP_BROKEN_ICON_DURATION);
				} else if (msg.what == 4) {
					iconHandler.removeMessages(4);
					destroyIcon(foundDevice4);
					iconHandler.sendEmptyMessageDelayed(5, AppConstants.ONE_TAP_BROKEN_ICON_DURATION);
				} else if (msg.what == 5) {
					iconHandler.removeMessages(5);
					destroyIcon(foundDevice5);
					iconHandler.sendEmptyMessageDelayed(6, AppConstants.ONE_TAP_BROKEN_ICON_DURATION);
				} else if (msg.what == 6) {
					iconHandler.removeMessages(6);
					destroyIcon(foundDevice6);
					iconHandler.sendEmptyMessageDelayed(7, AppConstants.ONE_TAP_BROKEN_ICON_DURATION);
				} else if (msg.what == 7) {
					iconHandler.removeMessages(7);
					destroyIcon(foundDevice7);
					iconHandler.sendEmptyMessageDelayed(8, AppConstants.ONE_TAP_BROKEN_ICON_DURATION);
				} else if (msg.what == 8) {
					iconHandler.removeMessages(8);
					destroyIcon(foundDevice8);
					iconHandler.sendEmptyMessageDelayed(9, AppConstants.ONE_TAP_BROKEN_ICON_DURATION);
				} else if (msg.what == 9) {
					iconHandler.removeMessages(9);
					destroyIcon(foundDevice9);
					iconHandler.sendEmptyMessageDelayed(10, AppConstants.ONE_TAP_BROKEN_ICON_DURATION);
				} else if (msg.what == 10) {
					iconHandler.removeMessages(10);
					destroyIcon(foundDevice10);
					iconHandler.sendEmptyMessageDelayed(11, AppConstants.ONE_TAP_BROKEN_ICON_DURATION);
				} else if (msg.what == 11) {
					iconHandler.removeMessages(11);
					destroyIcon(foundDevice11);
					iconHandler.sendEmptyMessageDelayed(12, AppConstants.ONE_TAP_BROKEN_ICON_DURATION);
				} else if (msg.what == 12) {
					iconHandler.removeMessages(12);
					destroyIcon(foundDevice12);
					iconHandler.sendEmptyMessageDelayed(13, AppConstants.ONE_TAP_BROKEN_ICON_DURATION);
					Logging.d("DESTROY ALL");
				} else if (msg.what == 13) {
					iconHandler.removeMessages(13);
					showSuccessDialog();
				}
			}
		}
	};

	/**
	 * Moves the view to the centre of the screen, then explodes it when the move ends.
	 */
	private void destroyIcon(final View view) {

		if (mContext == null) {
			return;
		}

		final DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);

		// Space above the layout, used to turn the screen centre into the layout's y coordinate.
		// Example: a 1080x1920 screen, layout height 1845 and a 120-pixel icon give offset 75,
		// xDest 540-60=480 and yDest 960-60-75=825.
		final int statusBarOffset = dm.heightPixels - appIconView.getMeasuredHeight();
		final int[] originalPos = new int[2];
		view.getLocationOnScreen(originalPos);

		int xDest = dm.widthPixels / 2;
		xDest -= (view.getMeasuredWidth() / 2);
		int yDest = (dm.heightPixels / 2) - (view.getMeasuredHeight() / 2) - statusBarOffset;

		ObjectAnimator anim = ObjectAnimator.ofFloat(view, "x", xDest);
		ObjectAnimator anim2 = ObjectAnimator.ofFloat(view, "y", yDest);
		AnimatorSet animSetXY = new AnimatorSet();
		animSetXY.playTogether(anim, anim2);
		animSetXY.addListener(new Animator.AnimatorListener() {

			@Override
			public void onAnimationStart(Animator arg0) {
			}

			@Override
			public void onAnimationRepeat(Animator arg0) {
			}

			@Override
			public void onAnimationEnd(Animator arg0) {
				// The view is hidden after exploding so the slot leaves no icon behind the
				// particles.
				mExplosionField.explode(view);
				view.setVisibility(View.GONE);
			}

			@Override
			public void onAnimationCancel(Animator arg0) {
			}
		});

		animSetXY.start();
	}

	/**
	 * Kills non-system background processes and clears caches, bracketed by two available-memory
	 * readings.
	 */
	public class InitClearLoadTask extends AsyncTask<Void, Void, Boolean> {
		/**
		 * beforeMemory is read on the UI thread before any process is killed.
		 */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (mContext != null) {
				beforeMemory = UtilMemory.getAvailableMemory(mContext);
				Logging.d("beforeMemory-->" + beforeMemory);
			}
		}

		/**
		 * Removes system processes while walking backward, kills the rest by package name, then
		 * clears caches. An exception in the kill step is swallowed so the cache step still runs;
		 * the result is false only when cache clearing throws.
		 */
		@Override
		protected Boolean doInBackground(Void... params) {

			try {

				if (mProcessdetailsList != null && mProcessdetailsList.size() > 0) {

					int size = mProcessdetailsList.size();
					appsSize = size;
					// Walk backwards so removals do not shift the entries still to be checked
					for (int i = size - 1; i >= 0; i--) {
						if (AppUtils.IsSystemProcessName(mContext, mProcessdetailsList.get(i).processName)) {
							mProcessdetailsList.remove(i);
						}
					}

					if (mProcessdetailsList != null) {

						for (int i = 0; i < mProcessdetailsList.size(); i++) {
							mActivityManager.killBackgroundProcesses(mProcessdetailsList.get(i).getPackageName());
						}
					}
				}
			} catch (Exception e) {
			}

			try {
				clearCacheAllApp();
			} catch (Exception e) {
				Logging.d("Wid doInBackground" + e.getMessage());
				return false;
			}

			return true;
		}

		/**
		 * afterMemory is read once cleanup is done; before 800 and after 950 store 150 in
		 * freeMemory.
		 */
		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			if (mContext != null) {
				afterMemory = UtilMemory.getAvailableMemory(mContext);
				Logging.d("afterMemory-->" + afterMemory);
				freeMemory = afterMemory - beforeMemory;

			}

		}
	}

	/**
	 * Clears every app's external cache directory first, then this app's internal cache.
	 */
	private void clearCacheAllApp() {

		cleanExternalCache();

		trimCache(RamBoosterApplication.getAppContext());

	}

	/**
	 * Looks up freeStorageAndNotify on the package manager by name and (long,
	 * IPackageDataObserver) signature and asks it to free CACHE_APP bytes. Any failure to find or
	 * invoke it is only logged.
	 */
	public void clearCache() {
		if (mClearCacheObserver == null) {
			mClearCacheObserver = new CachePackageDataObserver();
		}

		PackageManager mPM = getPackageManager();
		@SuppressWarnings("rawtypes")
		Class[] classes = new Class[] { Long.TYPE, IPackageDataObserver.class };
		try {
			Method freeStorageMethod = mPM.getClass().getMethod("freeStorageAndNotify", classes);
			freeStorageMethod.invoke(mPM, CACHE_APP, mClearCacheObserver);
		} catch (Exception e) {
			Logging.d("clearCache ER->" + e.getMessage());
		}
	}

	/**
	 * Invokes the first declared method named freeStorage with (0L, null) and stops after that
	 * match. A call that throws is logged, and the internal cache is still trimmed on KitKat and
	 * newer.
	 */
	private void clearCacheOld() {

		PackageManager pm = getPackageManager();
		Method[] methods = pm.getClass().getDeclaredMethods();
		for (Method m : methods) {
			if (m.getName().equals("freeStorage")) {
				try {
					m.invoke(pm, 0L, null);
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
	 * True only for the exact mounted state; a read-only mount returns false.
	 */
	private boolean isExternalStorageWritable() {
		return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
	}

	/**
	 * For each entry under the external Android/data directory, deletes its cache subdirectory,
	 * e.g. Android/data/<entry>/cache. Does nothing below Honeycomb.
	 */
	private void cleanExternalCache() {

		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
			return;
		}

		if (isExternalStorageWritable()) {

			File externalDataDirectory = new File(Environment.getExternalStorageDirectory().getAbsolutePath()
					+ "/Android/data");
			// The %s placeholder is filled with each entry's name in the loop.
			String externalCachePath = externalDataDirectory.getAbsolutePath() + "/%s/cache";

			if (externalDataDirectory.isDirectory()) {
				for (File file : externalDataDirectory.listFiles()) {
					if (!deleteDirectory(new File(String.format(externalCachePath, file.getName())), true)) {
						Logging.d("External storage suddenly becomes unavailable");
					}
				}
			} else {
				Logging.d("External data directory is not a directory!");
			}

		} else {
			Logging.d("External storage is unavailable");
		}

	}

	/**
	 * Returns false only when external storage stops being writable during the walk; this aborts
	 * the walk and makes cleanExternalCache log. A missing file, or a non-directory when
	 * directoryOnly is set, counts as success with nothing deleted. Children are visited with
	 * directoryOnly false so plain files get deleted, and the delete() result is ignored.
	 */
	private boolean deleteDirectory(File file, boolean directoryOnly) {

		if (!isExternalStorageWritable()) {
			return false;
		}
		if (file == null || !file.exists() || directoryOnly && !file.isDirectory()) {
			return true;
		}
		if (file.isDirectory()) {
			File[] files = file.listFiles();

			if (files != null) {
				for (File subFile : files) {
					if (!deleteDirectory(subFile, false)) {
						return false;
					}
				}
			}
		}
		file.delete();
		return true;
	}

	/**
	 * Deletes this app's internal cache directory recursively, including the directory itself, and
	 * swallows any exception.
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
	 * Deletes depth-first. The first child that fails to delete returns false and leaves the rest
	 * in place; otherwise the result is whether dir itself was deleted. A plain file goes straight
	 * to delete().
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
	 * Binder callback for freeStorageAndNotify; it only logs the package name and success flag.
	 */
	private class CachePackageDataObserver extends IPackageDataObserver.Stub {
		@Override
		public void onRemoveCompleted(final String packageName, final boolean succeeded) {
			Logging.d("packageName-->" + packageName + " succeeded-->" + succeeded);
		}
	}

	/**
	 * Teardown runs only while mContext is set. The task and pending messages are cancelled before
	 * fields are nulled, so no callback reaches released views, and mContext is cleared last.
	 */
	@Override
	protected void onDestroy() {

		if (mContext == null) {
			return;
		}

		if (mInitClearMemoryTask != null) {
			mInitClearMemoryTask.cancel(true);
			mInitClearMemoryTask = null;
		}

		if (mHandler != null) {
			mHandler.removeMessages(1);
			mHandler.removeMessages(2);
			mHandler.removeMessages(3);
			mHandler.removeMessages(4);
			mHandler = null;
		}

		if (mTimer != null) {
			mTimer.cancel();
			mTimer = null;
		}

		if (mSweetAlertDialog != null) {
			mSweetAlertDialog.dismiss();
			mSweetAlertDialog = null;
		}
		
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
		
		picasso = null;
		fan_pic = null;
		bossting_text = null;
		mAnimation = null;
		mActivityManager = null;
		animRotate = null;
		animationSet = null;

		// Each storage-freeing request has its own try, so one failing does not skip the next.
		try {
			clearCache();
		} catch (Exception e) {
		}

		try {
			clearCacheOld();
		} catch (Exception e) {
		}
		
		try {
			System.gc();
		} catch (Exception e) {
		}

		mContext = null;

		super.onDestroy();
	}

}
