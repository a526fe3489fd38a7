package com.ralvavan.afdptemplatemodule.drawer;

import android.support.v4.app.Fragment;

/**
 * One entry of the home's drawer (HomeKioskActivity): its label, and what choosing it does.
 */
public abstract class DrawerItemFragmentType {

    private final String _label;

    public DrawerItemFragmentType(String label) {
        _label = label;
    }

    public String getLabel() {
        return _label;
    }

    /**
     * The fragment that the home shows for the entry, or null when the entry only runs an action
     * (opens another screen) and the current fragment stays.
     */
    public abstract Fragment createFragmentOrExecuteAction(String label);

    /**
     * False keeps the entry off the drawer.
     */
    public abstract boolean isVisibleOnDrawer();
}
