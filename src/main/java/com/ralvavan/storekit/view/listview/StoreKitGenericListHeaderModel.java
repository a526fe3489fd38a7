package com.ralvavan.storekit.view.listview;

import com.ralvavan.storekit.data.cellviewDTO.StoreKitCellViewDTO;

import java.util.List;

/**
 * What a list header view shows: the title over the cells of the list named by the id.
 */
public class StoreKitGenericListHeaderModel {

    private final String _id;
    private final String _title;
    private final List<StoreKitCellViewDTO> _dataset;

    public StoreKitGenericListHeaderModel(String id, String title, List<StoreKitCellViewDTO> dataset) {
        _id = id;
        _title = title;
        _dataset = dataset;
    }

    public String getId() {
        return _id;
    }

    public String getTitle() {
        return _title;
    }

    public List<StoreKitCellViewDTO> getDataset() {
        return _dataset;
    }
}
