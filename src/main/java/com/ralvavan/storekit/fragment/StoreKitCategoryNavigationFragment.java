/*
 * Shows a drill-down list of categories with a header that leads back to the parent level. The
 * fragment asks a shared controller for data, and answers come back asynchronously through
 * onSubcategoriesGot, which fills the adapter, and onCategoryGot, which sets the header or steps
 * back one level. Going back fades the list out, re-requests the current category with _isFromBack
 * set, and then loads the parent's subcategories, fading the list in when they arrive. The
 * starting level comes from the arguments or from saved state. Listening runs from onResume to
 * onPause, and scroll positions are kept per category id so that a level reopens where it was
 * left.
 */
package com.ralvavan.storekit.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ralvavan.dp.connection.error.ConnectionError;
import com.ralvavan.dp.kioskkit.model.Category;
import com.ralvavan.storekit.StoreKitApplication;
import com.ralvavan.storekit.controller.interfaces.StoreKitCategoryNavigationControllerInterface;
import com.ralvavan.storekit.controller.listener.StoreKitCategoriesNavigationControllerListener;
import com.ralvavan.storekit.view.R;
import com.ralvavan.storekit.view.navigation.category.CategoryNavigationAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StoreKitCategoryNavigationFragment extends Fragment implements StoreKitCategoriesNavigationControllerListener {

    /**
     * Used both as the factory argument key and as the saved-state key; onViewStateRestored
     * prefers the saved value.
     */
    public static final String BUNDLE_CATEGORY_ID = "currentCatId";
    public static final String ALPHA_KEY = "alpha";
    protected StoreKitCategoryNavigationControllerInterface _categoryNavigationController;
    protected CategoryNavigationAdapter _categoryNavigationAdapter;
    protected RecyclerView _categoryNavigationRecyclerView;
    protected ImageView _backToParentControl;
    protected TextView _parentCategoryTitle;
    protected LinearLayoutManager _linearLayoutManager;
    /**
     * Set by displayParentCategory and cleared by the next onCategoryGot, which then moves to the
     * parent level instead of only titling the header.
     */
    protected boolean _isFromBack;
    protected LinearLayout _headerContainer;
    protected ObjectAnimator _fadeOut;
    protected ObjectAnimator _fadeIn;
    /**
     * Maps a category id to a first visible adapter position; addCurrentScroll writes an entry
     * once, and setPreviousScroll consumes it.
     */
    protected Map<String, Integer> _categoryScrollMap;
    protected ProgressBar _loadingIndicator;
    /**
     * Milliseconds for each fade animator.
     */
    public static final int ALPHA_ANIMATION_DURATION = 300;

    public StoreKitCategoryNavigationControllerInterface getCategoryNavigationController() {
        return _categoryNavigationController;
    }

    /**
     * A null id is stored as null, which onViewStateRestored treats as the root level.
     */
    public static StoreKitCategoryNavigationFragment newInstance(@Nullable String categoryId) {
        Bundle args = new Bundle();
        args.putString(BUNDLE_CATEGORY_ID, categoryId);

        StoreKitCategoryNavigationFragment fragment = new StoreKitCategoryNavigationFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Fetched only when null, so a controller assigned earlier is kept. onDestroyView clears
        // it, so a recreated fragment, or its view made again (onCreateView), fetches it again.
        if (_categoryNavigationController == null) {
            _categoryNavigationController = StoreKitApplication.getInstance().getStoreKitControllerFactory().getStoreKitCategoriesNavigationController();
        }

        _isFromBack = false;
        _categoryNavigationAdapter = new CategoryNavigationAdapter(getActivity(), this);
        _linearLayoutManager = new LinearLayoutManager(getActivity());
        _categoryScrollMap = new HashMap<>();
    }

    @Override
    public void onResume() {
        super.onResume();
        setUIListener();
        // Paired with the removal in onPause, so callbacks reach this fragment only while it is
        // resumed.
        _categoryNavigationController.addCategoriesNavigationListener(StoreKitCategoryNavigationFragment.this);
        // The adapter is given the current controller on every resume, because onCreateView may
        // have fetched a new one after onDestroyView.
        _categoryNavigationAdapter.setCategoryNavigationController(_categoryNavigationController);
        // The controller reports the root level with the literal "root".
        if ("root".equals(_categoryNavigationController.getSelectedCategory())) {
            setRootTitleBar();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        _categoryNavigationController.removeCategoriesNavigationListener(this);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Guarded because onDestroyView may already have cleared the controller by the time state
        // is saved.
        if (_categoryNavigationController != null) {
            outState.putString(BUNDLE_CATEGORY_ID, _categoryNavigationController.getCategoryId());
        }

    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);

        String catId = null;

        // Arguments are used only on a fresh start; saved state that holds the key overrides them.
        if (savedInstanceState == null && getArguments() != null) {
            catId = getArguments().getString(BUNDLE_CATEGORY_ID, null);
        }

        if (savedInstanceState != null && savedInstanceState.containsKey(BUNDLE_CATEGORY_ID)) {
            catId = savedInstanceState.getString(BUNDLE_CATEGORY_ID);
        }

        // The answer arrives later through onSubcategoriesGot; a null id requests the root list.
        _categoryNavigationController.getSubcategoriesForCategoryId(catId);

        // At the root level the header shows the generic plural title instead of a category name;
        // a restored level asks for its category's.
        if (catId == null) {
            setRootTitleBar();
        }
        // With _isFromBack false, the answer in onCategoryGot only sets the header title.
        _categoryNavigationController.getCategoryById();

    }

    /**
     * Inflate the categories navigation layout.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // A view made again without onCreate (from the back stack) gets back what onDestroyView
        // released
        if (_categoryNavigationController == null) {
            _categoryNavigationController = StoreKitApplication.getInstance().getStoreKitControllerFactory().getStoreKitCategoriesNavigationController();
            // The adapter outlives onDestroyView, but its data was set to null there, so it gets
            // an empty list again; onSubcategoriesGot reads the size of that list.
            _categoryNavigationAdapter.setdata(new ArrayList<Category>());
            // The previous manager was released in onDestroyView.
            _linearLayoutManager = new LinearLayoutManager(getActivity());
        }

        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_category_navigation, container, false);

        // Set the background color
        rootView.setBackgroundColor(getContext().getResources().getColor(R.color.app_solid_background));

        buildUI(rootView);
        _categoryNavigationAdapter.setLoadingIndicator(_loadingIndicator);

        // Set only when the new RecyclerView has no manager yet.
        if (_categoryNavigationRecyclerView.getLayoutManager() == null) {
            _categoryNavigationRecyclerView.setLayoutManager(_linearLayoutManager);
        }
        _categoryNavigationRecyclerView.setHasFixedSize(true);
        _categoryNavigationRecyclerView.setAdapter(_categoryNavigationAdapter);
        String alpha = "alpha";
        // Animators target this particular RecyclerView, so they are rebuilt with each new view.
        // _fadeOut runs when leaving a level, and _fadeIn runs when the next list arrives while
        // the list is fully transparent.
        _fadeOut = ObjectAnimator.ofFloat(_categoryNavigationRecyclerView, alpha, 1f, 0f);
        _fadeOut.setDuration(ALPHA_ANIMATION_DURATION);
        _fadeIn = ObjectAnimator.ofFloat(_categoryNavigationRecyclerView, alpha, 0f, 1f);
        _fadeIn.setDuration(ALPHA_ANIMATION_DURATION);
        ObjectAnimator zootlandTitleOut = ObjectAnimator.ofFloat(_headerContainer, alpha, 1f, 0f);
        zootlandTitleOut.setDuration(ALPHA_ANIMATION_DURATION);
        ObjectAnimator zootlandTitleIn = ObjectAnimator.ofFloat(_headerContainer, alpha, 0f, 1f);
        zootlandTitleIn.setDuration(ALPHA_ANIMATION_DURATION);
        return rootView;
    }

    private void setUIListener() {
        _headerContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                displayParentCategory();
            }
        });
    }

    private void displayParentCategory() {
        // At the root there is no parent, so the click does nothing.
        if (!_categoryNavigationController.getSelectedCategory().equals("root")) {
            _isFromBack = true;
            // The listener removes itself at the end, so a later fade-out does not repeat this
            // request.
            _fadeOut.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    _fadeOut.removeListener(this);
                    // Asks for the current category again; onCategoryGot sees _isFromBack and
                    // loads that category's parent level.
                    _categoryNavigationController.getCategoryById();
                }
            });
            _fadeOut.start();
        }
    }

    /**
     * Bind common xml ids to their corresponding attributes.
     * 
     * @param rootView
     * 
     */
    private void buildUI(View rootView) {
        _categoryNavigationRecyclerView = (RecyclerView) rootView.findViewById(R.id.category_navigation_recyclerview);
        _backToParentControl = (ImageView) rootView.findViewById(R.id.back_to_parent_category_control);
        _headerContainer = (LinearLayout) rootView.findViewById(R.id.category_navigation_header_container);
        _parentCategoryTitle = (TextView) rootView.findViewById(R.id.parent_category_text);
        _loadingIndicator = (ProgressBar) rootView.findViewById(R.id.loading_indicator);
    }

    /**
     * Used to sort the categories
     * 
     * @param categoriesToFilter
     * @return the filtered list
     */
    protected List<Category> orderCategories(final List<Category> categoriesToFilter) {
        return categoriesToFilter;
    }

    /**
     * From StoreKitCategoriesNavigationControllerListener. Delivers the list of subcategories (if any) when asked. Refreshes the category navigation's adapter
     * dataset.
     */
    @Override
    public void onSubcategoriesGot(List<Category> subcategories, String requestedCategoryId, ConnectionError error) {
        // A non-null error counts as success only when its type is NoError; any other error leaves
        // the list unchanged.
        if ((error != null && ConnectionError.ConnectionErrorType.NoError == error.getType()) || (error == null)) {
            List<Category> prevData = _categoryNavigationAdapter.getDataset();
            // An empty adapter takes the new list directly. A filled adapter is replaced only if
            // some new category is not already in it, by Category.equals; either way the root's
            // list comes in the configured order. An empty result leaves the list as it is.
            if (prevData.size() == 0) {
                _categoryNavigationAdapter.setdata(requestedCategoryId == null ? orderCategories(subcategories) : subcategories);
                setPreviousScroll(requestedCategoryId);
                // Alpha 0 means displayParentCategory faded the list out; the one-shot listener
                // hides the loading indicator once the fade-in ends.
                if (_categoryNavigationRecyclerView.getAlpha() == 0) {
                    _fadeIn.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            _fadeIn.removeListener(this);
                            _loadingIndicator.setVisibility(View.GONE);
                        }
                    });
                    _fadeIn.start();
                }
            } else {
                // Example: old [A, B] and new [A, B] contain nothing new, so the data and scroll
                // stay as they are, though a faded list still fades back in; new [A, C] replaces
                // the whole list.
                if (subcategories.size() > 0) {
                    for (Category newCat : subcategories) {
                        if (!prevData.contains(newCat)) {
                            _categoryNavigationAdapter.setdata(requestedCategoryId == null ? orderCategories(subcategories) : subcategories);
                            setPreviousScroll(requestedCategoryId);
                            break;
                        }
                    }

                    if (_categoryNavigationRecyclerView.getAlpha() == 0) {
                        _fadeIn.addListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                super.onAnimationEnd(animation);
                                _fadeIn.removeListener(this);
                                _loadingIndicator.setVisibility(View.GONE);
                            }
                        });
                        _fadeIn.start();
                    }
                }
            }
        }
    }

    /**
     * From StoreKitCategoriesNavigationControllerListener. Delivers the category asked for. Updates the category header.
     */
    @Override
    public void onCategoryGot(Category category, ConnectionError error) {
        if ((error != null && ConnectionError.ConnectionErrorType.NoError == error.getType()) || (error == null)) {
            if (category != null) {
                // On the way back, the category received is the one being left, so its parent's
                // level is loaded.
                if (_isFromBack) {
                    _isFromBack = false;
                    // With no parent, the category sits at the root, so the root list and the root
                    // title are shown.
                    if (category.getCategoryParent() == null) {
                        _categoryNavigationController.getSubcategoriesForCategoryId(null);
                        setRootTitleBar();
                        if (_categoryNavigationRecyclerView.getAlpha() == 0) {
                            _fadeIn.start();
                        }
                    } else {
                        // The controller is then asked for its current category again; since
                        // _isFromBack is now false, that answer only updates the header.
                        _categoryNavigationController.getSubcategoriesForCategoryId(category.getCategoryParent().getId());
                        _categoryNavigationController.getCategoryById();
                    }
                } else {
                    if (category != null) {
                        // The header shows the current category's name, with the back arrow
                        // visible.
                        _parentCategoryTitle.setText(category.getName());
                        _backToParentControl.setVisibility(View.VISIBLE);
                    } else {
                        setRootTitleBar();
                        if (_categoryNavigationRecyclerView.getAlpha() == 0) {
                            _fadeIn.start();
                        }
                    }
                }
            }
        }
    }

    /**
     * Add the subcategory id and its scroll position in a map
     * @param currentCategory
     */
    public void addCurrentScroll(String currentCategory) {
        // Keeps the first position recorded for a category; later calls are ignored until
        // setPreviousScroll removes the entry.
        if (!_categoryScrollMap.containsKey(currentCategory)) {
            _categoryScrollMap.put(currentCategory, _linearLayoutManager.findFirstVisibleItemPosition());
        }
    }

    /**
     * Given a category id, it configure the reycler view by looking for its latest position in the map
     * @param catId
     */
    private void setPreviousScroll(String catId) {
        Integer prevScroll = _categoryScrollMap.get(catId);
        // Restores and removes the entry only when it differs from the current first visible item.
        // For example, stored 5 with 0 visible scrolls item 5 to the top, while stored 0 with 0
        // visible leaves the entry in place.
        if (prevScroll != null && (prevScroll - _linearLayoutManager.findFirstVisibleItemPosition() != 0)) {
            _linearLayoutManager.scrollToPositionWithOffset(prevScroll, 0);
            _categoryScrollMap.remove(catId);
        }
    }

    /**
     * Sets default root title to the category header when retreaving to root categories list
     */
    private void setRootTitleBar() {
        // Quantity 2 selects the plural form of the category string, and only its first character
        // is upper-cased.
        String catStr = getContext().getResources().getQuantityString(R.plurals.category, 2);
        _parentCategoryTitle.setText(catStr.substring(0, 1).toUpperCase() + catStr.substring(1));
        // INVISIBLE rather than GONE keeps the arrow's space, so the title does not shift.
        _backToParentControl.setVisibility(View.INVISIBLE);
    }

    /**
     * Unregisters the listener, sets the navigation's adapter's dataset to null and releases the view references.
     */
    @Override
    public void onDestroyView() {
        // The controller is set to null here, which makes onCreate or onCreateView fetch a fresh
        // one if the fragment is reused.
        super.onDestroyView();
        // Unregisters again in case onPause did not run first.
        _categoryNavigationController.removeCategoriesNavigationListener(this);
        // The adapter object is kept for reuse; onCreateView gives it an empty list when the view
        // is made again.
        _categoryNavigationAdapter.setdata(null);
        _categoryNavigationRecyclerView.setAdapter(null);
        _categoryNavigationController = null;
        _headerContainer = null;
        _parentCategoryTitle = null;
        _categoryNavigationRecyclerView = null;
        _parentCategoryTitle = null;
        _backToParentControl = null;
        _linearLayoutManager = null;
    }

}
