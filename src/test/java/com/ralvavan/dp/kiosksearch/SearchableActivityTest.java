/*
 * Drives the search screen under Robolectric. The app is launched before each test, then
 * SearchableActivity is started with an ACTION_SEARCH intent that carries the term. The search
 * helper advances the main looper until the progress view becomes invisible, then lets the count's
 * animation run before the tests read the result views. One term matches four issues; the other
 * matches none and shows the no-result text.
 */
package com.ralvavan.dp.kiosksearch;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.SearchManager;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.ralvavan.afdptemplatenextgen.TestNextGenApplication;
import com.ralvavan.testutil.BackendRule;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/**
 * The search screen, opened by the search of the main screen.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchableActivityTest
{
    @Rule
    public final BackendRule backend = new BackendRule();

    @Before
    public void startTheApp()
    {
        // Launching the app first lets its startup run before any search activity is built.
        TestNextGenApplication.launch(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.ralvavan.afdptemplatenextgen"));
    }

    private static SearchableActivity search(String term)
    {
        SearchableActivity activity = Robolectric.buildActivity(SearchableActivity.class, new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, term)).setup().get();
        // Each poll advances the main looper by 100 ms so that posted UI work and the backend's
        // answers can run; without this the progress view's visibility would not change between
        // polls.
        BackendRule.waitUntil(() ->
        {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return activity.findViewById(R.id.search_in_progress).getVisibility() == View.INVISIBLE;
        });
        // The count's animation
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        return activity;
    }

    private static String text(SearchableActivity activity, int id)
    {
        // Throws ClassCastException if the id belongs to a view that is not a TextView.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void aTermWithResultsShowsTheirCountAndTheIssues()
    {
        SearchableActivity activity = search("sport weekly");
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_search_results).getVisibility());
        // The three views are read and concatenated, so the spaces around the results_for string
        // must come from the views' own texts.
        assertEquals("4 " + activity.getString(R.string.results_for) + " sport weekly", text(activity, R.id.number_of_results) + text(activity, R.id.result_for_search) + text(activity, R.id.searched_text));
        assertEquals(4, ((RecyclerView) activity.findViewById(R.id.search_issue_list_view)).getAdapter().getItemCount());
    }

    @Test
    public void aTermWithoutResultsShowsTheNoResultText()
    {
        SearchableActivity activity = search("crosswords");
        assertEquals(activity.getString(R.string.no_search_result), text(activity, R.id.result_for_search));
        // With no results the count view is left empty, and only the result_for_search view holds
        // the no-result message.
        assertEquals("", text(activity, R.id.number_of_results));
        assertEquals(0, ((RecyclerView) activity.findViewById(R.id.search_issue_list_view)).getAdapter().getItemCount());
    }
}
