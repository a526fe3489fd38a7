/*
 * Shows a horizontal strip of the issues last read. updateModel reads the sorted ids from the
 * preferences of the linked account and asks a LastReadController for those issues.
 * onLastReadListGot turns each answer into an issue cell of fixed width and shows the strip. A tap
 * asks the controller to read the issue, with this view answering its yes/no dialogs.
 */
package com.ralvavan.afdptemplatenextgen.library.view.lastread;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.ralvavan.afdptemplatemodule.ModuleSharedPrefManager;
import com.ralvavan.afdptemplatenextgen.R;
import com.ralvavan.afdptemplatenextgen.controller.LastReadController;
import com.ralvavan.afdptemplatenextgen.controller.interfaces.LastReadControllerInterface;
import com.ralvavan.dp.connection.error.ConnectionError;
import com.ralvavan.dp.kioskkit.KioskKitController;
import com.ralvavan.dp.kioskwidgets.kiosk.KioskDialogListener;
import com.ralvavan.framework.utils.view.Pixels;
import com.ralvavan.storekit.adapter.StoreKitGenericAdapter;
import com.ralvavan.storekit.data.StoreKitItem;
import com.ralvavan.storekit.data.cellviewDTO.IssueCellViewDTO;
import com.ralvavan.storekit.util.StoreKitViewUtil;
import com.ralvavan.storekit.view.generic.StoreKitGenericItemInterface;
import com.ralvavan.storekit.view.generic.StoreKitListBuilder;
import com.ralvavan.utils.DialogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The "last read" strip of the library: the issues last opened on this device (by the linked
 * account), newest first, each with the date it was opened. A tap reads the issue again. Hidden
 * while nothing was read.
 */
public class LastReadListView extends FrameLayout implements StoreKitGenericItemInterface<Void>, LastReadControllerInterface.LastReadListener, KioskDialogListener {

    /**
     * The cell width is fixed; the height follows the cell's content.
     */
    private static final int CELL_WIDTH_DP = 110;

    private StoreKitListBuilder<StoreKitItem> _builder;
    /**
     * Replaced on every updateModel, and taps use the latest instance.
     */
    private LastReadControllerInterface _controller;

    public LastReadListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Hidden from the start; only a non-empty answer shows the strip.
        setVisibility(GONE);
        _builder = StoreKitListBuilder.buildUI(new StoreKitListBuilder.BaseHorizontalListBuilder<StoreKitItem>(this) {
            @Override
            public RecyclerView.Adapter buildAdapter(List<StoreKitItem> dataset) {
                return new StoreKitGenericAdapter(dataset, new StoreKitGenericAdapter.GenericAdapterFactory() {
                    @Override
                    public StoreKitGenericAdapter.GenericViewHolder onCreateGenericViewHolder(ViewGroup parent, int viewType) {
                        // Every cell gets this same layout, whatever its view type.
                        final View cellView = LayoutInflater.from(getContext()).inflate(R.layout.sk_cellview_issue, parent, false);
                        // Reads the issue instead of opening its detail
                        cellView.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // The position is looked up at tap time, because a recycled cell
                                // can show another item. The item's id is the issue id given to
                                // the controller.
                                String issueId = _builder.getDataset().get(_builder.getRecyclerView().getChildAdapterPosition(cellView)).getId();
                                // The cast needs the view to sit inside an Activity.
                                _controller.read((Activity) getContext(), issueId, LastReadListView.this);
                            }
                        });
                        return new StoreKitGenericAdapter.GenericViewHolder<>(cellView);
                    }
                });
            }
        });
    }

    /**
     * Loads the last readings again (the strip has no model of its own: pass null).
     */
    @Override
    public void updateModel(Void nothing) {
        // The readings are kept by the linked account's crypted e-mail, as KioskUtils.saveLastReading keeps them
        String sharedPrefKey = KioskKitController.getInstance(getContext()).getUserData().getCryptedMail();
        // With no linked account, the key is empty and the default preferences are used. Otherwise
        // the preferences named by the key are used.
        ModuleSharedPrefManager sharedPrefManager = TextUtils.isEmpty(sharedPrefKey) ? new ModuleSharedPrefManager(getContext())
                : new ModuleSharedPrefManager(getContext(), sharedPrefKey);
        // The manager returns the ids newest first and caps how many it returns.
        List<String> issueIds = sharedPrefManager.getSortedLastReadingIdsWithLimit();

        // A new controller is made on each call, even when nothing is asked of it.
        _controller = new LastReadController(getContext());
        // With no ids, the strip is cleared and hidden without any request.
        if (issueIds.isEmpty()) {
            _builder.updateItems(new ArrayList<StoreKitItem>());
            setVisibility(GONE);
        } else {
            _controller.getIssuesByIds(issueIds, this);
        }
    }

    @Override
    public void onLastReadListGot(List<LastReadItemDto> lastReadItems, ConnectionError connectionError) {
        List<StoreKitItem> items = new ArrayList<>();
        // The items keep the order of the answer, which follows the ids asked for.
        for (LastReadItemDto lastReadItem : lastReadItems) {
            IssueCellViewDTO dto = new IssueCellViewDTO(lastReadItem.getIssueKiosk(), lastReadItem.getLastAccess());
            // Every cell uses the same default ratio, whatever its title.
            dto.setRatio(StoreKitViewUtil.DEFAULT_RATIO);
            dto.setLayoutWidth(Pixels.convertDipsToPixels(CELL_WIDTH_DP));
            dto.setLayoutHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            // 52 is the issue cell type that the library's grid also uses.
            items.add(new StoreKitItem<>(dto.getId(), dto, 52));
        }
        _builder.updateItems(items);
        // An empty answer hides the strip again.
        setVisibility(items.isEmpty() ? GONE : VISIBLE);
    }

    @Override
    public void showInfoDialog(int resourceIconID, String title, String content, DialogUtils.SimpleQuestionListener dialogListener) {
        // The buttons use the yes and no strings, and the controller's listener receives the
        // choice.
        DialogUtils.showSimpleQuestionDial(getContext(), R.style.ThemeLightAlertDialog, resourceIconID, title, content,
                getResources().getString(R.string.afdpkw_dialog_yes), getResources().getString(R.string.afdpkw_dialog_no), dialogListener, null);
    }
}
