/*
 * Collects a free-text feedback message and passes it to an email app, along with the app name,
 * app version, device model and OS version. The send button trims the text. If anything is left,
 * composeEmail builds a mailto intent and the screen then closes; if nothing is left, only a toast
 * appears. Device details are gathered in their own try block, so a failure there still lets the
 * mail go out, with those fields empty.
 */
package com.pelreno.rambooster.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.pelreno.rambooster.R;
import com.pelreno.rambooster.util.AppUtils;

public class FeedBackActivity extends Activity {

    private Context                 mContext;
    private RelativeLayout          mRootLayout;
    private EditText                mMessageEdittext;
    private FloatingActionButton    mSendButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.feedback_layout);
        mContext = this;
        initsView();

    }

    private void initsView() {
        mMessageEdittext = (EditText) findViewById(R.id.message_edittext);
        mSendButton = (FloatingActionButton) findViewById(R.id.send_button);
        mSendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Trimming before the empty check means a message of only spaces or newlines
                // counts as empty and shows the toast instead of starting an email.
                String message = mMessageEdittext.getText().toString().trim();
                if(!TextUtils.isEmpty(message)) {
                    composeEmail(message);
                    // finish runs as soon as composeEmail returns, whether an email app was opened
                    // or the no-email-client toast was shown instead.
                    finish();
                } else {
                    AppUtils.showToast(mContext, getString(R.string.compose_email_msg_empty));
                }
            }
        });

    }

    /**
     * Builds the subject from feedback_about, app_name and the version line. The body is blocks
     * separated by blank lines: app name, version, device model, OS release, then the user's
     * message.
     */
    private void composeEmail(String message) {
        try {
            String deviceName = "";
            String appversion = "";
            String osVersion = "";
            String messageBody = "";

            // If a lookup here throws, fields assigned before it keep their values and the rest
            // stay empty. messageBody is assigned last, so it stays empty after any earlier
            // failure and the mail then has no body.
            try {
                deviceName = Build.MODEL;
                osVersion = Build.VERSION.RELEASE;
                PackageInfo pInfo = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), PackageManager.GET_ACTIVITIES);
                appversion = getString(R.string.app_version) + " " + pInfo.versionName;

                messageBody =  getString(R.string.app_name_feedback) + " " + getString(R.string.app_name) + " " + "\n\n" +
                               appversion+"\n\n" + getString(R.string.device_name_feedback) + " " + deviceName + " " + "\n\n" +
                               getString(R.string.os_version) + " " + osVersion+"\n\n" + getString(R.string.your_message) + " " + message;

            } catch (Exception ex) {
                ex.printStackTrace();
            }

            // ACTION_SENDTO with a mailto URI limits the choice to apps that handle email. When
            // none is installed, startActivity throws, and the outer catch logs the error and
            // shows the no-email-client toast.
            Intent mailIntent = new Intent(Intent.ACTION_SENDTO);
            mailIntent.setData(Uri.parse("mailto:feedback@appmaker.example"));
            mailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, getString(R.string.feedback_about) + " " + getString(R.string.app_name) + " " + appversion);
            mailIntent.putExtra(android.content.Intent.EXTRA_TEXT, messageBody);
            startActivity(mailIntent);

        } catch (Exception e) {
            e.printStackTrace();
            Log.d("TEST", "Error:" + e.getMessage());
            AppUtils.showToast(mContext, getString(R.string.no_email_client));
        }
    }

    /**
     * Only the back view is handled here; clicks from any other view id do nothing.
     */
    public void viewClickHandler(View v) {
        int mViewID = v.getId();

        if (mViewID == R.id.back_view) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // Drops the references this activity holds to its views and context.
        if (mContext != null) {
            mRootLayout = null;
            mSendButton = null;
            mMessageEdittext = null;
            mContext = null;

            super.onDestroy();
        }
    }
}
