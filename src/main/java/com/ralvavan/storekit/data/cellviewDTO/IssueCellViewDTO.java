package com.ralvavan.storekit.data.cellviewDTO;

import com.ralvavan.dp.kioskwidgets.model.IssueKiosk;

/**
 * The cell of an issue: its cover, its name as title and its publication date as subtitle. It
 * keeps the issue for the cell's actions.
 */
public class IssueCellViewDTO extends StoreKitCellViewDTO {

    private final IssueKiosk _issueKiosk;

    public IssueCellViewDTO(IssueKiosk issueKiosk, String publicationDate) {
        super(issueKiosk.getId(), issueKiosk.getCoverIds(), issueKiosk.getName(), publicationDate);
        _issueKiosk = issueKiosk;
    }

    public IssueKiosk getIssueKiosk() {
        return _issueKiosk;
    }
}
