package com.ralvavan.dp.kioskkit.model.comparator;

/**
 * How to sort: one of the _SORT keys of the comparators, ascending or not.
 */
public class ComparatorCriteria {

    private final String _sortKey;
    private final boolean _ascending;

    public ComparatorCriteria(String sortKey) {
        this(sortKey, true);
    }

    public ComparatorCriteria(String sortKey, boolean ascending) {
        _sortKey = sortKey;
        _ascending = ascending;
    }

    public String getSortKey() {
        return _sortKey;
    }

    public boolean isAscending() {
        return _ascending;
    }
}
