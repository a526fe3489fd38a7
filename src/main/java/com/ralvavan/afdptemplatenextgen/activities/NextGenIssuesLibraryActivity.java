package com.ralvavan.afdptemplatenextgen.activities;

import android.graphics.Point;
import android.os.Bundle;
import android.util.DisplayMetrics;

import com.ralvavan.afdptemplatenextgen.library.view.LibraryListView;
import com.ralvavan.afdptemplatenextgen.library.view.title.LibraryTitleItemView;
import com.ralvavan.storekit.activity.StoreKitCollapsableActivity;

/**
 * The purchased issues of one title of the library, a page at a time. Started by a title of the
 * library (LibraryTitleItemView) with the title's id and name.
 */
public class NextGenIssuesLibraryActivity extends StoreKitCollapsableActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getIntent().getStringExtra(LibraryTitleItemView.CURRENT_TITLE_NAME));

        LibraryListView libraryListView = new LibraryListView(this);
        // The list fills the screen below the toolbar
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        libraryListView.setContainerSize(new Point(displayMetrics.widthPixels, displayMetrics.heightPixels));
        getContainer().addView(libraryListView);
        libraryListView.updateModel(getIntent().getStringExtra(LibraryTitleItemView.CURRENT_TITLE_ID));
    }
}
