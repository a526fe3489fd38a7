/*
 * Shows a store model's elements in a vertical RecyclerView with sticky headers and
 * parallax-animated items, and swaps to a no-content view when the model is empty or fails to
 * load. The model key comes from factory arguments, XML attributes or saved state, and a
 * controller taken from the application loads the model on every onResume. A successful load can
 * also fetch the model's available locales. These drive a language menu item and a popup that
 * reloads the model in the chosen locale. Subscription and restore presentations are listened to
 * between onResume and onPause, and their events refresh the whole adapter. Current locale, locale
 * list, model name and the localisation-switch flag are written by load callbacks, saved in
 * onSaveInstanceState and read back by initFromInstanceState.
 */
package com.ralvavan.storekit.fragment;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.util.Pair;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.ListPopupWindow;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.ralvavan.dp.connection.error.ConnectionError;
import com.ralvavan.dp.kioskkit.listener.subscription.PurchaseCallbackType;
import com.ralvavan.dp.kioskkit.model.Product;
import com.ralvavan.dp.kioskwidgets.presentation.restore.RestorePresentationInterface;
import com.ralvavan.dp.kioskwidgets.presentation.subscription.SubscriptionPresentationInterface;
import com.ralvavan.framework.utils.graphics.drawable.DrawableUtils;
import com.ralvavan.framework.utils.view.Pixels;
import com.ralvavan.storekit.StoreKitApplication;
import com.ralvavan.storekit.adapter.storemodel.StoreModelLocaleArrayAdapter;
import com.ralvavan.storekit.controller.interfaces.StoreModelControllerInterface;
import com.ralvavan.storekit.controller.interfaces.parallax.StoreKitItemParallaxed;
import com.ralvavan.storekit.entity.StoreModel;
import com.ralvavan.storekit.entity.interfaces.StoreElementInterface;
import com.ralvavan.storekit.view.AbsStoreElementView;
import com.ralvavan.storekit.view.R;
import com.ralvavan.storekit.view.StoreElementAdapter;
import com.ralvavan.storekit.view.generic.BaseListNoContentItemView;
import com.ralvavan.storekit.view.itemdecoration.sticky.StickyHeaderContainer;
import com.ralvavan.storekit.view.itemdecoration.sticky.StickyHeaderDecoration;
import com.ralvavan.storekit.view.recyclerview.RecyclerViewVertical;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**
 * Fragment to display the list of StoreElement given with their styles.
 *
 */
public class StoreModelFragment extends Fragment implements SubscriptionPresentationInterface.SubscriptionPresentationListener,
        SubscriptionPresentationInterface.SubscriptionConsumer, RestorePresentationInterface.RestorePresentationListener,
        RestorePresentationInterface.RestoreConsumer {

    /**
     * Holds a language string that only the language-taking factory sets. onCreate copies it into
     * _localeFromDeepLink, which then overrides _currentLocale on every updateFragment.
     */
    public static final String ARG_STORE_MODEL_LANG = "argStoreModelLang";
    /**
     * Holds the layout manager's parcelable scroll state. It is written only for non-retained
     * fragments and read only when onCreateView builds a new layout manager.
     */
    private static final String ARG_LAYOUT_MANAGER = "ARG_LAYOUT_MANAGER";
    private static final String ARG_STOREMODEL_HAS_LANGUAGE_SWITCH = "ARG_STOREMODEL_HAS_LANGUAGE_SWITCH";
    private static final String ARG_STOREMODEL_CHANGE_TITLE = "ARG_STOREMODEL_CHANGE_TITLE";
    /**
     * Only the language code of _currentLocale is saved, so country and variant are lost on
     * restore. For example, en_US comes back as Locale("en", "").
     */
    private static final String ARG_STOREMODEL_LOCALE = "ARG_STOREMODEL_LOCALE";
    private static final String ARG_STOREMODEL_FROM_DEEPLINK = "ARG_STOREMODEL_FROM_DEEPLINK";
    /**
     * Saved as plain language codes from getLocaleList and rebuilt into Locales by
     * parseLocaleList.
     */
    private static final String ARG_STOREMODEL_AVAILABLE_LOCALE_LIST = "ARG_STOREMODEL_AVAILABLE_LOCALE_LIST";
    /**
     * Used both as an argument key and as a saved-state key. The saved value is applied only when
     * no key is already set.
     */
    private static final String ARG_STOREMODEL_KEY = "ARG_STOREMODEL_KEY";
    private static final String ARG_STOREMODEL_NAME = "ARG_STOREMODEL_NAME";

    /**
     * Created only when null in onCreateView, so it outlives view recreation. The observer
     * registered on it per view is removed in onDestroyView.
     */
    protected StoreElementAdapter _storeElementAdapter;
    protected RecyclerViewVertical _storeElementRecyclerView;
    /**
     * Built once per fragment instance. Saved scroll state is restored only at that moment, not
     * when an existing manager is reused.
     */
    protected LinearLayoutManager _layoutManager;
    /**
     * Bound to the StickyHeaderDecoration of the current view. It is replaced each time
     * onCreateView runs.
     */
    private RecyclerView.AdapterDataObserver _stickyHeaderObserver;
    protected BaseListNoContentItemView _listNoContentItemView;

    /**
     * Assigned in onCreateView, so updateFragment and the language popup rely on the view having
     * been created first.
     */
    protected StoreModelControllerInterface _controller;

    protected String _storeModelKey;

    /**
     * Mirrors the last loaded model's switch and is reset to false by displayOnError. Together
     * with the resource flag, it decides whether the language menu item is added and shown.
     */
    protected boolean _hasLocalisationsSwitch;

    /**
     * Kept sorted by display language name. It is replaced by the controller's locale list and
     * cleared on error. The menu item is visible only when this list has more than one entry.
     */
    protected List<Locale> _availableLanguageList = new ArrayList<>();
    /**
     * Starts at the device default. It is then overwritten by the deep-link language, the saved
     * state or the locale of each loaded model.
     */
    protected Locale _currentLocale = Locale.getDefault();

    protected boolean _autoChangeActionBarTitleEnable = true;

    /**
     * Comes from the inflated view and is cast to AppCompatActivity for every action-bar access,
     * so the host must be an AppCompatActivity.
     */
    private Context _context;

    protected RestorePresentationInterface _restorePresentation;
    protected SubscriptionPresentationInterface _subscriptionPresentation;

    /**
     * When non-empty, this wins over _currentLocale at each updateFragment, including after the
     * user picked another language and the fragment resumes.
     */
    protected String _localeFromDeepLink;

    /**
     * Only chooses between the two wrong-model-id messages in displayNoContentView.
     */
    protected boolean _fromDeeplink;

    /**
     * Display name of the last loaded model. Because it is restored from saved state, onCreateView
     * can set the title before the reload finishes.
     */
    protected String _storeModelName;

    private StoreModelNameListener _storeModelNameListener;

    /**
     * Constructor
     */
    public StoreModelFragment() {
    }

    /**
     * The listener is not saved in instance state, so the host has to set it again after the
     * fragment is recreated.
     */
    public void setStoreModelNameListener(StoreModelNameListener storeModelNameListener){
        _storeModelNameListener = storeModelNameListener;
    }

    /**
     * Use this factory method to create a new instance of this fragment, using the provided
     * parameters.
     *
     * @param storeModelKey The key of the store model to display
     * @return A new instance of fragment StoreModelFragment.
     */
    public static StoreModelFragment newInstance(String storeModelKey) {
        // Enables the automatic title and marks the fragment as not opened from a deep link.
        return newInstance(storeModelKey, true, false);
    }

    public static StoreModelFragment newInstance(String storeModelKey, boolean fromDeeplink) {
        return newInstance(storeModelKey, true, fromDeeplink);
    }

    /**
     * No language is stored here, so _localeFromDeepLink stays null and the first load uses
     * _currentLocale.
     */
    public static StoreModelFragment newInstance(String storeModelKey,
                                                 boolean enableChangeTitleAutomaticaly, boolean fromDeeplink) {
        StoreModelFragment fragment = new StoreModelFragment();

        Bundle args = new Bundle();
        args.putString(ARG_STOREMODEL_KEY, storeModelKey);
        args.putBoolean(ARG_STOREMODEL_CHANGE_TITLE, enableChangeTitleAutomaticaly);
        args.putBoolean(ARG_STOREMODEL_FROM_DEEPLINK, fromDeeplink);

        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Always enables the automatic title. The language string later forces _currentLocale in
     * updateFragment.
     */
    public static StoreModelFragment newInstance(String storeModelKey, String storeModelLanguage, boolean fromDeeplink) {
        StoreModelFragment fragment = new StoreModelFragment();

        Bundle args = new Bundle();
        args.putString(ARG_STOREMODEL_KEY, storeModelKey);
        args.putString(ARG_STORE_MODEL_LANG, storeModelLanguage);
        args.putBoolean(ARG_STOREMODEL_CHANGE_TITLE, true);
        args.putBoolean(ARG_STOREMODEL_FROM_DEEPLINK, fromDeeplink);

        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Both presentations are fetched here because onResume registers with them and the
        // callbacks use them.
        _subscriptionPresentation =
                StoreKitApplication.getInstance().getKioskKitPresentationFactory().getSubscriptionPresentation();

        _restorePresentation =
                StoreKitApplication.getInstance().getKioskKitPresentationFactory().getRestorePresentation();


        // Runs only when arguments exist, so a layout-declared fragment keeps the values set in
        // onInflate. A missing boolean reads as false, which turns off the automatic title.
        if (getArguments() != null) {
            _fromDeeplink = getArguments().getBoolean(ARG_STOREMODEL_FROM_DEEPLINK);
            _storeModelKey = getArguments().getString(ARG_STOREMODEL_KEY);
            _autoChangeActionBarTitleEnable = getArguments().getBoolean(ARG_STOREMODEL_CHANGE_TITLE);
            _localeFromDeepLink = getArguments().getString(ARG_STORE_MODEL_LANG);
        }
    }

    @Override
    public void onInflate(Context context, AttributeSet attrs, Bundle savedInstanceState) {
        super.onInflate(context, attrs, savedInstanceState);
        TypedArray a = null;
        try {
            // Reads the key and the title flag from the fragment's XML attributes. The title flag
            // defaults to true when the attribute is absent.
            a = context.obtainStyledAttributes(attrs, R.styleable.StoreModelFragment);
            CharSequence seq =  a.getText(R.styleable.StoreModelFragment_storeModelKey);

            // An empty or missing key throws, and the catch below only prints the trace. The key
            // and title flag are then left as they were.
            if (TextUtils.isEmpty(seq)) {
                throw new IllegalArgumentException("missing storeModelKey attribute");
            }

            _storeModelKey = seq.toString();
            _autoChangeActionBarTitleEnable = a.getBoolean(
                    R.styleable.StoreModelFragment_enableChangeTitleAutomaticaly, true);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } finally {
            // Recycled in finally so the TypedArray is released on both the success and the
            // exception path.
            if (a != null) {
                a.recycle();
            }
        }
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        // Applies the same saved bundle again after onCreateView already did. Saved values
        // therefore overwrite anything set between the two calls.
        initFromInstanceState(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Fetched each time the view is created, before any load can be triggered from onResume.
        _controller =
                StoreKitApplication.getInstance().getStoreKitControllerFactory().getStoreModelController();
        View fragmentView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_storemodel, container, false);

        // Enables the options-menu callbacks that add, show and handle the language item.
        setHasOptionsMenu(true);
        _context = fragmentView.getContext();
        _listNoContentItemView = (BaseListNoContentItemView) fragmentView
                .findViewById(R.id.store_element_no_content_view);
        if (_layoutManager == null) {
            _layoutManager = new LinearLayoutManager(getActivity());
            // Children go back to the recycled pool when the RecyclerView detaches from the
            // window, so the kept adapter can reuse them in the next view.
            _layoutManager.setRecycleChildrenOnDetach(true);
            if (savedInstanceState != null && savedInstanceState.containsKey(ARG_LAYOUT_MANAGER)) {
                _layoutManager.onRestoreInstanceState(savedInstanceState.getParcelable(ARG_LAYOUT_MANAGER));
            }
        }
        if (_storeElementAdapter == null) {
            _storeElementAdapter = new StoreElementAdapter(getActivity());
        }

        RecyclerViewVertical recyclerView = (RecyclerViewVertical) fragmentView
                .findViewById(R.id.store_element_recycler_view);
        recyclerView.setLayoutManager(_layoutManager);
        // Tells RecyclerView its own size does not depend on adapter content, so content changes
        // skip re-measuring the list itself.
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(_storeElementAdapter);
        _storeElementRecyclerView = recyclerView;

        final StickyHeaderDecoration stickyHeaderDecoration = new StickyHeaderDecoration(_storeElementAdapter);
        StickyHeaderContainer stickyHeaderContainer = (StickyHeaderContainer) fragmentView.findViewById(R.id.store_element_header_sticky);
        stickyHeaderDecoration.setOnHeaderViewDisplayer(stickyHeaderContainer);
        // Inserted at index 0 so the sticky-header decoration comes first in the decoration order.
        _storeElementRecyclerView.addItemDecoration(stickyHeaderDecoration, 0);

        // Only a full data change rebuilds the sticky headers. Item-range notifications do not
        // reach this observer method. The kept adapter loses it with the view (onDestroyView).
        _stickyHeaderObserver = new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                stickyHeaderDecoration.invalidateHeaders();
            }
        };
        _storeElementAdapter.registerAdapterDataObserver(_stickyHeaderObserver);

        // Restores saved state before the title step below, so a restored _storeModelName can
        // already be shown.
        initFromInstanceState(savedInstanceState);

        //change the title at the creation of the view AFTER having loaded the localization switch
        if (_autoChangeActionBarTitleEnable && _storeModelName != null) {
            if (((AppCompatActivity)_context).getSupportActionBar() != null) {
                ((AppCompatActivity) _context).getSupportActionBar().setTitle(_storeModelName);
            }
        }

        _storeElementRecyclerView.setRecyclerListener(new RecyclerView.RecyclerListener() {
            @Override
            public void onViewRecycled(RecyclerView.ViewHolder holder) {

            }
        });

        // On each scroll, sticky headers are laid out again first and parallax items are animated
        // afterwards.
        _storeElementRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                stickyHeaderDecoration.onLayoutHeaders(recyclerView, null);

                animateStoreElementsInRecyclerView(recyclerView, dx, dy);
            }
        });

        return fragmentView;
    }

    //Méthode pour animer les store element parallaxed
    private void animateStoreElementsInRecyclerView(RecyclerView recyclerView, int dx, int dy) {
        //On récupère l'indice du premier et dernier élément visible de la liste
        int firstItemVisiblePosition = _layoutManager.findFirstVisibleItemPosition();
        // Each visible position whose view implements StoreKitItemParallaxed receives the list
        // height and the scroll deltas.
        int lastItemVisiblePosition = _layoutManager.findLastVisibleItemPosition();
        //On boucle sur les éléments visible
        for (int i = firstItemVisiblePosition; i <= lastItemVisiblePosition; i++) {
            //On récupère la view à l'indice i
            View viewSelected = _layoutManager.findViewByPosition(i);
            //Si la view n'est pas null et est une instance de StoreKitItemParallaxed : alors on lance l'animation
            if ((viewSelected != null) && (viewSelected instanceof StoreKitItemParallaxed)) {
                ((StoreKitItemParallaxed) viewSelected).animateItemInRecyclerView(recyclerView.getHeight(), dx, dy);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Listeners live only from onResume to onPause. The beNotified calls pass this fragment as
        // a consumer, identified by getUniqueConsumerID.
        _restorePresentation.addListener(this);
        _subscriptionPresentation.addListener(this);
        _restorePresentation.beNotifiedFromPreviousRestoration(this);
        _subscriptionPresentation.beNotifiedFromPreviousSubscription(this);
        // Reloads the model on every resume, so returning from another screen always fetches it
        // again.
        updateFragment();
    }

    @Override
    public void onPause() {
        super.onPause();
        _restorePresentation.removeListener(this);
        _subscriptionPresentation.removeListener(this);
    }

    private void updateFragment() {
        //check if we have a language to display. It comes from deeplink.
        if (!TextUtils.isEmpty(_localeFromDeepLink)) {
            // The deep-link language takes priority over any locale chosen or restored earlier.
            _currentLocale = new Locale(_localeFromDeepLink);
        }

        // On success, displays the model and then, if the resource flag allows it, fetches the
        // locales available for the loaded model's key.
        _controller.loadStoreModel(_storeModelKey, _currentLocale, new StoreModelControllerInterface.StoreModelListener() {
            @Override
            public void storeModelLoaded(StoreModel storeModel, boolean fromCache, ConnectionError connectionError) {
                displayStoreModel(storeModel, fromCache, connectionError);

                // get languages if service activated
                if (storeModel != null && _context.getResources().getBoolean(R.bool.afsmt_storemodel_language_selection_enable)) {
                    // charger la liste des langues
                    _controller.loadStoreModelList(storeModel.getKey(), new StoreModelControllerInterface.LocalizationListener() {
                        @Override
                        public void storeModelListWithKeyLoaded(
                                List<Locale> localeList,
                                ConnectionError connectionError) {
                            // The received list replaces the field and is sorted in place. With an
                            // English default locale, [fr, de, en] becomes [en (English), fr
                            // (French), de (German)]. invalidateMenu then re-runs the menu
                            // callbacks.
                            _availableLanguageList = localeList;
                            Collections.sort(_availableLanguageList, new Comparator<Locale>() {
                                @Override
                                public int compare(Locale lhs, Locale rhs) {
                                    return lhs.getDisplayLanguage()
                                            .compareTo(rhs.getDisplayLanguage());
                                }
                            });

                            invalidateMenu();

                        }

                        // Locale-list errors leave the previous list and menu state as they were.
                        @Override
                        public void onError(ConnectionError error) {
                        }
                    });
                }
            }

            @Override
            public void onError(ConnectionError connectionError) {
                displayOnError(connectionError);
            }
        });
    }

    @Override
    public void onSubscribe(@Nullable Product subscription, @Nullable String titleID,
                            @NonNull PurchaseCallbackType purchaseCallbackType) {
        // Only a successful purchase refreshes the adapter. The full notifyDataSetChanged also
        // rebuilds the sticky headers through the observer.
        if (_storeElementAdapter != null && PurchaseCallbackType.SUCCESS.equals(purchaseCallbackType)) {
            _storeElementAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onNotifySubscriptionOccurred() {
        if (_storeElementAdapter != null) {
            _storeElementAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onNotifyRestoreOccurred() {
        if (_storeElementAdapter != null) {
            _storeElementAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onPurchasesRestored(ConnectionError connectionError) {
        if (_storeElementAdapter != null) {
            _storeElementAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public String getUniqueConsumerID() {
        // The consumer ID is the class simple name joined to the key, for example
        // StoreModelFragment plus home gives StoreModelFragmenthome.
        return getClass().getSimpleName().concat(_storeModelKey);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        // The item is added only when both the resource flag and the model's switch are on. The
        // findItem check prevents a duplicate when the menu is rebuilt.
        if (_context.getResources().getBoolean(R.bool.afsmt_storemodel_language_selection_enable) && _hasLocalisationsSwitch) {
            if (menu.findItem(R.id.actionbar_language_menu_item_id) == null) {
                Drawable languageDrawable;
                // The theme-aware getDrawable overload exists from API 21, so older devices use
                // the single-argument form.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    languageDrawable = _context.getResources().getDrawable(R.drawable.ic_language_white_24dp,
                            _context.getTheme());
                } else {
                    languageDrawable = _context.getResources().getDrawable(R.drawable.ic_language_white_24dp);
                }
                if (languageDrawable != null) {
                    boolean isPaletteEnabled = _context.getResources().getBoolean(R.bool.app_is_palette_enable);
                    MenuItem languageItem = menu.add(Menu.NONE,
                            R.id.actionbar_language_menu_item_id,
                            Menu.CATEGORY_CONTAINER,
                            R.string.storemodel_language_menu_title);
                    // Without palette support, the icon is tinted with the kiosk theme's primary
                    // opposite color.
                    if (!isPaletteEnabled) {
                        languageDrawable = DrawableUtils.changeTint(languageDrawable, StoreKitApplication.getInstance().getKioskTheme().getPrimaryOppositeColor());
                    }
                    languageItem.setIcon(languageDrawable)
                            .setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
                }
            }
        }
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // Visibility needs at least two locales. A model with only one language keeps the item
        // hidden.
        if (_context.getResources().getBoolean(R.bool.afsmt_storemodel_language_selection_enable) && _hasLocalisationsSwitch) {
            MenuItem languageItem = menu.findItem(R.id.actionbar_language_menu_item_id);
            languageItem.setVisible(_availableLanguageList != null && _availableLanguageList.size() > 1);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = false;
        if (item.getItemId() == R.id.actionbar_language_menu_item_id) {
            // The click is consumed even when the list is empty. The popup anchors to the activity
            // view that carries the menu item's id.
            if (_availableLanguageList != null && !_availableLanguageList.isEmpty()) {
                showLanguageListPopupWindow(((AppCompatActivity)_context).findViewById(R.id.actionbar_language_menu_item_id));
            }
            result = true;
        } else {
            result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    private void displayNoContentView(ConnectionError connectionError) {
        // Skipped when the fragment is detached or being removed, so no views or resources are
        // touched then.
        if (isDetached() || isRemoving()) {
            return;
        }
        if (_storeElementRecyclerView != null) {
            _storeElementRecyclerView.setVisibility(View.INVISIBLE);
        }
        _listNoContentItemView.setVisibility(View.VISIBLE);

        Pair<ConnectionError.ConnectionErrorType, String> itemNoContentPair;

        // NoSessionError maps to the network message. BadParameterError maps to a wrong-id message
        // chosen by _fromDeeplink. Other errors use their own message. NoError or a null error
        // gives the empty-store message with a null type.
        if (connectionError != null) {
            if (ConnectionError.ConnectionErrorType.NoError != connectionError.getType()) {
                if (ConnectionError.ConnectionErrorType.NoSessionError == connectionError
                        .getType()) {
                    itemNoContentPair = new Pair<ConnectionError.ConnectionErrorType, String>(
                            connectionError.getType(), _context.getResources().getString(
                                    R.string.no_network__please_try_again));
                } else if (ConnectionError.ConnectionErrorType.BadParameterError == connectionError.getType()) {
                    // Wrong StoreModel ID: the message depends on whether it came from a deeplink
                    if (_fromDeeplink) {
                        itemNoContentPair = new Pair<ConnectionError.ConnectionErrorType, String>(
                                connectionError.getType(), _context.getResources().getString(
                                R.string.afsmt_wrong_store_model_id_from_deeplink));
                    } else {
                        itemNoContentPair = new Pair<ConnectionError.ConnectionErrorType, String>(
                                connectionError.getType(), _context.getResources().getString(
                                R.string.afsmt_wrong_store_model_id));
                    }
                } else {
                    itemNoContentPair = new Pair<ConnectionError.ConnectionErrorType, String>(
                            connectionError.getType(), connectionError.getMessage());
                }
            } else {
                itemNoContentPair = new Pair<ConnectionError.ConnectionErrorType, String>(null,
                        _context.getResources().getString(R.string.afsmt_empty_store_content));
            }
        } else {
            itemNoContentPair = new Pair<ConnectionError.ConnectionErrorType, String>(null,
                    _context.getResources().getString(R.string.afsmt_empty_store_content));
        }

        _listNoContentItemView.updateModel(itemNoContentPair);

        // With the automatic title on, the action bar shows the error title instead of the model
        // name.
        if (_autoChangeActionBarTitleEnable) {

            if (((AppCompatActivity)_context).getSupportActionBar() != null) {
                ((AppCompatActivity) _context).getSupportActionBar()
                        .setTitle(getContext().getString(R.string.detail_activity_error_title));
            }
        }
    }

    private void hideNoContentView() {
        // Unlike displayNoContentView, this only checks isDetached.
        if (isDetached()) {
            return;
        }
        if (_storeElementRecyclerView != null) {
            _storeElementRecyclerView.setVisibility(View.VISIBLE);
        }
        _listNoContentItemView.setVisibility(View.GONE);
    }

    // ###################################################
    // ###################################################
    // LIFE CYCLE METHODS - Handle the instance state
    // ###################################################
    // ###################################################
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putString(ARG_STOREMODEL_KEY, _storeModelKey);
        // Only the language code is stored. initFromInstanceState rebuilds it with an empty
        // country.
        outState.putString(ARG_STOREMODEL_LOCALE, _currentLocale
                .getLanguage());
        outState.putBoolean(ARG_STOREMODEL_CHANGE_TITLE, _autoChangeActionBarTitleEnable);
        outState.putBoolean(ARG_STOREMODEL_HAS_LANGUAGE_SWITCH, _hasLocalisationsSwitch);
        outState.putStringArrayList(ARG_STOREMODEL_AVAILABLE_LOCALE_LIST, getLocaleList());
        outState.putString(ARG_STOREMODEL_NAME, _storeModelName);

        // A retained instance keeps the same _layoutManager object, so its state is parcelled only
        // when the fragment is not retained.
        if (!getRetainInstance()) {
            outState.putParcelable(ARG_LAYOUT_MANAGER, _layoutManager.onSaveInstanceState());
        }
    }

    /**
     * Restores fields from a saved bundle and does nothing on null. The key is taken only if none
     * is set, so arguments or XML attributes win.
     */
    public void initFromInstanceState(@Nullable Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey(ARG_STOREMODEL_KEY)
                    && TextUtils.isEmpty(_storeModelKey)) {
                _storeModelKey = savedInstanceState.getString(ARG_STOREMODEL_KEY);
            }
            _hasLocalisationsSwitch = savedInstanceState
                    .getBoolean(ARG_STOREMODEL_HAS_LANGUAGE_SWITCH);
            // The name defaults to null when absent, which makes onCreateView skip setting the
            // title.
            _storeModelName = savedInstanceState.getString(ARG_STOREMODEL_NAME, null);

            String locale = savedInstanceState.getString(ARG_STOREMODEL_LOCALE, null);
            if (!TextUtils.isEmpty(locale)) {
                // A saved "fr" becomes Locale("fr", ""). An empty or missing value keeps the
                // current locale.
                _currentLocale = new Locale(locale, "");
            }
            parseLocaleList(savedInstanceState.getStringArrayList(ARG_STOREMODEL_AVAILABLE_LOCALE_LIST));

            // The title flag changes only when it was actually saved, otherwise the argument or
            // XML value stays.
            if (savedInstanceState.containsKey(ARG_STOREMODEL_CHANGE_TITLE)) {
                _autoChangeActionBarTitleEnable = savedInstanceState.getBoolean(ARG_STOREMODEL_CHANGE_TITLE);
            }
        }
    }

    /**
     * Converts the sorted locales to language codes in the same order, for example [en, fr], for
     * saving.
     */
    private ArrayList<String> getLocaleList() {
        ArrayList<String> availableLanguageList = new ArrayList<>();
        for (Locale tempLocale : _availableLanguageList) {
            availableLanguageList.add(tempLocale.getLanguage());
        }

        return availableLanguageList;
    }

    /**
     * Clears and refills the existing list object, then sorts by display language as in the load
     * callback, so the restored order matches the saved one.
     */
    private void parseLocaleList(ArrayList<String> locales) {
        Log.v("parseLocaleList", "parseLocaleList" + locales.size() + "   /   " + this);
        _availableLanguageList.clear();
        for (String tempLocale : locales) {
            _availableLanguageList.add(new Locale(tempLocale, ""));
        }

        Collections.sort(_availableLanguageList, new Comparator<Locale>() {
            @Override
            public int compare(Locale lhs, Locale rhs) {
                return lhs.getDisplayLanguage()
                        .compareTo(rhs.getDisplayLanguage());
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (_storeElementRecyclerView != null) {

            //On récupère l'indice du premier et dernier élément visible de la liste
            int firstItemVisiblePosition = _layoutManager.findFirstVisibleItemPosition();
            int lastItemVisiblePosition = _layoutManager.findLastVisibleItemPosition();
            //On boucle sur les éléments visible
            for (int i = firstItemVisiblePosition; i <= lastItemVisiblePosition; i++) {
                //On récupère la view à l'indice i
                AbsStoreElementView viewSelected = (AbsStoreElementView) _layoutManager.findViewByPosition(i);
            }

            // Detaching the layout manager and adapter lets both be reused by the next view of the
            // same fragment.
            _storeElementRecyclerView.setLayoutManager(null);
            _storeElementRecyclerView.setAdapter(null);
            // Unregistering stops the kept adapter from invalidating the headers of a decoration
            // that belonged to the destroyed view.
            _storeElementAdapter.unregisterAdapterDataObserver(_stickyHeaderObserver);
            // Nulling the field makes later display calls skip the RecyclerView visibility changes
            // until a new view exists.
            _storeElementRecyclerView = null;
        }
    }

    public void showLanguageListPopupWindow(View anchor) {
        StoreModelLocaleArrayAdapter adapter = new StoreModelLocaleArrayAdapter(_context);
        adapter.setData(_availableLanguageList);
        final ListPopupWindow popup = new ListPopupWindow(_context);

        popup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Reloads the model in the picked locale. On success, displayStoreModel sets
                // _currentLocale from the returned model. The locale list is not fetched again.
                _controller.loadStoreModel(_storeModelKey,
                        _availableLanguageList.get(position),
                        new StoreModelControllerInterface.StoreModelListener() {
                            @Override
                            public void storeModelLoaded(StoreModel storeModel, boolean fromCache, ConnectionError connectionError) {
                                displayStoreModel(storeModel, fromCache, connectionError);
                            }

                            @Override
                            public void onError(ConnectionError connectionError) {
                                displayOnError(connectionError);
                            }
                        });
                popup.dismiss();
            }
        });

        popup.setModal(true);
        popup.setAdapter(adapter);
        popup.setHeight(ListPopupWindow.WRAP_CONTENT);
        popup.setAnchorView(anchor);
        // Fixed width of 150 dp, converted to pixels for the current display density.
        popup.setWidth(Pixels.convertDipsToPixels(150));
        popup.show();
        // ListPopupWindow creates its ListView only in show, so the choice mode must be set after
        // show.
        popup.getListView().setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        // Highlights the current locale in the popup, and the position can be -1.
        popup.setSelection(getSelectedPosition());
    }

    public int getSelectedPosition() {
        // Uses Locale.equals, so a current locale with a country, such as device default en_US,
        // does not match an "en" entry and gives -1.
        return _availableLanguageList.indexOf(_currentLocale);
    }

    public String getStoreModelName() {
        return _storeModelName;
    }

    /**
     * Re-runs onCreateOptionsMenu and onPrepareOptionsMenu through the support action bar. Nothing
     * happens when the activity has no action bar.
     */
    public void invalidateMenu() {

        if (((AppCompatActivity) _context).getSupportActionBar() != null) {
            ((AppCompatActivity) _context).getSupportActionBar().invalidateOptionsMenu();
        }
    }

    private void displayStoreModel(StoreModel storeModel, boolean fromCache, ConnectionError connectionError) {
        // A non-null model always replaces the adapter content. A null model only changes the view
        // when the adapter is empty and the error is one of three types.
        if (storeModel != null) {
            if (_storeModelNameListener != null) {
                _storeModelNameListener.onStoreModelNameGot(_storeModelKey, storeModel.getDisplayName(), connectionError);
            }
            _hasLocalisationsSwitch = storeModel.hasLocalisationsSwitch();

            List<StoreElementInterface> storeElements = storeModel.getStoreElementsInterface();
            // Hidden elements are removed in place from the model's own list before it reaches the
            // adapter.
            if (storeElements != null && !storeElements.isEmpty()) {
                //Filter the storeElement to remove hidden one.
                Iterator<StoreElementInterface> iter = storeElements.iterator();
                while (iter.hasNext()) {
                    StoreElementInterface se = iter.next();
                    //Remove all hidden storeElement
                    if (se != null && se.isHidden()) {
                        iter.remove();
                    }
                }
                hideNoContentView();
            } else {
                displayNoContentView(connectionError);
            }
            // loadData gets the filtered list, even when it is null or empty.
            _storeElementAdapter.loadData(storeElements);

            _storeModelName = storeModel.getDisplayName();
            // The model's locale string becomes the current locale with an empty country. This is
            // the value later saved and matched in getSelectedPosition.
            _currentLocale = new Locale(storeModel.getLocal(), "");

            ActionBar bar = ((AppCompatActivity)_context).getSupportActionBar();
            if (_autoChangeActionBarTitleEnable && bar != null) {
                bar.setTitle(_storeModelName);
            }
        } else if (_storeElementAdapter.getDataItemList().size() == 0 && connectionError != null &&
                (connectionError.getType() == ConnectionError.ConnectionErrorType.NoConnectionError
                        || connectionError.getType() == ConnectionError.ConnectionErrorType.NoSessionError
                        || connectionError.getType() == ConnectionError.ConnectionErrorType.BadParameterError)) {
            // When content is already displayed, a failed reload leaves it on screen instead of
            // showing the no-content view.
            displayNoContentView(connectionError);
        }
        // Runs on every path, so the language item follows the new _hasLocalisationsSwitch and
        // locale list.
        invalidateMenu();
    }

    /**
     * Reports a null name to the listener and turns off the language switch and list, so the menu
     * item is not added or shown after an error.
     */
    private void displayOnError(ConnectionError connectionError) {
        if (_storeModelNameListener != null) {
            _storeModelNameListener.onStoreModelNameGot(_storeModelKey, null, connectionError);
        }
        _hasLocalisationsSwitch = false;
        _availableLanguageList.clear();
        displayNoContentView(connectionError);
        invalidateMenu();
    }

    /**
     * Implemented by the host to receive the model's display name. storeModelName is null when
     * loading failed.
     */
    public interface StoreModelNameListener {
        void onStoreModelNameGot(@NonNull String storeModelKey, @Nullable String storeModelName, @Nullable ConnectionError connectionError);
    }
}
