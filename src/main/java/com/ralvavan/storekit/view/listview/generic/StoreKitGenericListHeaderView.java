/*
 * Abstract list-header view that, once its XML has been inflated, gets a StoreKitListHeaderBuilder
 * for itself, looks up its header, title and see-all views, hides the see-all control, and colors
 * both texts from the application's kiosk theme. Subclasses supply the model through getModel. For
 * the list it provides a horizontal LinearLayoutManager, and it returns itself from inflateLayout.
 */
package com.ralvavan.storekit.view.listview.generic;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvavan.storekit.StoreKitApplication;
import com.ralvavan.storekit.theme.KioskThemeInterface;
import com.ralvavan.storekit.view.R;
import com.ralvavan.storekit.view.generic.StoreKitGenericItemInterface;
import com.ralvavan.storekit.view.generic.StoreKitListBuilderInterface;
import com.ralvavan.storekit.view.generic.StoreKitListHeaderBuilder;

public abstract class StoreKitGenericListHeaderView<Model, DataSet> extends LinearLayout implements StoreKitGenericItemInterface<Model>, StoreKitListBuilderInterface<DataSet> {

    protected TextView _titleTextView;
    protected TextView _seeAllButton;
    protected RelativeLayout _headerLayout;
    protected StoreKitListHeaderBuilder<DataSet> _builder;

    public StoreKitGenericListHeaderView(final Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The builder is created before the see-all call below, which depends on it; until
        // inflation finishes, getBuilder returns null.
        _builder = StoreKitListHeaderBuilder.<DataSet>buildUI(this);
        _headerLayout = (RelativeLayout) this.findViewById(R.id.base_list_headerLayout);
        _seeAllButton = (TextView) this.findViewById(R.id.base_list_seeAll);
        _titleTextView = (TextView) this.findViewById(R.id.base_list_title);

        _builder.setSeeAllVisibility(false);

        // The theme colors are read only once, at inflation, so a later theme change does not
        // reach an already inflated header.
        KioskThemeInterface theme = StoreKitApplication.getInstance().getKioskTheme();
        _titleTextView.setTextColor(theme.getPrimaryTitleColor());
        _seeAllButton.setTextColor(theme.getPrimaryDarkColor());
    }

    @Override
    public RecyclerView.LayoutManager buildLayoutManager() {
        // A new manager is built on each call, because a RecyclerView needs its own LayoutManager
        // instance; HORIZONTAL makes the items scroll sideways.
        final LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        return layoutManager;
    }

    public abstract Model getModel();

    public StoreKitListHeaderBuilder<DataSet> getBuilder() {
        return _builder;
    }

    @Override
    public View inflateLayout() {
        // The inflated view is its own layout, so nothing new is inflated here.
        return this;
    }
}
