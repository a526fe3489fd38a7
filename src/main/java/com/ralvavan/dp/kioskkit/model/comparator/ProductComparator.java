/*
 * Orders products by where their subscription interval stands in a fixed list of seven intervals,
 * so a sort puts the shortest plan first and any interval not in the list after all of them.
 */
package com.ralvavan.dp.kioskkit.model.comparator;

import com.ralvavan.dp.kioskkit.model.Product;

import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

/**
 * Orders products by subscription interval, shortest first; an unknown interval comes last.
 */
public class ProductComparator implements Comparator<Product> {

    public static final String INTERVAL_SORT = "product.interval";

    private static final List<String> INTERVALS = Arrays.asList("7 days", "1 month", "2 months", "3 months", "6 months", "1 year", "1 season");

    @Override
    public int compare(Product lhs, Product rhs) {
        // For example, "1 month" (rank 1) against "1 year" (rank 5) gives -4, so the month plan
        // sorts first; ranks run 0 to 7, so the subtraction cannot overflow.
        return rank(lhs) - rank(rhs);
    }

    private static int rank(Product product) {
        int index = INTERVALS.indexOf(product.getSubscriptionInterval());
        // A missing or unlisted interval, null included, ranks 7, one past "1 season", so all such
        // products tie at the end.
        return index < 0 ? INTERVALS.size() : index;
    }
}
