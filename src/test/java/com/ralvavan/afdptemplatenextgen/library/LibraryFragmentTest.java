/*
 * Drives the library screens end to end under Robolectric against the backend that BackendRule
 * provides. Each test starts the kiosk, links the test account when purchases are needed, and then
 * builds the screens or a bare controller. Because loads answer asynchronously, every check first
 * polls with BackendRule.waitUntil until the expected rows or cells have appeared. openLibrary
 * hosts a fresh LibraryFragment. find and text then walk the resulting view tree to collect rows
 * and read their labels. Each test calls TestNextGenApplication.initializeKiosk first, and link
 * comes after it, as link reaches the kiosk through NextGenApplication.
 */
package com.ralvavan.afdptemplatenextgen.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralvavan.afdptemplatemodule.ModuleSharedPrefManager;
import com.ralvavan.afdptemplatenextgen.NextGenApplication;
import com.ralvavan.afdptemplatenextgen.R;
import com.ralvavan.afdptemplatenextgen.TestNextGenApplication;
import com.ralvavan.afdptemplatenextgen.activities.NextGenIssuesLibraryActivity;
import com.ralvavan.afdptemplatenextgen.controller.LibraryControllerImpl;
import com.ralvavan.afdptemplatenextgen.controller.interfaces.LibraryControllerInterface;
import com.ralvavan.afdptemplatenextgen.detail.issue.NextGenIssueDetailFragment;
import com.ralvavan.afdptemplatenextgen.library.fragment.LibraryFragment;
import com.ralvavan.afdptemplatenextgen.library.view.lastread.LastReadListView;
import com.ralvavan.afdptemplatenextgen.library.view.title.LibraryTitleItemView;
import com.ralvavan.dp.kioskkit.KioskKitController;
import com.ralvavan.storekit.activity.StoreKitCollapsableActivity;
import com.ralvavan.storekit.data.StoreKitItem;
import com.ralvavan.storekit.view.cellview.IssueCellView;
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
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The library (LibraryFragment, LibraryListView, LastReadListView) and the issues of one of its
 * titles (NextGenIssuesLibraryActivity); the library is hosted in a StoreKit screen while the app's
 * main screen is not in.
 */
@RunWith(RobolectricTestRunner.class)
public class LibraryFragmentTest {

    /**
     * Supplies the backend the kiosk talks to during each test; its answers arrive asynchronously
     * and are awaited with BackendRule.waitUntil.
     */
    @Rule
    public final BackendRule backend = new BackendRule();

    /**
     * Sets up the StoreKit host activity, then adds a new LibraryFragment to its container.
     * commitNow makes the fragment's views exist on return. The controller is returned rather than
     * the activity so a test can later pause and resume the library.
     */
    private ActivityController<StoreKitCollapsableActivity> openLibrary() {
        ActivityController<StoreKitCollapsableActivity> controller = Robolectric.buildActivity(StoreKitCollapsableActivity.class).setup();
        controller.get().getSupportFragmentManager().beginTransaction().add(controller.get().getContainer().getId(), LibraryFragment.newInstance()).commitNow();
        return controller;
    }

    /**
     * The tests poll this label to follow an issue from Download to Read. The caller at the first
     * poll checks that the button exists, because a missing view would make the cast chain throw.
     */
    private static String buttonText(StoreKitCollapsableActivity activity) {
        return ((ButtonContainer) activity.findViewById(R.id.sk_issue_button)).getTextView().getText().toString();
    }

    /**
     * Linking answers asynchronously, so this blocks until KioskKitController reports the device
     * as linked. Only then do purchase-based loads see the account.
     */
    private static void link() {
        NextGenApplication.getInstance().getKioskControllerFactory().getAccountController().linkDeviceWithUser("reader@example.com", "secret", true);
        BackendRule.waitUntil(() -> KioskKitController.getInstance(NextGenApplication.getInstance()).isLinked());
    }

    /**
     * Collects matches in pre-order: the view itself first, then each child's matches in child
     * order. The list therefore follows the tree's order, so two title rows in a container come
     * back as [first, second]. Nested matches are included too.
     */
    private static <V> List<V> find(View view, Class<V> type) {
        List<V> found = new ArrayList<>();
        if (type.isInstance(view)) {
            found.add(type.cast(view));
        }
        // The instanceof test in the loop condition stops at leaves, so the cast to ViewGroup is
        // reached only for groups.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            found.addAll(find(((ViewGroup) view).getChildAt(i), type));
        }
        return found;
    }

    /**
     * Throws NullPointerException when no view with textId sits under view, since findViewById
     * then returns null.
     */
    private static String text(View view, int textId) {
        return ((TextView) view.findViewById(textId)).getText().toString();
    }

    @Test
    public void noPurchasesShowTheEmptyTextThenAnAccountsTitlesShowAndATitleOpensItsIssues() {
        TestNextGenApplication.initializeKiosk();
        ActivityController<StoreKitCollapsableActivity> library = openLibrary();
        StoreKitCollapsableActivity activity = library.get();
        // The empty view is polled until visible, because the first load has not answered when
        // setup returns.
        BackendRule.waitUntil(() -> activity.findViewById(R.id.no_content_view).getVisibility() == View.VISIBLE);
        assertEquals("You have no purchased issues yet.", text(activity.findViewById(R.id.no_content_view), R.id.no_content_text));

        // The library loads again once the account is linked
        link();
        // Waits for exactly two title rows, the titles this account has purchases in. The names
        // are then checked in that order.
        BackendRule.waitUntil(() -> find(activity.getContainer(), LibraryTitleItemView.class).size() == 2);
        List<LibraryTitleItemView> titles = find(activity.getContainer(), LibraryTitleItemView.class);
        assertEquals(Arrays.asList("Tech Monthly", "The Daily Planet"), Arrays.asList(text(titles.get(0), R.id.title_label), text(titles.get(1), R.id.title_label)));
        // With titles shown, the empty view is gone, and the last-read strip stays hidden because
        // nothing has been read yet.
        assertEquals(View.GONE, activity.findViewById(R.id.no_content_view).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.library_lastread).getVisibility());

        // Clicking the second row starts the issues activity. getNextStartedActivity pops that
        // intent, so it is no longer queued afterwards.
        titles.get(1).performClick();
        Intent issues = shadowOf(activity).getNextStartedActivity();
        assertEquals(NextGenIssuesLibraryActivity.class.getName(), issues.getComponent().getClassName());
        assertEquals("daily-planet", issues.getStringExtra("currentTitleId"));
        assertEquals("The Daily Planet", issues.getStringExtra("currentTitleName"));

        // An issue read from its page shows in the last-read strip once back on the library
        StoreKitCollapsableActivity issuePage = Robolectric.buildActivity(StoreKitCollapsableActivity.class).setup().get();
        issuePage.getSupportFragmentManager().beginTransaction().add(issuePage.getContainer().getId(), NextGenIssueDetailFragment.newInstance("dp-2024-05-13")).commitNow();
        // The button may not exist until the detail has loaded, so null is checked before its text
        // is read.
        BackendRule.waitUntil(() -> issuePage.findViewById(R.id.sk_issue_button) != null && "Download".equals(buttonText(issuePage)));
        // The first click downloads, and the label turning to Read marks the end of the download.
        issuePage.findViewById(R.id.sk_issue_button).performClick();
        BackendRule.waitUntil(() -> "Read".equals(buttonText(issuePage)));
        // With the issue on the device, the same button now opens the reader, which records the
        // reading.
        issuePage.findViewById(R.id.sk_issue_button).performClick();
        assertEquals(ReaderActivity.class.getName(), shadowOf(issuePage).getNextStartedActivity().getComponent().getClassName());
        // Pausing and resuming the library's controller stands for coming back to the library; the
        // strip is then awaited to hold one cell.
        library.pause().resume();
        BackendRule.waitUntil(() -> find(activity.findViewById(R.id.library_lastread), IssueCellView.class).size() == 1);
        IssueCellView read = find(activity.findViewById(R.id.library_lastread), IssueCellView.class).get(0);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.library_lastread).getVisibility());
        assertEquals("The Daily Planet, 13 May 2024", text(read, R.id.item_cell_view_tv));
        // The subtitle holds the date of the reading just made, so only its year-first prefix is
        // checked rather than a fixed value.
        assertTrue(text(read, R.id.item_subtitle_cell_view_tv).startsWith("20"));
    }

    /**
     * A landscape phone shows a row of two issues: a page holds two.
     */
    @Test
    @Config(qualifiers = "w640dp-h360dp")
    public void aTitleShowsItsPurchasedIssuesNewestFirstPageByPage() {
        // Linking is required because the issues listed are the account's purchases of the title.
        TestNextGenApplication.initializeKiosk();
        link();
        Intent intent = new Intent(NextGenApplication.getInstance(), NextGenIssuesLibraryActivity.class)
                .putExtra("currentTitleId", "daily-planet").putExtra("currentTitleName", "The Daily Planet");
        // The activity takes the title id and name from the extras. The name is shown as the
        // action bar title.
        NextGenIssuesLibraryActivity activity = Robolectric.buildActivity(NextGenIssuesLibraryActivity.class, intent).setup().get();
        assertEquals("The Daily Planet", activity.getSupportActionBar().getTitle());

        RecyclerView recycler = activity.findViewById(R.id.recycler_view);
        // Three purchased issues of this title. With two per page, the count reaches three only
        // after a second page has loaded.
        BackendRule.waitUntil(() -> recycler.getAdapter().getItemCount() == 3);
        List<String> names = new ArrayList<>();
        // Each row is scrolled to and the main looper idled so the RecyclerView lays it out.
        // findViewHolderForAdapterPosition returns null for positions not laid out.
        for (int position = 0; position < 3; position++) {
            recycler.scrollToPosition(position);
            shadowOf(Looper.getMainLooper()).idle();
            names.add(text(recycler.findViewHolderForAdapterPosition(position).itemView, R.id.item_cell_view_tv));
        }
        // Newest first: 13 May, then 6 May, then 29 April.
        assertEquals(Arrays.asList("The Daily Planet, 13 May 2024", "The Daily Planet, 6 May 2024", "The Daily Planet, 29 April 2024"), names);
    }

    /**
     * The pages already shown are loaded again (as when the network comes back) one after another,
     * each on its final answer.
     */
    @Test
    public void reloadingThePagesShownGoesFromPageToPageOnTheirFinalAnswers() {
        TestNextGenApplication.initializeKiosk();
        link();
        // A controller built directly, with no screen, so only its callbacks are observed.
        LibraryControllerImpl controller = new LibraryControllerImpl(NextGenApplication.getInstance());
        List<String> told = new ArrayList<>();
        // Records each callback as a short string, so order and content can be checked. For
        // example, a page of two issues is told as "2 issues" and more pages as "more true".
        LibraryControllerInterface.PaginatedListener listener = new LibraryControllerInterface.PaginatedListener() {
            @Override
            public void onIssueListGot(List<StoreKitItem> items, int flags) {
                told.add(items.size() + " issues");
            }

            @Override
            public void onMoreToLoadChanged(boolean moreToLoad) {
                told.add("more " + moreToLoad);
            }
        };
        // First page of size 2 out of three issues, so the controller reports that more are left
        // to load.
        controller.getNextPage("daily-planet", 2, listener);
        BackendRule.waitUntil(() -> told.contains("more true"));
        // The second page is awaited as a list of three, the full set loaded so far.
        controller.getNextPage("daily-planet", 2, listener);
        BackendRule.waitUntil(() -> told.contains("3 issues"));

        // Cleared so that only the reload's callbacks are checked below.
        told.clear();
        // Reloads the pages already shown, two pages of size 2.
        controller.getAllPreviousPages("daily-planet", 2, listener);
        // Waits for at least three callbacks from the reload chain.
        BackendRule.waitUntil(() -> told.size() >= 3);
        // A further half second of wall time lets any late callback, such as a stray "more true",
        // arrive before the assertion.
        long settled = System.currentTimeMillis() + 500;
        BackendRule.waitUntil(() -> System.currentTimeMillis() > settled);
        // Each page's final answer moves the chain on, and the last one ends it: nothing more to load
        assertFalse(told.toString(), told.contains("more true"));
    }

    @Test
    public void anIssueOfTheLastReadIsDownloadedThenReadAndBecomesTheLastRead() {
        TestNextGenApplication.initializeKiosk();
        link();
        NextGenApplication application = NextGenApplication.getInstance();
        // Readings are kept per user, keyed by the user's encrypted mail. Each entry maps an issue
        // id to its reading date.
        ModuleSharedPrefManager readings = new ModuleSharedPrefManager(application, KioskKitController.getInstance(application).getUserData().getCryptedMail());
        // Seeds two readings, with Tech Monthly read later. commit writes them synchronously,
        // before the library opens.
        readings.getSharedPrefs().edit().putString("tm-2024-04", "2024-06-02 10:00:00").putString("dp-2024-05-06", "2024-06-01 10:00:00").commit();

        StoreKitCollapsableActivity activity = openLibrary().get();
        LastReadListView lastRead = activity.findViewById(R.id.library_lastread);
        // Both seeded readings are awaited as cells of the strip.
        BackendRule.waitUntil(() -> find(lastRead, IssueCellView.class).size() == 2);
        assertEquals(View.VISIBLE, lastRead.getVisibility());
        List<IssueCellView> cells = find(lastRead, IssueCellView.class);
        // The most recent reading comes first: the Tech Monthly issue read on 2 June.
        assertEquals("Tech Monthly, April 2024", text(cells.get(0), R.id.item_cell_view_tv));
        // A cell's subtitle is the stored reading date, shown as saved.
        assertEquals("2024-06-01 10:00:00", text(cells.get(1), R.id.item_subtitle_cell_view_tv));

        // Not on the device yet: asked to download it
        cells.get(1).performClick();
        // The download question appears asynchronously; its positive button accepts the download.
        BackendRule.waitUntil(() -> ShadowDialog.getLatestDialog() != null);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Done once the issue's PDF exists as a file in the download manager's storage.
        BackendRule.waitUntil(() -> ZaveDownloadManager.getInstance(application).getZaveFile("dp-2024-05-06", "dp-2024-05-06-pdf").isFile());

        // The issue is on the device now, so the same cell opens the reader instead of asking.
        cells.get(1).performClick();
        // peek leaves the intent queued, so the next line can still take it.
        BackendRule.waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent reader = shadowOf(activity).getNextStartedActivity();
        assertEquals(ReaderActivity.class.getName(), reader.getComponent().getClassName());
        assertEquals("dp-2024-05-06", reader.getStringExtra(ReaderActivity.EXTRA_ISSUE_ID));
        // The reader gets the path of the downloaded file.
        assertEquals(ZaveDownloadManager.getInstance(application).getZaveFile("dp-2024-05-06", "dp-2024-05-06-pdf").getPath(), reader.getStringExtra(ReaderActivity.EXTRA_FILE));
        // The issue just read now heads the list, ahead of the Tech Monthly reading.
        assertEquals(Arrays.asList("dp-2024-05-06", "tm-2024-04"), readings.getSortedLastReadingIdsWithLimit());
        // The dates are year-first and fixed width, so comparing the strings orders them like
        // dates; the new reading is later than the seeded 2 June one.
        assertTrue(readings.getDateByIssueId("dp-2024-05-06").compareTo("2024-06-02 10:00:00") > 0);
    }
}
