/*
 * Checks the kiosk issue manager against the test backend: looking issues up by id, title,
 * category and term; listing the linked account's purchased issues; downloading, cancelling and
 * deleting content; and opening the reader. The Kiosk helper supplies the managers, binds one
 * IssueKiosk per id and links the account that most tests need first. Asynchronous answers are
 * awaited with BackendRule.waitUntil; downloads are followed through the issue's observers, the
 * files written under KioskConstants.buildIssueFilePath, and the notifications posted to the
 * shadow NotificationManager.
 */
package com.ralvavan.dp.kioskwidgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.ralvavan.dp.connection.error.ConnectionError;
import com.ralvavan.dp.connection.model.request.PurchasedIssueFilter;
import com.ralvavan.dp.connection.model.request.PurchasedIssueOrder;
import com.ralvavan.dp.kioskwidgets.kiosk.KioskConstants;
import com.ralvavan.dp.kioskwidgets.manager.issue.interfaces.IssueManagerInterface;
import com.ralvavan.dp.kioskwidgets.model.IssueKiosk;
import com.ralvavan.dp.reader.model.locations.ReaderLocation;
import com.ralvavan.stubs.reader.ReaderActivity;
import com.ralvavan.testutil.BackendRule;
import com.ralvavan.testutil.Kiosk;
import com.ralvavan.utils.DialogUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class IssueManagerTest {

    @Rule
    public final BackendRule backend = new BackendRule();

    private final Application _application = RuntimeEnvironment.getApplication();
    private final Kiosk _kiosk = new Kiosk(_application);
    /**
     * Taken from the Kiosk helper so that issues bound through _kiosk.issue and the lists answered
     * here come from the same managers.
     */
    private final IssueManagerInterface _issues = _kiosk.managers.getIssueManager();

    @Test
    public void issuesByIdOfATitleOfACategoryAndByTerm() {
        IssueKiosk issue = _kiosk.issue("tm-2024-04");
        assertEquals("Tech Monthly", issue.getTitle().getName());
        // Checks identity, not equality: asking again for the same id returns the bound object
        // itself.
        assertSame("one bound instance per issue", issue, _kiosk.issue("tm-2024-04"));
        Kiosk.Answers<IssueKiosk> ofTitle = new Kiosk.Answers<>();
        _issues.retrieveIssueKioskListForTitle("sport-weekly", 259, ofTitle);
        Kiosk.Answers<IssueKiosk> ofCategory = new Kiosk.Answers<>();
        // A category request answers once, while a title request answers twice (local, then
        // backend), which is why the two wait counts differ.
        _issues.retrieveIssueKioskListForCategory("sport", 2, ofCategory);
        BackendRule.waitUntil(() -> ofTitle.size() == 2 && ofCategory.size() == 1);
        assertNull(ofTitle.lists.get(0));
        assertEquals(Arrays.asList("sw-2024-05-25", "sw-2024-05-18", "sw-2024-05-11", "sw-2024-05-04"), ofTitle.lastIds(IssueKiosk::getId));
        assertEquals(ofTitle.lastIds(IssueKiosk::getId), ofCategory.lastIds(IssueKiosk::getId));

        // A search answers from the backend; once it has, from what the kiosk kept first, with no error
        Kiosk.Requests first = new Kiosk.Requests();
        // The first search has nothing kept, so it answers once, from the backend, with a NoError
        // error.
        _issues.retrieveIssuesWithTerm("budget", first);
        BackendRule.waitUntil(() -> first.lists.size() == 1);
        Kiosk.Requests second = new Kiosk.Requests();
        // The repeat answers twice: first what was kept, with a null error, then the backend again
        // with NoError.
        _issues.retrieveIssuesWithTerm("budget", second);
        BackendRule.waitUntil(() -> second.lists.size() == 2);
        assertEquals(ConnectionError.ConnectionErrorType.NoError, first.errors.get(0).getType());
        assertEquals("dp-2024-04-29", first.lists.get(0).get(0).getId());
        assertNull(second.errors.get(0));
        assertEquals(first.lists.get(0), second.lists.get(0));
        assertEquals(ConnectionError.ConnectionErrorType.NoError, second.errors.get(1).getType());
    }

    @Test
    public void purchasedIssuesOfTheLinkedAccountFilteredOrderedAndPaged() {
        PurchasedIssueFilter filter = new PurchasedIssueFilter();
        filter.addTitleId("daily-planet");
        PurchasedIssueOrder oldestFirst = new PurchasedIssueOrder(PurchasedIssueOrder.PurchasedColumnOrderEnum.publicationDate, true);
        Kiosk.Answers<IssueKiosk> unlinked = new Kiosk.Answers<>();
        // With no linked account the purchased list answers once, and empty.
        _issues.retrieveIssueKioskListPurchased(2, -1, 0, null, filter, oldestFirst, unlinked);
        BackendRule.waitUntil(() -> unlinked.size() == 1);
        assertTrue(unlinked.lists.get(0).isEmpty());

        _kiosk.link("reader@example.com", "secret");
        Kiosk.Answers<IssueKiosk> page = new Kiosk.Answers<>();
        // Sorted by publication date with the ascending flag set, so the two issues come back
        // oldest first.
        _issues.retrieveIssueKioskListPurchased(2, 2, 1, null, filter, oldestFirst, page);
        Kiosk.Answers<IssueKiosk> withTerm = new Kiosk.Answers<>();
        // The search term narrows the same filtered request down to the single issue of 13 May.
        _issues.retrieveIssueKioskListPurchased(2, 2, 1, "13 may", filter, oldestFirst, withTerm);
        BackendRule.waitUntil(() -> page.size() == 1 && withTerm.size() == 1);
        assertEquals(Arrays.asList("dp-2024-05-06", "dp-2024-05-13"), page.lastIds(IssueKiosk::getId));
        assertTrue(page.lists.get(0).get(0).isAcquired());
        assertEquals(Collections.singletonList("dp-2024-05-13"), withTerm.lastIds(IssueKiosk::getId));
    }

    private List<Notification> notifications() {
        // Reads what was posted through the Robolectric shadow, so the counts below include every
        // notification still showing.
        return shadowOf((NotificationManager) _application.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    @Test
    public void anAcquiredIssueIsDownloadedWithItsNotificationCancelledOrDeleted() throws Exception {
        _kiosk.link("reader@example.com", "secret");
        IssueKiosk issue = _kiosk.issue("dp-2024-05-06");
        List<IssueKiosk> updates = new ArrayList<>();
        // Each change the manager makes to the issue adds the issue once here; the download waits
        // on these counts.
        issue.addObserver(updates::add);
        _issues.download(_application, issue, "dp-2024-05-06-pdf");
        File pdf = new File(KioskConstants.buildIssueFilePath(_application, "dp-2024-05-06"), "dp-2024-05-06-pdf");
        // A finished download produces two updates, after which the file exists and holds the
        // backend's content for that issue.
        BackendRule.waitUntil(() -> updates.size() == 2);
        assertTrue(new String(Files.readAllBytes(pdf.toPath()), "UTF-8").startsWith("Kiosk file dp-2024-05-06.pdf"));
        assertEquals(1, notifications().size());
        // The one notification names the downloaded issue in its text.
        assertEquals(issue.getName(), notifications().get(0).extras.getString(Notification.EXTRA_TEXT));

        _issues.download(_application, issue, "dp-2024-05-06-mag");
        // Cancelling right after starting produces a third update, leaves no file for the second
        // source and keeps the earlier pdf and its notification.
        _issues.cancelDownload(_application, issue, "dp-2024-05-06-mag");
        BackendRule.waitUntil(() -> updates.size() == 3);
        assertFalse(new File(pdf.getParent(), "dp-2024-05-06-mag").exists());
        assertTrue(pdf.exists());
        assertEquals(1, notifications().size());

        // The content of an issue the user has not acquired is not downloaded
        IssueKiosk notAcquired = _kiosk.issue("dp-2024-05-27");
        _issues.download(_application, notAcquired, "dp-2024-05-27-pdf");
        // Nothing is awaited for an issue that was not acquired, so draining the looper once is
        // enough to show that no notification was added.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, notifications().size());

        // Removes the whole issue folder, not just one file, and notifies the observers a fourth
        // time.
        _issues.deleteZaves(issue);
        assertFalse(pdf.getParentFile().exists());
        assertEquals(4, updates.size());
    }

    @Test
    public void onlyTheDownloadedContentOfAnAcquiredIssueOpensTheReader() {
        _kiosk.link("reader@example.com", "secret");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<DialogUtils.SimpleQuestionListener> questions = new ArrayList<>();
        // Captures the listener of each question instead of showing a dialog, so the test can
        // answer it.
        _issues.setReadDialogListener((icon, title, content, listener) -> questions.add(listener));
        Map<String, Object> extras = new HashMap<>();
        ReaderLocation page3 = new ReaderLocation(null, ReaderLocation.LocationType.Page, "3");
        extras.put("readerLocation", page3);

        // The issue that was not acquired neither opens the reader nor asks anything; only the
        // acquired but not downloaded issue asks, giving one question.
        _issues.read(activity, _kiosk.issue("dp-2024-05-27"), "dp-2024-05-27-pdf", extras);
        IssueKiosk issue = _kiosk.issue("dp-2024-05-13");
        _issues.read(activity, issue, "dp-2024-05-13-pdf", extras);
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(1, questions.size());

        // Answering yes starts the download; the reader can open only once the file exists.
        questions.get(0).onYesClicked();
        File pdf = new File(KioskConstants.buildIssueFilePath(_application, "dp-2024-05-13"), "dp-2024-05-13-pdf");
        BackendRule.waitUntil(pdf::exists);
        // With the file present, read starts ReaderActivity with the issue id, the file path and
        // the location passed in the extras.
        _issues.read(activity, issue, "dp-2024-05-13-pdf", extras);
        Intent reader = shadowOf(activity).getNextStartedActivity();
        assertEquals(ReaderActivity.class.getName(), reader.getComponent().getClassName());
        assertEquals("dp-2024-05-13", reader.getStringExtra(ReaderActivity.EXTRA_ISSUE_ID));
        assertEquals(pdf.getPath(), reader.getStringExtra(ReaderActivity.EXTRA_FILE));
        assertEquals(page3, reader.getSerializableExtra(ReaderActivity.EXTRA_LOCATION));
    }
}
