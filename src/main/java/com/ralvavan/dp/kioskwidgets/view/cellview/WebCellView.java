package com.ralvavan.dp.kioskwidgets.view.cellview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.ralvavan.dp.connection.model.FeaturedItemInfo;
import com.ralvavan.dp.kioskwidgets.data.cellview.CellViewItem;
import com.ralvavan.dp.kioskwidgets.model.cellview.WebCellViewModel;
import com.ralvavan.dp.kioskwidgets.view.customview.AQWebView;

/**
 * Cell that shows the web page of its item in an {@link AQWebView}, its direct child, with a
 * progress bar over it while the page loads. The page takes the touches only when the item is
 * clickable and opens nothing itself (link type none); otherwise a tap is the cell's: it goes to
 * the item's listener when the item is clickable, else to the views under the cell.
 */
public class WebCellView extends FrameLayout {

    protected AQWebView _webView;
    protected ProgressBar _progressBar;
    protected boolean _progressBarEnabled = true;
    protected CellViewItem<WebCellViewModel> _cellViewItem;

    public WebCellView(Context context) {
        this(context, null);
    }

    /**
     * @param defaultImageDrawable shown behind the page until it draws; may be null
     */
    public WebCellView(Context context, Drawable defaultImageDrawable) {
        super(context);
        setBackground(defaultImageDrawable);

        _webView = new AQWebView(context);
        // Pages and their links load inside the cell until a client listener is given.
        _webView.setWebViewClient(new WebViewClient());
        _webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if (newProgress == 100) {
                    _progressBar.setVisibility(GONE);
                }
            }
        });
        addView(_webView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        _progressBar = new ProgressBar(context);
        _progressBar.setVisibility(GONE);
        addView(_progressBar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (_cellViewItem != null && _cellViewItem.getOnCellViewClick() != null) {
                    _cellViewItem.getOnCellViewClick().onCellViewClick(_cellViewItem);
                }
            }
        });
        setClickable(false);
    }

    /**
     * The client that hears the page's events and the taps on its links.
     */
    public void setWebClientListener(WebViewClient webViewClient) {
        _webView.setWebViewClient(webViewClient);
    }

    public void setEnableProgressBar(boolean enable) {
        _progressBarEnabled = enable;
        if (!enable) {
            _progressBar.setVisibility(GONE);
        }
    }

    /**
     * Loads the page of the item (its media source).
     */
    public void cellViewUpdated(CellViewItem<WebCellViewModel> cellViewItem) {
        _cellViewItem = cellViewItem;
        setClickable(cellViewItem.getData().isClickable() && !isPageInteractive());
        _progressBar.setVisibility(_progressBarEnabled ? VISIBLE : GONE);
        _webView.loadUrl(cellViewItem.getData().getMediaSrc());
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return !isPageInteractive();
    }

    private boolean isPageInteractive() {
        return _cellViewItem != null && _cellViewItem.getData().isClickable()
                && FeaturedItemInfo.FeaturedItemLinkType.none == _cellViewItem.getData().getMediaLinkType();
    }
}
