/*
 * Maps reference-cache records to and from database rows. createSaveValues writes a composite id
 * with the app id, user id, ref id and modification date, and convert reads those columns back
 * into a new ReferenceCaches.
 */
package com.ralvavan.dp.annotations.dynamodb;

import android.content.ContentValues;
import android.database.Cursor;

import com.ralvavan.dp.reader.model.annotations.IReferenceCaches;
import com.ralvavan.utils.dao.ISqlMapper;

public class SqlDynamoReferenceCachesMapper implements ISqlMapper<IReferenceCaches> {
    @Override
    public ContentValues createSaveValues(IReferenceCaches obj) {
        final ContentValues cv = new ContentValues();
        cv.put("id", getId(obj));
        cv.put("app_id", obj.getAppId());
        cv.put("user_id", obj.getUserId());
        cv.put("ref_id", obj.getRefId());
        cv.put("modification_date", obj.getModificationDate());

        return cv;
    }

    @Override
    public String getId(IReferenceCaches obj) {
        // Example: app id "a1" and user id "u7" give "a1#u7", one key per app and user pair;
        // getInternalId returns the same value.
        return obj.getAppId() + "#" + obj.getUserId();
    }

    @Override
    public IReferenceCaches convert(Cursor from) {
        // The id column is not read back because it is derived from the app and user ids.
        IReferenceCaches referenceCaches = new DynamoReferenceCachesRepository.ReferenceCaches();

        int index = from.getColumnIndex("app_id");
        referenceCaches.setAppId(from.getString(index));

        index = from.getColumnIndex("user_id");
        referenceCaches.setUserId(from.getString(index));

        index = from.getColumnIndex("ref_id");
        referenceCaches.setRefId(from.getString(index));

        index = from.getColumnIndex("modification_date");
        referenceCaches.setModificationDate(from.getLong(index));

        return referenceCaches;
    }

    @Override
    public IReferenceCaches create() {
        return new DynamoReferenceCachesRepository.ReferenceCaches();
    }

    @Override
    public String getInternalId(IReferenceCaches obj) {
        return getId(obj);
    }
}
