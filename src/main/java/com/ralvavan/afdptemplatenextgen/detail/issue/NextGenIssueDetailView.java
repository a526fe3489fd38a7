/*
 * Builds an issue's detail screen as a list of items: fixed header items followed by content that
 * depends on the selected tab. updateModel requests the issue, and onIssueGot fetches its title to
 * size the highlight cell. setHighlightIssue then rebuilds the header (the highlight, plus a tab
 * pager when there is summary content) and either re-applies the remembered tab or loads issues of
 * the same title. onIssuesGot may add an associated-issues tab and fills that tab. The summary tab
 * shows the description and the preview list. Tab clicks go through onTabSelected.
 */
package com.ralvavan.afdptemplatenextgen.detail.issue;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.support.design.widget.TabLayout;
import android.support.v4.util.Pair;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.ralvavan.afdptemplatemodule.utils.KioskParams;
import com.ralvavan.afdptemplatenextgen.NextGenApplication;
import com.ralvavan.afdptemplatenextgen.R;
import com.ralvavan.afdptemplatenextgen.controller.interfaces.NextGenIssueDetailViewControllerInterface;
import com.ralvavan.dp.connection.error.ConnectionError;
import com.ralvavan.dp.kioskkit.model.Title;
import com.ralvavan.dp.kioskwidgets.model.IssueKiosk;
import com.ralvavan.storekit.adapter.StoreKitGenericAdapter;
import com.ralvavan.storekit.data.PagerDTO;
import com.ralvavan.storekit.data.StoreKitItem;
import com.ralvavan.storekit.data.cellviewDTO.IssueCellViewDTO;
import com.ralvavan.storekit.data.cellviewDTO.builder.StoreKitCellViewDTOBuilder;
import com.ralvavan.storekit.util.StoreKitViewUtil;
import com.ralvavan.storekit.util.palette.StoreKitPalette;
import com.ralvavan.storekit.view.detailview.StoreKitIssueDetailView;
import com.ralvavan.storekit.view.detailview.StoreKitPagerView;
import com.ralvavan.storekit.view.detailview.issue.StoreKitHighlightIssueView;
import com.ralvavan.storekit.view.generic.StoreKitGenericItemInterface;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.commons.lang.ArrayUtils;

/**
 * Customisation of the StoreKitIssueDetailView class (summary tab and associated issues tab).
 */
public class NextGenIssueDetailView extends StoreKitIssueDetailView implements StoreKitGenericItemInterface<String>, NextGenIssueDetailViewControllerInterface.NextGenIssueDetailViewListener, TabLayout.OnTabSelectedListener {

    /**
     * Text of the last chosen tab. It is null until a tab is selected, and it is compared against
     * string resources to decide which content is shown.
     */
    private String _selectedTabText;
    private IssueKiosk _issueKiosk;
    /**
     * Pager header kept across reloads. Whichever callback first needs a tab creates it, and tabs
     * are only ever appended to it.
     */
    private PagerDTO _pagerDTO;
    /**
     * Header items placed above tab content: the highlight issue (kind 0) and, when a pager
     * exists, the pager (kind 1). Every dataset starts as a copy of this list.
     */
    private List<StoreKitItem> _fixedViewList;
    private NextGenIssueDetailViewControllerInterface _controller;
    /**
     * Issue list last shown in the associated tab. It is replaced wholesale on each successful
     * load.
     */
    private List<IssueKiosk> _completeDataset;

    /**
     * Both are built by initDataItem from the current issue and are appended only when the summary
     * tab is shown.
     */
    private StoreKitItem _previewListItem;
    private StoreKitItem _summaryItem;

    public NextGenIssueDetailView(Context context) {
        this(context, null);
    }

    public NextGenIssueDetailView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public NextGenIssueDetailView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public NextGenIssueDetailView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void buildUI() {
        super.buildUI();
        _fixedViewList = new ArrayList<>();
        _completeDataset = new ArrayList<>();
    }

    @SuppressWarnings("unchecked")
    @Override
    protected StoreKitGenericAdapter.GenericViewHolder getViewHolder(ViewGroup viewGroup, int viewKind) {
        StoreKitGenericAdapter.GenericViewHolder genericViewHolder = super.getViewHolder(viewGroup, viewKind);

        // Only view kinds the parent does not handle reach this switch. An unknown kind leaves the
        // holder null.
        if (genericViewHolder == null) {
            switch (viewKind) {
                // pager
                case 1:
                    genericViewHolder = new StoreKitGenericAdapter.GenericViewHolder(new StoreKitPagerView(getContext()));
                    break;

                // issue summary
                case 12:
                    // The cast requires the root of issue_detail_summary_view to be an
                    // IssueDetailSummaryView.
                    genericViewHolder = new StoreKitGenericAdapter.GenericViewHolder<>((IssueDetailSummaryView) LayoutInflater.from(getContext()).inflate(R.layout.issue_detail_summary_view, viewGroup, false));
                    break;
                // issue preview list
                case 13:
                    genericViewHolder = new StoreKitGenericAdapter.GenericViewHolder(new IssueDetailPreviewListView(getContext()));
                    break;

                default:
                    break;
            }
        }

        return genericViewHolder;
    }

    @Override
    protected StoreKitHighlightIssueView getHighlightIssueView(ViewGroup viewGroup) {
        // The root of ng_highlight_issue must be a NextGenHighlightIssueView, which adds account
        // and subscription tracking. The deeplink listener is passed on to it.
        NextGenHighlightIssueView nextGenHighlightIssueView = (NextGenHighlightIssueView) LayoutInflater.from(getContext()).inflate(R.layout.ng_highlight_issue, viewGroup, false);
        nextGenHighlightIssueView.setDeeplinkListener(_deeplinkListener);
        return nextGenHighlightIssueView;
    }

    @Override
    protected void initializeController() {
        _controller = NextGenApplication.getInstance().getKioskControllerFactory().getIssueDetailViewController();
    }

    @Override
    public void updateModel(String issueId) {
        // A null or empty id sends no request, and the view keeps its current content.
        if (!TextUtils.isEmpty(issueId)) {
            _controller.getIssueById(issueId, this);
        }
    }

    @Override
    public void onIssueGot(IssueKiosk issueKiosk, final ConnectionError connectionError) {
        if (issueKiosk != null) {
            _issueKiosk = issueKiosk;
            // The summary and preview items are built before the title request, so they already
            // exist when setHighlightIssue may show the summary tab.
            initDataItem();
            _controller.getTitle(_issueKiosk.getTitleBundleId(), new NextGenIssueDetailViewControllerInterface.TitleListener(){
                @Override
                public void onTitleGot(Title title, int flags) {
                    HashMap<String, Object> metaDatas = new HashMap<>();
                    // When the title is null, an empty metadata map is still passed to
                    // getRatioDimensions to obtain a ratio.
                    if (title != null){
                        metaDatas = title.getMetaDatas();
                    }

                    float ratioDimensions = StoreKitViewUtil.getRatioDimensions(metaDatas);
                    IssueCellViewDTO highlightDTO = new StoreKitCellViewDTOBuilder(getContext(), ratioDimensions).buildIssueDTO(_issueKiosk);
                    setHighlightIssue(highlightDTO);
                }
            });
        } else {//Display an error view
            // On failure, the issues path is reused with no list and the error, so a selected
            // associated tab shows the error item. The action bar gets the error title.
            onIssuesGot(null, null, connectionError);
            setActivityTitle(getContext().getString(R.string.detail_activity_error_title));
        }
    }

    private void initDataItem(){
        // 13: issue preview list, 12: issue summary
        _previewListItem = new StoreKitItem<>(null, _issueKiosk.getPreviewIds(), 13);
        // The summary item is created when there is a description, or when there are no previews
        // at all. For example, an empty description with two preview ids yields only the preview
        // list. An empty description with no previews yields a summary item holding the empty
        // text.
        if (!TextUtils.isEmpty(_issueKiosk.getDescription()) || _issueKiosk.getPreviewIds() == null || _issueKiosk.getPreviewIds().size() <= 0){
            _summaryItem = new StoreKitItem<>(null, _issueKiosk.getDescription(), 12);
        }
    }

    private void setHighlightIssue(IssueCellViewDTO dto) {
        setActivityTitle(_issueKiosk.getName());
        // The header is rebuilt from scratch on each load, so repeated loads do not duplicate the
        // highlight item.
        _fixedViewList.clear();
        _fixedViewList.add(new StoreKitItem(_issueKiosk.getId(), dto, 0));

        String summaryTabText = getResources().getString(R.string.issue_detail_info_filter_text);

        if (_pagerDTO != null) {
            //add the "summary" tab if it is missing
            if (hasSummaryTab()){
                if (_pagerDTO.getTabs() == null) {
                    _pagerDTO.setTabs(new String[]{summaryTabText});
                } else if (!ArrayUtils.contains(_pagerDTO.getTabs(), summaryTabText)) {
                    _pagerDTO.setTabs((String[])ArrayUtils.add(_pagerDTO.getTabs(), summaryTabText));
                }
            }
            _fixedViewList.add(new StoreKitItem(_pagerDTO.getId(), _pagerDTO, 1));
        } else if (hasSummaryTab()) {
            _pagerDTO = new PagerDTO(new String[]{summaryTabText});
            // Palette colouring is enabled only when the kiosk setting allows it and the host
            // context implements the palette interface.
            _pagerDTO.setIsPaletteEnabled(KioskParams.isPaletteEnable(getContext()) && getContext() instanceof StoreKitPalette.StoreKitPaletteInterface);
            _pagerDTO.setListener(this);
            _fixedViewList.add(new StoreKitItem(_pagerDTO.getId(), _pagerDTO, 1));
        }

        // A remembered tab triggers its own loading. Otherwise the header is shown at once and
        // associated issues are requested, which may add that tab through onIssuesGot.
        if (!TextUtils.isEmpty(_selectedTabText)) {
            updateSelectedTab(_selectedTabText);
        } else {
            _builder.updateItems(_fixedViewList);

            if (!TextUtils.isEmpty(_issueKiosk.getTitleBundleId())) {
                _controller.getIssuesByTitleId(_issueKiosk.getTitleBundleId(),
                        getResources().getString(R.string.issue_detail_associated_filter_text),
                        this);
            }
        }
    }

    private void setActivityTitle(String title) {
        // The cast assumes the host context is an AppCompatActivity. An activity without an action
        // bar simply keeps its title.
        ActionBar actionBar = ((AppCompatActivity) getContext()).getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(title);
        }
    }

    @Override
    public void onIssuesGot(List<IssueKiosk> issues, Title title, final ConnectionError connectionError) {

        HashMap<String, Object> metaDatas = new HashMap<>();
        if (title != null){
            metaDatas = title.getMetaDatas();
        }
        float ratioDimensions = StoreKitViewUtil.getRatioDimensions(metaDatas);

        // Add the associated issues tab only if there is more than one issue.
        if ((connectionError == null || connectionError.getType() == ConnectionError.ConnectionErrorType.NoError) && issues != null && issues.size() > 1) {
            String issuesTabText = getResources().getString(R.string.issue_detail_associated_filter_text);

            if (_pagerDTO != null) {
                if (_pagerDTO.getTabs() == null) {
                    _pagerDTO.setTabs(new String[]{issuesTabText});
                    _fixedViewList.add(new StoreKitItem(_pagerDTO.getId(), _pagerDTO, 1));
                } else if (!ArrayUtils.contains(_pagerDTO.getTabs(), issuesTabText)) {
                    // Removes the pager entry, probed by the pager id and kind 1, before re-adding
                    // it with the extended tab array.
                    _fixedViewList.remove(new StoreKitItem(_pagerDTO.getId(), null, 1));
                    _pagerDTO.setTabs((String[])ArrayUtils.add(_pagerDTO.getTabs(), issuesTabText));
                    _fixedViewList.add(new StoreKitItem(_pagerDTO.getId(), _pagerDTO, 1));
                }
            } else {
                _pagerDTO = new PagerDTO(new String[]{issuesTabText});
                _pagerDTO.setIsPaletteEnabled(KioskParams.isPaletteEnable(getContext()) && getContext() instanceof StoreKitPalette.StoreKitPaletteInterface);
                _pagerDTO.setListener(this);

                _fixedViewList.add(new StoreKitItem(_pagerDTO.getId(), _pagerDTO, 1));
            }
        }

        // Working on a copy keeps tab content from being added to _fixedViewList.
        List<StoreKitItem> dataset = new ArrayList<>(_fixedViewList);
        if (isAvailableTab()) {
            // An error other than NoError, a null list or an empty list each produce one kind-4
            // item. That item carries the error type when there is an error, and the no-content
            // message otherwise.
            if ((connectionError != null && connectionError.getType() != ConnectionError.ConnectionErrorType.NoError)
                    || issues == null || issues.isEmpty()) {
                Pair<ConnectionError.ConnectionErrorType, String> noContentData;
                if (connectionError != null && ConnectionError.ConnectionErrorType.NoError != connectionError.getType()) {
                    noContentData = new Pair<>(connectionError.getType(), null);
                } else {
                    noContentData = new Pair<>(null, getResources().getString(R.string.issue_detail_no_content_exist_text));
                }

                // 4: error / no content view
                dataset.add(new StoreKitItem(null, noContentData, 4));
            } else {
                _completeDataset = issues;
                StoreKitCellViewDTOBuilder builder = new StoreKitCellViewDTOBuilder(getContext());
                builder.setRatio(ratioDimensions);
                for (IssueKiosk issue : _completeDataset) {
                    // skip the issue currently displayed
                    if (_issueKiosk == null || !issue.getId().equals(_issueKiosk.getId())) {
                        IssueCellViewDTO dto = builder.buildIssueDTO(issue);
                        dto.setLayoutHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
                        dto.setLayoutWidth(ViewGroup.LayoutParams.MATCH_PARENT);
                        dataset.add(new StoreKitItem(dto.getId(), dto, 52));

                    }
                }
            }

            _builder.updateItems(dataset);
        } else if (isSummaryTab()) {
            updateSummaryViewAndUpdate(dataset);
        } else {
            _builder.updateItems(dataset);
        }
    }

    private void updateSummaryViewAndUpdate(List<StoreKitItem> storeKitItemList) {
        if (_summaryItem != null) {
            storeKitItemList.add(_summaryItem);
        }

        // The preview list item is appended whether or not the issue has any preview ids.
        storeKitItemList.add(_previewListItem);
        _builder.updateItems(storeKitItemList);
    }

    private void updateSummaryViewAndUpdate(){
        updateSummaryViewAndUpdate(new ArrayList<StoreKitItem>(_fixedViewList));
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // Acts on the first selection, and afterwards only when the tab text differs from the
        // remembered one, so selecting the same text again triggers no reload.
        if (_selectedTabText == null || (tab != null && tab.getText() != null && !tab.getText().equals(_selectedTabText))) {
            _selectedTabText = String.valueOf(tab.getText());
            updateSelectedTab(_selectedTabText);
        }
    }

    private void updateSelectedTab(String tabText){

        if (isAvailableTab()) {
            // The associated tab reloads issues of the same title, passing the tab text as the
            // filter argument. An issue without a title bundle id keeps the current list.
            if (!TextUtils.isEmpty(_issueKiosk.getTitleBundleId())) {
                _controller.getIssuesByTitleId(_issueKiosk.getTitleBundleId(), String.valueOf(tabText), this);
            }
        } else if (isSummaryTab()) {
            updateSummaryViewAndUpdate();
        }
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
    }

    private boolean isAcquiredTab() {
        return !TextUtils.isEmpty(_selectedTabText) &&
                    _selectedTabText.equals(getResources().getString(R.string.issue_detail_bought_filter_text));
    }

    private boolean isAvailableTab(){
        return !TextUtils.isEmpty(_selectedTabText) &&
                _selectedTabText.equals(getResources().getString(R.string.issue_detail_associated_filter_text));
    }

    private boolean isSummaryTab(){
        return !TextUtils.isEmpty(_selectedTabText) &&
                _selectedTabText.equals(getResources().getString(R.string.issue_detail_info_filter_text));
    }

    private boolean hasSummaryTab() {
        // A summary tab is offered when the description is non-empty or there is at least one
        // preview id.
        return !TextUtils.isEmpty(_issueKiosk.getDescription()) || (_issueKiosk.getPreviewIds() != null && !_issueKiosk.getPreviewIds().isEmpty());
    }
}
