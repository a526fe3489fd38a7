/*
 * Tests the two deeplink URL strategies side by side. DeepLinkUrlParser reads links with titleId,
 * issueId, locationType, article and readerId. OldDeeplinkUrlParser reads id, type and location.
 * Each strategy reports its own parameter names through key getters, and the tests pass those keys
 * back in rather than naming parameters. The last test checks StoreKitDeepLinkHandler's refusal of
 * links with a wrong scheme, host or shape.
 */
package com.ralvavan.storekit.util.deeplink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.ralvavan.dp.reader.model.locations.ReaderLocation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DeeplinkUrlStrategyTest {

    /**
     * Both are held as DeeplinkUrlStrategy, so the same calls run against either layout.
     */
    private final DeeplinkUrlStrategy _new = new DeepLinkUrlParser();
    private final DeeplinkUrlStrategy _old = new OldDeeplinkUrlParser();

    @Test
    public void eachLayoutReadsItsOwnIdParameter() {
        Uri newLink = Uri.parse("kiosk://title?titleId=t1");
        Uri oldLink = Uri.parse("kiosk://title?id=t1");
        // The target is the link's host, here "title", for both layouts.
        assertEquals("title", _new.getTarget(newLink));
        assertEquals("title", _old.getTarget(oldLink));

        Intent intent = new Intent();
        // The call returns true when the given key is present and copies its value into the
        // EXTRA_ITEM_ID extra.
        assertTrue(_new.setDetailIntentParamFromLink(intent, newLink, _new.getTitleIdKey()));
        assertEquals("t1", intent.getStringExtra("EXTRA_ITEM_ID"));
        // An old link lacks the new layout's id, which is what sends it on to the old parser.
        assertFalse(_new.setDetailIntentParamFromLink(new Intent(), oldLink, _new.getTitleIdKey()));
        intent = new Intent();
        assertTrue(_old.setDetailIntentParamFromLink(intent, oldLink, _old.getTitleIdKey()));
        assertEquals("t1", intent.getStringExtra("EXTRA_ITEM_ID"));
    }

    @Test
    public void readerLinksGiveTheLocationOfTheirType() {
        Uri newLink = Uri.parse("kiosk://reader?issueId=i1&locationType=1&article=a7&page=3&readerId=r2");
        // locationType=1 maps to the Article location type. For that type getLocationFromUrl reads
        // the article parameter ("a7") and ignores page=3.
        ReaderLocation location = ReaderLocation.createReaderLocationFromInteger(_new.getIntentParamFromUrl(_new.getLocationTypeKey(), newLink));
        assertEquals(ReaderLocation.LocationType.Article, location.getLocationType());
        assertEquals("a7", _new.getLocationFromUrl(location.getLocationType(), newLink));
        assertEquals("r2", _new.getIntentParamFromUrl(_new.getReaderIdKey(), newLink));

        Uri oldLink = Uri.parse("kiosk://reader?id=i1&type=0&location=3");
        assertEquals("i1", _old.getIntentParamFromUrl(_old.getIssueIdKey(), oldLink));
        // In the old layout, the location parameter gives the value for a Page location, here "3".
        assertEquals("3", _old.getLocationFromUrl(ReaderLocation.LocationType.Page, oldLink));
        // A mailto URI is opaque and has no query, yet the strategy answers null instead of
        // failing.
        assertNull(_old.getIntentParamFromUrl(_old.getIssueIdKey(), Uri.parse("mailto:someone")));
    }

    @Test
    public void aMalformedLinkIsRefused() {
        StoreKitDeepLinkHandler handler = new StoreKitDeepLinkHandler();
        Context context = RuntimeEnvironment.getApplication();
        // Only the kiosk scheme with a known host passes. An unknown host, another scheme and the
        // opaque "kiosk:issue" are each refused.
        assertFalse(handler.isDeepLinkMalformed(context, Uri.parse("kiosk://issue?issueId=12")));
        assertTrue(handler.isDeepLinkMalformed(context, Uri.parse("kiosk://magazine?issueId=12")));
        assertTrue(handler.isDeepLinkMalformed(context, Uri.parse("other://issue?issueId=12")));
        assertTrue(handler.isDeepLinkMalformed(context, Uri.parse("kiosk:issue")));
    }
}
