/*
 * Shows a web page inside the app under a title bar. onCreate reads the title and URL extras from
 * the launching intent, sets the title text, makes the back view close the screen, and loads the
 * URL into the WebView.
 */
package com.pelreno.rambooster.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.pelreno.rambooster.R;
import com.pelreno.rambooster.util.AppConstants;

/**
 * Web page screen: loads the "web_url" extra under a title bar showing the "webview_title" extra.
 */
public class PopularAppActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.popular_app_layout);

        ((TextView) findViewById(R.id.title_textview)).setText(
                getIntent().getStringExtra(AppConstants.EXTRA_WEBVIEW_TITLE));
        findViewById(R.id.back_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        WebView webView = (WebView) findViewById(R.id.webview);
        // Links open inside this WebView instead of a browser.
        webView.setWebViewClient(new WebViewClient());
        // With no URL extra the WebView stays blank while the title is still set; a missing title
        // extra leaves the title text empty.
        String url = getIntent().getStringExtra(AppConstants.EXTRA_WEBVIEW_URL);
        if (url != null) {
            webView.loadUrl(url);
        }
    }
}
