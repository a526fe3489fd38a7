/*
 * Shows push notification settings: a general push switch above a list with one switch row per
 * title. Building the view sends three asynchronous requests through two controllers: one for the
 * subscribed title ids, one for the general subscription state and one for all titles. Each answer
 * is stored, sets its own flag and calls notifyIfAllDataGot, which rebuilds the rows only when all
 * three flags are set. The flags are never cleared, so after the first complete round each later
 * answer rebuilds the rows by itself. Toggling the general switch changes every title row's
 * enabled and subscribed state in place.
 */
package com.ralvavan.afdptemplatenextgen.push;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.support.v4.graphics.ColorUtils;
import android.support.v4.util.Pair;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.FrameLayout;

import com.ralvavan.afdptemplatenextgen.NextGenApplication;
import com.ralvavan.afdptemplatenextgen.R;
import com.ralvavan.afdptemplatenextgen.controller.PushSettingsTitleItemController;
import com.ralvavan.afdptemplatenextgen.controller.interfaces.PushSettingsTitleControllerInterface;
import com.ralvavan.afdptemplatenextgen.controller.interfaces.TitlesControllerInterface;
import com.ralvavan.dp.connection.error.ConnectionError;
import com.ralvavan.dp.kioskkit.model.Title;
import com.ralvavan.storekit.adapter.StoreKitGenericAdapter;
import com.ralvavan.storekit.data.StoreKitItem;
import com.ralvavan.storekit.view.generic.BaseListNoContentItemView;
import com.ralvavan.storekit.view.generic.StoreKitGenericItemInterface;
import com.ralvavan.storekit.view.generic.StoreKitListBuilder;
import com.ralvavan.storekit.view.generic.StoreKitListBuilderInterface;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class NextGenPushSettingsListView extends FrameLayout implements StoreKitGenericItemInterface<Object>, 
    CompoundButton.OnCheckedChangeListener, TitlesControllerInterface.TitleControllerListener, PushSettingsTitleItemController.PushSettingsTitleItemListener  {

    /**
     * Owns the adapter; _dataset is taken from it and changed in place before its adapter is
     * notified.
     */
    private StoreKitListBuilder<StoreKitItem> _builder;
    protected List<StoreKitItem> _dataset;
    protected List<StoreKitItem> _tmpDataset;

    private TitlesControllerInterface _controller;
    private PushSettingsTitleControllerInterface _pushSettingsController;

    /**
     * Ids of subscribed titles, checked against each title's id when the rows are built.
     */
    private Set<String> _subscribedTitles;
    private List<Title> _allTitles;
    /**
     * Error row, created by a failed titles request while the list is empty and reused when a
     * rebuild yields no title rows.
     */
    private StoreKitItem _noContentItem;
    /**
     * One flag for each pending request; all three must be true before the rows are built.
     */
    private boolean _isAllTitlesGot;
    private boolean _isSubscribedTitlesGot;
    private boolean _isGnlPushGot;
    /**
     * General push state, used as the enabled state of every title row.
     */
    private boolean _isPushEnabled;

    private NextGenPushSettingsItemView _gnlPushSettingItemView;


    public NextGenPushSettingsListView(Context context) {
        this(context, null);
    }

    public NextGenPushSettingsListView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    /**
     * buildUI runs in the constructor, so the requests in updateModel start as soon as the view is
     * created.
     */
    public NextGenPushSettingsListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        buildUI();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public NextGenPushSettingsListView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        buildUI();
    }

    /**
     * Sends the three requests, whose answers arrive through onSubscribedTitleGot,
     * onIsSubscribedGot and onAllTitlesGot; the argument is not used.
     */
    @Override
    public void updateModel(Object o) {
        _pushSettingsController.getSubscribedTitles(this);
        _pushSettingsController.isSubscribeToNotif(this);
        _controller.getAllTitles(this);
    }

    protected void buildUI() {
        _builder = StoreKitListBuilder.buildUI(new StoreKitListBuilderInterface<StoreKitItem>() {
            @Override
            public View inflateLayout() {
                View rootView = LayoutInflater.from(getContext()).inflate(R.layout.push_settings_list_view, NextGenPushSettingsListView.this, true);

                _gnlPushSettingItemView = (NextGenPushSettingsItemView) NextGenPushSettingsListView.this.findViewById(R.id.gnl_push_settings_view);
                // The general row's label and switch use the theme's primary opposite color, and
                // the thumb color is that color with its alpha set to 96 out of 255.
                _gnlPushSettingItemView.getTitleLabel().setTextColor(NextGenApplication.getInstance().getKioskTheme().getPrimaryOppositeColor());
                int switchColor = NextGenApplication.getInstance().getKioskTheme().getPrimaryOppositeColor();
                int switchThumbColor = ColorUtils.setAlphaComponent(switchColor, 96);
                _gnlPushSettingItemView.setTitlePushSwitchColor(switchColor, switchThumbColor);

                _gnlPushSettingItemView.getTitleLabel().setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);

                // The list view listens to the general switch, so onCheckedChanged below reacts to
                // it.
                _gnlPushSettingItemView.setCustomOnCheckedChangeListener(NextGenPushSettingsListView.this);

                return rootView;
            }

            @Override
            public StoreKitGenericAdapter buildAdapter(List<StoreKitItem> dataset) {
                return new StoreKitGenericAdapter(dataset, new StoreKitGenericAdapter.GenericAdapterFactory() {
                    @Override
                    public StoreKitGenericAdapter.GenericViewHolder onCreateGenericViewHolder(ViewGroup viewGroup, int type) {
                        // View type 4 gets the no-content item view; any other type gets a push
                        // settings row.
                        return new StoreKitGenericAdapter.GenericViewHolder(type == 4 ? new BaseListNoContentItemView(getContext()) : new NextGenPushSettingsItemView(getContext()));
                    }
                });
            }

            @Override
            public RecyclerView.LayoutManager buildLayoutManager() {
                return new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
            }
        });

        _tmpDataset = _builder.getTmpDataset();
        _dataset = _builder.getDataset();

        _subscribedTitles = new HashSet<String>();
        _allTitles = new ArrayList<>();

        // Both controllers must be set before updateModel sends its requests below.
        _controller = NextGenApplication.getInstance().getKioskControllerFactory().getPushSettingsTitlesController();
        _pushSettingsController = NextGenApplication.getInstance().getKioskControllerFactory().getPushSettingsTitleItemController(getContext());

        updateModel(null);
    }

    @Override
    public void onAllTitlesGot(List<Title> allTitles, ConnectionError connectionError) {
        // A non-null error of any type other than NoError counts as a failure. A failure while the
        // list is empty adds an error row with the error's type and message, and a failure leaves
        // _allTitles unchanged. The flag is set either way, so a failure still lets the rows be
        // rebuilt.
        if (connectionError != null && ConnectionError.ConnectionErrorType.NoError != connectionError.getType()) {
            if (_dataset.isEmpty()) {
                Pair<ConnectionError.ConnectionErrorType, String> noContentData;
                if (ConnectionError.ConnectionErrorType.NoError == connectionError.getType()) {
                    noContentData = new Pair<ConnectionError.ConnectionErrorType, String>(null, null);
                } else {
                    noContentData = new Pair<ConnectionError.ConnectionErrorType, String>(connectionError.getType(), connectionError.getMessage());
                }
                // View type 4: "no content" item showing the error, kept for the rebuild
                _noContentItem = new StoreKitItem(null, noContentData, 4);
                _dataset.add(_noContentItem);
            }
        } else {
            _allTitles = allTitles;
        }

        _isAllTitlesGot = true;
        notifyIfAllDataGot();
    }

    @Override
    public void onSubscribedTitleGot(Set<String> subscribedTitles) {
        // A null set leaves no title subscribed; otherwise the given set replaces the field.
        _subscribedTitles.clear();

        if (subscribedTitles != null) {
            _subscribedTitles = subscribedTitles;
        }

        _isSubscribedTitlesGot = true;
        notifyIfAllDataGot();
    }

    @Override
    public void onIsSubscribedGot(boolean isSubscribedToPush) {
        _isPushEnabled = isSubscribedToPush;
        // The general row has no title id and is always enabled.
        _gnlPushSettingItemView.updateModel(new NextGenPushSettingsItemView.PushSettingsTitleData(null,
            getResources().getString(R.string.push_settings_general_label), isSubscribedToPush, true));
        _isGnlPushGot = true;
        notifyIfAllDataGot();
    }

    private void notifyIfAllDataGot() {
        if (_isGnlPushGot && _isSubscribedTitlesGot && _isAllTitlesGot) {
            // Rows are rebuilt from scratch, so an earlier error row is dropped unless no title
            // row is made. For example, three titles with one subscribed id and push off give
            // three rows, one of them marked subscribed and all of them disabled.
            _dataset.clear();

            // View type 2: push settings title item
            for (Title title : _allTitles) {
                _dataset.add(new StoreKitItem(title.getId(),
                    new NextGenPushSettingsItemView.PushSettingsTitleData(title.getId(), title.getName(), _subscribedTitles.contains(title.getId()), _isPushEnabled),
                        2));
            }
            // Without titles, the error of their loading stays shown
            if (_dataset.isEmpty() && _noContentItem != null) {
                _dataset.add(_noContentItem);
            }

            _builder.getAdapter().notifyDataSetChanged();
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        // Only the title rows carry PushSettingsTitleData; the error item is skipped. Switching
        // general push off unchecks every row. Switching it on only re-enables the rows and does
        // not restore earlier subscriptions.
        _isPushEnabled = isChecked;

        NextGenPushSettingsItemView.PushSettingsTitleData data;

        for (StoreKitItem item : _dataset) {
            if (!(item.getData() instanceof NextGenPushSettingsItemView.PushSettingsTitleData)) {
                continue;
            }
            data = ((NextGenPushSettingsItemView.PushSettingsTitleData) item.getData());
            data.setIsEnabled(isChecked);

            if (!isChecked) {
                data.setIsSubscribed(false);
            }
        }

        // The row data objects were changed in place, so the adapter redraws the rows from them.
        _builder.getAdapter().notifyDataSetChanged();
    }
}
