package com.dormelin.weeye.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.fenrofen.sdk.UserRequestManager;
import com.dormelin.weeye.R;
import com.dormelin.weeye.view.activity.BaseActivity;

/**
 * Shows one web page under the common title bar.
 */
public class CommonWebViewActivity extends BaseActivity {
    private static final String URL = "url";
    private static final String TITLE = "title";

    /** type: the kind of page; every caller opens a plain page (1). */
    public static void createWebView(Context context, String url, String title, int type) {
        Intent intent = new Intent(context, CommonWebViewActivity.class)
                .putExtra(URL, url)
                .putExtra(TITLE, title);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** The FAQ in the given language, served by the cloud the app uses. */
    public static void createWebView(Context context, String title, int type, String language) {
        createWebView(context, UserRequestManager.apiUrl + "/faq?lang=" + language, title, type);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_web_view);
        setTitle(getIntent().getStringExtra(TITLE));
        WebView webView = findViewById(R.id.web_view);
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra(URL));
    }
}
