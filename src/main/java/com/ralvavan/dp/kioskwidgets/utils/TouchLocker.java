package com.ralvavan.dp.kioskwidgets.utils;

import android.support.annotation.Nullable;

/**
 * Holds the one screen listening for the touch lock, which it shows while the lock is active.
 */
public class TouchLocker {

    /**
     * Told when the touch lock starts or ends.
     */
    public interface TouchLockListener {
        void onTouchLockStateChanged(boolean isActive);
    }

    private static final TouchLocker _instance = new TouchLocker();

    private TouchLockListener _listener;

    public static TouchLocker getInstance() {
        return _instance;
    }

    /**
     * @param listener the listener, replacing the previous one; null for none
     */
    public void setListener(@Nullable TouchLockListener listener) {
        _listener = listener;
    }
}
