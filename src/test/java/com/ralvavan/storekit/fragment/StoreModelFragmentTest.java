/*
 * Robolectric tests of StoreModelFragment hosted in StoreKitCollapsableActivity, on a screen 360
 * dp wide and tall enough that every store element stays bound. open() builds a fresh activity and
 * fragment for a store model key, and openHome() waits until the home page's nested content has
 * loaded. The helpers find, collect and texts walk a row's view tree in pre-order, and describe
 * renders a started intent as a short stable string. The tests check which view renders each
 * element, where each tap leads, observer cleanup when the view is rebuilt, hiding a failed web
 * banner, the empty, missing and offline messages, and reloading the page in another language.
 */
package com.ralvavan.storekit.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Point;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.ralvavan.dp.kioskkit.model.Category;
import com.ralvavan.dp.kioskkit.model.Issue;
import com.ralvavan.dp.kioskkit.model.Title;
import com.ralvavan.dp.kioskwidgets.utils.CoverManager;
import com.ralvavan.dp.kioskwidgets.view.cellview.WebCellView;
import com.ralvavan.dp.kioskwidgets.view.customview.AQWebView;
import com.ralvavan.storekit.StoreKitApplication;
import com.ralvavan.storekit.StoreKitTestApplication;
import com.ralvavan.storekit.activity.StoreKitCollapsableActivity;
import com.ralvavan.storekit.util.deeplink.StoreKitDeepLinkHandler;
import com.ralvavan.storekit.view.R;
import com.ralvavan.storekit.view.bannerview.generic.BaseBannerView;
import com.ralvavan.storekit.view.bannerview.generic.media.MediaBannerView;
import com.ralvavan.storekit.view.bannerview.generic.media.htmlweb.WebCellViewBanner;
import com.ralvavan.storekit.view.cardview.StoreElementCardView;
import com.ralvavan.storekit.view.cellview.IssueCellView;
import com.ralvavan.storekit.view.detailview.subscription.utils.SubscriptionViewUtil;
import com.ralvavan.storekit.view.featureditem.StoreElementFeaturedItemView;
import com.ralvavan.storekit.view.gridview.StoreElementGridView;
import com.ralvavan.storekit.view.listview.StoreElementListView;
import com.ralvavan.testutil.BackendRule;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowVideoView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

/**
 * Store pages of the backend's store models, on a screen high enough to hold all their elements.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StoreKitTestApplication.class, qualifiers = "w360dp-h8000dp")
public class StoreModelFragmentTest {

    @Rule
    public final BackendRule backend = new BackendRule();

    {
        // Joins the test application before any activity or fragment is built.
        StoreKitTestApplication.join();
    }

    private StoreKitCollapsableActivity _activity;
    private StoreModelFragment _fragment;
    private RecyclerView _list;

    @Before
    public void setUp() {
        // JUnit runs this after the initializers, so each test installs a new deep link handler.
        // Element taps are resolved through it.
        StoreKitApplication.getInstance().setDeepLinkHandler(new StoreKitDeepLinkHandler());
    }

    private void open(String storeModelKey) {
        // Every call builds a new activity and fragment and replaces all three fields, so one test
        // can open several pages in turn.
        _activity = Robolectric.buildActivity(StoreKitCollapsableActivity.class).setup().get();
        _fragment = StoreModelFragment.newInstance(storeModelKey);
        _activity.getSupportFragmentManager().beginTransaction().add(R.id.storekit_collapsable_container, _fragment).commitNow();
        // The list belongs to the fragment's current view. After that view is rebuilt, the list
        // must be looked up again.
        _list = _fragment.getView().findViewById(R.id.store_element_recycler_view);
    }

    /**
     * Opens the home page and waits for its elements to show their content.
     */
    private void openHome() {
        open("home");
        // Position 12 is the last row. The test also waits for the carousel's pages, the card of
        // row 8, and the nested lists of rows 9 and 12, so the assertions read loaded content
        // rather than placeholders.
        BackendRule.waitUntil(() -> _list.findViewHolderForAdapterPosition(12) != null && find(row(0), ViewPager.class).getAdapter().getCount() > 0
                && texts(row(8)).contains("Tech Monthly, May 2024") && find(row(9), RecyclerView.class).getChildCount() > 0
                && find(row(12), RecyclerView.class).getChildCount() > 0);
    }

    private View row(int position) {
        // Only bound rows have a holder, so a position that is not laid out throws a
        // NullPointerException here. The tall screen keeps every row bound.
        return _list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static <V extends View> V find(View view, Class<V> type) {
        return find(view, type, 0);
    }

    /**
     * The view of the type, itself or a descendant, after skipping the first ones found.
     */
    private static <V extends View> V find(View view, Class<V> type, int skip) {
        List<View> found = new ArrayList<>();
        collect(view, type, found);
        // found.get throws when there are fewer matches than skip + 1. For a ViewGroup row, skip 2
        // picks the third group in pre-order, because the row itself counts as the first.
        return type.cast(found.get(skip));
    }

    private static void collect(View view, Class<?> type, List<View> found) {
        // The view is tested before its children, which makes the collection order pre-order.
        if (type.isInstance(view)) {
            found.add(view);
        }
        // The walk does not descend into a WebView, so views inside the web content are never
        // matched.
        if (view instanceof ViewGroup && !(view instanceof WebView)) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), type, found);
            }
        }
    }

    /**
     * The texts shown in the view.
     */
    private static List<String> texts(View view) {
        List<View> textViews = new ArrayList<>();
        collect(view, TextView.class, textViews);
        List<String> texts = new ArrayList<>();
        for (View textView : textViews) {
            // isShown is false when the view or any of its ancestors is hidden, so text inside
            // collapsed or gone parts is left out.
            if (textView.isShown()) {
                texts.add(((TextView) textView).getText().toString());
            }
        }
        return texts;
    }

    private Intent nextStarted() {
        // Robolectric removes the intent it returns, so consecutive calls yield consecutive
        // launches.
        return shadowOf(_activity).getNextStartedActivity();
    }

    private static String describe(Intent intent) {
        Map<String, Object> extras = new TreeMap<>();
        // The extras are copied into a TreeMap so they print sorted by key, for example
        // EXTRA_ITEM_CLASS before EXTRA_ITEM_ID, which makes the strings comparable.
        for (String key : intent.getExtras().keySet()) {
            extras.put(key, intent.getExtras().get(key));
        }
        // An explicit intent is named by its target class and an implicit one by its action.
        String screen = intent.getComponent() != null ? intent.getComponent().getClassName() : intent.getAction();
        // The part after the last dot is kept. An action without a dot, such as "storemodel",
        // gives lastIndexOf -1, so the whole string is kept.
        return screen.substring(screen.lastIndexOf('.') + 1) + " " + extras;
    }

    @Test
    public void aStorePageShowsItsElementsInTheViewsOfTheirRenderAndType() {
        openHome();

        // The hidden element is dropped.
        List<Class<?>> views = new ArrayList<>();
        // Each adapter position is bound, so the row classes are collected in adapter order.
        for (int i = 0; i < _list.getAdapter().getItemCount(); i++) {
            views.add(row(i).getClass());
        }
        assertEquals(Arrays.asList(StoreElementFeaturedItemView.class, BaseBannerView.class, BaseBannerView.class, BaseBannerView.class,
                MediaBannerView.class, MediaBannerView.class, MediaBannerView.class, StoreElementCardView.class, StoreElementCardView.class,
                StoreElementListView.class, StoreElementListView.class, StoreElementGridView.class, StoreElementGridView.class), views);

        // A page a featured item.
        assertEquals(6, find(row(0), ViewPager.class).getAdapter().getCount());

        // A parallax banner: the image 1.6 times as high as the banner, the overlay image and text.
        assertEquals(180, row(1).getHeight());
        // The parallax image is requested at height 288, which is 180 × 1.6, while the front image
        // uses the banner's own height of 180.
        assertTrue(CoverManager.getInstance(_activity).getImageURLFromCache(new Point(), "banner-daily-planet", null).contains("&h=288&"));
        assertTrue(CoverManager.getInstance(_activity).getImageURLFromCache(new Point(), "banner-daily-planet-front", null).contains("&h=180&"));
        assertEquals(Arrays.asList("New issue"), texts(row(1)));

        // Web page and public video in the web cell, the resizable one as high as the video's ratio
        // gives; a private video in a player, playing by itself.
        assertEquals(backend.getBaseUrl() + "/pages/promo", shadowOf(find(row(4), AQWebView.class)).getLastLoadedUrl());
        // The public video is shown as a web page in a web cell rather than in a player.
        assertEquals(backend.getBaseUrl() + "/pages/video", shadowOf(find(row(5), AQWebView.class)).getLastLoadedUrl());
        // The 360 dp width times a 360:640 video ratio gives 129600 / 640, which integer division
        // truncates to 202.
        assertEquals(360 * 360 / 640, row(5).getHeight());
        VideoView video = find(row(6), VideoView.class);
        assertEquals(backend.getBaseUrl() + "/files/trailer.mp4", shadowOf(video).getVideoURIString());
        // The START state shows that playback was started without any tap.
        assertEquals(ShadowVideoView.START, shadowOf(video).getCurrentVideoState());

        // Cards: the issue named, the first issue of the category named, under the card's label.
        assertEquals(Arrays.asList("Editor's pick", "Sport Weekly #21", "25 May 2024", "Buy"), texts(row(7)));
        assertEquals(Arrays.asList("Latest in technology", "Tech Monthly, May 2024", "1 May 2024", "Buy"), texts(row(8)));

        // Lists and grids: their label, "See all" when they have it, their issues up to their limit
        // (the auto-fill grid rounded up to full rows).
        assertEquals(Arrays.asList("See all", "The Daily Planet"), texts(find(row(9), ViewGroup.class, 2)));
        // The list stops at its limit of five issues.
        assertEquals(5, find(row(9), RecyclerView.class).getAdapter().getItemCount());
        assertEquals(Arrays.asList("News"), texts(find(row(10), ViewGroup.class, 2)));
        assertEquals(Arrays.asList("See all", "Sport Weekly"), texts(find(row(11), ViewGroup.class, 2)));
        assertEquals(Arrays.asList("See all", "Sport"), texts(find(row(12), ViewGroup.class, 2)));
        // The auto-fill grid shows two issues.
        assertEquals(2, find(row(12), RecyclerView.class).getAdapter().getItemCount());
    }

    @Test
    public void tappingAnElementOpensWhatItsTargetNames() {
        openHome();

        row(1).performClick();
        // The banner's target is an issue, so the detail activity opens with the issue class and
        // its id.
        assertEquals("StoreKitDetailActivity {EXTRA_ITEM_CLASS=" + Issue.class + ", EXTRA_ITEM_ID=dp-2024-05-27}", describe(nextStarted()));
        find(row(9), IssueCellView.class).performClick();
        assertEquals("StoreKitDetailActivity {EXTRA_ITEM_CLASS=" + Issue.class + ", EXTRA_ITEM_ID=dp-2024-05-27}", describe(nextStarted()));
        // The third ViewGroup of the list row is its header, and tapping it opens the title.
        find(row(9), ViewGroup.class, 2).performClick();
        assertEquals("StoreKitDetailActivity {EXTRA_ITEM_CLASS=" + Title.class + ", EXTRA_ITEM_ID=daily-planet}", describe(nextStarted()));
        row(2).performClick();
        // A store model target goes out as an implicit "storemodel" intent that carries the model
        // key.
        assertEquals("storemodel {EXTRA_STOREMODEL_KEY=magazines}", describe(nextStarted()));
        find(row(11), ViewGroup.class, 2).performClick();
        assertEquals("SeeAllActivity {EXTRA_ITEM_CLASS=" + Title.class + ", EXTRA_ITEM_ID=sport-weekly}", describe(nextStarted()));
        find(row(12), ViewGroup.class, 2).performClick();
        assertEquals("SeeAllActivity {EXTRA_ITEM_CLASS=" + Category.class + ", EXTRA_ITEM_ID=sport}", describe(nextStarted()));
        row(3).performClick();
        // The subscription banner passes its product list to the subscription screen under the SKU
        // list key.
        assertEquals("NewSubscriptionActivity {" + SubscriptionViewUtil.SUBSCRIPTION_SKU_LIST_KEY
                + "=[com.ralvavan.kiosk.dailyplanet.month, com.ralvavan.kiosk.dailyplanet.year]}", describe(nextStarted()));

        // The carousel: a title page, then its web page, which links to itself.
        ViewPager pager = find(row(0), ViewPager.class);
        // Taps the pager child at index 1, which opens the sport-weekly title page.
        pager.getChildAt(1).performClick();
        assertEquals("StoreKitDetailActivity {EXTRA_ITEM_CLASS=" + Title.class + ", EXTRA_ITEM_ID=sport-weekly}", describe(nextStarted()));
        // Without smooth scrolling, page 3 becomes current at once, with no animation to run.
        pager.setCurrentItem(3, false);
        find(pager, WebCellView.class).performClick();
        Intent web = nextStarted();
        // The web cell opens its own page as an ACTION_VIEW intent.
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals(Uri.parse(backend.getBaseUrl() + "/pages/promo"), web.getData());
    }

    @Test
    public void aPageWhoseViewIsMadeAgainKeepsNoObserverOfTheOldOne() {
        openHome();
        // Detaching destroys the fragment's view. The adapter must then have no observers left, so
        // the destroyed RecyclerView is no longer registered on it.
        _activity.getSupportFragmentManager().beginTransaction().detach(_fragment).commitNow();
        assertFalse(_fragment._storeElementAdapter.hasObservers());
        _activity.getSupportFragmentManager().beginTransaction().attach(_fragment).commitNow();
        // Re-attaching builds a new view, so the list must be looked up again before the rows are
        // read.
        _list = _fragment.getView().findViewById(R.id.store_element_recycler_view);
        BackendRule.waitUntil(() -> _list.findViewHolderForAdapterPosition(7) != null && texts(row(7)).contains("Sport Weekly #21"));
    }

    @Test
    public void aWebBannerWhosePageFailsIsHidden() {
        openHome();
        WebCellViewBanner webBanner = find(row(4), WebCellViewBanner.class);
        AQWebView webView = find(webBanner, AQWebView.class);
        final Uri page = Uri.parse(backend.getBaseUrl() + "/pages/promo");
        // The error is delivered through the client that the shadow recorded, as a failed
        // main-frame load of the promo page.
        shadowOf(webView).getWebViewClient().onReceivedError(webView, new WebResourceRequest() {
            @Override
            public Uri getUrl() {
                return page;
            }

            @Override
            public boolean isForMainFrame() {
                return true;
            }

            @Override
            public boolean isRedirect() {
                return false;
            }

            @Override
            public boolean hasGesture() {
                return false;
            }

            @Override
            public String getMethod() {
                return "GET";
            }

            @Override
            public Map<String, String> getRequestHeaders() {
                return null;
            }
        }, new WebResourceError() {
            @Override
            public int getErrorCode() {
                return WebViewClient.ERROR_CONNECT;
            }

            @Override
            public CharSequence getDescription() {
                return "unreachable";
            }
        });
        // A web banner whose page fails is removed from the layout.
        assertEquals(View.GONE, webBanner.getVisibility());
    }

    @Test
    public void anEmptyOrMissingOrUnreachableStorePageSaysSo() {
        open("empty");
        View noContent = _fragment.getView().findViewById(R.id.store_element_no_content_view);
        // The no-content view appears only after the backend answers, so the test waits for it.
        BackendRule.waitUntil(() -> noContent.isShown());
        assertEquals(Arrays.asList("This store is empty."), texts(noContent));

        open("nowhere");
        View missing = _fragment.getView().findViewById(R.id.store_element_no_content_view);
        BackendRule.waitUntil(() -> missing.isShown());
        assertEquals(Arrays.asList("This store page could not be found."), texts(missing));
        // A missing page also sets the action bar title to "Error".
        assertEquals("Error", _activity.getSupportActionBar().getTitle());

        // With the backend stopped, every later request fails, and the page shows the connection
        // message instead.
        backend.stop();
        open("magazines");
        View unreachable = _fragment.getView().findViewById(R.id.store_element_no_content_view);
        BackendRule.waitUntil(() -> unreachable.isShown());
        assertEquals(Arrays.asList("No connection. Check your network and try again."), texts(unreachable));
    }

    @Test
    public void theLanguagePopupReloadsThePageInTheLanguageChosen() {
        openHome();
        assertEquals("Home", _activity.getSupportActionBar().getTitle());
        // The language menu item appears only after both locales of the page have been loaded.
        BackendRule.waitUntil(() -> _fragment._availableLanguageList.size() == 2
                && _activity.findViewById(R.id.actionbar_language_menu_item_id) != null);

        Toolbar toolbar = _activity.findViewById(R.id.storekit_detail_toolbar);
        assertEquals("Language", toolbar.getMenu().findItem(R.id.actionbar_language_menu_item_id).getTitle());
        shadowOf(_activity).clickMenuItem(R.id.actionbar_language_menu_item_id);
        // The popup is the latest one the application shadow recorded. Its list of locales is
        // found in the popup's content view.
        ListView languages = find(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), ListView.class);
        int french = -1;
        // French is located by language code rather than by position, because the order of the
        // popup list is not fixed. If French were absent, the index would stay -1.
        for (int i = 0; i < languages.getAdapter().getCount(); i++) {
            if ("fr".equals(((Locale) languages.getAdapter().getItem(i)).getLanguage())) {
                french = i;
            }
        }
        languages.performItemClick(null, french, french);

        // Choosing French reloads the page, so both the title and the card label are awaited in
        // French.
        BackendRule.waitUntil(() -> "Accueil".equals(_activity.getSupportActionBar().getTitle())
                && texts(row(7)).contains("Le choix de la rédaction"));
    }
}
