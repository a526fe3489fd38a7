// Stand-in for the reader screen (README, "Stand-ins").
package com.ralvavan.stubs.reader;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.ralvavan.dp.reader.model.locations.ReaderLocation;

/**
 * Stands in for the reader, the screen that renders the pages of an issue, which cannot be had
 * here: it shows which issue, file and location it was asked to open.
 */
public class ReaderActivity extends Activity {

    public static final String EXTRA_ISSUE_ID = "issueId";
    public static final String EXTRA_FILE = "file";
    public static final String EXTRA_LOCATION = "location";

    /**
     * The intent that opens the reader on the file of the issue, at the location (may be null: the
     * start).
     */
    public static Intent newIntent(Context context, String issueId, String file, ReaderLocation location) {
        return new Intent(context, ReaderActivity.class).putExtra(EXTRA_ISSUE_ID, issueId).putExtra(EXTRA_FILE, file).putExtra(EXTRA_LOCATION, location);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ReaderLocation location = (ReaderLocation) getIntent().getSerializableExtra(EXTRA_LOCATION);
        TextView text = new TextView(this);
        text.setText("Issue: " + getIntent().getStringExtra(EXTRA_ISSUE_ID) + "\nFile: " + getIntent().getStringExtra(EXTRA_FILE)
                + "\nLocation: " + (location != null ? location.getLocationType() + " " + location.getLocation() : "start"));
        setContentView(text);
    }
}
