/*
 * Drives the real start route and then exercises the main screen. TestNextGenApplication.launch
 * takes the launcher intent through the splash and returns the intent the splash started, and the
 * main activity is built from that intent. select clicks one drawer row through the ListView's
 * shadow, then idles the main looper. After each step the test checks the fragment in the
 * container, the activity and toolbar titles, and the intents that were started. It also checks
 * what the analytics recorder captured.
 */
package com.ralvavan.afdptemplatenextgen.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.ListView;

import com.ralvavan.afdptemplatenextgen.R;
import com.ralvavan.afdptemplatenextgen.TestNextGenApplication;
import com.ralvavan.afdptemplatenextgen.library.fragment.LibraryFragment;
import com.ralvavan.afdptemplatenextgen.store.StoreFragment;
import com.ralvavan.analyticsmanagerlibrary.RecordingAnalyticsDispatcher;
import com.ralvavan.testutil.BackendRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The app's start and its main screen: the drawer's entries, Share, Back.
 */
@RunWith(RobolectricTestRunner.class)
public class NextGenKioskMainActivityTest
{
    @Rule
    public final BackendRule backend = new BackendRule();

    /**
     * performItemClick fires the drawer's item click handling for that row. Idling afterwards runs
     * the posted work, such as fragment transactions and title updates, before any assertion reads
     * them.
     */
    private static void select(NextGenKioskMainActivity main, int position)
    {
        ListView drawer = (ListView) main.findViewById(R.id.drawer_list);
        shadowOf(drawer).performItemClick(position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theLauncherOpensTheSplashThenTheMainScreenWhoseDrawerEntriesDoWhatTheyName()
    {
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // launch fails unless the manifest sends this intent to the splash. It returns only after
        // the splash has finished.
        Intent home = TestNextGenApplication.launch(launcher);
        assertEquals(NextGenKioskMainActivity.class.getName(), home.getComponent().getClassName());
        NextGenKioskMainActivity main = Robolectric.buildActivity(NextGenKioskMainActivity.class, home).setup().get();

        Toolbar toolbar = (Toolbar) main.findViewById(R.id.storekit_detail_toolbar);
        ListView drawer = (ListView) main.findViewById(R.id.drawer_list);
        List<String> labels = new ArrayList<>();
        // Labels are read from the adapter in adapter order, using each item's toString.
        for (int i = 0; i < drawer.getAdapter().getCount(); i++)
        {
            labels.add(drawer.getAdapter().getItem(i).toString());
        }
        // None and Redeem stay off the drawer
        assertEquals(Arrays.asList("Store", "Library", "Settings", "Website"), labels);
        // Store is the fragment shown first, before any drawer row is chosen.
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.container) instanceof StoreFragment);
        assertEquals("Store", main.getTitle().toString());

        // Position 1 is the second label checked above, Library.
        select(main, 1);
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.container) instanceof LibraryFragment);
        assertEquals("Library", main.getTitle().toString());
        assertEquals("Library", toolbar.getTitle().toString());
        // The recorder's text is also the failure message, so a failing run shows what was
        // recorded.
        assertTrue(RecordingAnalyticsDispatcher.RECORDED.toString(), RecordingAnalyticsDispatcher.RECORDED.toString().contains("standardIssue/Library"));
        // Back must return to Store and restore both titles, rather than close the activity.
        main.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.container) instanceof StoreFragment);
        assertEquals("Store", main.getTitle().toString());
        assertEquals("Store", toolbar.getTitle().toString());

        // Settings starts a separate activity rather than swapping the fragment.
        // getNextStartedActivity consumes that intent, so the following call sees only the next
        // one.
        select(main, 2);
        Intent settings = shadowOf(main).getNextStartedActivity();
        assertEquals(NextGenKioskMainActivity.NextGenSettingsActivity.class.getName(), settings.getComponent().getClassName());
        assertEquals("Settings", settings.getStringExtra("EXTRA_ACTIVITY_TITLE"));

        select(main, 3);
        Intent website = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW + " https://www.example.com", website.getAction() + " " + website.getDataString());
        // Opening the website leaves the container untouched.
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.container) instanceof StoreFragment);

        // The Share item is found by its menu id, 10, in the toolbar's menu.
        MenuItem share = toolbar.getMenu().findItem(10);
        assertEquals("Share", share.getTitle().toString());
        main.onOptionsItemSelected(share);
        // The started intent carries the share intent in EXTRA_INTENT, as a chooser does, so the
        // mail intent is unwrapped from there.
        Intent mail = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // Only the end of the text is fixed: the app's store page address, which is built from its
        // package name.
        assertTrue(mail.getCharSequenceExtra(Intent.EXTRA_TEXT).toString().endsWith(" https://play.google.com/store/apps/details?id=com.ralvavan.afdptemplatenextgen"));
    }
}
