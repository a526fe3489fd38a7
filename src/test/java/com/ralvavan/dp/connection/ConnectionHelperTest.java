/*
 * Checks that connecting reports NoError and loads the sharing URLs from the backend, and that
 * with the backend stopped the next connect reports NoConnectionError. Errors arrive through a
 * callback and are collected in a list whose size is polled.
 */
package com.ralvavan.dp.connection;

import static org.junit.Assert.assertEquals;

import com.ralvavan.dp.connection.error.ConnectionError;
import com.ralvavan.testutil.BackendRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ConnectionHelperTest {

    @Rule
    public final BackendRule backend = new BackendRule();

    @Test
    public void connectGivesNoErrorAndTheSharingUrlsThenNoConnectionErrorWhenNothingListens() {
        // The same helper instance is used for both connects.
        ConnectionHelper helper = ConnectionHelper.getInstance(RuntimeEnvironment.getApplication());
        List<ConnectionError> errors = new ArrayList<>();
        // Each connect answers once into the list, so its size counts the answers.
        helper.connect(errors::add);
        BackendRule.waitUntil(() -> errors.size() == 1);
        assertEquals(ConnectionError.ConnectionErrorType.NoError, errors.get(0).getType());
        // The issue sharing URL is the backend's base URL plus /share.
        assertEquals(backend.getBaseUrl() + "/share", helper.getApplicationSocialSharingUrls().get("issueURL"));

        // With the backend stopped, the second answer becomes a NoConnectionError.
        backend.stop();
        helper.connect(errors::add);
        BackendRule.waitUntil(() -> errors.size() == 2);
        assertEquals(ConnectionError.ConnectionErrorType.NoConnectionError, errors.get(1).getType());
    }
}
