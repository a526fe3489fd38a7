package com.ralvavan.dp.kioskwidgets.view.cellview.listener;

import com.ralvavan.dp.kioskwidgets.data.cellview.CellViewItem;
import com.ralvavan.dp.kioskwidgets.model.cellview.CellViewModel;

/**
 * Hears the taps on the clickable cells of a pager or a banner.
 */
public interface OnCellViewClick<M extends CellViewModel> {

    void onCellViewClick(CellViewItem<M> item);
}
