package com.ralvavan.storekit.fragment;

import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralvavan.dp.kioskkit.model.Issue;
import com.ralvavan.storekit.view.R;
import com.ralvavan.storekit.view.detailview.StoreKitIssueDetailView;

import java.io.Serializable;

/**
 * Shows the page of an issue (a StoreKitIssueDetailView), given as an Issue or by its id. Apps
 * give their own layout and add to the view once it is made.
 */
public class StoreKitIssueFragment extends Fragment {

    public static final String ARG_FRAGMENT_ITEM = "ARG_FRAGMENT_ITEM";
    public static final String ARG_FRAGMENT_ITEM_ID = "ARG_FRAGMENT_ITEM_ID";

    protected StoreKitIssueDetailView _storeKitIssueDetailView;
    protected String _issueId;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // An Issue argument comes before the id
            Serializable item = getArguments().getSerializable(ARG_FRAGMENT_ITEM);
            _issueId = item instanceof Issue ? ((Issue) item).getId() : getArguments().getString(ARG_FRAGMENT_ITEM_ID);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View contentView = inflater.inflate(getContentViewId(), container, false);
        _storeKitIssueDetailView = (StoreKitIssueDetailView) contentView.findViewById(getStoreKitIssueDetailViewId());
        addBehaviorToOnCreateView(contentView);
        return contentView;
    }

    /**
     * Called once the content view is made: shows the issue.
     */
    protected void addBehaviorToOnCreateView(View contentView) {
        _storeKitIssueDetailView.updateModel(_issueId);
    }

    @LayoutRes
    protected int getContentViewId() {
        return R.layout.sk_issue_detail_fragment;
    }

    @IdRes
    protected int getStoreKitIssueDetailViewId() {
        return R.id.sk_issue_detail_view;
    }
}
