/*
 * Checks where the splash sends each kind of entry. open runs a VIEW intent through
 * TestNextGenApplication.launch and returns the intent the splash started. opened flattens that
 * intent into its class, item id and item class, so one assertEquals covers all three. The reader
 * and malformed-link tests build the splash directly and wait for a started intent or a dialog.
 * The push test has the receiver post a notification and then launches the intent saved inside it.
 */
package com.ralvavan.afdptemplatenextgen.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.ralvavan.afdptemplatenextgen.NextGenApplication;
import com.ralvavan.afdptemplatenextgen.R;
import com.ralvavan.afdptemplatenextgen.TestNextGenApplication;
import com.ralvavan.dp.kioskkit.KioskKitController;
import com.ralvavan.dp.kioskkit.model.Category;
import com.ralvavan.dp.kioskkit.model.Issue;
import com.ralvavan.dp.kioskkit.model.Title;
import com.ralvavan.dp.kioskwidgets.model.IssueKiosk;
import com.ralvavan.dp.kioskwidgets.push.PushReceiver;
import com.ralvavan.dp.reader.model.locations.ReaderLocation;
import com.ralvavan.stubs.reader.ReaderActivity;
import com.ralvavan.testutil.BackendRule;
import com.ralvavan.testutil.Kiosk;
import com.ralvavan.utils.zave.ZaveDownloadManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * What the app's start opens for a link from outside and for a push.
 */
@RunWith(RobolectricTestRunner.class)
public class NextGenSplashscreenActivityTest
{
    @Rule
    public final BackendRule backend = new BackendRule();

    private static Intent open(String link)
    {
        return TestNextGenApplication.launch(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
    }

    /**
     * A Class extra prints as "class " followed by its name, the same form that concatenating
     * Issue.class produces, so the expected strings match. A missing extra prints as null.
     */
    private static String opened(Intent intent)
    {
        return intent.getComponent().getClassName() + " " + intent.getStringExtra("EXTRA_ITEM_ID") + " " + intent.getSerializableExtra("EXTRA_ITEM_CLASS");
    }

    @Test
    public void aLinkOpensTheScreenItNamesInTheNewAndTheOldLayout()
    {
        String detail = NextGenDetailActivity.class.getName() + " ";
        assertEquals(detail + "dp-2024-05-06 " + Issue.class, opened(open("kiosk://issue?issueId=dp-2024-05-06")));
        // The same issue is reached through either parameter name, issueId or id.
        assertEquals(detail + "dp-2024-05-06 " + Issue.class, opened(open("kiosk://issue?id=dp-2024-05-06")));
        assertEquals(detail + "daily-planet " + Title.class, opened(open("kiosk://title?titleId=daily-planet")));
        assertEquals(detail + "news " + Category.class, opened(open("kiosk://category?id=news")));
        Intent buy = open("kiosk://buy?issueId=dp-2024-05-27");
        assertEquals(detail + "dp-2024-05-27 " + Issue.class, opened(buy));
        // A buy link opens the same detail screen as an issue link. This flag is the only thing
        // that tells the two apart.
        assertTrue(buy.getBooleanExtra("INTENT_BUY_ISSUE_KEY", false));
        // Not bought: the reader's link opens the issue's detail, to read from there
        Intent read = open("kiosk://reader?issueId=tm-2024-04&locationType=0&page=3");
        assertEquals(detail + "tm-2024-04 " + Issue.class, opened(read));
        assertTrue(read.getBooleanExtra("INTENT_READ_ISSUE_KEY", false));

        // The store on that store model's page, after the category tab
        Intent storeModel = open("kiosk://storemodel?storeModelId=magazines");
        assertEquals(NextGenKioskMainActivity.class.getName(), storeModel.getComponent().getClassName());
        NextGenKioskMainActivity main = Robolectric.buildActivity(NextGenKioskMainActivity.class, storeModel).setup().get();
        // Page index 2 of the main screen's pager is the store model's page.
        assertEquals(2, ((ViewPager) main.findViewById(R.id.viewpager)).getCurrentItem());
    }

    @Test
    public void aReaderLinkOfADownloadedIssueOpensTheReaderAtTheLocationOfTheReaderNamed()
    {
        // The kiosk is initialized first, because linking and issue retrieval go through the
        // application's factories.
        TestNextGenApplication.initializeKiosk();
        NextGenApplication application = NextGenApplication.getInstance();
        application.getKioskControllerFactory().getAccountController().linkDeviceWithUser("reader@example.com", "secret", true);
        BackendRule.waitUntil(() -> KioskKitController.getInstance(application).isLinked());
        // Answers collects each answer as a list. A size of 1 means one answer has arrived, and
        // lists.get(0).get(0) is the first issue in it.
        Kiosk.Answers<IssueKiosk> issue = new Kiosk.Answers<>();
        application.getKioskKitManagerFactory().getIssueManager().retrieveIssueKiosk("tm-2024-04", 2, issue);
        BackendRule.waitUntil(() -> issue.size() == 1);
        application.getKioskKitManagerFactory().getIssueManager().download(application, issue.lists.get(0).get(0), "tm-2024-04-pdf");
        // Waiting for the file itself to be on disk makes the issue count as downloaded before the
        // link is opened.
        BackendRule.waitUntil(() -> ZaveDownloadManager.getInstance(application).getZaveFile("tm-2024-04", "tm-2024-04-pdf").isFile());

        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("kiosk://reader?issueId=tm-2024-04&locationType=0&page=3&readerId=r2"));
        NextGenSplashscreenActivity splash = Robolectric.buildActivity(NextGenSplashscreenActivity.class, link).setup().get();
        // peek does not consume the intent, so getNextStartedActivity on the next line still
        // returns it.
        BackendRule.waitUntil(() -> shadowOf(splash).peekNextStartedActivity() != null);
        Intent reader = shadowOf(splash).getNextStartedActivity();
        assertEquals(ReaderActivity.class.getName(), reader.getComponent().getClassName());
        ReaderLocation location = (ReaderLocation) reader.getSerializableExtra(ReaderActivity.EXTRA_LOCATION);
        // The readerId and page values from the link must both reach the ReaderLocation. Joining
        // them lets one assertion check both.
        assertEquals("r2 3", location.getReaderId() + " " + location.getLocation());
    }

    @Test
    public void aMalformedLinkShowsTheError()
    {
        // An issue link that carries no issue id at all.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("kiosk://issue"));
        NextGenSplashscreenActivity splash = Robolectric.buildActivity(NextGenSplashscreenActivity.class, link).setup().get();
        BackendRule.waitUntil(() -> ShadowDialog.getLatestDialog() != null);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The dialog's message must be the storekit string for a malformed link.
        assertEquals(splash.getString(com.ralvavan.storekit.view.R.string.deep_link_malformed_url_label), ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void aPushForAnIssuePostsANotificationWhoseTapOpensTheSplashThenTheIssue()
    {
        Context context = RuntimeEnvironment.getApplication();
        // The receive action, restricted to the app's own package, reaches the app's push
        // receiver. The extras carry the message and the issue id.
        Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE").setPackage(context.getPackageName())
                .putExtra(PushReceiver.EXTRA_MESSAGE, "The new Daily Planet is out").putExtra(PushReceiver.EXTRA_ISSUE_ID, "dp-2024-05-27");
        context.sendBroadcast(push);
        // Idling lets the receiver run and post its notification.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Notification notification = shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().get(0);
        // The saved intent inside the PendingIntent is what a tap would send. launch then runs it
        // through the splash just as a link would be run.
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        Intent issue = TestNextGenApplication.launch(tap);
        assertEquals(NextGenDetailActivity.class.getName() + " dp-2024-05-27 " + Issue.class, opened(issue));
    }
}
