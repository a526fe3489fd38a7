package com.ralvavan.dp.kioskwidgets.initialize;

/**
 * Follows the initialization of KioskKit for a screen that waits for it.
 */
public class KioskKitInitializedController {
}
