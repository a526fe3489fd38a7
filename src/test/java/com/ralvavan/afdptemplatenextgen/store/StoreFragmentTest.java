/*
 * Opens the main screen with a configured category order and checks the store's tabs and its
 * category navigation. The tab strip shows the category tab first and then one page per store
 * model, and the pager opens on the first model. The category list follows the configured id order
 * and keeps its level across a page change and a recreate. After the store fragment's view is
 * rebuilt, only the page shown has its menu visible. Every check on asynchronous content polls
 * with BackendRule.waitUntil.
 */
package com.ralvavan.afdptemplatenextgen.store;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralvavan.afdptemplatenextgen.NextGenApplication;
import com.ralvavan.afdptemplatenextgen.R;
import com.ralvavan.afdptemplatenextgen.TestNextGenApplication;
import com.ralvavan.afdptemplatenextgen.activities.NextGenKioskMainActivity;
import com.ralvavan.testutil.BackendRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The store of the main screen: the category tab, then a page a store model, titled with the
 * models' names.
 */
@RunWith(RobolectricTestRunner.class)
public class StoreFragmentTest
{
    /**
     * Supplies the backend that serves the categories and store models.
     */
    @Rule
    public final BackendRule backend = new BackendRule();

    /**
     * Reads one text per direct child. textId 0 means each child is itself a TextView, as in the
     * tab strip; otherwise each child's descendant with that id is read. texts(tabs, 0) gives, for
     * example, ["Categories", "Home", "Magazines"].
     */
    private static List<String> texts(ViewGroup group, int textId)
    {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < group.getChildCount(); i++)
        {
            TextView text = textId == 0 ? (TextView) group.getChildAt(i) : (TextView) group.getChildAt(i).findViewById(textId);
            texts.add(text.getText().toString());
        }
        return texts;
    }

    @Test
    public void theStoreHasTheCategoryTabInTheConfiguredOrderThenTheStoreModelsByName()
    {
        // The intent returned by launching the app is the one the main activity is built with.
        Intent home = TestNextGenApplication.launch(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.ralvavan.afdptemplatenextgen"));
        // The order the kiosk is configured with (saved by the splash from the navigation menu)
        NextGenApplication.getInstance().setOrderedCategoriesIdsTab(new String[] {"tech", "news", "sport"});
        ActivityController<NextGenKioskMainActivity> controller = Robolectric.buildActivity(NextGenKioskMainActivity.class, home).setup();
        NextGenKioskMainActivity main = controller.get();

        // The tab strip's first child holds one view per tab.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) main.findViewById(R.id.sliding_tabs)).getChildAt(0);
        BackendRule.waitUntil(() -> texts(tabs, 0).equals(Arrays.asList("Categories", "Home", "Magazines")));
        ViewPager pager = (ViewPager) main.findViewById(R.id.viewpager);
        // It opens on the first store model
        assertEquals(1, pager.getCurrentItem());

        // The category list is taken from StoreKit's resources, not the app's.
        RecyclerView categories = (RecyclerView) main.findViewById(com.ralvavan.storekit.view.R.id.category_navigation_recyclerview);
        BackendRule.waitUntil(() -> categories.getChildCount() == 3);
        // The order follows the configured ids tech, news, sport, not the alphabetical News,
        // Sport, Technology.
        assertEquals(Arrays.asList("Technology", "News", "Sport"), texts(categories, com.ralvavan.storekit.view.R.id.category_navigation_item_text));

        // The category page leaves the pager's reach and comes back
        pager.setCurrentItem(2, false);
        // Idling lets the page change run before the pager moves back.
        shadowOf(Looper.getMainLooper()).idle();
        pager.setCurrentItem(0, false);
        shadowOf(Looper.getMainLooper()).idle();
        // Looked up again, since the page's view may have been rebuilt and the old reference would
        // point to a dropped view.
        RecyclerView again = (RecyclerView) main.findViewById(com.ralvavan.storekit.view.R.id.category_navigation_recyclerview);
        BackendRule.waitUntil(() -> again.getChildCount() == 3);
        assertEquals(Arrays.asList("Technology", "News", "Sport"), texts(again, com.ralvavan.storekit.view.R.id.category_navigation_item_text));

        // A level of the categories comes back with its header once the screen is made again
        again.getChildAt(1).performClick();
        // Runs main-looper work scheduled up to 400 ms ahead, which lets the move into the level
        // finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        // News opens a level of two subcategories.
        BackendRule.waitUntil(() -> again.getChildCount() == 2);
        // recreate destroys and rebuilds the activity, so the views below come from the new
        // instance.
        NextGenKioskMainActivity recreated = controller.recreate().get();
        RecyclerView news = (RecyclerView) recreated.findViewById(com.ralvavan.storekit.view.R.id.category_navigation_recyclerview);
        TextView header = (TextView) recreated.findViewById(com.ralvavan.storekit.view.R.id.parent_category_text);
        // The level comes back with News as its header.
        BackendRule.waitUntil(() -> news.getChildCount() == 2 && "News".equals(header.getText().toString()));
        assertEquals(Arrays.asList("World", "Economy"), texts(news, com.ralvavan.storekit.view.R.id.category_navigation_item_text));
        // Up again: the root in the configured order
        recreated.findViewById(com.ralvavan.storekit.view.R.id.category_navigation_header_container).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        // Back at the root, with the three categories in configured order again.
        BackendRule.waitUntil(() -> news.getChildCount() == 3);
        assertEquals(Arrays.asList("Technology", "News", "Sport"), texts(news, com.ralvavan.storekit.view.R.id.category_navigation_item_text));

        // A store whose view is made again still tells its pages which is shown: that one has its menu
        Fragment store = recreated.getSupportFragmentManager().findFragmentById(R.id.container);
        // Detaching and attaching destroy and rebuild the store's view while the fragment instance
        // stays.
        recreated.getSupportFragmentManager().beginTransaction().detach(store).commitNow();
        recreated.getSupportFragmentManager().beginTransaction().attach(store).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        ((ViewPager) recreated.findViewById(R.id.viewpager)).setCurrentItem(2, false);
        // Idling lets the switch to page 2 reach the child fragments.
        shadowOf(Looper.getMainLooper()).idle();
        // Collects the store model key of every model page whose menu is visible.
        List<String> withMenu = new ArrayList<>();
        for (Fragment page : store.getChildFragmentManager().getFragments())
        {
            if (page instanceof NextGenStoreModelFragment && page.isMenuVisible())
            {
                withMenu.add(page.getArguments().getString("ARG_STOREMODEL_KEY"));
            }
        }
        // Only the model on page 2, magazines, has its menu.
        assertEquals(Arrays.asList("magazines"), withMenu);
    }
}
