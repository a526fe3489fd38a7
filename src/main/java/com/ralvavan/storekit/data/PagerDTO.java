package com.ralvavan.storekit.data;

import android.support.design.widget.TabLayout;

/**
 * The tabs of a detail page's pager, and who hears a tab being chosen.
 */
public class PagerDTO {

    private String[] _tabs;
    private boolean _isPaletteEnabled;
    private TabLayout.OnTabSelectedListener _listener;

    public PagerDTO(String[] tabs) {
        _tabs = tabs;
    }

    /**
     * A detail page has one pager, so its id is the same for every pager.
     */
    public String getId() {
        return "pager";
    }

    public String[] getTabs() {
        return _tabs;
    }

    public void setTabs(String[] tabs) {
        _tabs = tabs;
    }

    /**
     * Tells whether the tabs take the colours of the page's palette.
     */
    public boolean isPaletteEnabled() {
        return _isPaletteEnabled;
    }

    public void setIsPaletteEnabled(boolean isPaletteEnabled) {
        _isPaletteEnabled = isPaletteEnabled;
    }

    public TabLayout.OnTabSelectedListener getListener() {
        return _listener;
    }

    public void setListener(TabLayout.OnTabSelectedListener listener) {
        _listener = listener;
    }
}
