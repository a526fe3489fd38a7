/*
 * Binds one subscription product to two texts and a button, and passes a press on the button to a
 * listener set from outside. SubscriptionNewListView sets that listener on each row it inflates.
 */
package com.ralvavan.storekit.view.detailview.subscription;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvavan.dp.kioskkit.model.Product;
import com.ralvavan.storekit.data.cellviewDTO.SubscriptionItemCellViewDTO;
import com.ralvavan.storekit.view.R;
import com.ralvavan.storekit.view.detailview.issue.ButtonContainer;
import com.ralvavan.storekit.view.generic.StoreKitGenericItemInterface;

/**
 * One subscription offer of SubscriptionNewListView: its interval, its price and its button,
 * checked and disabled when the user takes it. Its children come from sk_subscription_item.
 */
public class SubscriptionItemView extends LinearLayout implements StoreKitGenericItemInterface<SubscriptionItemCellViewDTO>, View.OnClickListener {

    /**
     * Told that the user asks to subscribe to the offer.
     */
    public interface OnSubscribeListener {
        void onSubscribe(Product product);
    }

    private TextView _intervalText;
    private TextView _priceText;
    private ButtonContainer _subscribeButton;
    /**
     * Kept so that a press reports the product of the latest bind, since the list reuses rows for
     * other offers.
     */
    private SubscriptionItemCellViewDTO _dto;
    private OnSubscribeListener _onSubscribeListener;

    /**
     * Only the inflating constructor exists, so the view is always built from its layout and its
     * children are found in onFinishInflate.
     */
    public SubscriptionItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        _intervalText = (TextView) findViewById(R.id.sk_subscription_interval);
        _priceText = (TextView) findViewById(R.id.sk_subscription_price);
        _subscribeButton = (ButtonContainer) findViewById(R.id.sk_subscription_button);
        // Only the button answers presses, not the whole row.
        _subscribeButton.setOnClickListener(this);
    }

    public void setOnSubscribeListener(OnSubscribeListener onSubscribeListener) {
        _onSubscribeListener = onSubscribeListener;
    }

    @Override
    public void updateModel(SubscriptionItemCellViewDTO dto) {
        _dto = dto;
        Product product = dto.getProduct();
        _intervalText.setText(product.getSubscriptionInterval());
        // The store's price of the SKU when the product has one, else the product's own price.
        _priceText.setText(product.getSku() != null ? product.getSku().getPrice() : product.getPrice());
        _subscribeButton.getTextView().setText(dto.isSubscribed() ? R.string.issue_detail_subscription_subscriber_text : R.string.issue_detail_subscribe_to_text);
        _subscribeButton.checkButton(dto.isSubscribed());
        // Enabled follows its own flag, apart from the subscribed state. SubscriptionNewListView
        // sets it to the opposite, so an offer already taken shows checked and cannot be pressed.
        _subscribeButton.setEnabled(dto.isEnabled());
    }

    @Override
    public void onClick(View v) {
        // With no listener set, a press does nothing.
        if (_onSubscribeListener != null) {
            _onSubscribeListener.onSubscribe(_dto.getProduct());
        }
    }
}
