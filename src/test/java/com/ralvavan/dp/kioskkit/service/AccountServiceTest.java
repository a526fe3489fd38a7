/*
 * Exercises the account service against the backend: creating and looking up accounts, then
 * linking, loading rights and purchases, and unlinking. Callbacks push error types into a shared
 * list, and awaitError takes them one at a time in arrival order. Each call is awaited before the
 * next, so every error is matched to the call that caused it.
 */
package com.ralvavan.dp.kioskkit.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ralvavan.dp.connection.error.ConnectionError;
import com.ralvavan.dp.connection.model.request.PurchasedIssueFilter;
import com.ralvavan.dp.connection.model.request.PurchasedIssueOrder;
import com.ralvavan.dp.kioskkit.KioskKitController;
import com.ralvavan.dp.kioskkit.model.Issue;
import com.ralvavan.dp.kioskkit.model.Title;
import com.ralvavan.dp.kioskkit.service.account.interfaces.AccountServiceInterface;
import com.ralvavan.testutil.BackendRule;
import com.ralvavan.testutil.Kiosk.Answers;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AccountServiceTest {

    @Rule
    public final BackendRule backend = new BackendRule();

    /**
     * Fields are made anew for each test, so the error list starts empty in each one.
     */
    private final KioskKitServiceFactoryInterface _services = new KioskKitServiceFactoryImpl(RuntimeEnvironment.getApplication());
    private final AccountServiceInterface _account = _services.getAccountService();
    private final List<ConnectionError.ConnectionErrorType> _errors = new ArrayList<>();

    /**
     * Waits for one callback and removes the oldest, so consecutive calls consume errors in
     * arrival order.
     */
    private ConnectionError.ConnectionErrorType awaitError() {
        BackendRule.waitUntil(() -> !_errors.isEmpty());
        return _errors.remove(0);
    }

    @Test
    public void anAccountIsCreatedOnceAndThenFound() {
        List<Boolean> found = new ArrayList<>();
        // Looked up before creation, so the first answer is false.
        _account.lookUpUserAccount("new@example.com", (email, exists, error) -> found.add(exists));
        BackendRule.waitUntil(() -> found.size() == 1);
        _account.createAccount("new@example.com", "pass", (email, error) -> _errors.add(error.getType()));
        assertEquals(ConnectionError.ConnectionErrorType.NoError, awaitError());
        // A second creation with the same email fails with BadParameterError, whatever the
        // password.
        _account.createAccount("new@example.com", "other", (email, error) -> _errors.add(error.getType()));
        assertEquals(ConnectionError.ConnectionErrorType.BadParameterError, awaitError());
        _account.lookUpUserAccount("new@example.com", (email, exists, error) -> found.add(exists));
        BackendRule.waitUntil(() -> found.size() == 2);
        // false before creation, true after.
        assertEquals(Arrays.asList(false, true), found);
        // Creating an account does not link the device.
        assertFalse(_account.isLinked());
    }

    @Test
    public void aLinkedAccountHasItsRightsAndPurchasesUntilUnlinked() {
        KioskKitController kioskKit = KioskKitController.getInstance(RuntimeEnvironment.getApplication());
        // A wrong password fails and leaves the device unlinked, with no encrypted user id.
        _account.linkDeviceWithUser("reader@example.com", "wrong", (email, error) -> _errors.add(error.getType()));
        assertEquals(ConnectionError.ConnectionErrorType.BadParameterError, awaitError());
        assertFalse(kioskKit.isLinked());
        assertNull(_account.getCryptedUserId());

        // Linking fills the linked login, the encrypted user id and the user's encrypted mail.
        _account.linkDeviceWithUser("reader@example.com", "secret", (email, error) -> _errors.add(error.getType()));
        assertEquals(ConnectionError.ConnectionErrorType.NoError, awaitError());
        assertTrue(kioskKit.isLinked());
        assertEquals("reader@example.com", kioskKit.getLinkedLogin());
        assertNotNull(_account.getCryptedUserId());
        assertNotNull(kioskKit.getUserData().getCryptedMail());
        _account.updateUserRights(3, (list, flags, error) -> _errors.add(error.getType()));
        assertEquals(ConnectionError.ConnectionErrorType.NoError, awaitError());

        PurchasedIssueFilter filter = new PurchasedIssueFilter();
        filter.addTitleId("daily-planet");
        Answers<Issue> purchased = new Answers<>();
        // Purchased issues of one title, ordered by publication date.
        _services.getIssueService().retrieveIssuesPurchased(2, -1, 0, filter,
                new PurchasedIssueOrder(PurchasedIssueOrder.PurchasedColumnOrderEnum.publicationDate, false), purchased);
        Answers<Title> titles = new Answers<>();
        _services.getTitleService().retrieveTitlesWithPurchases(2, -1, 0, titles);
        // Both loads are awaited together, one answer each.
        BackendRule.waitUntil(() -> purchased.size() == 1 && titles.size() == 1);
        // Newest first, as lastIds reads the ids of the last answer.
        assertEquals(Arrays.asList("dp-2024-05-13", "dp-2024-05-06", "dp-2024-04-29"), purchased.lastIds(Issue::getId));
        // The oldest of the three issues is marked as acquired.
        assertTrue(purchased.lists.get(0).get(2).isAcquired());
        // Only the titles with purchases are listed.
        assertEquals(Arrays.asList("daily-planet", "tech-monthly"), titles.lastIds(Title::getId));

        // Unlinking clears the link and the encrypted user id.
        _account.unlinkDeviceWithUser(error -> _errors.add(error.getType()));
        assertEquals(ConnectionError.ConnectionErrorType.NoError, awaitError());
        assertFalse(kioskKit.isLinked());
        assertNull(_account.getCryptedUserId());
        // Without a link, the rights update fails with NoSessionError.
        _account.updateUserRights(3, (list, flags, error) -> _errors.add(error.getType()));
        assertEquals(ConnectionError.ConnectionErrorType.NoSessionError, awaitError());
    }
}
