/*
 * Shows the user's library as a list view plus a last-read strip, with a spinner while loading and
 * a no-content view for empty or failed results. Every reload goes through updateData, which shows
 * the spinner and asks the library init controller to load. The controller answers through
 * onLibraryInitialized, which fills both views or shows the no-content view. Reloads happen on
 * resume, on account changes, after a voucher is used and after a successful subscription. The
 * empty state and the last error message survive view recreation through the saved-state bundle.
 */
package com.ralvavan.afdptemplatenextgen.library.fragment;

import android.graphics.Point;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.util.Pair;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.ralvavan.afdptemplatenextgen.NextGenApplication;
import com.ralvavan.afdptemplatenextgen.R;
import com.ralvavan.afdptemplatenextgen.controller.LibraryInitController;
import com.ralvavan.afdptemplatenextgen.controller.interfaces.LibraryInitControllerInterface;
import com.ralvavan.afdptemplatenextgen.controller.interfaces.RefreshIssueFragmentControllerInterface;
import com.ralvavan.afdptemplatenextgen.library.view.LibraryListView;
import com.ralvavan.afdptemplatenextgen.library.view.lastread.LastReadListView;
import com.ralvavan.dp.connection.UserData;
import com.ralvavan.dp.connection.error.ConnectionError;
import com.ralvavan.dp.kioskkit.listener.subscription.PurchaseCallbackType;
import com.ralvavan.dp.kioskkit.model.Product;
import com.ralvavan.dp.kioskkit.model.Title;
import com.ralvavan.dp.kioskwidgets.presentation.subscription.SubscriptionPresentationInterface;
import com.ralvavan.storekit.StoreKitApplication;
import com.ralvavan.storekit.view.generic.BaseListNoContentItemView;

import java.util.List;

public class LibraryFragment extends Fragment implements LibraryInitController.OnLibraryInitializedListener,
                                                         RefreshIssueFragmentControllerInterface.RefreshIssueFragmentListener,
                                                         SubscriptionPresentationInterface.SubscriptionPresentationListener {

    private LibraryInitControllerInterface _controller;
    private RefreshIssueFragmentControllerInterface _refreshController;
    private ProgressBar _spinner;

    private LibraryListView _libraryListView;
    private LastReadListView _lastReadListView;
    private BaseListNoContentItemView _baseListNoContentItemView;
    /**
     * Last error passed to onLibraryInitialized, possibly null; onSaveInstanceState stores its
     * message under errorMsg.
     */
    private ConnectionError _error;

    protected SubscriptionPresentationInterface _subscriptionPresentation;

    public static LibraryFragment newInstance() {
        return new LibraryFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With the instance retained, onCreate runs once per fragment object, so the controllers
        // and listener registration below are not repeated on rotation.
        setRetainInstance(true);
        _controller = NextGenApplication.getInstance().getKioskControllerFactory().getLibraryInitController();

        _refreshController = NextGenApplication.getInstance().getKioskControllerFactory().getRefreshIssueFragmentController();
        // Registered once here, while the controller itself is only started in onResume and
        // stopped in onPause.
        _refreshController.setRefreshIssueFragmentListener(this);

        _subscriptionPresentation = StoreKitApplication.getInstance().getKioskKitPresentationFactory().getSubscriptionPresentation();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View inflatedView = inflater.inflate(R.layout.library_fragment, container, false);
        _libraryListView = (LibraryListView) inflatedView.findViewById(R.id.library_list_view);
        _lastReadListView = (LastReadListView) inflatedView.findViewById(R.id.library_lastread);
        _baseListNoContentItemView = (BaseListNoContentItemView) inflatedView.findViewById(R.id.no_content_view);
        _spinner = (ProgressBar) inflatedView.findViewById(R.id.library_spinner);

        // Container is null when inflated without a parent, and then no size is passed; measured
        // sizes may also be zero before layout.
        if (container != null) {
            _libraryListView.setContainerSize(new Point(container.getMeasuredWidth(), container.getMeasuredHeight()));
        }

        // Restores what onSaveInstanceState wrote: the empty flag redisplays the generic message,
        // and a saved error text then overwrites it.
        if (savedInstanceState != null) {
            if (savedInstanceState.getBoolean("isInEmptyState", false)) {
                displayNoContentView(null);
            }

            String errorMsg = savedInstanceState.getString("errorMsg");
            if (!TextUtils.isEmpty(errorMsg)) {
                _baseListNoContentItemView.setNoContentText(errorMsg);
            }
        }
        return inflatedView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every return to the foreground restarts the refresh controller and the subscription
        // listener, then reloads the library.
        _refreshController.onResumeController();

        _subscriptionPresentation.addListener(this);

        updateData();
    }

    @Override
    public void onPause() {
        super.onPause();
        _refreshController.onDestroyController();

        _subscriptionPresentation.removeListener(this);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only visibility is saved, not list data; the lists are reloaded by onResume.
        outState.putBoolean("isInEmptyState", _baseListNoContentItemView.getVisibility() == View.VISIBLE);
        if(_error != null){
            outState.putString("errorMsg", _error.getMessage());
        }
    }

    /**
     * A non-null error whose type is not NoError shows its type and message; null or NoError shows
     * the empty-purchased-content string with a null type. Either way the spinner is hidden.
     */
    private void displayNoContentView(ConnectionError connectionError) {
        _baseListNoContentItemView.setVisibility(View.VISIBLE);
        Pair<ConnectionError.ConnectionErrorType, String> noContentData;
        if (connectionError != null && ConnectionError.ConnectionErrorType.NoError != connectionError.getType()) {
            noContentData = new Pair<>(connectionError.getType(), connectionError.getMessage());
        }
        else {
            noContentData = new Pair<>(null, _baseListNoContentItemView.getResources().getString(R.string.afsmt_empty_purchased_content));
        }
        _baseListNoContentItemView.updateModel(noContentData);

        _spinner.setVisibility(View.GONE);
    }

    @Override
    public void onAccountStateChanged(UserData data) {
        updateData();
    }

    private void updateData() {
        // Hides any earlier no-content view so it does not cover the spinner; results return to
        // onLibraryInitialized with this fragment as listener.
        _baseListNoContentItemView.setVisibility(View.GONE);
        _spinner.setVisibility(View.VISIBLE);
        _controller.initializeLibrary(this);
    }

    @Override
    public void onUseVoucherCompleted(String voucherCode) {
        updateData();
    }

    @Override
    public void onUseVoucherFailed(String voucherCode, ConnectionError connectionError) {

    }

    @Override
    public void onLibraryInitialized(int libraryType, List<Title> titles, ConnectionError connectionError) {
        // A later load with a null error clears the saved message.
        _error = connectionError;
        _libraryListView.setLastReadToDisplay(true);
        _libraryListView.setNeedToUpdateLastRead(true);

        // Title view and issue view with no titles call updateModel(null) on the last-read list at
        // once; otherwise that call waits until the library list reports enough issues loaded.
        if (_lastReadListView != null) {
            if (libraryType == LibraryInitController.TITLE_VIEW_TYPE) {
                _lastReadListView.updateModel(null);
            } else if (LibraryInitController.ISSUE_VIEW_TYPE == libraryType) {
                if (titles == null || titles.isEmpty()) {
                    _lastReadListView.updateModel(null);
                }else{
                    _libraryListView.setIssuesLoadedListener(new LibraryListView.IssuesLoadedListener() {
                        @Override
                        public void enoughIssuesLoaded() {
                            // The listener removes itself first so later loads do not repeat the
                            // last-read update.
                            _libraryListView.setIssuesLoadedListener(null);
                            _lastReadListView.updateModel(null);
                        }
                    });
                }
            }
        }
        // Example: an ISSUE_VIEW_TYPE result with a non-null first title passes that title's id to
        // updateModel, a TITLE_VIEW_TYPE result passes null, and a null or empty list or
        // ERROR_VIEW_TYPE clears the list and shows the no-content view.
        if ((titles != null && !titles.isEmpty()) && libraryType != LibraryInitController.ERROR_VIEW_TYPE) {
            if (titles.get(0) != null && LibraryInitController.ISSUE_VIEW_TYPE == libraryType) {
                _libraryListView.updateModel(titles.get(0).getId());
            } else {
                _libraryListView.updateModel(null);
            }
        } else {
            _libraryListView.clear();
            displayNoContentView(connectionError);
        }

        // Needed here because the non-empty branch never goes through displayNoContentView.
        _spinner.setVisibility(View.GONE);
    }

    @Override
    public void onSubscribe(@Nullable Product product, @Nullable String titleID, @NonNull PurchaseCallbackType callbackType) {
        // Only a SUCCESS callback reloads; other callback types leave the library unchanged.
        if (PurchaseCallbackType.SUCCESS.equals(callbackType)) {
            updateData();
        }
    }
}
