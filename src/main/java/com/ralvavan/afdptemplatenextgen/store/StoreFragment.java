/*
 * Shows the store models as pages of a ViewPager with a sliding tab strip, and adds a
 * category-navigation page first when a boolean resource enables it. onCreate loads the
 * store-model ids, and setUpPager wraps them in a TabsAdapter and links it to the tab strip. Each
 * store-model page the adapter hands out is registered as a listener and told the current
 * store-model id whenever a page is selected or the fragment resumes. When a page reports its
 * resolved name, that tab's title is swapped in. The selected category id is saved so a recreated
 * category page can resume it.
 */
package com.ralvavan.afdptemplatenextgen.store;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralvavan.afdptemplatemodule.ModuleKioskApplication;
import com.ralvavan.afdptemplatemodule.fragment.ModuleGenericDrawerMainFragment;
import com.ralvavan.afdptemplatenextgen.R;
import com.ralvavan.afdptemplatenextgen.categoriesnavigation.NextGenCatNavigationFragment;
import com.ralvavan.dp.connection.error.ConnectionError;
import com.ralvavan.storekit.controller.interfaces.StoreKitCategoryNavigationControllerInterface;
import com.ralvavan.storekit.fragment.StoreModelFragment;
import com.ralvavan.storekit.util.slidingtab.SlidingTabLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Store Fragment.
 */
public class StoreFragment extends ModuleGenericDrawerMainFragment implements StoreModelFragment.StoreModelNameListener
{
    private View _inflatedView;
    private ViewPager _viewPager;
    private SlidingTabLayout _slidingTabLayout;
    private TabsAdapter _adapter;

    private FragmentManager _fragmentManager;
    /**
     * Store-model ids in tab order, never empty after onCreate; tab index i maps to id index i, or
     * i-1 when the category tab is shown.
     */
    private List<String> _storeModelIdArray;
    /**
     * Restored from saved state under "currentCatId" and passed to a newly created category page;
     * null on a first start.
     */
    private String _currentCategoryID;
    /**
     * Assigned each time the adapter hands out the category page, and read only when saving state.
     */
    private NextGenCatNavigationFragment _storeKitCategoryNavigationFragment;
    /**
     * Set to a new list in onCreate and onViewCreated, then cleared and set to null in
     * onDestroyView, so callers check for null.
     */
    private List<OnStoreModelPagerChangeListener> _storeModelPagerChangeListenerList;

    public interface OnStoreModelPagerChangeListener
    {
        void onStoreModelPagerChanged(String storeModelId);
    }

    public StoreFragment()
    {

    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        _storeModelPagerChangeListenerList = new ArrayList<>();

        if (savedInstanceState == null)
        {
            _currentCategoryID = null;
        }
        else
        {
            _currentCategoryID = savedInstanceState.getString("currentCatId", null);
        }

        _fragmentManager = getChildFragmentManager();

        // Arrays.asList is fixed-size, so it is copied into an ArrayList to allow the add below.
        _storeModelIdArray = new ArrayList<String>(Arrays.asList(getContext().getResources().getStringArray(R.array.afsmt_store_model_id_array)));
        if(_storeModelIdArray.isEmpty()){
            // A single empty id keeps at least one store-model tab, so index lookups into this
            // list still succeed when the resource array is empty.
            _storeModelIdArray.add("");
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Re-announces the visible page; relies on _viewPager having been set by onViewCreated,
        // which runs before onResume.
        notifyStoreModelPagerChanged(_viewPager.getCurrentItem());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        _inflatedView = inflater.inflate(R.layout.store_layout, container, false);
        return _inflatedView;
    }

    /**
     * Update the page position
     */
    public void updatePagePosition()
    {
        if (_viewPager != null)
        {
            // With the category tab at index 0, the first store model sits at index 1; without it,
            // at index 0.
            _viewPager.setCurrentItem(isCategoryViewEnable(getActivity()) ? 1 : 0);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        // A view made again from the back stack (without onCreate) registers its pages anew
        _storeModelPagerChangeListenerList = new ArrayList<>();
        setUpPager();
        setUpTabColor();

    }

    protected void setUpPager()
    {
        // Opens on the store model that the screen was opened for (EXTRA_STOREMODEL_KEY), else on
        // the first one, skipping the category tab when it is present.
        final int currentPagerIndex = Math.max(indexOfStoreModel(getActivity().getIntent().getStringExtra("EXTRA_STOREMODEL_KEY")), 0) + (isCategoryViewEnable(getActivity()) ? 1 : 0);
        _viewPager = (ViewPager) _inflatedView.findViewById(R.id.viewpager);
        _adapter = new TabsAdapter(_fragmentManager);
        _viewPager.setAdapter(_adapter);
        // Only selection matters here; the scroll callbacks are left empty.
        _viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener()
        {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
            {
            }

            @Override
            public void onPageSelected(int position)
            {
                notifyStoreModelPagerChanged(position);
            }

            @Override
            public void onPageScrollStateChanged(int state)
            {
            }
        });

        _slidingTabLayout = (SlidingTabLayout) _inflatedView.findViewById(R.id.sliding_tabs);
        _slidingTabLayout.setCustomTabTextColor(ModuleKioskApplication.getInstance().getKioskTheme().getPrimaryOppositeColor());
        // Must follow setAdapter so the tab strip builds its tabs from the adapter's titles.
        _slidingTabLayout.setViewPager(_viewPager);
        // Example: an extra that matches id index 2 with the category tab gives page 3; a missing
        // or unmatched extra gives -1, clamped to 0, so page 1.
        _viewPager.setCurrentItem(currentPagerIndex);

    }

    private void notifyStoreModelPagerChanged(int position)
    {
        // The category page has no store model, so selecting it notifies no one; with the category
        // tab, position 3 sends the id at index 2.
        if (_storeModelPagerChangeListenerList != null && !(position == 0 && isCategoryViewEnable(getActivity())))
        {
            for (OnStoreModelPagerChangeListener listener : _storeModelPagerChangeListenerList)
            {
                listener.onStoreModelPagerChanged(_storeModelIdArray.get(getPositionInTermsOfCategory(position)));
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        if (_storeKitCategoryNavigationFragment != null)
        {
            StoreKitCategoryNavigationControllerInterface controller = _storeKitCategoryNavigationFragment.getCategoryNavigationController();
            // Only a category id held by a live controller is saved; otherwise nothing is stored
            // and onCreate restores null.
            if (controller != null && controller.getCategoryId() != null)
            {
                outState.putString("currentCatId", controller.getCategoryId());
            }
        }
    }

    //region TabsAdapter

    public class TabsAdapter extends StorePagerFragmentAdapter
    {
        private static final String TAG = "TabsAdapter";

        protected Activity activity;
        /**
         * Tab keys: the capitalised plural "category" title when enabled, then every store-model
         * id; fixed after construction and used for the count and the tags.
         */
        protected List<String> tabs = new ArrayList<String>();
        /**
         * Display titles, starting as a copy of tabs and kept the same length; onStoreModelNameGot
         * replaces entries with resolved names.
         */
        List<String> tabNameList = new ArrayList<>();

        public TabsAdapter(FragmentManager fm)
        {
            super(fm);

            // Quantity 2 selects the plural form; only its first letter is upper-cased below.
            String catStr = getContext().getResources().getQuantityString(R.plurals.category, 2);
            if (isCategoryViewEnable(getActivity()))
            {
                catStr = catStr.substring(0, 1).toUpperCase() + catStr.substring(1);
                tabs.add(catStr);
            }

            tabs.addAll(_storeModelIdArray);

            tabNameList.addAll(tabs);
        }

        @Override
        public String getItemTag(int position)
        {
            // Tag built from getId(), the tab key and the position, so tabs with the same key
            // still get distinct tags.
            return "TabsAdapter" + getId() + tabs.get(position) + position;
        }

        /**
         * Does nothing, so any saved adapter state passed in is not applied.
         */
        @Override
        public void restoreState(Parcelable state, ClassLoader loader)
        {
        }

        @Override
        public int getCount()
        {
            return tabs.size();
        }

        @Override
        public CharSequence getPageTitle(int position)
        {
            // Uses the display name when one exists at this index, otherwise the raw key.
            return tabNameList.size() > position ? tabNameList.get(position) : tabs.get(position);
        }

        @Override
        public Fragment getItem(Fragment fragmentFindByTag, int position)
        {
            Fragment fragment;
            NextGenStoreModelFragment nextGenStoreModelFragment;

            if (position == 0 && isCategoryViewEnable(getActivity()))
            { // Category
                // A fragment found under the tag is reused only if it has the right type;
                // otherwise a new one starts from the saved category id.
                if (fragmentFindByTag == null || !(fragmentFindByTag instanceof NextGenCatNavigationFragment))
                {
                    fragmentFindByTag = NextGenCatNavigationFragment.newInstance(_currentCategoryID);
                }
                _storeKitCategoryNavigationFragment = (NextGenCatNavigationFragment) fragmentFindByTag;
                fragment = fragmentFindByTag;
            }
            else
            { // Store Model
                int posInTermsOfcategory = getPositionInTermsOfCategory(position);
                if (fragmentFindByTag != null && fragmentFindByTag instanceof NextGenStoreModelFragment)
                {
                    nextGenStoreModelFragment = (NextGenStoreModelFragment) fragmentFindByTag;
                    fragment = nextGenStoreModelFragment;
                    // A reused page already knows its name, so it is reported at once; the null
                    // error counts as success.
                    onStoreModelNameGot(tabs.get(position), nextGenStoreModelFragment.getStoreModelName(), null);
                }
                else
                {
                    nextGenStoreModelFragment = NextGenStoreModelFragment.newInstance(_storeModelIdArray.get(posInTermsOfcategory), false);
                    fragment = nextGenStoreModelFragment;
                }
                nextGenStoreModelFragment.setStoreModelNameListener(StoreFragment.this);
                // The contains check stops a page that is handed out again from being registered
                // twice; a null list means the view is gone.
                if (_storeModelPagerChangeListenerList != null && !_storeModelPagerChangeListenerList.contains(fragment))
                {
                    _storeModelPagerChangeListenerList.add(nextGenStoreModelFragment);
                    // A newly registered page is told its own id at once rather than waiting for a
                    // page selection.
                    nextGenStoreModelFragment.onStoreModelPagerChanged(_storeModelIdArray.get(posInTermsOfcategory));
                }
            }
            return fragment;
        }

        @Override
        public float getPageWidth(int position)
        {
            float gridWidth = 1f;
            if (position == 0 && isCategoryViewEnable(getActivity()))
            { // Category
                TypedValue outValue = new TypedValue();
                getContext().getResources().getValue(R.dimen.storekit_category_navigation_percent_width, outValue, true);
                // The category page takes the fraction of the pager width given by a dimen
                // resource; other pages take the full width of 1.
                gridWidth = outValue.getFloat();
            }
            return gridWidth;
        }
    }
    //endregion TabsAdapter

    @Override
    public void onStoreModelNameGot(String storeModelKey, String storeModelName, ConnectionError error)
    {
        if (getActivity() != null)
        {
            // A null error or one of type NoError counts as success; any other error leaves the
            // tab title unchanged.
            if (error == null || ConnectionError.ConnectionErrorType.NoError == error.getType())
            {
                // Kept so the selection can be restored after setViewPager rebuilds the tabs.
                final int position = _viewPager.getCurrentItem();
                int storeModelPosition = indexOfStoreModel(storeModelKey);
                storeModelPosition += (storeModelPosition >= 0 && isCategoryViewEnable(getActivity())) ? 1 : 0;
                // Example with the category tab: a key at id index 0 gives position 1 and passes;
                // an unknown key stays -1 and is skipped. Without the category tab, index 0 passes
                // through the >= 0 check.
                if (storeModelPosition > 0 || (storeModelPosition >= 0 && !isCategoryViewEnable(getActivity())))
                {
                    // Replaced at the same index so tabNameList stays aligned with tabs.
                    _adapter.tabNameList.remove(storeModelPosition);
                    _adapter.tabNameList.add(storeModelPosition, storeModelName);
                    _adapter.notifyDataSetChanged();
                    _slidingTabLayout.setCustomTabTextColor(ModuleKioskApplication.getInstance().getKioskTheme().getPrimaryOppositeColor());
                    _slidingTabLayout.setViewPager(_viewPager);
                    _viewPager.setCurrentItem(position);
                }
            }
        }
    }

    private int getPositionInTermsOfCategory(int position)
    {
        // Example: with the category tab, page 2 maps to id index 1.
        return position - (isCategoryViewEnable(getActivity()) ? 1 : 0);
    }

    public int indexOfStoreModel(String storeModelKey)
    {
        // Returns the first case-insensitive match, or -1 if none matches or the list is not yet
        // loaded.
        int ret = -1;
        if (_storeModelIdArray != null)
        {
            int count = 0;
            for (String smKey : _storeModelIdArray)
            {
                if (smKey.equalsIgnoreCase(storeModelKey))
                {
                    ret = count;
                    break;
                }
                count++;
            }
        }
        return ret;
    }

    public static boolean isCategoryViewEnable(Context context)
    {
        return context.getResources().getBoolean(R.bool.afsmt_category_list_enable);
    }

    protected void setUpTabColor()
    {
        // Indicator and divider both use the theme's primary opposite color, which is looked up
        // each time a color is requested.
        _slidingTabLayout.setCustomTabColorizer(new SlidingTabLayout.TabColorizer()
        {
            @Override
            public int getIndicatorColor(int position)
            {
                return ModuleKioskApplication.getInstance().getKioskTheme().getPrimaryOppositeColor();
            }

            @Override
            public int getDividerColor(int position)
            {
                return ModuleKioskApplication.getInstance().getKioskTheme().getPrimaryOppositeColor();
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        if(_storeModelPagerChangeListenerList != null) {
            _storeModelPagerChangeListenerList.clear();
            // Once this list is null, notifyStoreModelPagerChanged and getItem register or notify
            // no pages until onViewCreated makes a new list.
            _storeModelPagerChangeListenerList = null;
        }

        // Detaches the adapter before the view references are dropped; onViewCreated builds new
        // ones.
        _viewPager.setAdapter(null);
        _viewPager = null;
        _slidingTabLayout = null;
        _inflatedView = null;
    }
}
