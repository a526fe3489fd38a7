/*
 * Opens the See all screen under Robolectric against the test backend and reads what it shows:
 * section headers and issue names from its recycler, or the text of its error view. Each instance
 * joins the StoreKit test application to the kiosk and switches the default time zone to UTC, and
 * the original zone is restored after each test. One test fills the activity's dataset by hand to
 * check the week header of an issue at a year's end.
 */
package com.ralvavan.storekit.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.ralvavan.dp.kioskkit.model.Category;
import com.ralvavan.dp.kioskkit.model.Issue;
import com.ralvavan.dp.kioskkit.model.Title;
import com.ralvavan.dp.kioskwidgets.model.IssueKiosk;
import com.ralvavan.framework.utils.adapters.CollapsableSortingAdapter;
import com.ralvavan.storekit.StoreKitApplication;
import com.ralvavan.storekit.StoreKitTestApplication;
import com.ralvavan.storekit.activity.detailview.StoreKitDetailActivity;
import com.ralvavan.storekit.data.StoreKitItem;
import com.ralvavan.storekit.data.cellviewDTO.IssueCellViewDTO;
import com.ralvavan.storekit.view.R;
import com.ralvavan.testutil.BackendRule;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TimeZone;

/**
 * See all: the issues of a title or a category in sections by its periodicity, or the error or
 * no-content text.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StoreKitTestApplication.class)
public class SeeAllActivityTest {

    @Rule
    public final BackendRule backend = new BackendRule();

    /**
     * Field initializers and initializer blocks run in textual order, so the zone is saved before
     * the block below changes it.
     */
    private final TimeZone _timeZone = TimeZone.getDefault();

    {
        StoreKitTestApplication.join();
        // The publication dates are UTC days
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
    }

    @After
    public void restoreTimeZone() {
        TimeZone.setDefault(_timeZone);
    }

    private static SeeAllActivity open(String itemId, Class<?> itemClass) {
        Intent intent = new Intent(StoreKitApplication.getInstance(), SeeAllActivity.class)
                .putExtra(SeeAllActivity.EXTRA_ITEM_ID, itemId).putExtra(SeeAllActivity.EXTRA_ITEM_CLASS, itemClass);
        return Robolectric.buildActivity(SeeAllActivity.class, intent).setup().get();
    }

    /**
     * The sections' headers and the issues' names, in order.
     */
    private static List<String> rows(SeeAllActivity activity) {
        // Rows are read from the recycler's children, so the wait requires every adapter item to
        // be laid out; a row with an item name view is an issue, and any other row is a header
        // shown with a leading #.
        RecyclerView recycler = (RecyclerView) activity.findViewById(R.id.recycler);
        BackendRule.waitUntil(() -> recycler.getAdapter() != null && recycler.getChildCount() == recycler.getAdapter().getItemCount());
        CollapsableSortingAdapter adapter = (CollapsableSortingAdapter) recycler.getAdapter();
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < recycler.getChildCount(); i++) {
            View row = recycler.getChildAt(i);
            TextView name = (TextView) row.findViewById(R.id.item_cell_view_tv);
            rows.add(name != null ? name.getText().toString() : "# " + adapter.getHeaderForWrapperPosition(i));
        }
        return rows;
    }

    /**
     * The tall screen lets all six rows be laid out at once, which reading rows from the children
     * depends on.
     */
    @Test
    @Config(qualifiers = "h1600dp")
    public void theIssuesOfAMonthlyTitleOrCategoryByMonthNewestFirst() {
        List<String> expected = Arrays.asList("# May 2024", "Tech Monthly, May 2024", "# April 2024", "Tech Monthly, April 2024",
                "# March 2024", "Tech Monthly, March 2024");
        // The detail of a title is See all
        Intent titleDetail = new Intent().putExtra("EXTRA_ITEM_ID", "tech-monthly").putExtra("EXTRA_ITEM_CLASS", Title.class);
        // For a title the detail activity finishes at once and starts See all, and that started
        // intent builds the activity checked here.
        StoreKitDetailActivity detail = Robolectric.buildActivity(StoreKitDetailActivity.class, titleDetail).setup().get();
        assertTrue(detail.isFinishing());
        SeeAllActivity ofTitle = Robolectric.buildActivity(SeeAllActivity.class, shadowOf(detail).getNextStartedActivity()).setup().get();
        assertEquals(expected, rows(ofTitle));
        assertEquals("Tech Monthly", ofTitle.getTitle().toString());

        SeeAllActivity ofCategory = open("tech", Category.class);
        assertEquals(expected, rows(ofCategory));
        assertEquals("Technology", ofCategory.getTitle().toString());
    }

    @Test
    public void anIssueOfLateDecemberInTheNextYearsFirstWeekIsInThatWeek() throws Exception {
        // Built but not set up, so nothing loads and the dataset holds only the item added here.
        SeeAllActivity activity = Robolectric.buildActivity(SeeAllActivity.class).get();
        IssueKiosk issue = new IssueKiosk(new Issue(new JSONObject().put("id", "dp-2024-12-30").put("publicationDate", "2024-12-30")));
        activity._dataset.add(new StoreKitItem<>(issue.getId(), new IssueCellViewDTO(issue, null), 52));
        SeeAllActivity.WeekSorter weeks = activity.new WeekSorter();
        // 30 December 2024 is a Monday; its week runs from Sunday 29 December to Saturday 4
        // January and contains 1 January, so the header reads 29-4 January 2025.
        assertEquals("29-4 January 2025", weeks.getHeaderText(weeks.getBucket(0)));
    }

    @Test
    public void anUnknownTitleShowsTheErrorAndACategoryWithoutIssuesTheNoContentText() {
        // An unknown title id shows the backend's error text and hides the recycler; a category
        // with no issues shows the no-content text in the same view.
        SeeAllActivity unknown = open("no-such-title", Title.class);
        TextView error = (TextView) unknown.findViewById(R.id.error);
        BackendRule.waitUntil(() -> error.getVisibility() == View.VISIBLE);
        assertEquals("Unknown id no-such-title in titles", error.getText().toString());
        assertEquals(View.GONE, unknown.findViewById(R.id.recycler).getVisibility());

        SeeAllActivity empty = open("sport-motor-rally", Category.class);
        TextView noContent = (TextView) empty.findViewById(R.id.error);
        BackendRule.waitUntil(() -> noContent.getVisibility() == View.VISIBLE);
        assertEquals("No content", noContent.getText().toString());
    }
}
