/*
 * Orders subscription products by the length of their billing interval, for use with sorting calls
 * that take a Comparator. compare branches on the type chosen at construction. For INTERVAL it
 * calls intervalComparator in both directions, because that helper only reports -1 when the left
 * interval is strictly shorter; compare turns the reverse finding into 1. The helper matches both
 * products' interval strings first against labels read from the Context's resources, then against
 * fixed English labels, in the order 7 days < 1 month < 2 months < 3 months < 6 months < 1 year <
 * 1 season. Unless both labels come from the same list, the pair compares as 0.
 */
package com.ralvavan.storekit.view.detailview.subscription.utils;

import android.content.Context;

import com.ralvavan.dp.kioskkit.model.Product;
import com.ralvavan.storekit.view.R;

import java.util.Comparator;

/**
 * Utility class to compare 2 products.
 *
 */
public class SubscriptionComparator implements Comparator<Product>
{
    /**
     * Used only to read the interval labels from resources, on every INTERVAL comparison.
     */
    private Context _context;
    /**
     * Selects the ordering rule; only INTERVAL has one, so any other value makes every pair
     * compare as 0.
     */
    private SubscriptionComparatorType _comparatorType;

    /**
     * Nothing is checked here: a null context fails at the first INTERVAL comparison, and a null
     * type makes the switch in compare throw NullPointerException.
     */
    public SubscriptionComparator(Context context, SubscriptionComparatorType comparatorType)
    {
        _context = context;
        _comparatorType = comparatorType;
    }

    @Override
    public int compare(Product lhsProd, Product rhsProd)
    {
        // Stays 0 for comparator types that have no case below.
        int result = 0;

        switch (_comparatorType)
        {
            case INTERVAL:
                // Example: lhs "1 year", rhs "1 month" gives 0 forward and -1 in reverse, so the
                // result becomes 1; lhs "1 month", rhs "1 year" gives -1 at once and skips the
                // reverse call.
                result = intervalComparator(lhsProd, rhsProd);
                // the interval comparator only detects the "shorter than" order, check the reverse one too
                if (result == 0 && intervalComparator(rhsProd, lhsProd) < 0)
                {
                    result = 1;
                }
                break;
            default:
                break;
        }

        return result;
    }

    /**
     * Comparator by interval.
     * @param lhsProd, first product
     * @param rhsProd, second product
     * @return -1 if lhsProd < rhsProd <br>
     * 		   0 otherwise <br>
     */
    private int intervalComparator(Product lhsProd, Product rhsProd)
    {
        int compare = 0;
        // The localized labels are read again on every call, so a sort repeats these resource
        // lookups for each pair it compares.
        String day7 = _context.getResources().getString(R.string.popup_subscription_7_days_text);
        String month1 = _context.getResources().getString(R.string.popup_subscription_1_month_text);
        String month2 = _context.getResources().getString(R.string.popup_subscription_2_month_text);
        String month3 = _context.getResources().getString(R.string.popup_subscription_3_month_text);
        String month6 = _context.getResources().getString(R.string.popup_subscription_6_month_text);
        String year1 = _context.getResources().getString(R.string.popup_subscription_1_year_text);
        String season1 = _context.getResources().getString(R.string.popup_subscription_1_season_text);

        // English fallbacks match interval strings stored in English when the localized resources
        // hold other text.
        String day7_en = "7 days";
        String month1_en = "1 month";
        String month2_en = "2 months";
        String month3_en = "3 months";
        String month6_en = "6 months";
        String year1_en = "1 year";
        String season1_en = "1 season";

        // A null left interval throws NullPointerException at the first equals call; a null right
        // interval only fails to match.
        String subscriptionIntervalLhs = lhsProd.getSubscriptionInterval();
        String subscriptionIntervalRhs = rhsProd.getSubscriptionInterval();

        // Each branch pairs one label with every longer label, so a branch shrinks by one entry as
        // the left label grows; "1 season" ranks above every other label, including one year.
        if (subscriptionIntervalLhs.equals(day7)
                &&
                (
                        subscriptionIntervalRhs.equals(month1)
                                || subscriptionIntervalRhs.equals(month2)
                                || subscriptionIntervalRhs.equals(month3)
                                || subscriptionIntervalRhs.equals(month6)
                                || subscriptionIntervalRhs.equals(year1)
                                || subscriptionIntervalRhs.equals(season1)
                        )
                )
        {
            compare = -1;
        } else if (subscriptionIntervalLhs.equals(month1)
                &&
                (
                        subscriptionIntervalRhs.equals(month2)
                                || subscriptionIntervalRhs.equals(month3)
                                || subscriptionIntervalRhs.equals(month6)
                                || subscriptionIntervalRhs.equals(year1)
                                || subscriptionIntervalRhs.equals(season1)
                )
                )
        {
            compare = -1;
        } else if (subscriptionIntervalLhs.equals(month2)
                &&
                (
                        subscriptionIntervalRhs.equals(month3)
                                || subscriptionIntervalRhs.equals(month6)
                                || subscriptionIntervalRhs.equals(year1)
                                || subscriptionIntervalRhs.equals(season1)
                )
                )
        {
            compare = -1;
        } else if (subscriptionIntervalLhs.equals(month3)
                &&
                (
                        subscriptionIntervalRhs.equals(month6)
                                || subscriptionIntervalRhs.equals(year1)
                                || subscriptionIntervalRhs.equals(season1)
                )
                )
        {
            compare = -1;
        } else if (subscriptionIntervalLhs.equals(month6)
                &&
                (
                        subscriptionIntervalRhs.equals(year1)
                                || subscriptionIntervalRhs.equals(season1)
                )
                )
        {
            compare = -1;
        } else if (subscriptionIntervalLhs.equals(year1)
                &&
                subscriptionIntervalRhs.equals(season1))
        {
            compare = -1;
        } else if (subscriptionIntervalLhs.equals(day7_en)
                &&
                (
                        subscriptionIntervalRhs.equals(month1_en)
                                || subscriptionIntervalRhs.equals(month2_en)
                                || subscriptionIntervalRhs.equals(month3_en)
                                || subscriptionIntervalRhs.equals(month6_en)
                                || subscriptionIntervalRhs.equals(year1_en)
                                || subscriptionIntervalRhs.equals(season1_en)
                )
                )
        {
            // The English chain repeats the localized chain label for label, so both lists keep
            // the same order.
            compare = -1;
        } else if (subscriptionIntervalLhs.equals(month1_en)
                &&
                (
                        subscriptionIntervalRhs.equals(month2_en)
                                || subscriptionIntervalRhs.equals(month3_en)
                                || subscriptionIntervalRhs.equals(month6_en)
                                || subscriptionIntervalRhs.equals(year1_en)
                                || subscriptionIntervalRhs.equals(season1_en)
                )
                )
        {
            compare = -1;
        } else if (subscriptionIntervalLhs.equals(month2_en)
                &&
                (
                        subscriptionIntervalRhs.equals(month3_en)
                                || subscriptionIntervalRhs.equals(month6_en)
                                || subscriptionIntervalRhs.equals(year1_en)
                                || subscriptionIntervalRhs.equals(season1_en)
                )
                )
        {
            compare = -1;
        } else if (subscriptionIntervalLhs.equals(month3_en)
                &&
                (
                        subscriptionIntervalRhs.equals(month6_en)
                                || subscriptionIntervalRhs.equals(year1_en)
                                || subscriptionIntervalRhs.equals(season1_en)
                )
                )
        {
            compare = -1;
        } else if (subscriptionIntervalLhs.equals(month6_en)
                &&
                (
                        subscriptionIntervalRhs.equals(year1_en)
                                || subscriptionIntervalRhs.equals(season1_en)
                )
                )
        {
            compare = -1;
        } else if (subscriptionIntervalLhs.equals(year1_en)
                &&
                subscriptionIntervalRhs.equals(season1_en))
        {
            compare = -1;
        }

        // Only -1 or 0 is returned here, never 1; compare derives the positive result by swapping
        // the arguments.
        return compare;
    }
}
