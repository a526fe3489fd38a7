/*
 * Web child view that loads a store element's reference into the inherited web cell view and
 * decides what happens to links tapped inside the page. updateModel stores the element. For a
 * _self target with a non-empty reference, it shows the view, attaches the single web client and
 * builds a WebCellViewModel. A null element or any other target hides the view. The nested client
 * holds a back-reference to the banner, which getWebViewClient sets. It sends tapped URLs either
 * to the app's deep link handler or to an external viewer. It also reports page completion and
 * errors back, and the banner shows or hides itself from those reports. The banner also serves as
 * the deep link handler's dialog listener.
 */
package com.ralvavan.storekit.view.bannerview.generic.media.htmlweb;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.net.http.SslError;
import android.text.TextUtils;
import android.util.Patterns;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ralvavan.dp.connection.model.FeaturedItemInfo;
import com.ralvavan.dp.kioskwidgets.data.cellview.CellViewItem;
import com.ralvavan.dp.kioskwidgets.kiosk.KioskDialogListener;
import com.ralvavan.dp.kioskwidgets.model.cellview.WebCellViewModel;
import com.ralvavan.dp.kioskwidgets.view.cellview.WebCellView;
import com.ralvavan.dp.kioskwidgets.view.cellview.listener.OnCellViewClick;
import com.ralvavan.dp.kioskwidgets.view.customview.AQWebView;
import com.ralvavan.framework.utils.deeplink.DeepLinkHandlerInterface;
import com.ralvavan.framework.utils.deeplink.OnDeepLinkHandledListener;
import com.ralvavan.storekit.StoreKitApplication;
import com.ralvavan.storekit.controller.StoreKitDeepLinkHandlerInterface;
import com.ralvavan.storekit.entity.enums.StoreElementTarget;
import com.ralvavan.storekit.entity.interfaces.StoreElementMediaBannerInterface;
import com.ralvavan.storekit.entity.interfaces.StoreElementVideoBannerInterface;
import com.ralvavan.storekit.view.R;
import com.ralvavan.utils.DialogUtils;

/**
 * View allowing to display web media contained in a {@link com.ralvavan.storekit.view.bannerview.generic.media.MediaBannerView}.
 *
 * {@link StoreElementMediaBannerInterface} {@link WebView}
 */
public class WebCellViewBanner extends WebCellView implements OnCellViewClick<WebCellViewModel>, KioskDialogListener {

    /**
     * Store element model
     */
    public StoreElementMediaBannerInterface _storeElement;

    /**
     * Instance of {@link StoreElementHtmlBannerWebClient} used to handle deeplinking
     */
    public StoreElementHtmlBannerWebClient _storeElementWebViewClient;

    /**
     * This constructor attaches the deep link client at construction. The Drawable constructor
     * below does not, and relies on updateModel attaching it later.
     */
    public WebCellViewBanner(Context context) {
        super(context);

        setWebClientListener(getWebViewClient());

        setEnableProgressBar(false);
        setBackgroundColor(Color.TRANSPARENT);
    }

    public WebCellViewBanner(Context context, Drawable defaultImageDrawable) {
        super(context, defaultImageDrawable);

        setEnableProgressBar(false);
        setBackgroundColor(Color.TRANSPARENT);
    }

    public void updateModel(StoreElementMediaBannerInterface storeElementBannerInterface) {
        _storeElement = storeElementBannerInterface;

        // When the target is _self but the reference is empty, neither branch changes visibility,
        // so the view keeps whatever visibility it had before.
        if (storeElementBannerInterface != null && StoreElementTarget._self == storeElementBannerInterface.getTarget()) {
            if (!TextUtils.isEmpty(_storeElement.getReference())) {
                setVisibility(VISIBLE);
                // This call reuses the same client and re-points its back-reference to this view
                // before loading starts.
                setWebClientListener(getWebViewClient());
                initWebCellView(storeElementBannerInterface);
            }
        } else {
            setVisibility(GONE);
        }

    }

    /**
     * Update the cellview item with the {@link WebCellViewModel} instance
     * @param storeElementBannerInterface
     */
    public void initWebCellView(StoreElementMediaBannerInterface storeElementBannerInterface) {
        WebCellViewModel webCellViewModel;
        FeaturedItemInfo.FeaturedItemLinkType featuredItemLinkType;
        boolean isClickable;
        boolean isSEVideo = storeElementBannerInterface instanceof StoreElementVideoBannerInterface;

        // Interactive elements and every video element get link type none; all others get unknown.
        if (storeElementBannerInterface.isUserInteractionEnable() || isSEVideo) {
            // don't have any product to open, but the webcellView link should be clicked
            featuredItemLinkType = FeaturedItemInfo.FeaturedItemLinkType.none;
        } else {
            featuredItemLinkType = FeaturedItemInfo.FeaturedItemLinkType.unknown;
        }

        // isClickable uses the same condition as the link type, so a link type of none always
        // comes with isClickable true.
        isClickable = storeElementBannerInterface.isUserInteractionEnable() || isSEVideo;
        // Here we don't want the webCellView to disable user interaction
        // (cellview default behaviour), we want the potential links inside the
        // html to be opened as Deeplink.
        webCellViewModel = new WebCellViewModel(featuredItemLinkType, null,
                storeElementBannerInterface.getReference(),
                isClickable, null);

        // The element id, the model, the web media type and this view as click listener are passed
        // to the inherited cellViewUpdated, which displays the reference.
        cellViewUpdated(new CellViewItem<WebCellViewModel>(storeElementBannerInterface.getId(), webCellViewModel, FeaturedItemInfo.FeaturedItemMediaType.web, this));
    }

    /**
     * At most one client exists per banner. Each call re-binds the client's back-reference to this
     * view before returning it.
     */
    public StoreElementHtmlBannerWebClient getWebViewClient() {
        if (_storeElementWebViewClient == null) {
            _storeElementWebViewClient = new StoreElementHtmlBannerWebClient();
        }
        _storeElementWebViewClient.setStoreElementHtmlWeb(this);
        return _storeElementWebViewClient;
    }

    /**
     * Taps on the cell itself do nothing here. Links inside the page are handled by the client's
     * shouldOverrideUrlLoading instead.
     */
    @Override
    public void onCellViewClick(CellViewItem<WebCellViewModel> item) {
    }

    public void onCellWebViewDisplayFinished() {
        // After a load without errors, visibility follows the target again. A _self target shows
        // the view, while a cleared element or any other target hides it.
        if(_storeElement!= null&&StoreElementTarget._self == _storeElement.getTarget()){
            setVisibility(VISIBLE);
        }else{
            setVisibility(GONE);
        }
    }

    public void onCellWebViewDisplayError(String url) {
        // With an element set, only a failure of its own reference URL hides the view. Errors on
        // other URLs, such as page sub-resources, leave it as it is.
        if (_storeElement == null || url.equals(_storeElement.getReference())) {
            setVisibility(GONE);
        }
    }

    @Override
    public void showInfoDialog(int resourceIconID, String title, String content, DialogUtils.SimpleQuestionListener dialogListener) {
        DialogUtils.showSimpleQuestionDial(getContext(), R.style.ThemeLightAlertDialog, 0,
                title, content, getContext().getString(R.string.afdpkw_dialog_yes),
                getContext().getString(R.string.afdpkw_dialog_no),
                dialogListener, null);
    }

    /**
     * StoreElementWebClient that allow to use Deeplink
     */
    public static class StoreElementHtmlBannerWebClient extends WebViewClient implements OnDeepLinkHandledListener {
        /**
         * Set through setStoreElementHtmlWeb; stays null until getWebViewClient is called on a
         * banner.
         */
        WebCellViewBanner _storeElementHtmlWebBannerView;

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Interception happens only for WebViews inside this banner whose hit test reports a
            // known element type. Any other load falls through to return false, so the WebView
            // loads it itself.
            if (view.getParent() == _storeElementHtmlWebBannerView &&
                    view.getHitTestResult() != null &&
                    view.getHitTestResult().getType() > WebView.HitTestResult.UNKNOWN_TYPE) {

                Uri uri = Uri.parse(url);
                // Note how we set the bannerview as the dialog listener.
                StoreKitDeepLinkHandlerInterface deepLinkHandler = StoreKitApplication.getInstance().getDeepLinkHandler();
                // Allow to check the url. If url malformed consider it as a web page url
                if (!deepLinkHandler.isDeepLinkMalformed(_storeElementHtmlWebBannerView.getContext(), uri)) {

                    // A well-formed deep link goes to the app handler, with this banner answering
                    // its dialogs and this client receiving the resulting intent. Returning true
                    // stops the WebView from loading the URL.
                    deepLinkHandler.setDialogListener(_storeElementHtmlWebBannerView);
                    deepLinkHandler.handleDeepLink(_storeElementHtmlWebBannerView.getContext(), uri, this, DeepLinkHandlerInterface.DeepLinkOrigin.deepLinkFromWebView);
                    return true;
                } else {
                    // A URL that fails the deep link check but matches Patterns.WEB_URL opens
                    // through an ACTION_VIEW intent. Anything else falls through to return false
                    // and loads inside the WebView.
                    if(Patterns.WEB_URL.matcher(url).matches()) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        view.getContext().startActivity(intent);
                        return true;
                    }
                }
            }
            return false;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            if (view.getParent() == _storeElementHtmlWebBannerView) {
                // The AQWebView error flag decides whether a finished page counts as an error or
                // as a successful display.
                if (view instanceof AQWebView && ((AQWebView) view).isAnErrorOccurred()) {
                    _storeElementHtmlWebBannerView.onCellWebViewDisplayError(url);
                } else {
                    _storeElementHtmlWebBannerView.onCellWebViewDisplayFinished();
                }
            }
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            // An error is forwarded only when the view's own error flag is set. The banner then
            // hides only if the failing URL is its reference or it has no element.
            if (view.getParent() == _storeElementHtmlWebBannerView && view instanceof AQWebView && ((AQWebView) view).isAnErrorOccurred()) {
                _storeElementHtmlWebBannerView.onCellWebViewDisplayError(request.getUrl().toString());
            }
        }

        @Override
        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
            super.onReceivedHttpError(view, request, errorResponse);
            if (view.getParent() == _storeElementHtmlWebBannerView && view instanceof AQWebView && ((AQWebView) view).isAnErrorOccurred()) {
                _storeElementHtmlWebBannerView.onCellWebViewDisplayError(request.getUrl().toString());
            }
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // WebViewClient's default handling of an SSL error cancels the load, and the failing
            // URL is taken from the SslError.
            super.onReceivedSslError(view, handler, error);
            if (view.getParent() == _storeElementHtmlWebBannerView && view instanceof AQWebView && ((AQWebView) view).isAnErrorOccurred()) {
                _storeElementHtmlWebBannerView.onCellWebViewDisplayError(error.getUrl());
            }
        }

        /**
         * Sets the {@link WebCellViewBanner} to listen pages events
         *
         * @param storeElementHtmlWeb {@link WebCellViewBanner} instance
         */
        public void setStoreElementHtmlWeb(WebCellViewBanner storeElementHtmlWeb) {
            _storeElementHtmlWebBannerView = storeElementHtmlWeb;
        }

        @Override
        public void onDeepLinkHandled(Intent intentToStart) {
            // A null intent means there is no activity to start, so nothing happens.
            if(intentToStart != null) {
                _storeElementHtmlWebBannerView.getContext().startActivity(intentToStart);
            }
        }
    }

}
