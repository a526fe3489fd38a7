package com.ralvavan.utils;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

public class DialogUtils {

    /**
     * Told which button of a yes/no dialog was pressed.
     */
    public interface SimpleQuestionListener {
        void onYesClicked();

        void onNoClicked();
    }

    /**
     * Shows a message with an OK button, in the context's alert dialog theme.
     *
     * @param iconResId a drawable id, or 0 or -1 for no icon
     * @param okListener told when OK is pressed; may be null
     */
    public static void showSimpleDialog(Context context, int iconResId, String title, String message,
                                        DialogInterface.OnClickListener okListener) {
        showSimpleDialog(context, 0, iconResId, title, message, okListener);
    }

    /**
     * Shows a message with an OK button.
     *
     * @param themeResId the dialog's style, or 0 for the context's alert dialog theme
     * @param iconResId  a drawable id, or 0 or -1 for no icon
     * @param okListener told when OK is pressed; may be null
     */
    public static void showSimpleDialog(Context context, int themeResId, int iconResId, String title, String message,
                                        DialogInterface.OnClickListener okListener) {
        newBuilder(context, themeResId, iconResId, title, message)
                .setPositiveButton(android.R.string.ok, okListener)
                .show();
    }

    /**
     * Shows a question with a yes and a no button.
     *
     * @param themeResId     the dialog's style, or 0 for the context's alert dialog theme
     * @param iconResId      a drawable id, or 0 or -1 for no icon
     * @param listener       told which button is pressed; may be null
     * @param cancelListener told when the dialog is cancelled without an answer (back key or a
     *                       touch outside); may be null
     */
    public static void showSimpleQuestionDial(Context context, int themeResId, int iconResId, String title, String message,
                                              String yes, String no, final SimpleQuestionListener listener,
                                              DialogInterface.OnCancelListener cancelListener) {
        newBuilder(context, themeResId, iconResId, title, message)
                .setPositiveButton(yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener != null) {
                            listener.onYesClicked();
                        }
                    }
                })
                .setNegativeButton(no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener != null) {
                            listener.onNoClicked();
                        }
                    }
                })
                .setOnCancelListener(cancelListener)
                .show();
    }

    private static AlertDialog.Builder newBuilder(Context context, int themeResId, int iconResId, String title, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context, themeResId).setTitle(title).setMessage(message);
        if (iconResId > 0) {
            builder.setIcon(iconResId);
        }
        return builder;
    }
}
