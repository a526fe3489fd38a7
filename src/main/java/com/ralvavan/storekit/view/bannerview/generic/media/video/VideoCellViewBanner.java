package com.ralvavan.storekit.view.bannerview.generic.media.video;

import android.content.Context;
import android.net.Uri;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.MediaController;
import android.widget.VideoView;

import com.ralvavan.dp.connection.model.FeaturedItemInfo;
import com.ralvavan.dp.kioskwidgets.data.cellview.CellViewItem;
import com.ralvavan.dp.kioskwidgets.model.cellview.VideoCellViewModel;
import com.ralvavan.storekit.entity.interfaces.StoreElementVideoBannerInterface;

/**
 * Plays the video file of a video store element (its reference) inside a
 * {@link com.ralvavan.storekit.view.bannerview.generic.media.MediaBannerView}, with the player's
 * controls on a tap. It plays while it is set visible (an auto-play banner on screen) and is paused
 * otherwise.
 */
public class VideoCellViewBanner extends FrameLayout {

    protected CellViewItem<VideoCellViewModel> _cellViewItem;
    protected VideoView _videoView;
    protected MediaController _mediaController;
    protected boolean _viewVisible;

    public VideoCellViewBanner(Context context) {
        super(context);
    }

    /**
     * A null element removes the video.
     */
    public void updateModel(StoreElementVideoBannerInterface storeElementVideoBanner) {
        if (storeElementVideoBanner == null) {
            _cellViewItem = null;
            removeAllViews();
            _videoView = null;
        } else {
            VideoCellViewModel videoCellViewModel = new VideoCellViewModel(FeaturedItemInfo.FeaturedItemLinkType.none, null,
                    storeElementVideoBanner.getReference(), storeElementVideoBanner.isUserInteractionEnable(),
                    storeElementVideoBanner.getImageIdList());
            cellViewUpdated(new CellViewItem<>(storeElementVideoBanner.getId(), videoCellViewModel,
                    FeaturedItemInfo.FeaturedItemMediaType.video, null));
        }
    }

    public CellViewItem<VideoCellViewModel> getCellViewItem() {
        return _cellViewItem;
    }

    /**
     * Builds the player of the item's video (its media source), playing or paused as the view is
     * set visible or not. A null item builds nothing.
     */
    public void cellViewUpdated(CellViewItem<VideoCellViewModel> cellViewItem) {
        _cellViewItem = cellViewItem;
        removeAllViews();
        _videoView = null;
        if (cellViewItem != null) {
            _videoView = new VideoView(getContext());
            _mediaController = new MediaController(getContext());
            _videoView.setMediaController(_mediaController);
            addView(_videoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
            _videoView.setVideoURI(Uri.parse(cellViewItem.getData().getMediaSrc()));
            setCurrentState();
        }
    }

    public void setViewVisible(boolean isVisible) {
        _viewVisible = isVisible;
        setCurrentState();
    }

    /**
     * Plays the video while the view is set visible, else pauses it.
     */
    public void setCurrentState() {
        if (_videoView != null) {
            if (_viewVisible) {
                _videoView.start();
            } else if (_videoView.isPlaying()) {
                _videoView.pause();
            }
        }
    }

    public void hideMediaController() {
        if (_mediaController != null) {
            _mediaController.hide();
        }
    }
}
