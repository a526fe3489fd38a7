/*
 * Banner view that puts each store element into either a web child view or a video child view,
 * creating each child the first time it is needed and keeping it for later updates. Every model
 * update runs the web check and then the video check. HTML web elements and video elements with a
 * public provider go to the web child, and videos with a non-public provider go to the video
 * child. The child that is not chosen is given a null model and hidden. Scrolling in a
 * RecyclerView refreshes the video child, and resizable video elements get a height scaled from
 * the screen width.
 */
package com.ralvavan.storekit.view.bannerview.generic.media;

import android.content.Context;
import android.util.DisplayMetrics;
import android.widget.FrameLayout;

import com.ralvavan.storekit.entity.enums.StoreElementType;
import com.ralvavan.storekit.entity.interfaces.StoreElementBannerInterface;
import com.ralvavan.storekit.entity.interfaces.StoreElementMediaBannerInterface;
import com.ralvavan.storekit.entity.interfaces.StoreElementVideoBannerInterface;
import com.ralvavan.storekit.view.bannerview.generic.BaseBannerView;
import com.ralvavan.storekit.view.bannerview.generic.media.htmlweb.WebCellViewBanner;
import com.ralvavan.storekit.view.bannerview.generic.media.video.VideoCellViewBanner;

/**
 *
 * Class which allow to display video/web media
 *
 * {@link StoreElementBannerInterface} {@link BaseBannerView}
 */
public class MediaBannerView<T extends StoreElementBannerInterface> extends BaseBannerView<T> {

    /**
     * Stays null until the first video element with a non-public provider arrives, so every use
     * checks for null first.
     */
    protected VideoCellViewBanner _videoCellViewBanner;

    protected WebCellViewBanner _webCellViewBanner;

    public MediaBannerView(Context context) {
        super(context);
    }

    public void updateWebCellView(StoreElementBannerInterface webStoreElementBanner) {
        // A video whose provider is public is shown as web content here, not in the video child.
        // The cast assumes every element of type VIDEO implements
        // StoreElementVideoBannerInterface.
        if (webStoreElementBanner.getType() == StoreElementType.HTML_WEB || (webStoreElementBanner.getType() == StoreElementType.VIDEO && ((StoreElementVideoBannerInterface) webStoreElementBanner).isProviderPublic())) {
            if (_webCellViewBanner == null) {
                _webCellViewBanner = new WebCellViewBanner(getContext());
                // The child starts hidden. WebCellViewBanner.updateModel makes it visible only
                // when the element's target and reference checks pass.
                _webCellViewBanner.setVisibility(GONE);
                addView(_webCellViewBanner);
            }
            _webCellViewBanner.updateModel((StoreElementMediaBannerInterface) webStoreElementBanner);
        } else {
            if (_webCellViewBanner != null) {
                // A null model makes the web child drop its stored element and hide itself, so a
                // reused banner keeps no stale web content.
                _webCellViewBanner.updateModel(null);
                _webCellViewBanner.setVisibility(GONE);
            }
        }
    }

    public void updateVideoCellView(StoreElementBannerInterface videoStoreElementBanner) {
        // This is the exact opposite of the web check's video condition, so a VIDEO element always
        // reaches exactly one of the two children.
        if (videoStoreElementBanner.getType() == StoreElementType.VIDEO && !((StoreElementVideoBannerInterface) videoStoreElementBanner).isProviderPublic()) {
            if (_videoCellViewBanner == null) {
                _videoCellViewBanner = new VideoCellViewBanner(getContext());
                addView(_videoCellViewBanner);
            }
            _videoCellViewBanner.setVisibility(VISIBLE);

            // special video case, if autoplay, display video in the same position of the StoreElementVideoBanner
            if (((StoreElementVideoBannerInterface) videoStoreElementBanner).isAutoPlay()) {
                // The autoplay visibility is set before the model is pushed, so the video child
                // already knows it is visible when it receives the element.
                setVideoViewVisible(true);
            }
            _videoCellViewBanner.updateModel((StoreElementVideoBannerInterface) videoStoreElementBanner);

        } else {
            if (_videoCellViewBanner != null) {
                _videoCellViewBanner.updateModel(null);
                _videoCellViewBanner.setVisibility(GONE);
            }
        }
    }

    @Override
    public void updateModel(T storeElement) {
        // The base update runs first, and then both children are re-evaluated from scratch for the
        // new element.
        super.updateModel(storeElement);
        // Reset the web and video cellviews on each update
        updateWebCellView(storeElement);
        updateVideoCellView(storeElement);
    }

    @Override
    public void animateItemInRecyclerView(int recyclerViewHeight, int dx, int dy) {
        super.animateItemInRecyclerView(recyclerViewHeight, dx, dy);
        // when animating the element into the screen, display the cellview of the video
        if (_videoCellViewBanner != null) {
            // If the video child already has child views, it only re-applies its current state and
            // hides its media controller. If it has none, its current cell view item is passed
            // back through cellViewUpdated.
            if (_videoCellViewBanner.getChildCount() > 0) {
                _videoCellViewBanner.setCurrentState();
                _videoCellViewBanner.hideMediaController();
            } else {
                _videoCellViewBanner.cellViewUpdated(_videoCellViewBanner.getCellViewItem());
            }
        }
    }

    public void setVideoViewVisible(boolean isVisible) {
        if (_videoCellViewBanner != null) {
            _videoCellViewBanner.setViewVisible(isVisible);
        }
    }

    @Override
    public void updateStoreElementViewSize() {
        FrameLayout.LayoutParams layoutParams;
        if (_storeElement != null && _storeElement instanceof StoreElementVideoBannerInterface && ((StoreElementVideoBannerInterface) _storeElement).isResizable()) {
            DisplayMetrics displayMetrics = getContext().getResources().getDisplayMetrics();
            int width = displayMetrics.widthPixels;
            // Integer math keeps the content's aspect ratio at full screen width. For example, a
            // 1080 px wide screen with 640x360 content gives 1080*360/640 = 607 px. A content
            // width of 0 yields height 0 instead of a division by zero.
            layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    _storeElement.getContent().getWidth() == 0 ? 0 : (width * (_storeElement.getContent().getHeight()) / _storeElement.getContent().getWidth()));
            setLayoutParams(layoutParams);
        } else {
            super.updateStoreElementViewSize();
        }
    }
}
