/*
 * Drives push handling under Robolectric against the test backend. The push controller registers
 * first; a received push message then becomes a notification whose tap starts the configured
 * launcher activity with the issue id, and turning textual push off stops later notifications. A
 * second test sends pushes as real broadcasts to check that an acquired issue is downloaded only
 * if automatic download was on when its push arrived.
 */
package com.ralvavan.dp.kioskwidgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.ralvavan.afdptemplatenextgen.NextGenApplication;
import com.ralvavan.afdptemplatenextgen.TestNextGenApplication;
import com.ralvavan.dp.kioskkit.KioskKitController;

import com.ralvavan.dp.kioskwidgets.push.PushController;
import com.ralvavan.dp.kioskwidgets.push.PushReceiver;
import com.ralvavan.testutil.BackendRule;
import com.ralvavan.utils.zave.ZaveDownloadManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PushTest {

    @Rule
    public final BackendRule backend = new BackendRule();

    private final Application _application = RuntimeEnvironment.getApplication();

    @Test
    public void theAppRegistersAndAPushTapOpensTheLauncherOnTheIssue() throws Exception {
        // Registration is asynchronous, so the id is read only after waiting for it to be set, and
        // it must contain the value passed to initialize.
        PushController.getInstance(_application).initialize("000000000000");
        BackendRule.waitUntil(() -> PushController.getInstance(_application).getRegistrationId() != null);
        assertTrue(PushController.getInstance(_application).getRegistrationId().contains("000000000000"));

        // The receiver takes the notification's app name, small icon and the activity opened on
        // tap from these static fields, so they are set before onReceive runs.
        PushReceiver.NOTIFICATION_APP_NAME = "Kiosk";
        PushReceiver.NOTIFICATION_ICON_SMALL = android.R.drawable.stat_notify_chat;
        PushReceiver.NOTIFICATION_ACTIVITY_LAUNCHER_CLASS = Activity.class;
        // Calling onReceive directly runs the receiver synchronously, so the notification exists
        // once the call returns.
        new PushReceiver().onReceive(_application, new Intent("com.google.android.c2dm.intent.RECEIVE")
                .putExtra(PushReceiver.EXTRA_MESSAGE, "A new issue is out").putExtra(PushReceiver.EXTRA_ISSUE_ID, "dp-2024-05-27"));
        List<Notification> notifications = shadowOf((NotificationManager) _application.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        assertEquals(1, notifications.size());
        assertEquals("A new issue is out", notifications.get(0).extras.getString(Notification.EXTRA_TEXT));

        // Sending the content intent records an activity start, which getNextStartedActivity
        // returns for checking.
        notifications.get(0).contentIntent.send();
        Intent launch = shadowOf(_application).getNextStartedActivity();
        assertEquals(Activity.class.getName(), launch.getComponent().getClassName());
        assertTrue(launch.getBooleanExtra(PushReceiver.PUSH_INTENT_KEY, false));
        assertEquals("dp-2024-05-27", launch.getStringExtra(PushReceiver.PUSH_INTENT_ISSUE_ID_KEY));

        // Turned off in the settings: a push shows nothing.
        PushController.getInstance(_application).activateTextualPush(false);
        // The count stays at 1 because the first notification is still posted; with textual push
        // off this message adds none.
        new PushReceiver().onReceive(_application, new Intent("com.google.android.c2dm.intent.RECEIVE")
                .putExtra(PushReceiver.EXTRA_MESSAGE, "Another issue is out"));
        assertEquals(1, shadowOf((NotificationManager) _application.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().size());
    }

    /**
     * Goes through a real broadcast limited to this package; idling the main looper delivers it
     * before push returns, so pushes are handled in the order sent.
     */
    private void push(String issueId) {
        _application.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").setPackage(_application.getPackageName())
                .putExtra(PushReceiver.EXTRA_MESSAGE, "A new issue is out").putExtra(PushReceiver.EXTRA_ISSUE_ID, issueId));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void withAutomaticDownloadOnAPushAboutAnAcquiredIssueDownloadsIt() {
        TestNextGenApplication.initializeKiosk();
        NextGenApplication.getInstance().getKioskControllerFactory().getAccountController().linkDeviceWithUser("reader@example.com", "secret", true);
        // Linking the device to an account is asynchronous, so the test waits for isLinked before
        // pushing.
        BackendRule.waitUntil(() -> KioskKitController.getInstance(_application).isLinked());
        ZaveDownloadManager downloads = ZaveDownloadManager.getInstance(_application);

        // Only the second push follows enabling automatic download, so only the second issue's PDF
        // is expected.
        push("dp-2024-05-06");
        NextGenApplication.getInstance().getKioskControllerFactory().getGenericGlobalController().setAutomaticDownloadEnabled(true);
        push("dp-2024-05-13");
        BackendRule.waitUntil(() -> downloads.getZaveFile("dp-2024-05-13", "dp-2024-05-13-pdf").isFile());
        // Pushed while it was off
        assertFalse(downloads.getZaveFile("dp-2024-05-06", "dp-2024-05-06-pdf").isFile());
    }
}
