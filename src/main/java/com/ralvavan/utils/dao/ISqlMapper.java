package com.ralvavan.utils.dao;

import android.content.ContentValues;
import android.database.Cursor;

/**
 * Maps objects of one kind to and from the rows of a SQLite table.
 */
public interface ISqlMapper<T> {

    /**
     * The column values that store the object.
     */
    ContentValues createSaveValues(T obj);

    /**
     * The value of the row's id column for the object.
     */
    String getId(T obj);

    /**
     * The object held by the cursor's current row.
     */
    T convert(Cursor from);

    /**
     * A new empty object.
     */
    T create();

    /**
     * The key that identifies the object inside the app.
     */
    String getInternalId(T obj);
}
