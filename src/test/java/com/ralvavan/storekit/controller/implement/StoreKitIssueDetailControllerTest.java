/*
 * Robolectric tests for the issue detail controller taken from the application's controller
 * factory, run against the backend that BackendRule serves. The Kiosk returned by
 * StoreKitTestApplication.join() supplies issues and links an account. One test buys an issue
 * without an account and expects exactly one failure callback, even though the same listener was
 * registered twice. The other test checks that download and read do nothing for an issue the user
 * has not acquired. For an acquired issue, it checks that the reader first asks to download, and
 * then opens once the download makes the source readable.
 */
package com.ralvavan.storekit.controller.implement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.ralvavan.dp.connection.error.ConnectionError;
import com.ralvavan.dp.connection.model.SourceInfo;
import com.ralvavan.dp.kioskwidgets.kiosk.KioskDialogListener;
import com.ralvavan.dp.kioskwidgets.model.IssueKiosk;
import com.ralvavan.dp.kioskwidgets.model.utils.IssueKioskUtils;
import com.ralvavan.storekit.StoreKitApplication;
import com.ralvavan.storekit.StoreKitTestApplication;
import com.ralvavan.storekit.controller.interfaces.StoreKitIssueDetailControllerInterface;
import com.ralvavan.storekit.controller.listener.StoreKitIssueDetailControllerListener;
import com.ralvavan.stubs.reader.ReaderActivity;
import com.ralvavan.testutil.BackendRule;
import com.ralvavan.testutil.Kiosk;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = StoreKitTestApplication.class)
public class StoreKitIssueDetailControllerTest {

    @Rule
    public final BackendRule backend = new BackendRule();

    /**
     * JUnit builds a new test instance for each test method, so these initializers run again for
     * every test. Each test therefore joins and takes its controller and activity afresh.
     */
    private final Kiosk _kiosk = StoreKitTestApplication.join();
    private final StoreKitIssueDetailControllerInterface _controller = StoreKitApplication.getInstance().getStoreKitControllerFactory().getStoreKitIssueDetailController();
    /**
     * setup() takes the activity through create, start and resume, so it can serve as the context
     * that buy and read need.
     */
    private final Activity _activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void buyingEndsUnpaidAndEachListenerHearsItOnce() {
        // The failure types arrive in callback order. The list also serves as the wait condition
        // below.
        List<ConnectionError.ConnectionErrorType> failures = new ArrayList<>();
        StoreKitIssueDetailControllerListener listener = new StoreKitIssueDetailControllerListener() {
            @Override
            public void onIssueBoughtSucceed(String transactionId) {
                // Any success would mean the purchase went through without an account, so it fails
                // the test.
                throw new AssertionError("Bought " + transactionId);
            }

            @Override
            public void onIssueBoughtFailed(ConnectionError error) {
                failures.add(error.getType());
            }
        };
        _controller.addIssueDetailListener(listener);
        // The same listener is registered a second time. The one-element list asserted below
        // requires that this duplicate does not produce a second callback.
        _controller.addIssueDetailListener(listener);
        _controller.setCurrentIssueKiosk(_kiosk.issue("tm-2024-05"));
        _controller.buy(_activity, SourceInfo.SourceType.CONTENT, SourceInfo.SourceFormatType.AVEPDF);
        // buy answers asynchronously, so the test polls until the first failure is recorded.
        BackendRule.waitUntil(() -> !failures.isEmpty());
        // With no account linked, the only outcome is a single BadParameterError.
        assertEquals(Arrays.asList(ConnectionError.ConnectionErrorType.BadParameterError), failures);
        // A failed purchase must not leave the controller connected to an account.
        assertFalse(_controller.isConnectedToAccount());
    }

    @Test
    public void onlyAnAcquiredIssueIsDownloadedAndReadOnceOnTheDevice() {
        // Linking an account through the kiosk must flip the controller's connection state, which
        // the next line checks.
        _kiosk.link("reader@example.com", "secret");
        assertTrue(_controller.isConnectedToAccount());
        List<String> questions = new ArrayList<>();
        // Each dialog the reader raises is recorded by its title, so the size of the list counts
        // the questions asked.
        KioskDialogListener dialogListener = (icon, title, content, answer) -> questions.add(title);

        IssueKiosk notBought = _kiosk.issue("tm-2024-05");
        _controller.setCurrentIssueKiosk(notBought);
        // The current issue has not been bought, so this download request must leave nothing on
        // the device, as the last assertion shows.
        _controller.download("tm-2024-05-pdf");
        _controller.read(_activity, "tm-2024-05-pdf", null, notBought.getId(), dialogListener);
        // Reading an issue that has not been bought raises no dialog at all.
        assertTrue(questions.isEmpty());

        IssueKiosk bought = _kiosk.issue("dp-2024-05-06");
        _controller.setCurrentIssueKiosk(bought);
        // Not on the device yet: the reader asks whether to download it.
        _controller.read(_activity, "dp-2024-05-06-pdf", null, bought.getId(), dialogListener);
        assertEquals(1, questions.size());
        _controller.download("dp-2024-05-06-pdf");
        // The download runs in the background, so the test waits until the source for that format
        // id reports readable.
        BackendRule.waitUntil(() -> IssueKioskUtils.getSource(_activity, bought, "dp-2024-05-06-pdf").isReadable());
        _controller.read(_activity, "dp-2024-05-06-pdf", null, bought.getId(), dialogListener);
        // The shadow records the launch intent instead of running it, and getNextStartedActivity
        // returns that recorded intent.
        Intent reader = shadowOf(_activity).getNextStartedActivity();
        assertEquals(ReaderActivity.class.getName(), reader.getComponent().getClassName());
        // Once the issue is on the device, reading raises no further question, so the count stays
        // at one.
        assertEquals(1, questions.size());
        // The earlier download request for the issue that was not bought left no readable source.
        assertFalse(IssueKioskUtils.getSource(_activity, notBought, "tm-2024-05-pdf").isReadable());
    }
}
