/*
 * Loading runs through the controller in stages. init builds a vertical list whose adapter asks
 * getViewHolder for each row type, then gets the controller, except in the layout editor.
 * updateModel asks for the issue. issueLoaded stores it, sets the screen title, then starts two
 * requests: one for the title, which builds the head, and one for similar issues. Each answer ends
 * in showItems, which joins _highlightItem and _similarItems, so the list fills in as results
 * arrive, with the head first once it exists.
 */
package com.ralvavan.storekit.view.detailview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.util.Pair;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.ralvavan.dp.connection.error.ConnectionError;
import com.ralvavan.dp.kioskkit.model.Title;
import com.ralvavan.dp.kioskwidgets.model.IssueKiosk;
import com.ralvavan.framework.utils.deeplink.OnDeepLinkHandledListener;
import com.ralvavan.storekit.StoreKitApplication;
import com.ralvavan.storekit.adapter.StoreKitGenericAdapter;
import com.ralvavan.storekit.controller.interfaces.StoreKitIssueGenericDetailControllerInterface;
import com.ralvavan.storekit.data.StoreKitItem;
import com.ralvavan.storekit.data.cellviewDTO.IssueCellViewDTO;
import com.ralvavan.storekit.data.cellviewDTO.builder.StoreKitCellViewDTOBuilder;
import com.ralvavan.storekit.listener.StoreKitIssueGenericDetailControllerListener;
import com.ralvavan.storekit.util.StoreKitViewUtil;
import com.ralvavan.storekit.view.R;
import com.ralvavan.storekit.view.detailview.issue.StoreKitHighlightIssueView;
import com.ralvavan.storekit.view.generic.BaseListNoContentItemView;
import com.ralvavan.storekit.view.generic.StoreKitGenericItemInterface;
import com.ralvavan.storekit.view.generic.StoreKitListBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The page of an issue, a vertical list: the issue's head (view type 0, StoreKitHighlightIssueView),
 * then the other issues of its title (52, issue cells), or the no-content view (4) when the issue
 * can't be had. Apps add their own rows through getViewHolder.
 */
public class StoreKitIssueDetailView extends FrameLayout implements StoreKitGenericItemInterface<String>, StoreKitIssueGenericDetailControllerListener {

    /**
     * The builder owns the RecyclerView and its rows, and updateItems replaces every row at once.
     */
    protected StoreKitListBuilder<StoreKitItem> _builder;
    /**
     * Given to the head of the issue: the action a link asked of the issue is done once.
     */
    protected OnDeepLinkHandledListener _deeplinkListener;

    private StoreKitIssueGenericDetailControllerInterface _issueDetailController;
    private IssueKiosk _issueKiosk;
    private float _ratio;
    private StoreKitItem _highlightItem;
    /**
     * The similar issues are kept apart from the head, so either callback can rebuild the full
     * list without the other's result.
     */
    private final List<StoreKitItem> _similarItems = new ArrayList<>();

    public StoreKitIssueDetailView(Context context) {
        this(context, null);
    }

    public StoreKitIssueDetailView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StoreKitIssueDetailView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // init runs after super, so the list is added to a view that is already set up.
        init();
    }

    public StoreKitIssueDetailView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        buildUI();
        // In the layout editor the controller isn't fetched and stays null.
        if (!isInEditMode()) {
            initializeController();
        }
    }

    protected void buildUI() {
        // The adapter leaves holder creation to getViewHolder, so a subclass can override it to
        // add row types.
        _builder = StoreKitListBuilder.buildUI(new StoreKitListBuilder.BaseVerticalListBuilder<StoreKitItem>(this) {
            @Override
            public RecyclerView.Adapter buildAdapter(List<StoreKitItem> dataset) {
                return new StoreKitGenericAdapter(dataset, new StoreKitGenericAdapter.GenericAdapterFactory() {
                    @Override
                    public StoreKitGenericAdapter.GenericViewHolder onCreateGenericViewHolder(ViewGroup parent, int viewType) {
                        return getViewHolder(parent, viewType);
                    }
                });
            }
        });
        _deeplinkListener = new OnDeepLinkHandledListener() {
            @Override
            public void onDeepLinkHandled(Intent intentToStart) {
                // Once both keys are removed from the intent, a later pass over the same intent
                // finds no buy or read request.
                intentToStart.removeExtra(StoreKitHighlightIssueView.INTENT_BUY_ISSUE_KEY);
                intentToStart.removeExtra(StoreKitHighlightIssueView.INTENT_READ_ISSUE_KEY);
            }
        };
    }

    /**
     * The holder of the view of a row type: 0 the issue's head, 4 the no-content view, 52 an issue
     * cell; null for the other types.
     */
    protected StoreKitGenericAdapter.GenericViewHolder getViewHolder(ViewGroup viewGroup, int viewKind) {
        // These codes must match the types given to StoreKitItem in issueLoaded and
        // similarIssuesLoaded: 0 for the head, 4 for no content, 52 for similar issues.
        switch (viewKind) {
            case 0:
                return new StoreKitGenericAdapter.GenericViewHolder<>(getHighlightIssueView(viewGroup));
            case 4:
                return new StoreKitGenericAdapter.GenericViewHolder<>(new BaseListNoContentItemView(getContext()));
            case 52:
                return new StoreKitGenericAdapter.GenericViewHolder<>(LayoutInflater.from(getContext()).inflate(R.layout.sk_cellview_issue, viewGroup, false));
            default:
                return null;
        }
    }

    protected StoreKitHighlightIssueView getHighlightIssueView(ViewGroup viewGroup) {
        // The view is inflated against the parent without being attached, so the RecyclerView can
        // attach it itself.
        StoreKitHighlightIssueView highlightIssueView = (StoreKitHighlightIssueView) LayoutInflater.from(getContext()).inflate(R.layout.sk_highlight_issue, viewGroup, false);
        highlightIssueView.setDeeplinkListener(_deeplinkListener);
        return highlightIssueView;
    }

    protected void initializeController() {
        _issueDetailController = StoreKitApplication.getInstance().getStoreKitControllerFactory().getStoreKitIssueGenericDetailController();
    }

    @Override
    public void updateModel(String issueId) {
        // A null or empty id loads nothing and leaves the current rows as they are.
        if (!TextUtils.isEmpty(issueId)) {
            _issueDetailController.loadIssue(issueId, this);
        }
    }

    /**
     * The issue, then its head once its title gives the covers' ratio, then the other issues of
     * its title.
     */
    @Override
    public void issueLoaded(final IssueKiosk issueKiosk, ConnectionError error) {
        if (issueKiosk == null) {
            // The kiosk had nothing yet (null error), or the backend has no such issue
            if (error != null && error.getType() != ConnectionError.ConnectionErrorType.NoError) {
                // An error replaces every row with the no-content view alone, but _highlightItem
                // and _similarItems are kept and come back on the next showItems.
                List<StoreKitItem> items = new ArrayList<>();
                items.add(new StoreKitItem<>(null, new Pair<ConnectionError.ConnectionErrorType, String>(error.getType(), null), 4));
                _builder.updateItems(items);
            }
            return;
        }
        // The issue is stored so that similarIssuesLoaded can leave it out of the list.
        _issueKiosk = issueKiosk;
        if (getContext() instanceof Activity) {
            ((Activity) getContext()).setTitle(issueKiosk.getName());
        }
        _issueDetailController.getTitle(issueKiosk.getTitleBundleId(), new StoreKitIssueGenericDetailControllerInterface.TitleListener() {
            @Override
            public void onTitleGot(Title title, int flags) {
                // A missing title gives an empty metadata map, so the ratio comes from the
                // utility's handling of no metadata.
                _ratio = StoreKitViewUtil.getRatioDimensions(title != null ? title.getMetaDatas() : new HashMap<String, Object>());
                // The head is built inside the callback so it uses the title's ratio. Then
                // showItems adds it above any similar issues already shown.
                _highlightItem = new StoreKitItem<>(issueKiosk.getId(), new StoreKitCellViewDTOBuilder(getContext(), _ratio).buildIssueDTO(issueKiosk), 0);
                showItems();
            }
        });
        // This request runs alongside the title request. If its answer comes first, the similar
        // cells are built with whatever _ratio holds then: 0 at first, or the ratio of the issue
        // shown before.
        _issueDetailController.loadSimilarIssues(issueKiosk, this);
    }

    @Override
    public void similarIssuesLoaded(List<IssueKiosk> issueKiosks, ConnectionError error) {
        // Each answer replaces the previous set of similar issues.
        _similarItems.clear();
        StoreKitCellViewDTOBuilder builder = new StoreKitCellViewDTOBuilder(getContext(), _ratio);
        for (IssueKiosk issueKiosk : issueKiosks) {
            // The shown issue is skipped by id, so it appears only as the head.
            if (!issueKiosk.getId().equals(_issueKiosk.getId())) {
                IssueCellViewDTO dto = builder.buildIssueDTO(issueKiosk);
                // A similar-issue cell is as wide as the list and as high as its content.
                dto.setLayoutWidth(ViewGroup.LayoutParams.MATCH_PARENT);
                dto.setLayoutHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
                _similarItems.add(new StoreKitItem<>(dto.getId(), dto, 52));
            }
        }
        showItems();
    }

    private void showItems() {
        // A new list is made on each call, with the head first when it exists, then the similar
        // issues.
        List<StoreKitItem> items = new ArrayList<>();
        if (_highlightItem != null) {
            items.add(_highlightItem);
        }
        items.addAll(_similarItems);
        _builder.updateItems(items);
    }
}
