package com.ralvavan.afdptemplatemodule.webview;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ralvavan.storekit.activity.StoreKitCollapsableActivity;

/**
 * Shows the web page of the extra ARG_URL (account creation, forgotten password, legal notice)
 * under the kiosk's toolbar; its links open in the same view.
 */
public class WebViewActivity extends StoreKitCollapsableActivity {

    public static final String ARG_URL = "ARG_URL";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        getContainer().addView(webView);
        webView.loadUrl(getIntent().getStringExtra(ARG_URL));
    }
}
