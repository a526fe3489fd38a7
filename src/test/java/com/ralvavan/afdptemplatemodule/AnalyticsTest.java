/*
 * Checks with Robolectric and the BackendRule backend that a settings view and a successful login
 * reach RecordingAnalyticsDispatcher, and that nothing more is recorded once the analytics
 * checkbox has been clicked. The account helper adds a listener that puts the error type of each
 * link or unlink answer into _answers. The test waits on the size of that list to know that each
 * backend call has answered before it goes on.
 */
package com.ralvavan.afdptemplatemodule;

import static org.junit.Assert.assertEquals;

import com.ralvavan.afdptemplatemodule.settings.SettingsActivity;
import com.ralvavan.afdptemplatenextgen.TestNextGenApplication;
import com.ralvavan.analyticsmanagerlibrary.RecordingAnalyticsDispatcher;
import com.ralvavan.dp.connection.error.ConnectionError;
import com.ralvavan.dp.kioskwidgets.account.AccountActionListener;
import com.ralvavan.dp.kioskwidgets.account.AccountControllerInterface;
import com.ralvavan.dp.kioskwidgets.account.AccountControllerListener;
import com.ralvavan.testutil.BackendRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {

    @Rule
    public final BackendRule backend = new BackendRule();

    /**
     * One entry per link or unlink answer, in the order they arrive; only their count is used, to
     * wait for each answer.
     */
    private final List<ConnectionError.ConnectionErrorType> _answers = new ArrayList<>();

    private AccountControllerInterface account() {
        AccountControllerInterface account = ModuleKioskApplication.getInstance().getKioskControllerFactory().getAccountController();
        account.addAccountControllerListener(new AccountControllerListener() {
            @Override
            public void addAccountActionListener(AccountActionListener accountActionListener) {
            }

            @Override
            public void onAccountLinked(String login, ConnectionError error) {
                _answers.add(error.getType());
            }

            @Override
            public void onAccountUnlinked(ConnectionError error) {
                _answers.add(error.getType());
            }
        });
        return account;
    }

    @Test
    public void aViewAndALoginReachTheDispatchersOfTheArrayAndNothingWhileTrackingIsOff() {
        TestNextGenApplication.initializeKiosk();
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        AccountControllerInterface account = account();
        account.linkDeviceWithUser("reader@example.com", "wrong", false);
        BackendRule.waitUntil(() -> _answers.size() == 1);
        account.linkDeviceWithUser("reader@example.com", "secret", false);
        BackendRule.waitUntil(() -> _answers.size() == 2);
        // Two link attempts give a single login entry, because the refused password records
        // nothing; the entry holds the user id the account gives once linked.
        assertEquals(Arrays.asList("view Settings", "login {ACTION=Account, USER_ID=" + account.getCryptedUserId() + ", login=}"),
                RecordingAnalyticsDispatcher.RECORDED);

        // The box starts ticked, so this click turns tracking off before the unlink.
        settings.findViewById(R.id.checkBoxAnalytics).performClick();
        account.unlinkDeviceWithUser();
        BackendRule.waitUntil(() -> _answers.size() == 3);
        Robolectric.buildActivity(SettingsActivity.class).setup();
        // The unlink and a second settings view add nothing, so the list keeps its two entries.
        assertEquals(2, RecordingAnalyticsDispatcher.RECORDED.size());
    }
}
