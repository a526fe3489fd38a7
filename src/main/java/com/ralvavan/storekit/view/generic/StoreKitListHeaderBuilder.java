/*
 * Extends the list builder with a "See All" TextView that is tinted with the theme's primary color
 * and hidden until setSeeAllVisibility(true) is called. Its buildUI returns this subclass. Its
 * build chains to the parent before looking up the button, because _contentView is only set there.
 * Its updateNoContentView toggles the no-content view and the RecyclerView like the parent, but
 * never applies the builder's no-content text or icon.
 */
package com.ralvavan.storekit.view.generic;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvavan.storekit.StoreKitApplication;
import com.ralvavan.storekit.view.R;

public class StoreKitListHeaderBuilder<DataSet> extends StoreKitListBuilder<DataSet> {


    protected TextView _seeAllButton;

    /**
     * Prepare a list header builder with the given interface
     *
     * @param listBuilder StoreKitListBuilderInterface
     * @return StoreKitListHeaderBuilder
     */
    public static <DS> StoreKitListHeaderBuilder<DS> buildUI(StoreKitListBuilderInterface<DS> listBuilder) {
        StoreKitListHeaderBuilder<DS> builder = new StoreKitListHeaderBuilder<>();
        builder.build(listBuilder);
        return builder;
    }

    protected StoreKitListHeaderBuilder() {

    }

    @Override
    protected void build(StoreKitListBuilderInterface<DataSet> listBuilderInterface) {
        // Must come first: super.build sets _contentView, which the lookup below reads.
        super.build(listBuilderInterface);
        // The inflated layout must contain base_list_seeAll; otherwise the next line fails on
        // null.
        _seeAllButton = (TextView) _contentView.findViewById(R.id.base_list_seeAll);
        _seeAllButton.setTextColor(StoreKitApplication.getInstance().getKioskTheme().getPrimaryColor());
        // Starts hidden, so a header shows the button only after an explicit
        // setSeeAllVisibility(true).
        setSeeAllVisibility(false);
    }

    public void setSeeAllVisibility(boolean visible) {
        _seeAllButton.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void updateNoContentView(boolean isNoContentViewVisible) {
        // Finds or creates the tagged no-content view as the parent does, but skips _noContentText
        // and _noContentIcon.
        ViewGroup viewGroup = (ViewGroup) _contentView;
        View noContentItemView = viewGroup.findViewWithTag(BaseListNoContentItemView.TAG);
        if (isNoContentViewVisible && noContentItemView == null) {
            noContentItemView = new BaseListNoContentItemView(viewGroup.getContext());
            noContentItemView.setLayoutParams(new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT,
                    android.view.ViewGroup.LayoutParams.MATCH_PARENT));
            noContentItemView.setTag(BaseListNoContentItemView.TAG);
            viewGroup.addView(noContentItemView);
        }
        if (noContentItemView != null) {
            noContentItemView.setVisibility(isNoContentViewVisible ? View.VISIBLE : View.GONE);
        }
        getRecyclerView().setVisibility(isNoContentViewVisible ? View.GONE : View.VISIBLE);
    }
}
