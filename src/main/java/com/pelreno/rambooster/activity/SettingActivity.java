/*
 * A settings screen with four toggles (timer via the counnter box, hourly boost, game booster,
 * notifications) and entries for about, share, rate, what's new, feedback, privacy policy and
 * terms. Each toggle's listener flips its checkbox and passes the view to onCheckedChanged. That
 * method saves the new state in SettingsPreferences and reloads the box from it; for the hourly
 * and game boosters it also stops and, when enabled, restarts their schedules through AppUtils.
 * onResume re-reads every preference so the boxes match what is stored. The populate methods fill
 * the Boolean fields that sendSettingsAnalytic reports when the user leaves by the back view or
 * the back key.
 */
package com.pelreno.rambooster.activity;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;

import com.pelreno.rambooster.AppConfig;
import com.pelreno.rambooster.R;
import com.pelreno.rambooster.lib.CheckBoxSample;
import com.pelreno.rambooster.manager.GoogleAnalyticManager;
import com.pelreno.rambooster.util.AppUtils;
import com.pelreno.rambooster.util.Logging;
import com.pelreno.rambooster.util.SettingsPreferences;

public class SettingActivity extends Activity {

    /**
     * Store listing prefix. The share action appends the package name after id=, so for this
     * package the link ends in id=com.pelreno.rambooster.
     */
    public static final String PLAYSTORE_URL = "http://play.google.com/store/apps/details?id=";

	private Context               mContext;
	private RelativeLayout        popular_view;
	private SettingsPreferences   mSettingsPreference;
	private CheckBoxSample        mHourCheckbox;
	private CheckBoxSample        mGameBoostingCheckbox;
    private CheckBoxSample        mCounnterCheckbox;
    private CheckBoxSample        notification_checkbox;
	private static  AlarmManager  mAlarmManager           = null;
	/**
	 * Snapshots of the timer, hourly and game-booster preferences, read in initView and again in
	 * onResume to set the matching checkboxes.
	 */
	private  Boolean              value;
	private  Boolean              valuehour;
	private  Boolean              auto;

	/**
	 * Last known states, written by the populate methods and onCheckedChanged.
	 * sendSettingsAnalytic unboxes them, so they must be filled before the user leaves; onResume
	 * does this through the populate calls.
	 */
	Boolean                       mHourValue;
	Boolean                       mGameBoostingvalue;
	Boolean                       mCounntervalue;
	private Boolean               isNotificationON;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.settings_layout);
		// The result is set to OK at creation, so a caller that started this screen for a result
		// receives OK however it is closed.
		setResult(Activity.RESULT_OK);
		mContext = this;

        GoogleAnalyticManager.getInstance().saveTracking(mContext, "Settings screen launched");

		initView();
        initAds();
	}

    private void initAds() {
        RelativeLayout bottomAdsView = (RelativeLayout) findViewById(R.id.bottom_ads_view);
        AppUtils.setNativeAdsViewSmall(this, bottomAdsView, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
    }

	private void initView() {
        mAlarmManager = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
		popular_view = (RelativeLayout) findViewById(R.id.popular_view);
		mSettingsPreference = new SettingsPreferences();
		mHourCheckbox = (CheckBoxSample) findViewById(R.id.secondChecKBox_id);
		mGameBoostingCheckbox = (CheckBoxSample) findViewById(R.id.ChecKBox_id);
		mCounnterCheckbox = (CheckBoxSample) findViewById(R.id.thirdChecKBox_id);
        notification_checkbox = (CheckBoxSample) findViewById(R.id.notification_checkbox);

		value = mSettingsPreference.getTimer(this);
		valuehour = mSettingsPreference.isHourCleaningOn(this);
		auto = mSettingsPreference.isGameBoostingOn(this);
		isNotificationON = SettingsPreferences.isNotificationON(this);

		// The popular-apps entry starts hidden, though its click listener is still attached
		// further down.
		popular_view.setVisibility(View.GONE);
		// Each checkbox listener toggles first and only then calls onCheckedChanged. That way,
		// isChecked there already reports the new state, and the value saved is the one the user
		// chose.
		mGameBoostingCheckbox.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mGameBoostingCheckbox.toggle();
				onCheckedChanged(v);
			}
		});

		mHourCheckbox.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mHourCheckbox.toggle();
				onCheckedChanged(v);
			}
		});

		mCounnterCheckbox.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mCounnterCheckbox.toggle();
				onCheckedChanged(v);
			}
		});

        notification_checkbox.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                notification_checkbox.toggle();
                onCheckedChanged(v);
            }
        });


		// Leaving through the back view reports the settings the same way onBackPressed does
		// before finishing.
		findViewById(R.id.backview).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                sendSettingsAnalytic();
				finish();
			}
		});
        findViewById(R.id.four_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                aboutClicked();
            }
        });

        findViewById(R.id.fifth_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The shared text is the store prefix plus this package name, giving a link to the
                // app's own listing.
                String mAppUrl = PLAYSTORE_URL + getPackageName();
                shareClicked(getString(R.string.share_subject), mAppUrl);
            }
        });
        findViewById(R.id.six_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rateClicked();
            }
        });
        findViewById(R.id.what_new_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(mContext, WhatsNewActivity.class));
            }
        });
		findViewById(R.id.feedback_view).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(mContext, FeedBackActivity.class));
			}
		});
        findViewById(R.id.popular_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(mContext, PopularAppActivity.class));
            }
        });
        // Privacy policy and terms reuse PopularAppActivity as a page viewer. The address goes in
        // web_url and the heading in webview_title. Without a connection only a toast appears and
        // nothing is launched.
        findViewById(R.id.privacy_policy_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(AppUtils.isInternetConnected(mContext)) {
                    Intent intent = new Intent(mContext, PopularAppActivity.class);
                    intent.putExtra("web_url", "http://legal.example/RamBoosterLegal/RamBooster-MemoryCleaner-PrivacyPolicy.htm");
                    intent.putExtra("webview_title", getString(R.string.privacy_policy));
                    startActivity(intent);
                } else {
                    AppUtils.showToast(mContext, getString(R.string.no_internet_error_msg));
                }
            }
        });
        findViewById(R.id.term_of_services_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(AppUtils.isInternetConnected(mContext)) {
                    Intent intent = new Intent(mContext, PopularAppActivity.class);
                    intent.putExtra("web_url", AppConfig.TERMS_OF_SERVICE_URL);
                    intent.putExtra("webview_title", getString(R.string.term_of_services));
                    startActivity(intent);
                } else {
                    AppUtils.showToast(mContext, getString(R.string.no_internet_error_msg));
                }

            }
        });
	}

    /**
     * Tries the store app's market scheme first. If no installed app handles it,
     * ActivityNotFoundException falls through to opening the web listing for the same package.
     */
    private void rateClicked() {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=" + getPackageName()));
            startActivity(intent);
        } catch (ActivityNotFoundException anfe) {
            Intent intent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id="
                            + getPackageName()));
            startActivity(intent);
        }
    }

    /**
     * Sends plain text through a chooser so the user picks the target app; the subject and body
     * travel in the standard extras.
     */
    private void shareClicked(String subject, String extraText) {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
        shareIntent.putExtra(Intent.EXTRA_TEXT, extraText);
        startActivity(Intent.createChooser(shareIntent,
                getString(R.string.share_title)));
    }

    /**
     * Shows an About dialog with the app name, the installed version name and a contact line, each
     * part separated by blank lines.
     */
    private void aboutClicked() {
        try {
            String appname = getString(R.string.app_name_message) + " " +
                    getString(R.string.app_name) + "\n\n";

            String appversion = getString(R.string.app_version) + " " +
                      mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), PackageManager.GET_ACTIVITIES).versionName + "\n\n";

            String response_message = getString(R.string.response_message) + "\n" + "feedback@appmaker.example";

            ContextThemeWrapper aboutDialogStyle;

            // The Holo light dialog theme is used from Honeycomb (API 11) on; older systems fall
            // back to the plain light no-title theme.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                aboutDialogStyle = new ContextThemeWrapper(this, android.R.style.Theme_Holo_Light_Dialog_NoActionBar);
            } else {
                aboutDialogStyle = new ContextThemeWrapper(this, android.R.style.Theme_Light_NoTitleBar);
            }

            AlertDialog alertDialog = new AlertDialog.Builder(aboutDialogStyle).create();
            alertDialog.setTitle(getString(R.string.about));
            alertDialog.setMessage(appname + appversion + response_message);

            // The neutral OK button only closes the dialog. The positive Contact button closes it
            // and opens the feedback screen.
            alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, getString(R.string.ok), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });

            alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.contact), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    startActivity(new Intent(mContext, FeedBackActivity.class));
                }
            });

            alertDialog.show();

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

	@Override
	protected void onPause() {
		super.onPause();

	}

	@Override
	protected void onResume() {
		// Runs after onCreate and on every return to this screen, so the boxes are reset from
		// stored preferences each time the screen is shown again.
		super.onResume();
        value = mSettingsPreference.getTimer(this);
        valuehour = mSettingsPreference.isHourCleaningOn(this);
        auto = mSettingsPreference.isGameBoostingOn(this);

        if (value) {
            mCounnterCheckbox.setChecked(true);
        } else {
            mCounnterCheckbox.setChecked(false);
        }
        if (valuehour) {
            mHourCheckbox.setChecked(true);
        } else {
            mHourCheckbox.setChecked(false);
        }
        if (auto) {
            mGameBoostingCheckbox.setChecked(true, true);
        } else {
            mGameBoostingCheckbox.setChecked(false, true);
        }

        // The populate calls read the preferences once more. Unlike the checks above, they also
        // store the values in the fields that sendSettingsAnalytic reports.
        populateNotificationContent();
		populateHourContent();
        populateCounnterContent();
		populateAutoCleanContent();
	}

    /**
     * The notification state is read through a static SettingsPreferences method, while the other
     * three settings go through the instance held in mSettingsPreference.
     */
    private void populateNotificationContent() {
        isNotificationON = SettingsPreferences.isNotificationON(mContext);
        if (isNotificationON) {
            notification_checkbox.setChecked(true);
        } else {
            notification_checkbox.setChecked(false);
        }
    }

	private void populateHourContent() {
		mHourValue = mSettingsPreference.isHourCleaningOn(mContext);
		if (mHourValue) {
			mHourCheckbox.setChecked(true);
		} else {
			mHourCheckbox.setChecked(false);
		}
	}

	private void populateCounnterContent() {
		mCounntervalue = mSettingsPreference.getTimer(mContext);
		if (mCounntervalue) {
			mCounnterCheckbox.setChecked(true);
		} else {
			mCounnterCheckbox.setChecked(false);
		}
	}

	private void populateAutoCleanContent() {
		mGameBoostingvalue = mSettingsPreference.isGameBoostingOn(mContext);
		if (mGameBoostingvalue) {
			mGameBoostingCheckbox.setChecked(true);
		} else {
			mGameBoostingCheckbox.setChecked(false);
		}
	}

    /**
     * Sends one tracking event, TRUE or FALSE, for each of three settings: notifications, hourly
     * boost and game booster. The timer toggle is not reported. Nothing is sent once mContext has
     * been cleared.
     */
    private void sendSettingsAnalytic() {
        if(mContext != null) {

            if(isNotificationON) {
                GoogleAnalyticManager.getInstance().saveTracking(mContext, "Notification TRUE");
            } else {
                GoogleAnalyticManager.getInstance().saveTracking(mContext, "Notification FALSE");
            }

            if(mHourValue) {
                GoogleAnalyticManager.getInstance().saveTracking(mContext, "Boost every hour TRUE");
            } else {
                GoogleAnalyticManager.getInstance().saveTracking(mContext, "Boost every hour FALSE");
            }

            if(mGameBoostingvalue) {
                GoogleAnalyticManager.getInstance().saveTracking(mContext, "Game speed booster TRUE");
            } else {
                GoogleAnalyticManager.getInstance().saveTracking(mContext, "Game speed booster FALSE");
            }
        }
    }

	/**
	 * Dispatches on the clicked view's id. Example: tapping the unchecked hourly box toggles it to
	 * checked, so this saves true, reloads the box from preferences, and stops then starts the
	 * hourly schedule. Tapping it again saves false and only stops the schedule.
	 */
	public void onCheckedChanged(View v) {

		switch (v.getId()) {
		case R.id.thirdChecKBox_id:
			if (mCounnterCheckbox.isChecked() == true) {
				mCounntervalue = true;
				mSettingsPreference.saveTimer(this, mCounntervalue);
				populateCounnterContent();
			} else {
				mCounntervalue = false;
				mSettingsPreference.saveTimer(this, mCounntervalue);
				populateCounnterContent();
			}
			break;
		case R.id.ChecKBox_id:
			Logging.d("GameBoosting");
			if (mGameBoostingCheckbox.isChecked() == true) {
                mGameBoostingvalue = true;
                mSettingsPreference.setGameBoostingOn(this, mGameBoostingvalue);
			    populateAutoCleanContent();
                // The schedule is always stopped first. Turning the option on then starts it
                // again; turning it off leaves it stopped.
                AppUtils.stopGameBoosterSchedule(this);
                AppUtils.startGameBoosterServiceSchedule(this);
			} else {
                mGameBoostingvalue = false;
                mSettingsPreference.setGameBoostingOn(this, mGameBoostingvalue);
				populateAutoCleanContent();
                AppUtils.stopGameBoosterSchedule(this);
			}
			break;
		case R.id.secondChecKBox_id:
			Logging.d("HourBooster");
			if (mHourCheckbox.isChecked() == true) {
                mHourValue = true;
            	mSettingsPreference.setHourCleaningOn(this, mHourValue);
				populateHourContent();
                AppUtils.stopEveryHourBoosterSchedule(this);
                AppUtils.startEveryHourBoosterSchedule(this);
			} else {
                mHourValue = false;
				mSettingsPreference.setHourCleaningOn(this, mHourValue);
				populateHourContent();
				AppUtils.stopEveryHourBoosterSchedule(this);
			}

			break;
        case R.id.notification_checkbox:
            Logging.d("notification_checkbox");
            if (notification_checkbox.isChecked() == true) {
                isNotificationON = true;
                SettingsPreferences.setNotificationON(mContext, isNotificationON);
                populateNotificationContent();
            } else {
                isNotificationON = false;
                SettingsPreferences.setNotificationON(mContext, isNotificationON);
                populateNotificationContent();
            }

            break;
		}
	}

	@Override
	public void onBackPressed() {
        // Reports the settings before the default back handling finishes the activity.
        sendSettingsAnalytic();
		super.onBackPressed();
	}

    @Override
    protected void onDestroy() {
        // Clears the preference helper and checkbox references when the activity is destroyed.
        if (mContext != null) {
            mSettingsPreference = null;
            mHourCheckbox = null;
            mGameBoostingCheckbox = null;
            mCounnterCheckbox = null;

            super.onDestroy();
        }
  }
}
