/*
 * Shows the same subscription list as a bottom-sheet dialog sized to the device. onCreate computes
 * the target width and height before onCreateView uses the height for the list. onCreateView reads
 * a title id or SKU list from the arguments, as the activity does. onResume then attaches to the
 * sheet's BottomSheetBehavior, widens the dialog window and expands the sheet. Dragging it to the
 * collapsed state dismisses the fragment.
 */
package com.ralvavan.storekit.view.detailview.subscription;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.BottomSheetDialogFragment;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.ralvavan.storekit.view.R;

import java.util.List;

public class SubscriptionBottomSheet extends BottomSheetDialogFragment {

    /**
     * Width cap in pixels, applied only on tablets in landscape.
     */
    private static final int DEFAULT_WIDTH = 1800;
    /**
     * Fraction of the display height used on tablets in either orientation.
     */
    private static final double PERCENT_HEIGHT = 0.7;

    private BottomSheetBehavior _behavior;
    private BottomSheetBehavior.BottomSheetCallback _callback;
    private int _peekHeight;
    private boolean _isHideable;
    private int _width;
    private int _height;
    private View _rootView;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initializeUI();
    }

    private void initializeUI() {
        // With a peek height of 0 and hiding allowed, a collapsed sheet shows nothing, and the
        // callback then dismisses it.
        _peekHeight = 0;
        _isHideable = true;

        calculateBottomSheetSize();

        _callback = new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {
                if (newState == BottomSheetBehavior.STATE_COLLAPSED) {
                    SubscriptionBottomSheet.this.dismiss();
                }
            }

            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {
            }
        };
    }

    private void calculateBottomSheetSize() {
        int orientation = getResources().getConfiguration().orientation;
        boolean isTablet = getResources().getBoolean(R.bool.app_is_tablet);

        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);

        if (!isTablet) {
            // Phones use the full display size for both dimensions.
            _width = size.x;
            _height = size.y;
        } else {
            // CHECK LANDSCAPE OR PORTRAIT
            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                _width = size.x;
                _height = (int) (size.y * PERCENT_HEIGHT);
            } else {
                // Example: a 2560×1600 landscape tablet gives width min(2560, 1800) = 1800 and
                // height (int)(1600 × 0.7) = 1120.
                _width = (size.x < DEFAULT_WIDTH ? size.x : DEFAULT_WIDTH);
                _height = (int) (size.y * PERCENT_HEIGHT);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        _rootView = inflater.inflate(R.layout.subscription_new_view, container, false);

        //region UI
        SubscriptionNewListView listView = (SubscriptionNewListView) _rootView.findViewById(R.id.list_view);
        // Fixes the list height to the computed _height and lets its width fill the sheet.
        listView.setLayoutParams(new FrameLayout.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, _height));
        //endregion

        if (getArguments() != null) {
            String titleId = getArguments().getString("subscription_title_ID_key");
            List<String> skuList = getArguments().getStringArrayList("subscription_sku_list_key");
            if (!TextUtils.isEmpty(titleId)) {
                listView.updateModel(titleId);
            } else {
                listView.updateModel(skuList);
            }
        }

        return _rootView;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Done here rather than in onCreateView because the root's parent, the view carrying the
        // behaviour, exists only once the dialog has added the content.
        initBehavior(_rootView, getDialog());

        // Forces the sheet fully open on each resume instead of starting at the peek height of 0.
        _behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
    }

    private void initBehavior(View rootView, Dialog dialog) {
        _behavior = BottomSheetBehavior.from((View) rootView.getParent());
        _behavior.setPeekHeight(_peekHeight);
        _behavior.setHideable(_isHideable);

        // CHANGE WINDOW SIZE
        if (_width > 0) {
            WindowManager.LayoutParams params = new WindowManager.LayoutParams();
            // Copies the current window attributes so only the height and width are overridden.
            params.copyFrom(dialog.getWindow().getAttributes());
            params.height = WindowManager.LayoutParams.MATCH_PARENT;
            params.width = _width;
            dialog.getWindow().setAttributes(params);
            dialog.show();
        }

        if (_callback != null) {
            // Registering again on each resume replaces the earlier callback rather than adding
            // another.
            _behavior.setBottomSheetCallback(_callback);
        }
    }
}
