/*
 * Holds a request's order for purchased issues: a column, of which the enum offers only
 * publicationDate, and a direction, both fixed at construction.
 */
package com.ralvavan.dp.connection.model.request;

/**
 * The order in which a request gets purchased issues.
 */
public class PurchasedIssueOrder {

    public enum PurchasedColumnOrderEnum {
        publicationDate
    }

    private final PurchasedColumnOrderEnum _column;
    /**
     * True means oldest first when the column is publicationDate.
     */
    private final boolean _ascending;

    public PurchasedIssueOrder(PurchasedColumnOrderEnum column, boolean ascending) {
        _column = column;
        _ascending = ascending;
    }

    public PurchasedColumnOrderEnum getColumn() {
        return _column;
    }

    public boolean isAscending() {
        return _ascending;
    }
}
