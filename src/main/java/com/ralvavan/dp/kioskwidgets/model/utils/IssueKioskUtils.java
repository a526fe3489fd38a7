package com.ralvavan.dp.kioskwidgets.model.utils;

import android.content.Context;

import com.ralvavan.afdptemplatemodule.KioskGenericGlobalController;
import com.ralvavan.dp.connection.model.SourceInfo;
import com.ralvavan.dp.kioskkit.model.Source;
import com.ralvavan.dp.kioskwidgets.model.IssueKiosk;
import com.ralvavan.dp.kioskwidgets.model.SourceKiosk;
import com.ralvavan.utils.zave.ZaveDownloadManager;

/**
 * Picks the sources of an issue, with the files they are downloaded to.
 */
public class IssueKioskUtils {

    /**
     * The source of the type to read: one already on the device, or else the first the backend
     * lists in the format chosen in the settings, or else the first it lists; null when the issue
     * has none of that type.
     */
    public static SourceKiosk getBestSource(Context context, IssueKiosk issue, SourceInfo.SourceType sourceType) {
        SourceInfo.SourceFormatType format = new KioskGenericGlobalController(context).getCurrentSourceFormat();
        SourceKiosk best = null;
        boolean bestInFormat = false;
        for (Source source : issue.getSources()) {
            if (source.getType() == sourceType) {
                SourceKiosk sourceKiosk = toSourceKiosk(context, issue, source);
                if (sourceKiosk.isReadable()) {
                    return sourceKiosk;
                }
                if (best == null || (!bestInFormat && source.getFormatType() == format)) {
                    best = sourceKiosk;
                    bestInFormat = source.getFormatType() == format;
                }
            }
        }
        return best;
    }

    /**
     * The source of the issue with this id, null when it has none.
     */
    public static SourceKiosk getSource(Context context, IssueKiosk issue, String sourceId) {
        for (Source source : issue.getSources()) {
            if (source.getId().equals(sourceId)) {
                return toSourceKiosk(context, issue, source);
            }
        }
        return null;
    }

    private static SourceKiosk toSourceKiosk(Context context, IssueKiosk issue, Source source) {
        return new SourceKiosk(source, ZaveDownloadManager.getInstance(context).getZaveFile(issue.getId(), source.getId()));
    }
}
