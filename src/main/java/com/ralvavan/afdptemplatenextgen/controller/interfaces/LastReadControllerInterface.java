package com.ralvavan.afdptemplatenextgen.controller.interfaces;

import android.app.Activity;

import com.ralvavan.afdptemplatenextgen.library.view.lastread.LastReadItemDto;
import com.ralvavan.dp.connection.error.ConnectionError;
import com.ralvavan.dp.kioskwidgets.kiosk.KioskDialogListener;

import java.util.List;

/**
 * The "last read" issues of the library, and reading one of them again.
 */
public interface LastReadControllerInterface
{
    interface LastReadListener
    {
        /**
         * The issues in the order of the ids asked for, each with its last-access date.
         */
        void onLastReadListGot(List<LastReadItemDto> lastReadItems, ConnectionError connectionError);
    }

    void getIssuesByIds(List<String> ids, LastReadListener listener);

    /**
     * Opens the issue's content in the reader, or asks the dialog listener about downloading it.
     */
    void read(Activity activity, String issueId, KioskDialogListener dialogListener);
}
