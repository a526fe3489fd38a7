/*
 * Hosts the issue detail view and keeps it current. When the refresh controller reports a
 * successful voucher or an account state change, the fragment asks the detail view to reload the
 * issue from its id. The controller is fetched and its listener registered while the content view
 * is built. It is resumed in onResume and told to stop in onPause. Destroying the view clears the
 * detail-view reference, and the listener checks that reference before reloading.
 */
package com.ralvavan.afdptemplatenextgen.detail.issue;

import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.view.View;

import com.ralvavan.afdptemplatenextgen.NextGenApplication;
import com.ralvavan.afdptemplatenextgen.R;
import com.ralvavan.afdptemplatenextgen.controller.interfaces.RefreshIssueFragmentControllerInterface;
import com.ralvavan.dp.connection.UserData;
import com.ralvavan.dp.connection.error.ConnectionError;
import com.ralvavan.dp.kioskkit.model.Issue;
import com.ralvavan.storekit.fragment.StoreKitIssueFragment;

/**
 * Customisation of the StoreKitIssueFragment (refreshes the issue on account and voucher changes)
 */
public class NextGenIssueDetailFragment extends StoreKitIssueFragment {

    /**
     * Assigned in addBehaviorToOnCreateView and dereferenced without a null check in onResume and
     * onPause, so those callbacks rely on the content view having been built first.
     */
    private RefreshIssueFragmentControllerInterface _refreshController;

    public static NextGenIssueDetailFragment newInstance(String issueId) {
        NextGenIssueDetailFragment fragment = new NextGenIssueDetailFragment();
        Bundle args = new Bundle();
        args.putString("ARG_FRAGMENT_ITEM_ID", issueId);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Besides the id, stores the whole issue as a Serializable in the arguments, so Issue must
     * remain serializable for the bundle to hold it.
     */
    public static NextGenIssueDetailFragment newInstance(Issue issue) {
        NextGenIssueDetailFragment fragment = new NextGenIssueDetailFragment();
        Bundle args = new Bundle();
        args.putSerializable("ARG_FRAGMENT_ITEM", issue);
        args.putString("ARG_FRAGMENT_ITEM_ID", issue.getId());
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void addBehaviorToOnCreateView(View contentView) {
        super.addBehaviorToOnCreateView(contentView);
        _refreshController = NextGenApplication.getInstance().getKioskControllerFactory().getRefreshIssueFragmentController();
        // A successful voucher and an account change both reload the model from _issueId. A failed
        // voucher leaves the view unchanged.
        _refreshController.setRefreshIssueFragmentListener(new RefreshIssueFragmentControllerInterface.RefreshIssueFragmentListener() {
            @Override
            public void onUseVoucherCompleted(String offerCode) {
                // The reference is null after onDestroyView, so a callback arriving after that
                // point does not touch a destroyed view.
                if (_storeKitIssueDetailView != null){
                    _storeKitIssueDetailView.updateModel(_issueId);

                }
            }

            @Override
            public void onUseVoucherFailed(String offerCode, ConnectionError connectionError) {

            }

            @Override
            public void onAccountStateChanged(UserData previous) {
                if (_storeKitIssueDetailView != null){
                    _storeKitIssueDetailView.updateModel(_issueId);
                }
            }
        });
    }

    @Override
    @LayoutRes
    protected int getContentViewId() {
        return R.layout.issue_detail_fragment;
    }

    @Override
    @IdRes
    protected int getStoreKitIssueDetailViewId() {
        return R.id.issue_detail_view;
    }

    @Override
    public void onResume() {
        super.onResume();
        _refreshController.onResumeController();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stopping the controller here pairs with onResumeController above, so each resume is
        // matched by a stop when the fragment pauses.
        _refreshController.onDestroyController();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        _storeKitIssueDetailView = null;
    }
}
