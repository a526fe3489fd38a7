/*
 * Highlight-issue view reused inside a store card. updateStoreElement stores the card element and
 * asks the spotlight controller for either the first issue of a category or a single issue,
 * depending on the element type; any other type shows a themed placeholder. The controller answers
 * through onIssueKioskGot, which shows the placeholder when no issue came back or when the issue
 * is neither ready for sale nor acquired. Otherwise it fetches the issue's title, builds a cell
 * DTO from the title's ratio metadata, and fills in the label and name. onFinishInflate must run
 * before any update, since it creates the placeholder and wires the shared click listener that
 * opens the issue's detail screen.
 */
package com.ralvavan.storekit.view.cardview;

import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.percent.PercentRelativeLayout;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvavan.dp.connection.ConnectionGlobals;
import com.ralvavan.dp.kioskkit.model.Issue;
import com.ralvavan.dp.kioskkit.model.Title;
import com.ralvavan.dp.kioskwidgets.model.IssueKiosk;
import com.ralvavan.dp.kioskwidgets.utils.TransitionUtils;
import com.ralvavan.storekit.StoreKitApplication;
import com.ralvavan.storekit.controller.implement.StoreElementSpotlightControllerImpl;
import com.ralvavan.storekit.controller.interfaces.StoreElementSpotlightControllerInterface;
import com.ralvavan.storekit.controller.interfaces.StoreKitIssueDetailControllerInterface;
import com.ralvavan.storekit.data.cellviewDTO.IssueCellViewDTO;
import com.ralvavan.storekit.data.cellviewDTO.builder.StoreKitCellViewDTOBuilder;
import com.ralvavan.storekit.entity.enums.StoreElementType;
import com.ralvavan.storekit.entity.interfaces.StoreElementCardInterface;
import com.ralvavan.storekit.theme.KioskThemeInterface;
import com.ralvavan.storekit.util.StoreKitViewUtil;
import com.ralvavan.storekit.view.R;
import com.ralvavan.storekit.view.detailview.issue.StoreKitHighlightIssueView;

import java.util.HashMap;

public class StoreElementSpotlightView extends StoreKitHighlightIssueView implements StoreElementSpotlightControllerInterface.StoreElementSpotlightControllerListener {

    /**
     * Placeholder text shown instead of the issue content. It is created in onFinishInflate, so
     * setNoContent needs inflation to have finished.
     */
    private View _noContentContainer;

    /**
     * Created lazily and shared by the cover, name, date and label views.
     */
    private View.OnClickListener _onClickListener;

    private StoreElementSpotlightControllerInterface _spotlightController;
    /**
     * Set by updateStoreElement and read when requesting the issue, when applying the label and in
     * setLabelValue; null until the first update.
     */
    private StoreElementCardInterface _storeElement;

    public StoreElementSpotlightView(Context context) {
        super(context);
    }

    public StoreElementSpotlightView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StoreElementSpotlightView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Each call starts a new controller request, and its result arrives through onIssueKioskGot.
     */
    public void updateStoreElement(StoreElementCardInterface storeElementCard) {
        _storeElement = storeElementCard;
        requestIssue();
    }

    @Override
    protected void initializeController() {
        super.initializeController();
        // Separate from the inherited _controller, which is still used for title lookups.
        _spotlightController = new StoreElementSpotlightControllerImpl();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // Skipped in the layout editor preview, since the placeholder reads its colors from the
        // running application instance.
        if (!isInEditMode()) {
            _noContentContainer = initNoContentView();
            addView(_noContentContainer);

            // Lets issue names wrap over up to three lines instead of one.
            _issueNameText.setSingleLine(false);
            _issueNameText.setMaxLines(3);

            // All four views get the same listener instance, because clickForMoreInformation
            // returns the cached one after its first call.
            _issueCoverImage.setOnClickListener(clickForMoreInformation());
            _issueNameText.setOnClickListener(clickForMoreInformation());
            _issueDateText.setOnClickListener(clickForMoreInformation());
            _issueLabelText.setOnClickListener(clickForMoreInformation());

            moveLabelAboveTitle();
        }
    }


    /**
     * If the label sits at a positive index in the info container, it is moved to index 0. In
     * every other case, including a label already at index 0 or not in that container, its
     * RelativeLayout rules are rewired so the title sits below the label and the date below the
     * title.
     */
    private void moveLabelAboveTitle() {
        if (_infoContainer.indexOfChild(_issueLabelText) > 0) {
            _infoContainer.removeView(_issueLabelText);
            _infoContainer.addView(_issueLabelText, 0);
        } else if (_issueLabelText.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) _issueLabelText.getLayoutParams();
            // An anchor of 0 clears the label's BELOW rule so it can sit at the top.
            layoutParams.addRule(RelativeLayout.BELOW, 0);
            RelativeLayout.LayoutParams titleParams = (RelativeLayout.LayoutParams) _issueNameText.getLayoutParams();
            titleParams.addRule(RelativeLayout.BELOW, R.id.sk_issue_label);
            RelativeLayout.LayoutParams dateParams = (RelativeLayout.LayoutParams) _issueDateText.getLayoutParams();
            dateParams.addRule(RelativeLayout.BELOW, R.id.sk_issue_titletext);
        }
    }

    /**
     * True shows every child and hides the placeholder; false does the reverse. The loops also
     * touch the placeholder itself, so its visibility is set last to override them.
     */
    private void setNoContent(boolean hasContent) {
        if (hasContent) {
            for (int i = 0; i < getChildCount(); i++) {
                getChildAt(i).setVisibility(View.VISIBLE);
            }
            _noContentContainer.setVisibility(View.GONE);
        } else {
            for (int i = 0; i < getChildCount(); i++) {
                getChildAt(i).setVisibility(View.GONE);
            }
            _noContentContainer.setVisibility(View.VISIBLE);
        }
    }

    private View initNoContentView() {
        TextView textView = new TextView(getContext());
        final KioskThemeInterface kioskTheme = StoreKitApplication.getInstance().getKioskTheme();
        // Full-size percent layout params so the placeholder covers the whole view.
        textView.setLayoutParams(new PercentRelativeLayout.LayoutParams(PercentRelativeLayout.LayoutParams.MATCH_PARENT, PercentRelativeLayout.LayoutParams.MATCH_PARENT));
        textView.setBackgroundColor(kioskTheme.getPrimaryColor());
        textView.setText(getResources().getString(R.string.no_content_default_txt));
        textView.setTextColor(kioskTheme.getPrimaryOppositeColor());
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        textView.setGravity(Gravity.CENTER);
        textView.setVisibility(View.VISIBLE);
        return textView;
    }

    /**
     * Request the issue depending on the type of the store element
     */
    private void requestIssue() {
        // Comparing with the enum constant first means a null type falls into the placeholder
        // branch instead of throwing.
        if (StoreElementType.CATEGORY.equals(_storeElement.getType())) {
            _spotlightController.getFirstIssueKioskFromCategory(_storeElement.getReference(), this);
        } else if (StoreElementType.ISSUE.equals(_storeElement.getType())) {
            _spotlightController.getIssueKiosk(_storeElement.getReference(), this);
        } else {
            setNoContent(false);
        }
    }

    /**
     * Builds the listener once and caches it. Clicks are ignored while the inherited _issueKiosk
     * is null.
     */
    private View.OnClickListener clickForMoreInformation() {
        if (_onClickListener == null) {
            _onClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (_issueKiosk != null) {
                        String id = _issueKiosk.getId();
                        Intent intent = StoreKitApplication.getInstance().getIntentFactory().getDetailActivityIntent(getContext());
                        // The detail screen receives the issue id and the Issue class as extras.
                        intent.putExtra("EXTRA_ITEM_ID", id);
                        intent.putExtra("EXTRA_ITEM_CLASS", Issue.class);

                        // The context is cast, so this view must be hosted directly in an
                        // AppCompatActivity or a ClassCastException is thrown.
                        final AppCompatActivity activity = ((AppCompatActivity) getContext());
                        activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);

                        // Shared-element transitions on the cover need Lollipop or later. An empty
                        // bundle is passed when no options could be made, and older versions start
                        // the activity without options.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            Bundle bundle;
                            ActivityOptions options = TransitionUtils.makeTransitionWithDecor(activity, _issueCoverImage, id);
                            if (options != null) {
                                bundle = options.toBundle();
                            } else {
                                bundle = new Bundle();
                            }

                            getContext().startActivity(intent, bundle);
                        } else {
                            getContext().startActivity(intent);
                        }
                    }
                }
            };
        }
        return _onClickListener;
    }

    /**
     * Looks up the title by the issue's title bundle id. When the listener fires, a null title is
     * replaced by an empty metadata map before the ratio dimensions are derived. The card's label
     * and the issue name are applied after updateModel, and empty values leave those views as
     * updateModel set them.
     */
    private void updateIssueContentView(final IssueKiosk issueKiosk) {

        _controller.getTitle(issueKiosk.getTitleBundleId(), new StoreKitIssueDetailControllerInterface.TitleListener() {
            @Override
            public void onTitleGot(Title title, int flags) {
                HashMap<String, Object> metadatas = new HashMap<>();
                if (title != null) {
                    metadatas = title.getMetaDatas();
                }
                IssueCellViewDTO issueViewDTO = new StoreKitCellViewDTOBuilder(getContext(), StoreKitViewUtil.getRatioDimensions(metadatas)).buildIssueDTO(issueKiosk);
                updateModel(issueViewDTO);

                String storeElementLabel = _storeElement.getLabel();
                if (!TextUtils.isEmpty(storeElementLabel)) {
                    _issueLabelText.setVisibility(View.VISIBLE);
                    _issueLabelText.setText(storeElementLabel);
                }

                String name = issueKiosk.getName();
                if (!TextUtils.isEmpty(name)) {
                    _issueNameText.setVisibility(View.VISIBLE);
                    _issueNameText.setText(name);
                }
            }
        });
    }

    @Override
    protected void setLabelValue() {
        // Overrides the label only when the multi-title boolean resource is true; otherwise the
        // label text is left as it is.
        if (getResources().getBoolean(R.bool.afsmt_multi_title)) {
            _issueLabelText.setText(_storeElement.getLabel());
        }
    }

    @Override
    public void onIssueKioskGot(IssueKiosk issueKiosk) {
        // An issue that is not ready for sale is still shown if it is already acquired. A null
        // result, or an issue that is neither ready for sale nor acquired, shows the placeholder.
        if (issueKiosk == null || (issueKiosk.getAvailability() != ConnectionGlobals.IssueAvailability.ReadyForSale && !issueKiosk.isAcquired())) {
            setNoContent(false);
        } else {
            updateIssueContentView(issueKiosk);
            setNoContent(true);
        }
    }
}
