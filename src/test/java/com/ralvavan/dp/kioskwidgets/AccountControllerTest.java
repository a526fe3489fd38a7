/*
 * Checks AccountController against the test backend: creating, linking and unlinking an account,
 * then refreshing user rights and purchased issues after a link. An instance initializer registers
 * one listener that writes each link or unlink callback as a line of text into _heard. awaitHeard
 * polls until exactly that many lines exist, so each step waits for the previous callback before
 * the next call. Purchased issues are fetched through the Kiosk helper's issue manager, which
 * shares the application with the controller.
 */
package com.ralvavan.dp.kioskwidgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.ralvavan.dp.connection.error.ConnectionError;
import com.ralvavan.dp.connection.model.request.PurchasedIssueFilter;
import com.ralvavan.dp.connection.model.request.PurchasedIssueOrder;
import com.ralvavan.dp.kioskkit.KioskKitController;
import com.ralvavan.dp.kioskwidgets.account.AccountActionListener;
import com.ralvavan.dp.kioskwidgets.account.AccountController;
import com.ralvavan.dp.kioskwidgets.account.AccountControllerInterface;
import com.ralvavan.dp.kioskwidgets.account.AccountControllerListener;
import com.ralvavan.dp.kioskwidgets.model.IssueKiosk;
import com.ralvavan.testutil.BackendRule;
import com.ralvavan.testutil.Kiosk;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AccountControllerTest {

    @Rule
    public final BackendRule backend = new BackendRule();

    private final Application _application = RuntimeEnvironment.getApplication();
    private final Kiosk _kiosk = new Kiosk(_application);
    private final AccountControllerInterface _account = new AccountController(_application);
    private final List<String> _heard = new ArrayList<>();

    {
        // Runs for each new test instance, so every test starts with an empty _heard and a single
        // listener.
        _account.addAccountControllerListener(new AccountControllerListener() {
            @Override
            public void addAccountActionListener(AccountActionListener listener) {
            }

            @Override
            public void onAccountLinked(String login, ConnectionError error) {
                // The error is read even on success, so the controller passes a NoError error
                // rather than null; the recorded text is "linked <login> <type>".
                _heard.add("linked " + login + " " + error.getType());
            }

            @Override
            public void onAccountUnlinked(ConnectionError error) {
                _heard.add("unlinked " + error.getType());
            }
        });
    }

    private void awaitHeard(int count) {
        // Tests for equality, so a callback that arrives past the expected count makes the wait
        // never succeed.
        BackendRule.waitUntil(() -> _heard.size() == count);
    }

    @Test
    public void anAccountIsCreatedAndLinkedThenUnlinked() {
        // A successful create also links, which yields the "NoError" link line and a connected
        // user.
        _account.createAccountWithNoPreviousDialog("new@example.com", "pass", true);
        awaitHeard(1);
        assertTrue(_account.isUserConnected());
        _account.unlinkDeviceWithUser();
        awaitHeard(2);
        assertFalse(_account.isUserConnected());
        // Unlinking clears the stored user id as well as the connected state.
        assertNull(_account.getCryptedUserId());
        // A second create with the same email fails with BadParameterError and still fires
        // onAccountLinked.
        _account.createAccountWithNoPreviousDialog("new@example.com", "other", true);
        awaitHeard(3);
        // A wrong password also fails as a link callback, leaving the user disconnected.
        _account.linkDeviceWithUser("new@example.com", "wrong", false);
        awaitHeard(4);
        assertEquals(Arrays.asList("linked new@example.com NoError", "unlinked NoError", "linked new@example.com BadParameterError",
                "linked new@example.com BadParameterError"), _heard);
        assertFalse(_account.isUserConnected());
    }

    @Test
    public void theUserRightsAreRefreshedAfterALink() {
        List<Boolean> rights = new ArrayList<>();
        // Before any link, the rights callback answers false and the purchased list from the
        // backend (second answer) is empty.
        _account.requestUpdateUserRights(rights::add);
        PurchasedIssueOrder order = new PurchasedIssueOrder(PurchasedIssueOrder.PurchasedColumnOrderEnum.publicationDate, false);
        Kiosk.Answers<IssueKiosk> before = new Kiosk.Answers<>();
        _kiosk.managers.getIssueManager().retrieveIssueKioskListPurchased(259, -1, 0, null, new PurchasedIssueFilter(), order, before);
        BackendRule.waitUntil(() -> rights.size() == 1 && before.size() == 2);
        assertEquals(Arrays.asList(false), rights);
        assertTrue(before.lists.get(1).isEmpty());

        List<String> updated = new ArrayList<>();
        // The subscriptions callback fires once rights are refreshed after the link, so it is the
        // signal to wait on before asking for purchased issues again.
        KioskKitController.getInstance(_application).addKioskKitSubscriptionsListener(() -> updated.add("subscriptions"));
        _account.linkDeviceWithUser("reader@example.com", "secret", true);
        BackendRule.waitUntil(() -> !updated.isEmpty());
        assertEquals(Arrays.asList("linked reader@example.com NoError"), _heard);
        Kiosk.Answers<IssueKiosk> after = new Kiosk.Answers<>();
        _kiosk.managers.getIssueManager().retrieveIssueKioskListPurchased(259, -1, 0, null, new PurchasedIssueFilter(), order, after);
        BackendRule.waitUntil(() -> after.size() == 2);
        assertNull("nothing kept from before the link", after.lists.get(0));
        // The backend answer lists the linked account's purchases by publication date, newest
        // first, and includes an issue from a second title.
        assertEquals(Arrays.asList("dp-2024-05-13", "dp-2024-05-06", "dp-2024-04-29", "tm-2024-04"), after.lastIds(IssueKiosk::getId));
    }
}
