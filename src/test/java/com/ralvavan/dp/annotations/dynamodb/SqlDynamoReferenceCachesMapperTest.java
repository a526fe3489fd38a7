/*
 * Checks that a reference-caches row saved twice for one app and user ends as a single row holding
 * the later values. The mapper builds the save values, CONFLICT_REPLACE overwrites on the primary
 * key, and the mapper reads the row back from a cursor.
 */
package com.ralvavan.dp.annotations.dynamodb;

import static org.junit.Assert.assertEquals;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ralvavan.dp.reader.model.annotations.IReferenceCaches;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SqlDynamoReferenceCachesMapperTest {

    @Test
    public void aRowStoredOncePerAppAndUserReadsBack() {
        SqlDynamoReferenceCachesMapper mapper = new SqlDynamoReferenceCachesMapper();
        // A database created with a null path lives in memory only.
        SQLiteDatabase db = SQLiteDatabase.create(null);
        // The columns the mapper's save values are expected to fill, with id as the primary key.
        db.execSQL("CREATE TABLE reference_caches (id TEXT PRIMARY KEY, app_id TEXT, user_id TEXT, ref_id TEXT, modification_date INTEGER)");
        IReferenceCaches caches = mapper.create();
        caches.setAppId("app");
        caches.setUserId("user");
        caches.setRefId("ref1");
        caches.setModificationDate(1000L);
        // CONFLICT_REPLACE replaces any row with the same id rather than failing.
        db.insertWithOnConflict("reference_caches", null, mapper.createSaveValues(caches), SQLiteDatabase.CONFLICT_REPLACE);
        caches.setRefId("ref2");
        caches.setModificationDate(2000L);
        db.insertWithOnConflict("reference_caches", null, mapper.createSaveValues(caches), SQLiteDatabase.CONFLICT_REPLACE);

        // The id combines the app and user ids, "app" and "user" giving "app#user", as
        // getInternalId confirms below.
        Cursor cursor = db.query("reference_caches", null, "id = ?", new String[]{"app#user"}, null, null, null);
        // One row: the second save replaced the first, since both had the same id.
        assertEquals(1, cursor.getCount());
        cursor.moveToFirst();
        IReferenceCaches read = mapper.convert(cursor);
        cursor.close();
        assertEquals("app#user", mapper.getInternalId(read));
        // The later ref id and modification date win.
        assertEquals("ref2", read.getRefId());
        assertEquals(2000L, read.getModificationDate());
    }
}
