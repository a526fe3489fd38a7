/*
 * Robolectric tests of category navigation and of the category page, against the test backend. The
 * navigation fragment is hosted in a bare AppCompatActivity. Rows are tapped, the main looper is
 * advanced past the list's transition, and the helper rows() waits until the RecyclerView has
 * bound and laid out the expected number of children. The second test starts
 * StoreKitDetailActivity with a category id and reads its rows the same way, covering a category
 * with issues and one that falls back to its subcategories.
 */
package com.ralvavan.storekit.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.ralvavan.dp.kioskkit.model.Category;
import com.ralvavan.storekit.StoreKitTestApplication;
import com.ralvavan.storekit.activity.detailview.StoreKitDetailActivity;
import com.ralvavan.storekit.view.R;
import com.ralvavan.testutil.BackendRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Category navigation, one level of the tree at a time, and the page of a category.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StoreKitTestApplication.class)
public class StoreKitCategoryNavigationFragmentTest {

    @Rule
    public final BackendRule backend = new BackendRule();

    {
        // Joins the test application before any activity or fragment is built.
        StoreKitTestApplication.join();
    }

    /**
     * The texts of the rows of a list, once it shows as many as expected.
     */
    private static List<String> rows(Activity activity, int listId, int textId, int count) {
        // The list is looked up once and then polled, so it must already be attached when rows is
        // called.
        RecyclerView list = (RecyclerView) activity.findViewById(listId);
        // The test waits for both counts because getChildAt only reaches rows that are laid out,
        // not every item the adapter reports.
        BackendRule.waitUntil(() -> list.getAdapter().getItemCount() == count && list.getChildCount() == count);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            TextView text = (TextView) list.getChildAt(i).findViewById(textId);
            // A row without that text view yields null; the header row of the detail page is one
            // such row.
            rows.add(text != null ? text.getText().toString() : null);
        }
        return rows;
    }

    private static List<String> categories(Activity activity, int count) {
        return rows(activity, R.id.category_navigation_recyclerview, R.id.category_navigation_item_text, count);
    }

    /**
     * Taps the row, then lets the list fade out.
     */
    private static void tap(Activity activity, int listId, int position) {
        ((RecyclerView) activity.findViewById(listId)).getChildAt(position).performClick();
        // The main looper is paused under Robolectric, so its clock is advanced 400 ms to run the
        // transition and the posted work that swaps the list.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
    }

    @Test
    public void aParentOpensItsSubcategoriesALeafItsDetailAndTheHeaderGoesUp() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // commitNow attaches the fragment synchronously. A null argument starts the navigation at
        // the root of the tree.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, StoreKitCategoryNavigationFragment.newInstance(null)).commitNow();
        TextView header = (TextView) activity.findViewById(R.id.parent_category_text);
        assertEquals(Arrays.asList("News", "Sport", "Technology"), categories(activity, 3));
        assertEquals("Categories", header.getText().toString());
        // At the root there is no parent level, so the back control stays invisible.
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.back_to_parent_category_control).getVisibility());

        // The first root row, News, has children, so the tap replaces the list with its
        // subcategories.
        tap(activity, R.id.category_navigation_recyclerview, 0);
        assertEquals(Arrays.asList("World", "Economy"), categories(activity, 2));
        // The header text changes after the tap, so the test waits for it rather than asserting at
        // once.
        BackendRule.waitUntil(() -> "News".equals(header.getText().toString()));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.back_to_parent_category_control).getVisibility());

        // World has no children, so tapping it opens the detail activity instead of going down a
        // level.
        tap(activity, R.id.category_navigation_recyclerview, 0);
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(StoreKitDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The tapped Category travels as a serializable extra under EXTRA_ITEM.
        assertEquals("news-world", ((Category) detail.getSerializableExtra("EXTRA_ITEM")).getId());

        // Tapping the header goes up one level, which here returns to the root list.
        activity.findViewById(R.id.category_navigation_header_container).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertEquals(Arrays.asList("News", "Sport", "Technology"), categories(activity, 3));
        assertEquals("Categories", header.getText().toString());

        // Back from a screen put over it, its view is made again
        activity.getSupportFragmentManager().beginTransaction().replace(android.R.id.content, new Fragment()).addToBackStack(null).commit();
        // The commit is run at once, so the back stack holds the transaction before it is popped.
        activity.getSupportFragmentManager().executePendingTransactions();
        // Popping the back stack restores the navigation fragment and rebuilds its view. The list
        // must be filled again, which the next assertion checks.
        activity.getSupportFragmentManager().popBackStackImmediate();
        assertEquals(Arrays.asList("News", "Sport", "Technology"), categories(activity, 3));
    }

    @Test
    @Config(qualifiers = "h1600dp")
    public void theCategoryPageShowsItsIssuesOrElseItsSubcategories() {
        // The detail activity receives an id and a class rather than the item itself.
        Intent world = new Intent().putExtra("EXTRA_ITEM_ID", "news-world").putExtra("EXTRA_ITEM_CLASS", Category.class);
        Activity activity = Robolectric.buildActivity(StoreKitDetailActivity.class, world).setup().get();
        // Six rows: a header row with no item text, then five issues with the newest first.
        List<String> page = rows(activity, R.id.fragment_detail_globalview, R.id.item_cell_view_tv, 6);
        assertEquals("World", activity.getTitle().toString());
        assertEquals(Arrays.asList(null, "The Daily Planet, 27 May 2024", "The Daily Planet, 20 May 2024", "The Daily Planet, 13 May 2024",
                "The Daily Planet, 6 May 2024", "The Daily Planet, 29 April 2024"), page);

        Intent motorSport = new Intent().putExtra("EXTRA_ITEM_ID", "sport-motor").putExtra("EXTRA_ITEM_CLASS", Category.class);
        Activity subcategories = Robolectric.buildActivity(StoreKitDetailActivity.class, motorSport).setup().get();
        // This category has no issues, so the page lists its subcategory after the header row
        // instead.
        assertEquals(Arrays.asList(null, "Rally"), rows(subcategories, R.id.fragment_detail_globalview, R.id.item_cell_view_tv, 2));
    }
}
