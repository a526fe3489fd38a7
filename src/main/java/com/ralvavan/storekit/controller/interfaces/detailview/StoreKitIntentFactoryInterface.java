package com.ralvavan.storekit.controller.interfaces.detailview;

import android.content.Context;
import android.content.Intent;

/**
 * The intents that open the StoreKit screens.
 */
public interface StoreKitIntentFactoryInterface {

    /** The detail of an issue, title or category (extras EXTRA_ITEM_ID and EXTRA_ITEM_CLASS) */
    Intent getDetailActivityIntent(Context context);

    /** A store model (extra EXTRA_STOREMODEL_KEY) */
    Intent getStoreModelActivityIntent(Context context);

    Intent getSeeAllActivityIntent(Context context);

    Intent getNewSubscriptionActivityIntent(Context context);
}
