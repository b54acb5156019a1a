/*
 * Shows the apps that are running and lets the user end the ones they choose. onCreate sets up the
 * views, ads and listeners, then GetTask gathers the process list off the main thread. When it
 * finishes, it binds either ProcessListAdapter over mAndroidAppProcessList (API 21+) or the inner
 * ProcessdetailsAdapter over mProcessdetailsList. The floating button slides the chosen rows out
 * with YoYo animations, and each animation's end callback calls killBackgroundProcesses and
 * removes entries from that shared list. Meanwhile a MockAction drives the progress ring and may
 * lead to an interstitial ad. The header checkbox, the row checkboxes and check_all_status are
 * kept in step through these callbacks.
 */
package com.pelreno.rambooster.activity;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.github.jorgecastilloprz.FABProgressCircle;
import com.github.jorgecastilloprz.listeners.FABProgressListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.pelreno.rambooster.AdsProvider;
import com.pelreno.rambooster.R;
import com.pelreno.rambooster.adapter.ProcessListAdapter;
import com.pelreno.rambooster.executor.ThreadExecutor;
import com.pelreno.rambooster.interactor.MockAction;
import com.pelreno.rambooster.interactor.MockActionCallback;
import com.pelreno.rambooster.lib.CheckBoxSample;
import com.pelreno.rambooster.manager.GoogleAnalyticManager;
import com.pelreno.rambooster.model.PackInfomation;
import com.pelreno.rambooster.model.ProcInfomation;
import com.pelreno.rambooster.model.Processdetails;
import com.pelreno.rambooster.process.AndroidAppProcess;
import com.pelreno.rambooster.process.AndroidProcesses;
import com.pelreno.rambooster.util.AppConstants;
import com.pelreno.rambooster.util.AppUtils;
import com.pelreno.rambooster.util.Logging;
import com.pelreno.rambooster.util.UtilMemory;
import com.nineoldandroids.animation.Animator;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Lists running app processes and kills the selected ones in the background. On API 21+ it uses
 * AndroidAppProcess with ProcessListAdapter. Older versions use Processdetails with the inner
 * ProcessdetailsAdapter.
 */
public class TaskManagerActivity extends Activity implements FABProgressListener, MockActionCallback {

    /**
     * Built in GetTask.onPostExecute and rebuilt after each single-row removal. It stays null on
     * API 21+ and is set to null in onDestroy, so only the pre-21 branches dereference it.
     */
    private ProcessdetailsAdapter mProcessdetailsAdapter;
    /**
     * Kept so that startInitLoadTask and onDestroy can cancel a load that is still running.
     */
    private GetTask mInitLoadTask;
    private Context mContext;
    private ProcessListAdapter mProcessListAdapter;
    private ListView mListview;
    private TextView no_found;
    private FABProgressCircle fabProgressCircle;
    /**
     * Set true only when runMockInteractor starts without throwing, and set false again in
     * onMockActionComplete. While it is true the kill button ignores clicks, so only one kill run
     * happens at a time.
     */
    private boolean taskRunning;
    /**
     * Shared by every getView call and overwritten on each one; it holds the holder of the row
     * bound most recently.
     */
    private ProcessdetailsViewHolder mProcessdetailsViewHolder;
    private InterstitialAd interstitial;
    private ActivityManager mActivityManager;
    private CheckBoxSample mSelectAllCheckbox;
    /**
     * Pre-21 data. The same list instance is handed to ProcessdetailsAdapter, so removing from it
     * here also changes what the adapter shows.
     */
    private List<Processdetails> mProcessdetailsList;
    /**
     * API 21+ data from AndroidProcesses; each element's selection is read through isSelected.
     */
    private List<AndroidAppProcess> mAndroidAppProcessList;
    /**
     * Created in initViews and passed to Processdetails.fetchPsRow while the list loads;
     * getProcessInfo exposes it.
     */
    private ProcInfomation mProcInfomation = null;
    /**
     * Created in initViews and passed to Processdetails.fetchApplicationInfo; getPackageInfo
     * exposes it.
     */
    private PackInfomation mPackInfomation = null;
    /**
     * Static, so it is shared across instances. It is created in initViews and set to null in
     * onDestroy.
     */
    static ArrayList<Integer> mListOfItemsToDelete;
    /**
     * Holds one flag per row of the current ProcessdetailsAdapter, set once that row's fade-in has
     * played. Each new adapter allocates a fresh array, so rows fade in again after a rebuild.
     */
    boolean animationStates[];

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The order matters here. requestWindowFeature must come before setContentView, and
        // initViews must run before the listener setup and the load task, because those use the
        // views and mActivityManager.
        super.onCreate(savedInstanceState);
        mContext = this;
        GoogleAnalyticManager.getInstance().saveTracking(mContext,"Task Manager Launched");
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.task_manager_layout);
        // The result starts as cancelled and switches to RESULT_OK only once the kill button is
        // pressed with a non-empty list.
        setResult(Activity.RESULT_CANCELED);
        initViews();
        initAds();
        initInteristitialAds();
        buttonListener();
        attachListeners();
        startInitLoadTask();
    }

    /**
     * Each branch acts only when its list is non-empty, so on an empty list the header checkbox is
     * not toggled at all. On API 21+ the selection is stored in the adapter's items. Pre-21 it
     * goes into mCheckStates through selectUnselect.
     */
    private void buttonListener() {
        mSelectAllCheckbox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    if (mAndroidAppProcessList != null && mAndroidAppProcessList.size() > 0) {
                        // The checkbox is toggled here by hand, and the new state decides whether
                        // the rows become all selected or all cleared.
                        mSelectAllCheckbox.toggle();
                        if (mSelectAllCheckbox.isChecked()) {
                            mProcessListAdapter.setAllSelected(true);
                        } else {
                            mProcessListAdapter.setAllSelected(false);
                        }

                        mProcessListAdapter.notifyDataSetChanged();
                    }
                } else {
                    if (mProcessdetailsList != null && mProcessdetailsList.size() > 0) {
                        selectUnselect();
                    }
                }

            }
        });
    }

    /**
     * Creates the adapter once and reuses it, resetting its list and binding it again on each
     * call. A null or empty list shows no_found instead. Both the load task and each removal in
     * runKillLollipopProcess call it.
     */
    private void populateLollopopAppRunningBackfround() {
        if (mAndroidAppProcessList != null && mAndroidAppProcessList.size() > 0) {
            if (mProcessListAdapter == null) {
                mProcessListAdapter = new ProcessListAdapter(mContext, this);
                // Copies the adapter's all-selected flag onto the header checkbox after a row
                // checkbox changes.
                mProcessListAdapter.setOnCheckboxListener(new ProcessListAdapter.onCheckboxClickListener() {
                    @Override
                    public void onCheckboxClick(int pos, boolean isAllSelected) {
                        if (!isAllSelected) {
                            mSelectAllCheckbox.setChecked(false);
                        } else {
                            mSelectAllCheckbox.setChecked(true);
                        }
                    }
                });
            }

            no_found.setVisibility(View.GONE);
            mListview.setVisibility(View.VISIBLE);
            mProcessListAdapter.setList(mAndroidAppProcessList);
            mListview.setAdapter(mProcessListAdapter);
        } else {
            no_found.setVisibility(View.VISIBLE);
            mListview.setVisibility(View.GONE);
        }
    }

    /**
     * Writes an explicit true or false for each index from 0 to size-1 and sets check_all_status
     * to 1 or 0. killApps later reads that status to choose between the kill-all path and the
     * per-row path. For example, with three rows and the box checked, keys 0, 1 and 2 become true
     * and the status becomes 1.
     */
    private void selectUnselect() {
        mSelectAllCheckbox.toggle();
        if (mSelectAllCheckbox.isChecked()) {
            mProcessdetailsAdapter.check_all_status = 1;
            for (int i = 0; i < mProcessdetailsList.size(); i++) {
                mProcessdetailsAdapter.mCheckStates.put(i, true);
            }

            mProcessdetailsAdapter.notifyDataSetChanged();
        } else {
            mProcessdetailsAdapter.check_all_status = 0;
            if (mProcessdetailsAdapter.mCheckStates != null) {
                for (int i = 0; i < mProcessdetailsList.size(); i++) {
                    mProcessdetailsAdapter.mCheckStates.put(i, false);
                }
            }
            mProcessdetailsAdapter.notifyDataSetChanged();
        }

        GoogleAnalyticManager.getInstance().saveTracking(mContext, "Select all button clicked");
    }

    /**
     * FABProgressCircle calls this after the final animation that onMockActionComplete starts.
     */
    @Override
    public void onFABProgressAnimationEnd() {
        fabProgressCircle.hide();
    }

    /**
     * The guard on taskRunning stops a second click from starting more animations while a run is
     * active. RESULT_OK is still set on every click with a non-empty list.
     */
    private void attachListeners() {
        fabProgressCircle.attachListener(this);
        findViewById(R.id.fab).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    if (mAndroidAppProcessList != null && mAndroidAppProcessList.size() > 0) {
                        setResult(Activity.RESULT_OK);
                        if (!taskRunning) {
                            fabProgressCircle.show();
                            // This only starts the slide-out animations; the processes are killed
                            // in their end callbacks.
                            killLollipopApp();
                            runMockInteractor();
                            GoogleAnalyticManager.getInstance().saveTracking(mContext, "Kill button clicked");
                        }
                    }
                } else {
                    if (mProcessdetailsList != null && mProcessdetailsList.size() > 0) {
                        setResult(Activity.RESULT_OK);
                        if (!taskRunning) {
                            fabProgressCircle.show();
                            killApps();
                            runMockInteractor();
                            GoogleAnalyticManager.getInstance().saveTracking(mContext, "Kill button clicked");
                        }
                    }
                }
            }
        });
    }

    /**
     * When the header checkbox is checked, a single animation runs on the whole list. Otherwise
     * each selected row gets its own animation, and getViewByPosition supplies a view even for
     * rows off screen. Each end callback scans the whole list again, so the first one to end
     * removes every entry still selected, and later callbacks find only whatever is still selected
     * then.
     */
    private void killLollipopApp() {
        View view = mListview;
        if (mSelectAllCheckbox.isChecked()) {
            view = mListview;
            runKillLollipopProcess(view);
        } else {
            if (mAndroidAppProcessList != null) {
                for (int j = 0; j < mAndroidAppProcessList.size(); j++) {
                    if (mAndroidAppProcessList.get(j).isSelected()) {
                        view = getViewByPosition(j, mListview);
                        runKillLollipopProcess(view);
                    }
                }
            }

        }
    }

    /**
     * Both branches walk from the last index down so that remove(j) does not shift entries not yet
     * visited. For example, with rows 1 and 3 selected out of five, index 3 is removed before
     * index 1. The list is bound again after each removal.
     */
    private void runKillLollipopProcess(View view) {
        YoYo.with(Techniques.SlideOutLeft).duration(800).withListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (mAndroidAppProcessList != null && mContext != null) {
                    // The header state is read when the animation ends, not when it started.
                    if (mSelectAllCheckbox.isChecked()) {
                        // This branch kills and removes every entry regardless of its own
                        // selection flag. It also clears the header checkbox and finishes the
                        // activity.
                        for (int j = mAndroidAppProcessList.size() - 1; j >= 0; j--) {
                            mActivityManager.killBackgroundProcesses(mAndroidAppProcessList.get(j).getPackageName());
                            mAndroidAppProcessList.remove(j);
                            populateLollopopAppRunningBackfround();
                            mSelectAllCheckbox.setChecked(false);
                            finish();
                        }
                    } else {
                        for (int j = mAndroidAppProcessList.size() - 1; j >= 0; j--) {
                            if (mAndroidAppProcessList.get(j).isSelected()) {
                                Logging.d("mSelectAllCheckbox false pos->" + j);
                                mActivityManager.killBackgroundProcesses(mAndroidAppProcessList.get(j).getPackageName());
                                mAndroidAppProcessList.remove(j);
                                populateLollopopAppRunningBackfround();
                            }
                        }
                    }
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        }).playOn(view);
    }

    /**
     * Pre-21 path. A check_all_status of 1 means select all: the whole list is animated once, then
     * every entry is killed and removed and the activity finishes. Any other status, including the
     * initial -1, takes the per-row path below.
     */
    private void killApps() {
        if (mProcessdetailsAdapter.check_all_status == 1) {
            if (mListview != null) {
                YoYo.with(Techniques.SlideOutLeft).duration(800).withListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        if (mProcessdetailsList != null) {
                            for (int j = mProcessdetailsList.size() - 1; j >= 0; j--) {
                                mActivityManager.killBackgroundProcesses(mProcessdetailsList.get(j).getPackageName());
                                mProcessdetailsList.remove(j);
                                mProcessdetailsAdapter.notifyDataSetChanged();
                                mSelectAllCheckbox.setChecked(false);
                                finish();
                            }
                        }
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                }).playOn(mListview);
            }
        } else {
            // size() counts every stored key, including false ones. A row that was checked and
            // then unchecked therefore passes this test, and the loop then finds nothing to kill.
            // The toast appears only when no key was ever stored.
            if (mProcessdetailsAdapter.mCheckStates.size() >= 1) {
                // ListView.getCount reports the adapter's count, which is the size of the data
                // list.
                int itemCount = mListview.getCount();
                for (int i = itemCount - 1; i >= 0; i--) {
                    // SparseBooleanArray.get returns false for keys that were never stored.
                    if (mProcessdetailsAdapter.mCheckStates.get(i)) {
                        // The Processdetails is captured now so that the callback removes this
                        // exact object. An index could have shifted by the time the callback runs,
                        // because other callbacks remove entries.
                        final Processdetails dp = mProcessdetailsList.get(i);
                        View view = getViewByPosition(i, mListview);
                        YoYo.with(Techniques.SlideOutLeft).duration(800).withListener(new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationStart(Animator animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animator animation) {
                                // mContext becomes null in onDestroy, so this return keeps a late
                                // callback away from fields that have been released.
                                if (mContext == null) {
                                    return;
                                }
                                mActivityManager.killBackgroundProcesses(dp.getPackageName());
                                mProcessdetailsAdapter.remove(dp);
                                // After a removal the row indexes no longer match the stored keys,
                                // so the checks are cleared. A fresh adapter also resets
                                // check_all_status to -1 and gives a new animationStates array.
                                mProcessdetailsAdapter.mCheckStates.clear();
                                mSelectAllCheckbox.setChecked(false);
                                if (mProcessdetailsList != null && mProcessdetailsList.size() > 0) {
                                    mProcessdetailsAdapter = new ProcessdetailsAdapter(TaskManagerActivity.this, mProcessdetailsList);
                                    mListview.setAdapter(mProcessdetailsAdapter);
                                } else {
                                    mProcessdetailsAdapter.notifyDataSetChanged();
                                }
                            }

                            @Override
                            public void onAnimationCancel(Animator animation) {

                            }

                            @Override
                            public void onAnimationRepeat(Animator animation) {

                            }
                        }).playOn(view);
                    }
                }

            } else {
                AppUtils.showToast(mContext, getString(R.string.select_item));
            }
        }
    }

    /**
     * Passes this activity as the callback, and onMockActionComplete is what it calls back.
     * taskRunning becomes true only after run returns normally, so a failure to start leaves the
     * button usable.
     */
    private void runMockInteractor() {
        try {
            ThreadExecutor executor = new ThreadExecutor();
            executor.run(new MockAction(this, AppConstants.TASK_APP_KILL_DURATION));
            taskRunning = true;
        } catch (Exception e) {
            taskRunning = false;
        }
    }

    @Override
    public void onMockActionComplete() {
        // The mContext guard skips all UI work when the activity has already been destroyed.
        if (mContext != null) {
            taskRunning = false;
            // Starting the final animation leads to onFABProgressAnimationEnd, which hides the
            // ring as well.
            fabProgressCircle.beginFinalAnimation();
            fabProgressCircle.hide();
            // Showing the ad depends on the counter rules in showIntestial, so it does not happen
            // on every completion.
            showIntestial();
        }
    }

    /**
     * mProcessdetailsList starts empty rather than null, so the pre-21 size checks work before
     * loading ends. The system service and both info helpers are created here, before GetTask uses
     * them on its background thread.
     */
    private void initViews() {
        mListview = (ListView) findViewById(R.id.listquestion);
        no_found = (TextView) findViewById(R.id.no_found);
        fabProgressCircle = (FABProgressCircle) findViewById(R.id.fabProgressCircle);
        mSelectAllCheckbox = (CheckBoxSample) findViewById(R.id.ChecKBox_id);
        mProcessdetailsList = new ArrayList<Processdetails>();
        mListOfItemsToDelete = new ArrayList<>();
        findViewById(R.id.backview).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (mContext != null) {
                    // System.gc only asks for a collection; finish is what closes the screen.
                    System.gc();
                    finish();
                }
            }
        });

        mActivityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        mPackInfomation = new PackInfomation(this);
        mProcInfomation = new ProcInfomation();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Each call builds a new InterstitialAd and starts loading it. Because an interstitial is
     * shown only once, onAdClosed calls this again so that a loaded ad is ready for the next show.
     * The listener is attached after loadAd, but on the same object, so its callbacks still apply.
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

            @Override
            public void onAdClosed() {
                Logging.d("onAdClosed");
                if (mContext != null) {
                    initInteristitialAds();
                }
            }
        });
    }

    /**
     * Shows an ad only when the stored app counter equals the configured count; otherwise it adds
     * one to the counter. For example, with a count of 3 and a counter of 1, the first call sets
     * the counter to 2 and the second to 3. The third call finds them equal, resets the counter to
     * 1 and shows the ad. If the ad has not loaded yet, it starts a reload instead, and that turn
     * is used up.
     */
    private void showIntestial() {
        if (AppUtils.isInsterstialAdsNeedToShow(mContext)) {
            if (AppUtils.isInternetConnected(mContext)) {
                if (!TextUtils.isEmpty(AdsProvider.getInterstitialId2(mContext))) {
                    if (AdsProvider.getInterstitial2Count(mContext) == AdsProvider.getInterstitial2AppCounter(mContext)) {
                        AdsProvider.setInterstitial2AppCounter(mContext, 1);
                        if (interstitial != null && interstitial.isLoaded()) {
                            interstitial.show();
                        } else {
                            initInteristitialAds();
                        }

                    } else {
                        AdsProvider.setInterstitial2AppCounter(mContext, AdsProvider.getInterstitial2AppCounter(mContext) + 1);
                    }

                }
            }
        }
    }


    /**
     * Fills the bottom container with a small native ad through AppUtils.
     */
    private void initAds() {
        RelativeLayout bottomAdsView = (RelativeLayout) findViewById(R.id.bottom_ads_view);
        AppUtils.setNativeAdsViewSmall(this, bottomAdsView, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
    }

    /**
     * Any earlier load is cancelled before a new one starts, so at most one GetTask stays
     * referenced.
     */
    private void startInitLoadTask() {

        if (mInitLoadTask != null) {
            mInitLoadTask.cancel(true);
            mInitLoadTask = null;
        }
        mInitLoadTask = new GetTask();
        mInitLoadTask.execute();
    }

    /**
     * Runs on GetTask's background thread. Any exception is logged and swallowed. On the pre-21
     * path, entries added before the failure remain in the new list.
     */
    public void getRunningProcessDetails() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                mAndroidAppProcessList = AndroidProcesses.getRunningAppProcesses();
            } else {
                List<ActivityManager.RunningAppProcessInfo> runningAppProcesses = mActivityManager.getRunningAppProcesses();
                // A new list replaces the old one, so a repeated load does not add duplicates.
                mProcessdetailsList = new ArrayList<Processdetails>();
                for (ActivityManager.RunningAppProcessInfo processInfo : runningAppProcesses) {
                    // Skips "system" and every name that starts with "com.android" (which already
                    // includes com.android.phone), plus one named package. For example,
                    // com.android.systemui is skipped.
                    if (processInfo.processName.equals("system") || processInfo.processName.equals("com.android.phone") || processInfo.processName.startsWith("com.android") || processInfo.processName.equals("advanced.speed.booster")) {
                        continue;
                    }
                    Processdetails dp = new Processdetails(this, processInfo);
                    dp.fetchApplicationInfo(mPackInfomation);
                    dp.fetchPackageInfo();
                    dp.fetchPsRow(mProcInfomation);
                    // The title is compared with this app's own name, so the app never lists
                    // itself.
                    if (dp.isGoodProcess() && !getString(R.string.app_name).equals(dp.getTitle().toString())) {
                        mProcessdetailsList.add(dp);
                    }
                }

            }

        } catch (Exception e) {
            Logging.d("getRunningProcessDetails ERR->" + e.getMessage());
        }
    }

    /**
     * Returns true for a null or empty array, so no recorded state counts as all selected. It
     * reads every row of the list, and absent keys read as false. For example, with three rows
     * and only key 0 checked, the result is false.
     */
    public boolean isAllSelected(SparseBooleanArray mItemListProcesses) {
        boolean result = true;

        if (mItemListProcesses != null && mItemListProcesses.size() > 0) {
            // The loop's bound is the activity's list rather than the array, so keys beyond the
            // list's size are never read.
            final int size = mProcessdetailsList.size();
            for (int i = 0; i < size; ++i) {
                if (mItemListProcesses.get(i) == false) {
                    return false;
                }
            }
            return result;
        }
        return result;
    }

    /**
     * Visible rows return their live child view. Any other position gets a new view from the
     * adapter with a null convertView, which is not attached to the list. For example, if the
     * first visible position is 4 and there are six children, positions 4 through 9 are live, and
     * position 7 maps to child 3.
     */
    public View getViewByPosition(int pos, ListView listView) {
        final int firstListItemPosition = listView.getFirstVisiblePosition();
        final int lastListItemPosition = firstListItemPosition + listView.getChildCount() - 1;

        if (pos < firstListItemPosition || pos > lastListItemPosition) {
            return listView.getAdapter().getView(pos, null, listView);
        } else {
            final int childIndex = pos - firstListItemPosition;
            return listView.getChildAt(childIndex);
        }
    }

    @Override
    public void onBackPressed() {
        // The call to super already finishes the activity; the gc request and the second finish
        // come after it.
        super.onBackPressed();
        System.gc();
        finish();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    /**
     * Returns null after onDestroy.
     */
    public ProcInfomation getProcessInfo() {
        return mProcInfomation;
    }

    public PackInfomation getPackageInfo() {
        return mPackInfomation;
    }

    /**
     * Only valid once the pre-21 adapter exists; on API 21+ that field stays null.
     */
    public void refresh() {
        mProcessdetailsAdapter.notifyDataSetChanged();
    }

    /**
     * Deletes the app's cache directory, including the directory itself. Any exception is
     * swallowed, so a failure here never reaches onDestroy.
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
     * Deletes depth-first: children first, then the directory. It returns false at the first child
     * that cannot be deleted and leaves the remaining entries in place. A plain file goes straight
     * to delete.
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

    @Override
    protected void onDestroy() {
        // mContext is cleared last. It is the flag that animation callbacks, onMockActionComplete,
        // onAdClosed and GetTask all check before touching views.
        if (mContext != null) {
            try {
                trimCache(mContext);
            } catch (Exception e) {
            }
            if (mInitLoadTask != null) {
                // Cancelling means onPostExecute will not run for this task, so it cannot bind to
                // views that have been released.
                mInitLoadTask.cancel(true);
                mInitLoadTask = null;
            }
            interstitial = null;
            mListview = null;
            mProcessdetailsAdapter = null;
            mProcessdetailsViewHolder = null;
            mActivityManager = null;
            mProcessdetailsList = null;
            mProcInfomation = null;
            mPackInfomation = null;
            mListOfItemsToDelete = null;
            mSelectAllCheckbox = null;
            mContext = null;
        }
        super.onDestroy();
    }

    /*Async Task */
    public class GetTask extends AsyncTask<String, Void, Integer> {
        private ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            // The dialog is only created while the activity is alive. onPostExecute checks the
            // same condition before dismissing it.
            if (mContext != null) {
                progressDialog = new ProgressDialog(TaskManagerActivity.this);
                progressDialog.setTitle(getString(R.string.loading));
                progressDialog.setIcon(R.drawable.home_image);
                progressDialog.show();
            }
        }

        @Override
        protected Integer doInBackground(final String... args) {

            try {
                // This writes to the activity's list fields from the background thread. They are
                // read only after onPostExecute hands control back to the main thread.
                getRunningProcessDetails();
            } catch (Exception e) {
                e.printStackTrace();
                Logging.d("startInitLoadTask ERR-->" + e.getMessage());
            }
            return null;
        }

        @Override
        protected void onPostExecute(final Integer result) {
            super.onPostExecute(result);
            if (mContext != null) {
                progressDialog.dismiss();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    populateLollopopAppRunningBackfround();
                } else {
                    if (mProcessdetailsList != null && mProcessdetailsList.size() > 0) {
                        no_found.setVisibility(View.GONE);
                        mListview.setVisibility(View.VISIBLE);
                        mProcessdetailsAdapter = new ProcessdetailsAdapter(TaskManagerActivity.this, mProcessdetailsList);
                        mListview.setAdapter(mProcessdetailsAdapter);
                    } else {
                        no_found.setVisibility(View.VISIBLE);
                        mListview.setVisibility(View.GONE);
                    }
                }
            }
        }
    }

    /**
     * Stored in each row's tag so that a recycled row can skip findViewById. Only text, size,
     * images, close, cb and more_option are filled.
     */
    class ProcessdetailsViewHolder {
        public TextView text;
        public TextView size;
        public TextView timeofpost;
        public TextView views;
        public TextView answerid;
        public TextView settag;
        public ImageView images;
        public Button close;
        public CheckBoxSample cb;
        public Button more_option;
        public Button accept;
    }

    /*Adapter*/
    public class ProcessdetailsAdapter extends BaseAdapter {

        private LayoutInflater inflater;
        /**
         * Last row view returned by getView; it is overwritten on every bind.
         */
        private View view;
        /**
         * Overwritten on each bind with that row's package name.
         */
        private String packag = "";
        /**
         * -1 for a new adapter, 0 once a row change leaves some row unchecked, and 1 when every
         * row is checked. killApps treats only 1 as "kill all".
         */
        private int check_all_status = -1;
        private List<Processdetails> data;
        /**
         * Keys are row positions, so any removal breaks the mapping. That is why callers clear it
         * or build a new adapter after removing a row.
         */
        private SparseBooleanArray mCheckStates;
        private PackageManager pm;

        public ProcessdetailsAdapter(final Context context, final List<Processdetails> listdp) {
            // Keeps the caller's list rather than a copy, so changes to mProcessdetailsList show
            // up here.
            this.data = listdp;
            mCheckStates = new SparseBooleanArray(data.size());
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // This also resets the activity's animationStates, so a new adapter replays the
            // staggered fade-in.
            animationStates = new boolean[data.size()];
            pm = context.getPackageManager();
        }

        public void remove(Object item) {
            // Removes from the activity's list and notifies mProcessdetailsAdapter. This matches data only
            // when the adapter was built from mProcessdetailsList, as it is everywhere in this
            // class.
            mProcessdetailsList.remove(item);
            mProcessdetailsAdapter.notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            // A new view is inflated only when there is nothing to recycle. The fade-in plays only
            // on those new views, and only once per position, with a start offset of position
            // times TASK_ANIM_DURATION to stagger the rows.
            view = convertView;
            mProcessdetailsViewHolder = new ProcessdetailsViewHolder();

            if (convertView == null) {
                view = inflater.inflate(R.layout.taskmanager_item_layout, null);
                mProcessdetailsViewHolder.text = (TextView) view.findViewById(R.id.application_name);
                mProcessdetailsViewHolder.size = (TextView) view.findViewById(R.id.application_size);
                mProcessdetailsViewHolder.images = (ImageView) view.findViewById(R.id.myImageView);
                mProcessdetailsViewHolder.close = (Button) view.findViewById(R.id.close);
                mProcessdetailsViewHolder.cb = (CheckBoxSample) view.findViewById(R.id.ChecKBox_id);
                mProcessdetailsViewHolder.more_option = (Button) view.findViewById(R.id.more_option);

                if (!animationStates[position]) {
                    animationStates[position] = true;
                    Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.fade_in);
                    animation.setStartOffset(position * AppConstants.TASK_ANIM_DURATION);
                    view.startAnimation(animation);
                }

                view.setTag(mProcessdetailsViewHolder);
            } else {
                mProcessdetailsViewHolder = (ProcessdetailsViewHolder) view.getTag();
            }

            // All listeners below are set again on every bind, so each one captures this position
            // and its Processdetails.
            mProcessdetailsViewHolder.text.setText(data.get(position).getTitle());
            final Processdetails dp = data.get(position);
            mProcessdetailsViewHolder.images.setImageDrawable(dp.getAppinfo().loadIcon(pm));

            final ProcInfomation.PsRow row = dp.getPsrow();
            if (row == null) {
                mProcessdetailsViewHolder.size.setText(R.string.unknown);
            } else {
                // Divides mem by 1024 and cuts the result down to two decimals. For example, a mem
                // of 1500 gives 146.48, which floors to 146 and shows "1.46 MB".
                final double memoryInMB = Math.floor(row.mem * 100.0f / 1024) / 100.0;
                mProcessdetailsViewHolder.size.setText(memoryInMB + " MB");
            }

            packag = data.get(position).getPackageName().toString();

            // Kills this one process right away, without looking at any checkbox. It removes by
            // the position captured at bind time, which matches the list because the adapter is
            // rebuilt and bound again after each removal.
            mProcessdetailsViewHolder.close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    View view = getViewByPosition(position, mListview);
                    if (view != null) {
                        YoYo.with(Techniques.SlideOutLeft).duration(800).withListener(new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationStart(Animator animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animator animation) {
                                mActivityManager.killBackgroundProcesses(dp.getPackageName().toString());
                                mProcessdetailsList.remove(position);
                                if (mProcessdetailsList != null && mProcessdetailsList.size() > 0) {
                                    // A rebuilt adapter starts with empty check states and a fresh
                                    // fade-in array, so the remaining rows are laid out again from
                                    // the new positions.
                                    mProcessdetailsAdapter = new ProcessdetailsAdapter(TaskManagerActivity.this, mProcessdetailsList);
                                    mListview.setAdapter(mProcessdetailsAdapter);
                                } else {
                                    mProcessdetailsAdapter.notifyDataSetChanged();
                                }
                            }

                            @Override
                            public void onAnimationCancel(Animator animation) {

                            }

                            @Override
                            public void onAnimationRepeat(Animator animation) {

                            }
                        }).playOn(view);
                    }

                }
            });


            // A click anywhere on the row is forwarded to its checkbox, so the whole row toggles
            // selection.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CheckBoxSample cb = (CheckBoxSample) v.findViewById(R.id.ChecKBox_id);
                    cb.performClick();
                }
            });

            mProcessdetailsViewHolder.more_option.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UtilMemory.getTaskMenuDialog(TaskManagerActivity.this, dp).show();
                }
            });

            mProcessdetailsViewHolder.cb.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    populateCheckbox((CheckBoxSample) view, position);
                }
            });

            // The state comes from mCheckStates because a recycled view still shows the previous
            // row's check.
            final boolean check = mCheckStates.get(position, false);
            Logging.d("check-->" + check);
            if (check) {
                mProcessdetailsViewHolder.cb.setChecked(true, true);
            } else {
                mProcessdetailsViewHolder.cb.setChecked(false, true);
            }

            return view;
        }

        /**
         * Positions that were never stored read as unchecked.
         */
        public boolean isChecked(int position) {
            return mCheckStates.get(position, false);
        }

        public void setChecked(int position, boolean isChecked) {
            // notifyDataSetChanged makes the visible rows read the new state.
            mCheckStates.put(position, isChecked);
            notifyDataSetChanged();
        }

        /**
         * The checkbox is toggled before its new state is recorded. Then the header and
         * check_all_status are updated. For example, with three rows where 0 and 1 are already
         * checked, checking row 2 makes isAllSelected true, which sets the status to 1 and checks
         * the header.
         */
        private void populateCheckbox(final CheckBoxSample cb, final int position) {

            cb.toggle();
            mCheckStates.put(position, cb.isChecked());

            if (!isAllSelected(mCheckStates)) {
                mSelectAllCheckbox.setChecked(false);
                mProcessdetailsAdapter.check_all_status = 0;
            } else if (isAllSelected(mCheckStates)) {
                mProcessdetailsAdapter.check_all_status = 1;
                mSelectAllCheckbox.setChecked(true);
            }
        }

        /**
         * Flips the stored state of one position through setChecked, so the list redraws.
         */
        public void toggle(int position) {
            setChecked(position, !isChecked(position));

        }

        /**
         * Returns the adapter's live array, so changes made by a caller alter this adapter's
         * selection.
         */
        public SparseBooleanArray getSelectedIds() {
            return mCheckStates;
        }
    }
}
