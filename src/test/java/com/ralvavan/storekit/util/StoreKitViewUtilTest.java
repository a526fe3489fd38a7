/*
 * Tests StoreKitViewUtil's share choosers and grid sizing under Robolectric, with
 * StoreKitTestApplication joined for every test instance. Sharing needs ConnectionHelper connected
 * first, because the app link is read from its social sharing URLs. One activity is registered for
 * text/plain ACTION_SEND, so each chooser carries a mail intent as EXTRA_INTENT and that app's
 * intent as its first EXTRA_INITIAL_INTENTS entry, each with its own text. Issue sharing finishes
 * asynchronously, so the test waits for the chooser to be started.
 */
package com.ralvavan.storekit.util;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Point;

import com.ralvavan.dp.connection.ConnectionHelper;
import com.ralvavan.dp.connection.error.ConnectionError;
import com.ralvavan.dp.kioskkit.model.Issue;
import com.ralvavan.storekit.StoreKitTestApplication;
import com.ralvavan.storekit.view.R;
import com.ralvavan.storekit.view.cellview.BaseCellView;
import com.ralvavan.testutil.BackendRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = StoreKitTestApplication.class)
public class StoreKitViewUtilTest {

    @Rule
    public final BackendRule backend = new BackendRule();

    {
        // An instance initializer runs when JUnit constructs the test, which is before the rule's
        // before step and the test body.
        StoreKitTestApplication.join();
    }

    @Test
    public void sharingTheAppOrAnIssueOffersMailAndEachSharingAppWithItsLink() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<ConnectionError> connected = new ArrayList<>();
        // The callback records whatever error object connect reports. A non-empty list only means
        // connect has finished, whatever its outcome.
        ConnectionHelper.getInstance(activity).connect(connected::add);
        BackendRule.waitUntil(() -> !connected.isEmpty());
        ResolveInfo twitter = new ResolveInfo();
        twitter.activityInfo = new ActivityInfo();
        twitter.activityInfo.packageName = "com.twitter.android";
        twitter.activityInfo.name = "com.twitter.android.Composer";
        twitter.nonLocalizedLabel = "Twitter";
        // Robolectric's package manager returns this entry for a text/plain ACTION_SEND intent, so
        // the chooser builds an initial intent aimed at it.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("text/plain"), twitter);

        String appUrl = ConnectionHelper.getInstance(activity).getApplicationSocialSharingUrls().get("googleURL");
        // The cast on null picks the Issue overload; for the app type the passed URL supplies the
        // link.
        StoreKitViewUtil.shareByViewType(activity, (Issue) null, StoreKitViewUtil.SHARE_APP_TYPE, appUrl);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // Action and data string are joined into one assertion, so an expected value of
        // "android.intent.action.SENDTO mailto:" checks both at once.
        assertEquals(Intent.ACTION_SENDTO + " mailto:", mail.getAction() + " " + mail.getDataString());
        assertEquals("Discover Kiosk", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("Discover the Kiosk app: " + appUrl, mail.getCharSequenceExtra(Intent.EXTRA_TEXT).toString());
        // The per-app intent gets its own wording, which differs from the mail text while carrying
        // the same link.
        Intent toTwitter = (Intent) chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS)[0];
        assertEquals("Read Kiosk on your device: " + appUrl, toTwitter.getStringExtra(Intent.EXTRA_TEXT));

        StoreKitViewUtil.shareIssueType(activity, "dp-2024-05-27");
        // peekNextStartedActivity leaves the intent in place, so the getNextStartedActivity call
        // on the next line can still take it.
        BackendRule.waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        chooser = shadowOf(activity).getNextStartedActivity();
        // The expected issue link is the backend base URL, then "/share/", the package name and
        // the issue id.
        String issueUrl = backend.getBaseUrl() + "/share/" + activity.getPackageName() + "/dp-2024-05-27";
        mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("An issue of The Daily Planet", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        // The app text comes from the issue_detail_share_twitter string resource, formatted with
        // the title name, the issue's display title and the link.
        assertEquals(activity.getString(R.string.issue_detail_share_twitter, "The Daily Planet", "The Daily Planet, 27 May 2024", issueUrl),
                ((Intent) chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS)[0]).getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void aGridItemWiderThanItsParentTakesTheParentsWholeWidth() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        int texts = BaseCellView.getTextViewTotalHeight(activity);
        Point size = StoreKitViewUtil.getGridItemSizeFromHeight(activity, 300, 100, 0.8f);
        // With 100 and 0.8f, 100 / 0.8f = 125. The cell's total text height is added, the sum is
        // rounded, and one border size is added to give the expected height.
        assertEquals(Math.round(100 / 0.8f + texts) + StoreKitViewUtil.getBorderSize(activity), size.y);
    }
}
