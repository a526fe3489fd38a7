package com.ralvavan.dp.kioskwidgets.view.customview;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.util.AttributeSet;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * WebView that remembers whether the page being loaded failed: a network or HTTP error on the
 * page itself (not on one of its resources) or an SSL error. The flag is set before the client
 * given to {@link #setWebViewClient(WebViewClient)} hears of the error, and cleared when a new page
 * starts.
 */
public class AQWebView extends WebView {

    private boolean _isAnErrorOccurred;

    public AQWebView(Context context) {
        super(context);
    }

    public AQWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean isAnErrorOccurred() {
        return _isAnErrorOccurred;
    }

    @Override
    public void setWebViewClient(WebViewClient client) {
        super.setWebViewClient(new ErrorWatchingClient(client != null ? client : new WebViewClient()));
    }

    /**
     * Sets the error flag, then hands every event on to the client.
     */
    private class ErrorWatchingClient extends WebViewClient {
        private final WebViewClient _client;

        ErrorWatchingClient(WebViewClient client) {
            _client = client;
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            return _client.shouldOverrideUrlLoading(view, request);
        }

        @Override
        @SuppressWarnings("deprecation")
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return _client.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            _isAnErrorOccurred = false;
            _client.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            _client.onPageFinished(view, url);
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            if (request.isForMainFrame()) {
                _isAnErrorOccurred = true;
            }
            _client.onReceivedError(view, request, error);
        }

        @Override
        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
            if (request.isForMainFrame()) {
                _isAnErrorOccurred = true;
            }
            _client.onReceivedHttpError(view, request, errorResponse);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            _isAnErrorOccurred = true;
            _client.onReceivedSslError(view, handler, error);
        }
    }
}
