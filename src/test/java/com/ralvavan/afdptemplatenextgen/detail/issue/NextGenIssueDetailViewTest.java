/*
 * Tests the issue page by waiting on views rather than on callbacks. A page is made either by
 * adding NextGenIssueDetailFragment to a StoreKitCollapsableActivity or by building
 * NextGenDetailActivity. The views are then polled with BackendRule.waitUntil until they appear,
 * and find gathers views of a given class anywhere in the tree. Texts are read from the tabs, the
 * cells and the head button, whose label goes through Buy, Download and Read as the issue's state
 * changes. The tall screen qualifier leaves lists room to lay out more rows, which affects which
 * cells find can see.
 */
package com.ralvavan.afdptemplatenextgen.detail.issue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralvavan.afdptemplatemodule.KioskGenericGlobalController;
import com.ralvavan.afdptemplatenextgen.NextGenApplication;
import com.ralvavan.afdptemplatenextgen.R;
import com.ralvavan.afdptemplatenextgen.TestNextGenApplication;
import com.ralvavan.afdptemplatenextgen.activities.NextGenDetailActivity;
import com.ralvavan.dp.connection.model.SourceInfo;
import com.ralvavan.dp.kioskkit.model.Issue;
import com.ralvavan.storekit.activity.StoreKitCollapsableActivity;
import com.ralvavan.storekit.view.cellview.IssueCellView;
import com.ralvavan.storekit.view.detailview.StoreKitPagerView;
import com.ralvavan.storekit.view.detailview.issue.ButtonContainer;
import com.ralvavan.stubs.reader.ReaderActivity;
import com.ralvavan.testutil.BackendRule;
import com.ralvavan.utils.zave.ZaveDownloadManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The app's issue page (NextGenIssueDetailFragment, NextGenIssueDetailView): the issue's head, the
 * "Summary" tab with description and previews, the "Issues" tab with the title's other issues, and
 * the head's buy, download and read.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2000dp")
public class NextGenIssueDetailViewTest {

    @Rule
    public final BackendRule backend = new BackendRule();

    /**
     * The pager's position map is reset first, so a tab chosen in an earlier page does not decide
     * the tab shown here.
     */
    private StoreKitCollapsableActivity openIssue(String issueId) {
        StoreKitPagerView.resetPagerPositionMap();
        StoreKitCollapsableActivity activity = Robolectric.buildActivity(StoreKitCollapsableActivity.class).setup().get();
        // commitNow adds the fragment synchronously, so the container already holds it when the
        // wait begins.
        activity.getSupportFragmentManager().beginTransaction()
                .add(activity.getContainer().getId(), NextGenIssueDetailFragment.newInstance(issueId)).commitNow();
        // Exactly one pager must appear before the page counts as made.
        BackendRule.waitUntil(() -> find(activity.getContainer(), StoreKitPagerView.class).size() == 1);
        return activity;
    }

    /**
     * Searches pre-order, starting with the root itself, so results come out in tree order, such
     * as cells listed top to bottom.
     */
    private static <V> List<V> find(View view, Class<V> type) {
        List<V> found = new ArrayList<>();
        if (type.isInstance(view)) {
            found.add(type.cast(view));
        }
        // The ViewGroup check is part of the loop condition, so a leaf view yields at most itself.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            found.addAll(find(((ViewGroup) view).getChildAt(i), type));
        }
        return found;
    }

    /**
     * Each view of the given type contributes the text of its own TextView with textId, in tree
     * order.
     */
    private static List<String> texts(View root, Class<? extends View> type, int textId) {
        List<String> texts = new ArrayList<>();
        for (View view : find(root, type)) {
            texts.add(((TextView) view.findViewById(textId)).getText().toString());
        }
        return texts;
    }

    /**
     * The head button's label tells the issue's state as the tests read it: Buy, Download or Read.
     */
    private static String buttonText(StoreKitCollapsableActivity activity) {
        return ((ButtonContainer) activity.findViewById(R.id.sk_issue_button)).getTextView().getText().toString();
    }

    @Test
    public void anIssueShowsItsSummaryThenTheOtherIssuesOnSaleNewestFirstAndItsPurchaseEndsUnpaid() {
        TestNextGenApplication.initializeKiosk();
        StoreKitCollapsableActivity activity = openIssue("dp-2024-05-27");
        assertEquals("The Daily Planet, 27 May 2024", activity.getSupportActionBar().getTitle());
        assertEquals("The Daily Planet, 27 May 2024", ((TextView) activity.findViewById(R.id.sk_issue_titletext)).getText().toString());

        // The tab count reaches 2 only once both tabs, Summary and Issues, are loaded.
        BackendRule.waitUntil(() -> find(activity.getContainer(), StoreKitPagerView.class).get(0).getTabCount() == 2);
        TabLayout tabs = find(activity.getContainer(), StoreKitPagerView.class).get(0);
        assertEquals(Arrays.asList("Summary", "Issues"), Arrays.asList(tabs.getTabAt(0).getText(), tabs.getTabAt(1).getText()));
        BackendRule.waitUntil(() -> !find(activity.getContainer(), IssueDetailSummaryView.class).isEmpty());
        assertEquals("A new bridge for the capital.", find(activity.getContainer(), IssueDetailSummaryView.class).get(0).getText().toString());
        IssueDetailPreviewListView previews = find(activity.getContainer(), IssueDetailPreviewListView.class).get(0);
        // The previews list's first child holds one view per preview, two for this issue.
        assertEquals(2, ((ViewGroup) previews.getChildAt(0)).getChildCount());

        // Sold out (20 May) and removed from sale (29 April) are left out
        tabs.getTabAt(1).select();
        BackendRule.waitUntil(() -> !find(activity.getContainer(), IssueCellView.class).isEmpty());
        assertEquals(Arrays.asList("The Daily Planet, 13 May 2024", "The Daily Planet, 6 May 2024"),
                texts(activity.getContainer(), IssueCellView.class, R.id.item_cell_view_tv));
        // Selecting Issues removes the Summary view from the tree.
        assertTrue(find(activity.getContainer(), IssueDetailSummaryView.class).isEmpty());

        assertEquals("Buy", buttonText(activity));
        // The purchase ends unpaid. The only result is a toast, and the button keeps its Buy
        // label.
        activity.findViewById(R.id.sk_issue_button).performClick();
        BackendRule.waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("The purchase did not go through.", ShadowToast.getTextOfLatestToast());
        assertEquals("Buy", buttonText(activity));
    }

    @Test
    public void theTabChosenStaysWhenTheIssuePageIsMadeAgain() {
        TestNextGenApplication.initializeKiosk();
        // These are the same two extras the splash sets for an issue link: the item id and the
        // item class.
        Intent intent = new Intent(NextGenApplication.getInstance(), NextGenDetailActivity.class)
                .putExtra("EXTRA_ITEM_ID", "dp-2024-05-27").putExtra("EXTRA_ITEM_CLASS", Issue.class);
        ActivityController<NextGenDetailActivity> controller = Robolectric.buildActivity(NextGenDetailActivity.class, intent).setup();
        View page = controller.get().getWindow().getDecorView();
        BackendRule.waitUntil(() -> find(page, StoreKitPagerView.class).size() == 1 && find(page, StoreKitPagerView.class).get(0).getTabCount() == 2);
        // The Issues tab is chosen before recreating the activity, so the check below shows
        // whether that choice survives.
        find(page, StoreKitPagerView.class).get(0).getTabAt(1).select();

        // recreate destroys and rebuilds the activity, so the page is read from the new instance's
        // decor view.
        View again = controller.recreate().get().getWindow().getDecorView();
        BackendRule.waitUntil(() -> !find(again, IssueCellView.class).isEmpty());
        assertEquals(1, find(again, StoreKitPagerView.class).get(0).getSelectedTabPosition());
        assertEquals(Arrays.asList("The Daily Planet, 13 May 2024", "The Daily Planet, 6 May 2024"), texts(again, IssueCellView.class, R.id.item_cell_view_tv));
    }

    @Test
    public void anAcquiredIssueIsDownloadedThenReadAndTheOtherAcquiredOnesShowEvenWhenOffSale() {
        TestNextGenApplication.initializeKiosk();
        List<Object> linked = new ArrayList<>();
        NextGenApplication.getInstance().getKioskKitServiceFactory().getAccountService()
                .linkDeviceWithUser("reader@example.com", "secret", (email, error) -> linked.add(error));
        // The callback adds its error argument, which may be null. A non-empty list only means the
        // callback ran.
        BackendRule.waitUntil(() -> !linked.isEmpty());

        // The issue format chosen in the settings
        new KioskGenericGlobalController(NextGenApplication.getInstance()).saveSourceFormat(SourceInfo.SourceFormatType.AVEMAG);
        StoreKitCollapsableActivity activity = openIssue("dp-2024-05-06");
        // Download appears only once the signed-in account's access to the issue is known.
        BackendRule.waitUntil(() -> "Download".equals(buttonText(activity)));
        activity.findViewById(R.id.sk_issue_button).performClick();
        BackendRule.waitUntil(() -> "Read".equals(buttonText(activity)));
        activity.findViewById(R.id.sk_issue_button).performClick();
        Intent reader = shadowOf(activity).getNextStartedActivity();
        assertEquals(ReaderActivity.class.getName(), reader.getComponent().getClassName());
        assertEquals("dp-2024-05-06", reader.getStringExtra(ReaderActivity.EXTRA_ISSUE_ID));
        // With AVEMAG saved, the reader is handed the path of the downloaded file for the -mag
        // format.
        assertEquals(ZaveDownloadManager.getInstance(activity).getZaveFile("dp-2024-05-06", "dp-2024-05-06-mag").getPath(), reader.getStringExtra(ReaderActivity.EXTRA_FILE));

        BackendRule.waitUntil(() -> find(activity.getContainer(), StoreKitPagerView.class).get(0).getTabCount() == 2);
        find(activity.getContainer(), StoreKitPagerView.class).get(0).getTabAt(1).select();
        BackendRule.waitUntil(() -> !find(activity.getContainer(), IssueCellView.class).isEmpty());
        // Signed in, the Issues tab lists the account's acquired issues, newest first. This
        // includes one that is off sale, which the unsigned test above leaves out.
        assertEquals(Arrays.asList("The Daily Planet, 27 May 2024", "The Daily Planet, 13 May 2024", "The Daily Planet, 29 April 2024"),
                texts(activity.getContainer(), IssueCellView.class, R.id.item_cell_view_tv));
    }
}
