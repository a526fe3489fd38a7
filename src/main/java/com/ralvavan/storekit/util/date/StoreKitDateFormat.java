package com.ralvavan.storekit.util.date;

import android.content.Context;
import android.text.TextUtils;

import com.ralvavan.storekit.view.R;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * This class wrap the date format in the application and allows to use a custom date format which can be found
 * in the string cell_date_format (e.g "yyyy-MM-dd HH:mm"); an uppercase year symbol is turned to lowercase.
 */
public class StoreKitDateFormat {

    public StoreKitDateFormat()
    {

    }

    /**
     * Reads the resource and builds a new SimpleDateFormat on every call, so no instance is shared
     * between callers.
     */
    public static SimpleDateFormat getCustomDateFormat(Context context) {
        String customFormat = context.getResources().getString(R.string.cell_date_format);
        // In SimpleDateFormat 'Y' is the week year, which gives the next year's number for some
        // late-December dates; 'y' is the calendar year.
        if(!TextUtils.isEmpty(customFormat))
            customFormat = customFormat.replace('Y', 'y');

        SimpleDateFormat dateFormat = null;
        try {
            if(TextUtils.isEmpty(customFormat))
                dateFormat = new SimpleDateFormat();
            else
                dateFormat = new SimpleDateFormat(customFormat);
        } catch (Exception e) {
            // An invalid pattern makes the constructor throw; falling back to the locale default
            // means this method never returns null.
            e.printStackTrace();
            dateFormat = new SimpleDateFormat();
        }
        return dateFormat;
    }

    public static String customFormat(Context context, Date date) {
        return getCustomDateFormat(context).format(date);
    }

    public static String defaultFormat(Date date) {
        return DateFormat.getDateInstance().format(date);
    }

}
