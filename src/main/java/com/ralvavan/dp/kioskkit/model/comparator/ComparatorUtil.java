package com.ralvavan.dp.kioskkit.model.comparator;

import java.util.Collections;
import java.util.Comparator;

/**
 * Gives the comparator that a criteria names.
 */
public class ComparatorUtil {

    /**
     * The comparator of the criteria's key, reversed when the criteria is descending. The caller's
     * list must hold the kind of model that the key sorts.
     *
     * @throws IllegalArgumentException for an unknown key
     */
    @SuppressWarnings("unchecked")
    public static <T> Comparator<T> getComparator(ComparatorCriteria criteria) {
        Comparator<?> comparator;
        switch (criteria.getSortKey()) {
            case IssueComparator.PUBLICATION_DATE_SORT:
                comparator = new IssueComparator();
                break;
            case TitleComparator.NAME_SORT:
                comparator = new TitleComparator();
                break;
            case ProductComparator.INTERVAL_SORT:
                comparator = new ProductComparator();
                break;
            default:
                throw new IllegalArgumentException("Unknown sort key " + criteria.getSortKey());
        }
        return criteria.isAscending() ? (Comparator<T>) comparator : Collections.reverseOrder((Comparator<T>) comparator);
    }
}
