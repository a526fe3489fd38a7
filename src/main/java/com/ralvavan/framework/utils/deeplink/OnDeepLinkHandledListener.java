package com.ralvavan.framework.utils.deeplink;

import android.content.Intent;

/**
 * Told by a deep-link handler which screen a link leads to.
 */
public interface OnDeepLinkHandledListener {

    /**
     * @param intentToStart the intent of the screen the link leads to, or null when there is
     *                      nothing to start.
     */
    void onDeepLinkHandled(Intent intentToStart);
}
