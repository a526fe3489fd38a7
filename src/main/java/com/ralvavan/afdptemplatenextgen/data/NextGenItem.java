package com.ralvavan.afdptemplatenextgen.data;

import com.ralvavan.storekit.data.StoreKitItem;

/**
 * One row of a NextGen list: its data and the view type that shows it.
 */
public class NextGenItem<T> extends StoreKitItem<T>
{
    public NextGenItem(String id, T data, int type)
    {
        super(id, data, type);
    }
}
