package com.ralvavan.dp.kioskkit.model.comparator;

import com.ralvavan.dp.kioskkit.model.Issue;

import java.util.Comparator;
import java.util.Date;

/**
 * Orders issues by publication date, oldest first; an issue without a date comes first.
 */
public class IssueComparator implements Comparator<Issue> {

    public static final String PUBLICATION_DATE_SORT = "issue.publicationDate";

    @Override
    public int compare(Issue lhs, Issue rhs) {
        Date lhsDate = lhs.getPublicationDate();
        Date rhsDate = rhs.getPublicationDate();
        if (lhsDate == null || rhsDate == null) {
            return lhsDate == rhsDate ? 0 : (lhsDate == null ? -1 : 1);
        }
        return lhsDate.compareTo(rhsDate);
    }
}
