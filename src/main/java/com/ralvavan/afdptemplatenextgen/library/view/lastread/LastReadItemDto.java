package com.ralvavan.afdptemplatenextgen.library.view.lastread;

import com.ralvavan.dp.kioskwidgets.model.IssueKiosk;

/**
 * An issue of the "last read" strip with the date it was last opened on this device
 * (KioskDateUtils form), null when unknown.
 */
public class LastReadItemDto {

    private IssueKiosk _issueKiosk;
    private String _lastAccess;

    public LastReadItemDto(IssueKiosk issueKiosk) {
        _issueKiosk = issueKiosk;
    }

    public IssueKiosk getIssueKiosk() {
        return _issueKiosk;
    }

    public String getLastAccess() {
        return _lastAccess;
    }

    public void setLastAccess(String lastAccess) {
        _lastAccess = lastAccess;
    }
}
