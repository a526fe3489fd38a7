package com.ralvavan.dp.connection.model.request;

import java.util.ArrayList;
import java.util.List;

/**
 * Which purchased issues a request asks for: those of the titles added, or all when none is.
 */
public class PurchasedIssueFilter {

    private final List<String> _titleIds = new ArrayList<>();

    public void addTitleId(String titleId) {
        if (!_titleIds.contains(titleId)) {
            _titleIds.add(titleId);
        }
    }

    public List<String> getTitleIds() {
        return _titleIds;
    }
}
