/*
 * Copies the app's search database file byte for byte into a given folder; when the app has no
 * such database, nothing is copied.
 */
package com.ralvavan.dp.reader.services.search;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The full-text search index of the issues' content, a database of the reader.
 */
public class IndexationManager
{
    private static final String TAG = "IndexationManager";
    private static final String SEARCH_DB_NAME = "search.db";

    private final Context _context;

    public IndexationManager(Context context)
    {
        _context = context;
    }

    /**
     * Copies the search database, when there is one, into the folder.
     */
    public void requestDBCopy(String cacheFolder)
    {
        File database = _context.getDatabasePath(SEARCH_DB_NAME);
        if (!database.exists())
        {
            return;
        }
        // Both streams close even on failure; an existing file of that name in the folder is
        // overwritten.
        try (InputStream in = new FileInputStream(database); OutputStream out = new FileOutputStream(new File(cacheFolder, SEARCH_DB_NAME)))
        {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1)
            {
                // Writes only the bytes read, so the last partial chunk is copied exactly.
                out.write(buffer, 0, read);
            }
        }
        catch (IOException e)
        {
            // A failure is only logged; the caller gets no sign of it.
            Log.w(TAG, "search database not copied", e);
        }
    }
}
