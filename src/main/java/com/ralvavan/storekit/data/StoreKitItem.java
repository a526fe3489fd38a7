package com.ralvavan.storekit.data;

/**
 * One row of a StoreKit list: its data and the view type that shows it. Two items are equal when
 * their id and view type are, whatever their data.
 */
public class StoreKitItem<T> {

    private final String _id;
    private final T _data;
    private final int _viewType;

    public StoreKitItem(String id, T data, int viewType) {
        _id = id;
        _data = data;
        _viewType = viewType;
    }

    public String getId() {
        return _id;
    }

    public T getData() {
        return _data;
    }

    public int getViewType() {
        return _viewType;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (!(o instanceof StoreKitItem))
            return false;

        StoreKitItem that = (StoreKitItem) o;

        return _viewType == that._viewType && (_id != null ? _id.equals(that._id) : that._id == null);
    }

    @Override
    public int hashCode() {
        return 31 * (_id != null ? _id.hashCode() : 0) + _viewType;
    }
}
