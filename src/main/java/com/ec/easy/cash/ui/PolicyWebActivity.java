/*
 * Shows one of two fixed web pages inside a WebView. The page is chosen by an integer extra that
 * start puts into the launch intent. onCreate reads that extra and picks the matching page address
 * and title string. Only then does it inflate the layout and hand the address to a WebView that
 * initWebView has configured. Any other value finishes the activity before a layout is set.
 */
package com.ec.easy.cash.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.easycash.luckyday.reward.money.R;
import com.ec.easy.cash.widget.TopBar;

public class PolicyWebActivity extends ECBaseActivity {

    /**
     * Accepted values for the PAGE_TYPE extra. UserCenterFragment passes WEBVEW_PRIVACY from its
     * privacy row.
     */
    public static final int WEBVEW_PRIVACY = 1001;
    public static final int WEBVIEW_POLICY = 1002;
    public static final String PAGE_TYPE = "ec_k_p";

    public static void start(Context context, int pageType) {
        Intent intent = new Intent(context, PolicyWebActivity.class);
        intent.putExtra(PAGE_TYPE, pageType);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The -1 default matches neither constant, so a launch without the extra falls through to
        // the finish branch.
        int pageType = getIntent().getIntExtra(PAGE_TYPE, -1);
        String url;
        String title;
        if (pageType == WEBVEW_PRIVACY) {
            url = "https://static.example/pages/privacy.html";
            title = getString(R.string.fl);
        } else if (pageType == WEBVIEW_POLICY) {
            url = "https://static.example/pages/redeempolicy.html";
            title = getString(R.string.en);
        } else {
            // Returning right after finish skips setContentView, so no view lookups run against an
            // unset layout.
            finish();
            return;
        }
        setContentView(R.layout.au);
        ((TopBar) findViewById(R.id.vs)).setTitle(title);
        WebView webView = (WebView) findViewById(R.id.xb);
        // Settings are applied before loadUrl so they already hold for the first page load.
        initWebView(webView);
        webView.loadUrl(url);
    }

    @Override
    public void releaseAction() {

    }

    private void initWebView(WebView view) {
        final WebSettings webSettings = view.getSettings();
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // This static call covers every WebView in the app process. It exists only from KitKat
            // on, hence the version check.
            WebView.setWebContentsDebuggingEnabled(false);
        }
        webSettings.setJavaScriptEnabled(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setDomStorageEnabled(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setAppCacheEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setSupportZoom(false);
        // Drops these named JavaScript bridges from the view so page scripts cannot call them.
        view.removeJavascriptInterface("accessibility");
        view.removeJavascriptInterface("accessibilityTraversal");
        view.removeJavascriptInterface("searchBoxJavaBridge_");
        view.removeJavascriptInterface("accessibility");
        view.removeJavascriptInterface("accessibilityTraversal");
    }

}
