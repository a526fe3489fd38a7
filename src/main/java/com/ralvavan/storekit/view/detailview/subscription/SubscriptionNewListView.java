/*
 * Loads offers through the subscription controller, by title id or by SKU list, then asks for all
 * of the user's subscriptions before filling the rows, so two callbacks run in turn. The rows come
 * from _dataset, which the adapter is given in the constructor; every change clears it, refills it
 * and calls notifyDataSetChanged. An empty result or a failed first request leaves one no-content
 * row. After a subscription, reload repeats the kind of updateModel call that was made last, so
 * _titleId and _skuList always describe the latest request.
 */
package com.ralvavan.storekit.view.detailview.subscription;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.util.Pair;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.Toast;

import com.ralvavan.dp.connection.error.ConnectionError;
import com.ralvavan.dp.kioskkit.listener.product.SubscriptionListener;
import com.ralvavan.dp.kioskkit.listener.subscription.PurchaseCallbackType;
import com.ralvavan.dp.kioskkit.model.Product;
import com.ralvavan.storekit.adapter.StoreKitGenericAdapter;
import com.ralvavan.storekit.controller.implement.subscription.ItemSubscriptionControllerImpl;
import com.ralvavan.storekit.controller.implement.subscription.SubscriptionController;
import com.ralvavan.storekit.controller.implement.subscription.SubscriptionControllerImpl;
import com.ralvavan.storekit.controller.interfaces.subscription.ItemSubscriptionControllerInterface;
import com.ralvavan.storekit.controller.interfaces.subscription.SubscriptionControllerInterface;
import com.ralvavan.storekit.controller.listener.subscription.SubscriptionsListener;
import com.ralvavan.storekit.data.StoreKitItem;
import com.ralvavan.storekit.data.cellviewDTO.SubscriptionItemCellViewDTO;
import com.ralvavan.storekit.view.R;
import com.ralvavan.storekit.view.detailview.subscription.utils.SubscriptionComparator;
import com.ralvavan.storekit.view.detailview.subscription.utils.SubscriptionComparatorType;
import com.ralvavan.storekit.view.generic.BaseListNoContentItemView;
import com.ralvavan.utils.DialogUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The subscription offers of a title, or of a list of products (SKUs), shortest first, each with
 * its price and a button to subscribe; the offers the user already takes are checked.
 */
public class SubscriptionNewListView extends RecyclerView implements SubscriptionsListener, SubscriptionItemView.OnSubscribeListener {

    private static final int PRODUCT_VIEW_TYPE = 0;
    /**
     * Only compared with the adapter's viewType: this type makes a no-content row, and any other
     * type makes a product row.
     */
    private static final int NO_CONTENT_VIEW_TYPE = 4;

    private SubscriptionControllerInterface _subscriptionController;
    private ItemSubscriptionControllerInterface _itemSubscriptionController;
    /**
     * Given to the adapter at construction; it is changed only by clearing and refilling it before
     * notifying the adapter.
     */
    private final List<StoreKitItem> _dataset = new ArrayList<>();
    /**
     * The title whose offers are shown, null for a list of products.
     */
    private String _titleId;
    /**
     * The last SKU list asked for; null after a request by title or for an absent list.
     */
    private List<String> _skuList;

    public SubscriptionNewListView(Context context) {
        this(context, null);
    }

    public SubscriptionNewListView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setLayoutManager(new LinearLayoutManager(context));
        setAdapter(new StoreKitGenericAdapter(_dataset, new StoreKitGenericAdapter.GenericAdapterFactory() {
            @Override
            public StoreKitGenericAdapter.GenericViewHolder onCreateGenericViewHolder(ViewGroup parent, int viewType) {
                if (viewType == NO_CONTENT_VIEW_TYPE) {
                    return new StoreKitGenericAdapter.GenericViewHolder<>(new BaseListNoContentItemView(getContext()));
                }
                // Inflated against the parent but not attached to it, because the RecyclerView
                // attaches its rows itself.
                SubscriptionItemView itemView = (SubscriptionItemView) LayoutInflater.from(getContext()).inflate(R.layout.sk_subscription_item, parent, false);
                itemView.setOnSubscribeListener(SubscriptionNewListView.this);
                return new StoreKitGenericAdapter.GenericViewHolder<>(itemView);
            }
        }));
        // Controllers are made only at run time, not in a layout preview.
        if (!isInEditMode()) {
            _subscriptionController = new SubscriptionControllerImpl(context);
            _itemSubscriptionController = new ItemSubscriptionControllerImpl();
        }
    }

    public void updateModel(String titleId) {
        _titleId = titleId;
        // Cleared so that reload asks by title again.
        _skuList = null;
        _subscriptionController.retrieveProductsFromTitleID(titleId, this);
    }

    /**
     * @param skuList the products' SKUs; null shows that there is no offer
     */
    public void updateModel(List<String> skuList) {
        _titleId = null;
        _skuList = skuList;
        if (skuList != null) {
            _subscriptionController.retrieveSubscriptionsBySku(skuList, this);
        } else {
            // An absent SKU list takes the same path as an empty result: one no-content row with
            // NoError.
            callback("", null);
        }
    }

    /**
     * The offers got: they are shown once the user's subscriptions are known.
     */
    @Override
    public void callback(String titleId, final List<Product> products) {
        // NoError with no message marks "no offers", unlike error(), which passes a null type and
        // the message.
        if (products == null || products.isEmpty()) {
            showNoContent(new Pair<ConnectionError.ConnectionErrorType, String>(ConnectionError.ConnectionErrorType.NoError, null));
            return;
        }
        // Sorted on a copy, so the list the controller passed in keeps its order.
        final List<Product> sortedProducts = new ArrayList<>(products);
        Collections.sort(sortedProducts, new SubscriptionComparator(getContext(), SubscriptionComparatorType.INTERVAL));
        // The second request only decides which offers are checked. If it fails, the offers are
        // still shown, with none checked.
        _subscriptionController.retrieveAllUserSubscriptions(new SubscriptionsListener() {
            @Override
            public void callback(String titleId, List<Product> userProducts) {
                showProducts(sortedProducts, userProducts);
            }

            @Override
            public void error(String message) {
                showProducts(sortedProducts, null);
            }
        });
    }

    @Override
    public void error(String message) {
        showNoContent(new Pair<ConnectionError.ConnectionErrorType, String>(null, message));
    }

    private void showProducts(List<Product> products, @Nullable List<Product> userProducts) {
        _dataset.clear();
        for (Product product : products) {
            SubscriptionItemCellViewDTO dto = new SubscriptionItemCellViewDTO(product);
            // Matches rely on Product equality between the offer and the user's products.
            dto.setSubscribed(userProducts != null && userProducts.contains(product));
            dto.setEnabled(!dto.isSubscribed());
            // The product id becomes the row's id.
            _dataset.add(new StoreKitItem<>(product.getId(), dto, PRODUCT_VIEW_TYPE));
        }
        getAdapter().notifyDataSetChanged();
    }

    private void showNoContent(Pair<ConnectionError.ConnectionErrorType, String> noContent) {
        _dataset.clear();
        _dataset.add(new StoreKitItem<>(null, noContent, NO_CONTENT_VIEW_TYPE));
        getAdapter().notifyDataSetChanged();
    }

    /**
     * Subscribes through the app store; a subscription taken shows the store's message and the
     * offers again.
     */
    @Override
    public void onSubscribe(Product product) {
        // In SKU mode _titleId is null and is passed as such.
        _itemSubscriptionController.subscribe(product, _titleId, new SubscriptionListener() {
            @Override
            public void callback(Product subscription, String titleID, @NonNull PurchaseCallbackType callbackType) {
                switch (callbackType) {
                    case SUCCESS:
                        DialogUtils.showSimpleDialog(getContext(), R.style.ThemeLightAlertDialog, 0, null,
                                SubscriptionController.getInstance(getContext()).messageToDisplayAfterASubscription(), null);
                        // Fetches the offers and the user's subscriptions again, so the offer just
                        // taken shows checked and disabled.
                        reload();
                        break;
                    case ALREADY_BOUGHT:
                        // The offer is already held: no message, only a refresh.
                        reload();
                        break;
                    case FAILED:
                        Toast.makeText(getContext(), R.string.subscription_failed_text, Toast.LENGTH_LONG).show();
                        break;
                    // Other results change nothing.
                    default:
                        break;
                }
            }
        });
    }

    private void reload() {
        // A non-null title means the last request was by title, otherwise by SKU list.
        if (_titleId != null) {
            updateModel(_titleId);
        } else {
            updateModel(_skuList);
        }
    }
}
