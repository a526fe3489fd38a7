/*
 * Sorts titles alphabetically by name regardless of case, so "apple" and "Apple" compare as equal.
 */
package com.ralvavan.dp.kioskkit.model.comparator;

import com.ralvavan.dp.kioskkit.model.Title;

import java.util.Comparator;

/**
 * Orders titles by name, in any case.
 */
public class TitleComparator implements Comparator<Title> {

    public static final String NAME_SORT = "title.name";

    @Override
    public int compare(Title lhs, Title rhs) {
        return lhs.getName().compareToIgnoreCase(rhs.getName());
    }
}
