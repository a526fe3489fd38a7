package com.ralvavan.dp.kioskwidgets.data.cellview;

import com.ralvavan.dp.connection.model.FeaturedItemInfo;
import com.ralvavan.dp.kioskwidgets.model.cellview.CellViewModel;
import com.ralvavan.dp.kioskwidgets.view.cellview.listener.OnCellViewClick;

/**
 * One cell of a featured-items pager or of a banner: its model, the kind of media it shows and
 * who hears a tap on it.
 *
 * @param <M> the model of the cell
 */
public class CellViewItem<M extends CellViewModel> {

    private final String _id;
    private final M _data;
    private final FeaturedItemInfo.FeaturedItemMediaType _mediaType;
    private final OnCellViewClick<M> _onCellViewClick;

    /**
     * @param onCellViewClick told when a clickable cell is tapped; may be null
     */
    public CellViewItem(String id, M data, FeaturedItemInfo.FeaturedItemMediaType mediaType, OnCellViewClick<M> onCellViewClick) {
        _id = id;
        _data = data;
        _mediaType = mediaType;
        _onCellViewClick = onCellViewClick;
    }

    public String getId() {
        return _id;
    }

    public M getData() {
        return _data;
    }

    public FeaturedItemInfo.FeaturedItemMediaType getMediaType() {
        return _mediaType;
    }

    public OnCellViewClick<M> getOnCellViewClick() {
        return _onCellViewClick;
    }
}
