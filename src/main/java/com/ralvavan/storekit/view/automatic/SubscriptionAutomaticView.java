/*
 * Shows the automatic-subscription block of a store screen. Once inflated from XML, it binds its
 * label, button, button label and check mark. Callers then switch it between the subscribed and
 * not-subscribed states and give it the SKU list. A tap anywhere on the view opens the
 * subscription screen for whichever SKU list was last set, so setSkuList should run before the
 * user can tap.
 */
package com.ralvavan.storekit.view.automatic;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.support.annotation.ColorInt;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvavan.storekit.StoreKitApplication;
import com.ralvavan.storekit.theme.KioskThemeInterface;
import com.ralvavan.storekit.view.R;
import com.ralvavan.storekit.view.detailview.subscription.utils.SubscriptionViewUtil;

import java.util.List;

public class SubscriptionAutomaticView extends RelativeLayout {

    private TextView _subscriptionText;
    private View _subscriptionBtn;
    private TextView _subscriptionBtnText;
    private ImageView _subscribeCheck;
    /**
     * Set only through setSkuList; it stays null until then and is handed as is to the
     * subscription screen on tap.
     */
    private List<String> _skuList;

    public SubscriptionAutomaticView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public SubscriptionAutomaticView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public SubscriptionAutomaticView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // In the layout editor the children are not looked up and no listener is set, so the
        // update and color methods would hit null fields there.
        if (!isInEditMode()) {
            _subscriptionText = (TextView) findViewById(R.id.subscription_automatic_text);
            _subscriptionBtn = findViewById(R.id.subscription_button);
            _subscriptionBtnText = (TextView) findViewById(R.id.subscribe_to_text);
            _subscribeCheck = (ImageView) findViewById(R.id.subscribe_to_check);

            // The listener reads _skuList at tap time rather than now, so a list set after
            // inflation is still used.
            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    SubscriptionViewUtil.getInstance().displaySubscription(getContext(), _skuList);
                }
            });
        }
    }

    public void setMainBackgroundColor(@ColorInt int mainBackgroundColor) {
        // Both colors come from the app-wide kiosk theme: the dark primary color for the button
        // and the title color for the label.
        KioskThemeInterface theme = StoreKitApplication.getInstance().getKioskTheme();

        _subscriptionBtn.setBackgroundColor(theme.getPrimaryDarkColor());
        _subscriptionText.setTextColor(theme.getPrimaryTitleColor());

    }

    public void updateToNoSubscribedView() {
        _subscriptionText.setText(getResources().getString(R.string.store_element_subscription_not_already_subscriber));

        _subscriptionBtn.setVisibility(VISIBLE);
        _subscriptionBtnText.setText(getResources().getString(R.string.issue_detail_subscribe_to_text));
        // INVISIBLE rather than GONE keeps the check mark's space in the layout, while the
        // subscribed state shows it.
        _subscribeCheck.setVisibility(INVISIBLE);

    }

    public void updateToSubscribedView() {
        _subscriptionText.setText(getResources().getString(R.string.store_element_subscription_already_subscriber));

        _subscriptionBtn.setVisibility(VISIBLE);
        _subscriptionBtnText.setText(getResources().getString(R.string.issue_detail_subscription_subscriber_text));
        _subscribeCheck.setVisibility(VISIBLE);

    }

    public void setSkuList(List<String> skuList) {
        _skuList = skuList;
    }
}
