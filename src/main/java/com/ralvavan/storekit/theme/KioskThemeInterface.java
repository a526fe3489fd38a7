package com.ralvavan.storekit.theme;

/**
 * The kiosk's colour theme, as read by the store views and screens. Every colour is an ARGB int.
 */
public interface KioskThemeInterface {

    int getPrimaryColor();

    int getPrimaryDarkColor();

    /**
     * The primary dark colour with a lower alpha, used for unchecked buttons and selected
     * backgrounds.
     */
    int getPrimaryDarkColorWithAlpha();

    int getPrimaryTitleColor();

    /**
     * A colour that reads well on the primary colour (toolbar titles, icons and tabs).
     */
    int getPrimaryOppositeColor();
}
