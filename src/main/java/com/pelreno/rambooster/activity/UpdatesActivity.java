/*
 * Shows the stored app-update message and removes the notification named by the update_id extra.
 * An update_id of 0, the default when the extra is absent, means nothing is cancelled. Both
 * buttons clear the update-available flag in SettingsPreferences. Later opens HomeActivity and
 * closes this screen; Update hands off to AppUtils.updateApp and closes this screen.
 */
package com.pelreno.rambooster.activity;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelreno.rambooster.R;
import com.pelreno.rambooster.util.AppUtils;
import com.pelreno.rambooster.util.SettingsPreferences;

public class UpdatesActivity extends Activity {

    private Context         mContext;
    private RelativeLayout  mTitleBarView;
    private RelativeLayout  mRootLayout;
    private TextView        mMessageTextview;
    private Button          mLaterButton;
    private Button          mUpdateButton;
    /**
     * Id of the notification to cancel; 0 means there is none.
     */
    private int             mNotification_ID;
    private String          mUpdateMessage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.updates_layout);
        mContext = this;

        initsView();
        // With no intent the screen closes at once without showing anything.
        if(getIntent() != null) {
            mUpdateMessage = getIntent().getStringExtra("update_msg");
            mNotification_ID = getIntent().getIntExtra("update_id", 0);
            // The text shown comes from SettingsPreferences, not from the update_msg extra read
            // just above.
            mMessageTextview.setText(SettingsPreferences.getUpdateMessage(mContext));

            if(mNotification_ID != 0) {
                NotificationManager notificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
                notificationManager.cancel(mNotification_ID);
            }
            setTheme();
        } else {
            finish();
        }
    }

    private void initsView() {
        mMessageTextview = (TextView) findViewById(R.id.message_textview);
        mLaterButton = (Button) findViewById(R.id.later_button);
        mLaterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is cleared before navigating, whichever button is pressed.
                SettingsPreferences.setAppUpdateAvailable(mContext, false);
                launchMode();
            }
        });

        mUpdateButton = (Button) findViewById(R.id.update_button);
        mUpdateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SettingsPreferences.setAppUpdateAvailable(mContext, false);
                AppUtils.updateApp(mContext);
                finish();
            }
        });
    }

    /**
     * Opens the home screen and finishes this one, so this screen is removed from the back stack.
     */
    private void launchMode() {
        Intent intent = new Intent(mContext, HomeActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * Looks up the root and title bar views only if they have not been found yet; nothing else
     * about them is changed here.
     */
    private void setTheme() {
        if (mRootLayout == null) {
            mRootLayout = (RelativeLayout) findViewById(R.id.rootview);
        }
        if (mTitleBarView == null) {
            mTitleBarView = (RelativeLayout) findViewById(R.id.title_bar_view);
        }
    }

    @Override
    protected void onDestroy() {
        // Clears the view and context references when the activity is destroyed.
        if (mContext != null) {
            mTitleBarView = null;
            mRootLayout = null;
            mLaterButton = null;
            mUpdateButton = null;
            mMessageTextview = null;
            mContext = null;

            super.onDestroy();
        }
    }
}
