package com.ralvavan.afdptemplatenextgen.detail.issue;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import com.ralvavan.storekit.view.generic.StoreKitGenericItemInterface;

/**
 * The "Summary" tab's text: the issue's description (view kind 12 of NextGenIssueDetailView), the
 * root of issue_detail_summary_view.
 */
public class IssueDetailSummaryView extends AppCompatTextView implements StoreKitGenericItemInterface<String> {

    public IssueDetailSummaryView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void updateModel(String description) {
        setText(description);
    }
}
