package com.ralvavan.dp.kioskwidgets.kiosk;

import com.ralvavan.utils.DialogUtils;

/**
 * Shows the questions the kiosk asks the user (e.g. whether to download an issue to read it),
 * with yes and no buttons.
 */
public interface KioskDialogListener {

    void showInfoDialog(int resourceIconID, String title, String content, DialogUtils.SimpleQuestionListener dialogListener);
}
