package com.ralvavan.storekit.view.detailview;

import android.content.Context;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.ralvavan.storekit.StoreKitApplication;
import com.ralvavan.storekit.data.PagerDTO;
import com.ralvavan.storekit.util.palette.StoreKitPalette;
import com.ralvavan.storekit.view.generic.StoreKitGenericItemInterface;

import java.util.HashMap;
import java.util.Map;

/**
 * The tabs of a detail page's pager (a row of its list). The tab chosen is kept for each pager
 * across the rebinds of the row, until resetPagerPositionMap; the pager's listener is told of the
 * tab chosen on each bind and on each choice.
 */
public class StoreKitPagerView extends TabLayout implements StoreKitGenericItemInterface<PagerDTO>, TabLayout.OnTabSelectedListener {

    private static final Map<String, Integer> sPagerPositionMap = new HashMap<>();

    /**
     * Null while the tabs are rebuilt, so that rebuilding tells no one.
     */
    private PagerDTO _pagerDTO;

    public StoreKitPagerView(Context context) {
        super(context);
        setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        addOnTabSelectedListener(this);
    }

    /**
     * Forgets the tabs chosen, e.g. when a detail screen is opened anew.
     */
    public static void resetPagerPositionMap() {
        sPagerPositionMap.clear();
    }

    @Override
    public void updateModel(PagerDTO pagerDTO) {
        _pagerDTO = null;
        int indicatorColor = StoreKitApplication.getInstance().getKioskTheme().getPrimaryColor();
        if (pagerDTO.isPaletteEnabled()) {
            indicatorColor = ((StoreKitPalette.StoreKitPaletteInterface) getContext()).getStoreKitPalette().getDarkColor(indicatorColor);
        }
        setSelectedTabIndicatorColor(indicatorColor);

        String[] tabs = pagerDTO.getTabs() != null ? pagerDTO.getTabs() : new String[0];
        Integer position = sPagerPositionMap.get(pagerDTO.getId());
        int selected = position != null && position < tabs.length ? position : 0;
        removeAllTabs();
        for (int i = 0; i < tabs.length; i++) {
            addTab(newTab().setText(tabs[i]), i == selected);
        }

        _pagerDTO = pagerDTO;
        if (tabs.length > 0) {
            final Tab tab = getTabAt(selected);
            // Once bound: the listener may change the list that binds this row. The tab chosen is
            // kept as it was: a first bind may have fewer tabs than the one chosen.
            post(new Runnable() {
                @Override
                public void run() {
                    if (_pagerDTO != null && _pagerDTO.getListener() != null) {
                        _pagerDTO.getListener().onTabSelected(tab);
                    }
                }
            });
        }
    }

    @Override
    public void onTabSelected(Tab tab) {
        if (_pagerDTO != null) {
            sPagerPositionMap.put(_pagerDTO.getId(), tab.getPosition());
            if (_pagerDTO.getListener() != null) {
                _pagerDTO.getListener().onTabSelected(tab);
            }
        }
    }

    @Override
    public void onTabUnselected(Tab tab) {
    }

    @Override
    public void onTabReselected(Tab tab) {
    }
}
