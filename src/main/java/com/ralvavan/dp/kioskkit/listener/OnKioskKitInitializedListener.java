package com.ralvavan.dp.kioskkit.listener;

/**
 * Told, on the main thread, once KioskKit is initialized.
 */
public interface OnKioskKitInitializedListener {

    void onKioskKitInitialized(boolean isInitialized);
}
