/*
 * Opens StoreKitDetailActivity for an issue id and checks the state the backend gives that issue.
 * An issue for sale shows Buy, a sold-out one shows a disabled "Not available", and an acquired
 * one goes from Download to Read and then opens the reader. A buy extra starts the purchase once.
 * openIssue builds the intent, optionally adds a boolean extra, and waits until the issue button
 * exists, because the head is built only after the backend answers. The Kiosk handle from join
 * links an account, so that issue counts as acquired.
 */
package com.ralvavan.storekit.view.detailview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Point;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.ralvavan.dp.kioskkit.model.Issue;
import com.ralvavan.dp.kioskwidgets.utils.CoverManager;
import com.ralvavan.storekit.StoreKitApplication;
import com.ralvavan.storekit.StoreKitTestApplication;
import com.ralvavan.storekit.activity.detailview.StoreKitDetailActivity;
import com.ralvavan.storekit.view.R;
import com.ralvavan.storekit.view.detailview.issue.ButtonContainer;
import com.ralvavan.storekit.view.detailview.issue.StoreKitHighlightIssueView;
import com.ralvavan.stubs.reader.ReaderActivity;
import com.ralvavan.testutil.BackendRule;
import com.ralvavan.testutil.Kiosk;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

/**
 * The page of an issue (StoreKitDetailActivity, StoreKitIssueFragment, StoreKitIssueDetailView):
 * its head with cover, texts and the button of what the issue allows, then the title's other
 * issues.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StoreKitTestApplication.class)
public class StoreKitIssueDetailViewTest {

    @Rule
    public final BackendRule backend = new BackendRule();

    private final Kiosk _kiosk = StoreKitTestApplication.join();

    /**
     * The intent needs both the item id and the item class Issue. deepLinkExtra, when not null, is
     * put as a true boolean extra.
     */
    private Activity openIssue(String issueId, String deepLinkExtra) {
        Intent intent = new Intent(StoreKitApplication.getInstance(), StoreKitDetailActivity.class)
                .putExtra("EXTRA_ITEM_ID", issueId).putExtra("EXTRA_ITEM_CLASS", Issue.class);
        if (deepLinkExtra != null) {
            intent.putExtra(deepLinkExtra, true);
        }
        // setup() drives the activity through create, start and resume. The local is final so that
        // the wait lambda can capture it.
        final Activity activity = Robolectric.buildActivity(StoreKitDetailActivity.class, intent).setup().get();
        BackendRule.waitUntil(() -> activity.findViewById(R.id.sk_issue_button) != null);
        return activity;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String buttonText(Activity activity) {
        return ((ButtonContainer) activity.findViewById(R.id.sk_issue_button)).getTextView().getText().toString();
    }

    @Test
    public void anIssueForSaleShowsItsHeadAndTheOtherIssuesAndItsPurchaseEndsUnpaid() {
        Activity activity = openIssue("dp-2024-05-27", null);
        // Five adapter items: the head and the title's other issues, all loaded once the backend
        // answers.
        BackendRule.waitUntil(() -> ((RecyclerView) activity.findViewById(R.id.recycler_view)).getAdapter().getItemCount() == 5);
        assertEquals("The Daily Planet, 27 May 2024", activity.getTitle().toString());
        assertEquals("The Daily Planet, 27 May 2024", text(activity, R.id.sk_issue_titletext));
        assertEquals("The Daily Planet", text(activity, R.id.sk_issue_label));
        assertEquals("27 May 2024", text(activity, R.id.sk_issue_date));
        // Point() and a null third argument are passed as given. A non-null URL shows the issue's
        // cover key reached CoverManager's cache.
        assertNotNull(CoverManager.getInstance(activity).getImageURLFromCache(new Point(), Collections.singletonList("cover-dp-2024-05-27"), null));
        assertEquals("Buy", buttonText(activity));

        // Purchasing cannot complete here, so the click ends in a failure toast and the button
        // falls back to Buy.
        activity.findViewById(R.id.sk_issue_button).performClick();
        BackendRule.waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("The purchase did not go through.", ShadowToast.getTextOfLatestToast());
        assertEquals("Buy", buttonText(activity));
    }

    @Test
    public void anIssueSoldOutCannotBeBought() {
        Activity activity = openIssue("dp-2024-05-20", null);
        // The button exists before its state is known, so the test waits on its text rather than
        // just its presence.
        BackendRule.waitUntil(() -> "Not available".equals(buttonText(activity)));
        assertFalse(activity.findViewById(R.id.sk_issue_button).isEnabled());
    }

    @Test
    public void anAcquiredIssueIsDownloadedThenRead() {
        // The account is linked before opening, so the backend answers this issue as acquired.
        _kiosk.link("reader@example.com", "secret");
        Activity activity = openIssue("dp-2024-04-29", null);
        BackendRule.waitUntil(() -> "Download".equals(buttonText(activity)));
        activity.findViewById(R.id.sk_issue_button).performClick();
        // No wait is needed here: the click switches the label to "Downloading…" synchronously.
        assertEquals("Downloading…", buttonText(activity));
        BackendRule.waitUntil(() -> "Read".equals(buttonText(activity)));
        // Once downloaded, the button reads Read and is in its checked state.
        assertTrue(((ButtonContainer) activity.findViewById(R.id.sk_issue_button)).isChecked());

        activity.findViewById(R.id.sk_issue_button).performClick();
        // Robolectric records the started intent instead of launching it, so the reader component
        // and the issue id extra can be read from it.
        Intent reader = shadowOf(activity).getNextStartedActivity();
        assertEquals(ReaderActivity.class.getName(), reader.getComponent().getClassName());
        assertEquals("dp-2024-04-29", reader.getStringExtra(ReaderActivity.EXTRA_ISSUE_ID));
    }

    @Test
    public void aLinkToBuyTheIssueStartsItsPurchaseOnce() {
        Activity activity = openIssue("dp-2024-05-13", StoreKitHighlightIssueView.INTENT_BUY_ISSUE_KEY);
        BackendRule.waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        // Exactly one toast means the purchase from the buy extra started a single time.
        assertEquals(1, ShadowToast.shownToastCount());
        // The extra is removed from the activity's intent once it has been used, which keeps the
        // purchase to one start.
        assertFalse(activity.getIntent().hasExtra(StoreKitHighlightIssueView.INTENT_BUY_ISSUE_KEY));
    }
}
