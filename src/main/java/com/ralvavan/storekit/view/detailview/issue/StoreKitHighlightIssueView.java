package com.ralvavan.storekit.view.detailview.issue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.support.percent.PercentRelativeLayout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.ralvavan.dp.connection.ConnectionGlobals;
import com.ralvavan.dp.connection.ConnectionHelper;
import com.ralvavan.dp.connection.error.ConnectionError;
import com.ralvavan.dp.connection.model.SourceInfo;
import com.ralvavan.dp.kioskkit.model.Source;
import com.ralvavan.dp.kioskwidgets.kiosk.KioskDialogListener;
import com.ralvavan.dp.kioskwidgets.model.IssueKiosk;
import com.ralvavan.dp.kioskwidgets.model.SourceKiosk;
import com.ralvavan.dp.kioskwidgets.model.utils.IssueKioskUtils;
import com.ralvavan.dp.kioskwidgets.utils.CoverManager;
import com.ralvavan.dp.kioskwidgets.view.fresco.draweeview.CacheSimpleDraweeView;
import com.ralvavan.framework.utils.deeplink.OnDeepLinkHandledListener;
import com.ralvavan.storekit.StoreKitApplication;
import com.ralvavan.storekit.controller.implement.subscription.SKSubscriptionHighlightControllerImpl;
import com.ralvavan.storekit.controller.interfaces.StoreKitIssueDetailControllerInterface;
import com.ralvavan.storekit.controller.interfaces.subscription.SKSubscriptionHighlightControllerInterface;
import com.ralvavan.storekit.controller.listener.StoreKitIssueDetailControllerListener;
import com.ralvavan.storekit.data.cellviewDTO.IssueCellViewDTO;
import com.ralvavan.storekit.view.R;
import com.ralvavan.storekit.view.automatic.SubscriptionAutomaticView;
import com.ralvavan.storekit.view.detailview.subscription.utils.SubscriptionViewUtil;
import com.ralvavan.storekit.view.generic.StoreKitGenericItemInterface;
import com.ralvavan.utils.DialogUtils;
import com.ralvavan.utils.observer.AFIObserver;
import com.facebook.drawee.drawable.ScaleTypeDrawable;
import com.facebook.drawee.drawable.ScalingUtils;

import java.util.List;

/**
 * The head of an issue's page: cover, label, name and date, and the button of what the issue
 * allows (buy it, download it, read it). When its layout holds a subscription view, it shows the
 * subscription offer of the issue's title. Its children come from sk_highlight_issue_content.
 */
public class StoreKitHighlightIssueView extends PercentRelativeLayout implements StoreKitGenericItemInterface<IssueCellViewDTO>,
        StoreKitIssueDetailControllerListener, SKSubscriptionHighlightControllerInterface.Listener, KioskDialogListener, View.OnClickListener {

    /**
     * Extras of the detail screen opened by a link asking to buy or to read the issue.
     */
    public static final String INTENT_BUY_ISSUE_KEY = "INTENT_BUY_ISSUE_KEY";
    public static final String INTENT_READ_ISSUE_KEY = "INTENT_READ_ISSUE_KEY";

    protected CacheSimpleDraweeView _issueCoverImage;
    protected TextView _issueLabelText;
    protected TextView _issueNameText;
    protected TextView _issueDateText;
    protected ViewGroup _infoContainer;
    protected ButtonContainer _issueButton;
    protected SubscriptionAutomaticView _subscriptionView;

    protected IssueKiosk _issueKiosk;
    protected StoreKitIssueDetailControllerInterface _controller;
    protected SKSubscriptionHighlightControllerInterface _subscriptionController;
    /**
     * Told once the action a link asked of the issue has been started.
     */
    protected OnDeepLinkHandledListener _deeplinkListener;

    /**
     * Shows the button again each time what the kiosk knows of the issue changes (a purchase, a
     * download).
     */
    private final AFIObserver<IssueKiosk> _issueObserver = new AFIObserver<IssueKiosk>() {
        @Override
        public void updateModel(IssueKiosk issueKiosk) {
            updateIssueButton();
        }
    };

    public StoreKitHighlightIssueView(Context context) {
        super(context);
        init();
    }

    public StoreKitHighlightIssueView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public StoreKitHighlightIssueView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        if (!isInEditMode()) {
            initializeController();
        }
    }

    protected void initializeController() {
        _controller = StoreKitApplication.getInstance().getStoreKitControllerFactory().getStoreKitIssueDetailController();
        _controller.addIssueDetailListener(this);
        _subscriptionController = new SKSubscriptionHighlightControllerImpl();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        _issueCoverImage = (CacheSimpleDraweeView) findViewById(R.id.sk_issue_cover);
        _infoContainer = (ViewGroup) findViewById(R.id.sk_issue_info_container);
        _issueLabelText = (TextView) findViewById(R.id.sk_issue_label);
        _issueNameText = (TextView) findViewById(R.id.sk_issue_titletext);
        _issueDateText = (TextView) findViewById(R.id.sk_issue_date);
        _issueButton = (ButtonContainer) findViewById(R.id.sk_issue_button);
        _issueButton.setOnClickListener(this);
        _subscriptionView = (SubscriptionAutomaticView) findViewById(R.id.sk_issue_subscription);

        if (!isInEditMode()) {
            _issueCoverImage.getHierarchy().setPlaceholderImage(new ScaleTypeDrawable(StoreKitApplication.getInstance().getBannerPlaceHolderView(getContext()),
                    ScalingUtils.ScaleType.CENTER_CROP));
            if (_subscriptionView != null) {
                _subscriptionView.setMainBackgroundColor(StoreKitApplication.getInstance().getKioskTheme().getPrimaryDarkColor());
                // The offers of the issue's title, rather than of a list of products
                _subscriptionView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        displaySubscriptionView();
                    }
                });
            }
        }
    }

    public void setDeeplinkListener(OnDeepLinkHandledListener deeplinkListener) {
        _deeplinkListener = deeplinkListener;
    }

    @Override
    public void updateModel(IssueCellViewDTO dto) {
        if (_issueKiosk != null) {
            _issueKiosk.removeObserver(_issueObserver);
        }
        _issueKiosk = dto.getIssueKiosk();
        _controller.setCurrentIssueKiosk(_issueKiosk);

        _issueNameText.setText(dto.getTitle());
        _issueDateText.setText(dto.getSubtitle());
        setLabelValue();
        loadCover(dto);
        // Shows the button at once
        _issueKiosk.addObserver(_issueObserver);

        if (_subscriptionView != null && !TextUtils.isEmpty(_issueKiosk.getTitleBundleId())) {
            _subscriptionController.isSubscribed(_issueKiosk.getTitleBundleId(), this);
        }
        handleDeeplinkAction();
    }

    /**
     * The label above the name: the issue's title.
     */
    protected void setLabelValue() {
        _issueLabelText.setText(_issueKiosk.getTitle() != null ? _issueKiosk.getTitle().getName() : null);
    }

    private void loadCover(IssueCellViewDTO dto) {
        ViewGroup.LayoutParams params = _issueCoverImage.getLayoutParams();
        // The cover keeps its width and takes the height of the title's covers
        if (dto.getRatio() > 0 && params.width > 0) {
            params.height = (int) (params.width / dto.getRatio());
        }
        Point size = new Point(params.width, params.height);
        List<String> coverIds = dto.getCoverParams().getCoverIds();
        CoverManager coverManager = CoverManager.getInstance(getContext());
        _issueCoverImage.setImageUrl(coverManager.getImageURLFromCache(size, coverIds, null),
                coverManager.getImageURL(size, coverIds, null, ConnectionHelper.KyashuOperation.FILL));
        // The cover is the element shared with the screen that opened the issue
        _issueCoverImage.setTransitionName(dto.getId());
    }

    /**
     * Read an issue that is on the device, download one that is acquired, buy one that is for sale;
     * else nothing.
     */
    protected void updateIssueButton() {
        int textId;
        boolean enabled = true;
        boolean onDevice = false;
        if (_issueKiosk.isAcquired()) {
            SourceKiosk source = getContentSource();
            onDevice = source != null && source.isReadable();
            textId = onDevice ? R.string.issue_detail_read_text : R.string.issue_detail_download_text;
            enabled = source != null;
        } else if (_issueKiosk.getAvailability() == ConnectionGlobals.IssueAvailability.ReadyForSale) {
            textId = R.string.issue_detail_buy_text;
        } else {
            textId = R.string.issue_detail_unavailable_text;
            enabled = false;
        }
        _issueButton.getTextView().setText(textId);
        _issueButton.checkButton(onDevice);
        _issueButton.setEnabled(enabled);
    }

    @Override
    public void onClick(View v) {
        Activity activity = (Activity) getContext();
        if (_issueKiosk.isAcquired()) {
            SourceKiosk source = getContentSource();
            if (source.isReadable()) {
                _controller.read(activity, source.getId(), null, _issueKiosk.getId(), this);
            } else {
                _controller.download(source.getId());
                _issueButton.getTextView().setText(R.string.issue_detail_downloading_text);
                _issueButton.setEnabled(false);
            }
        } else {
            // The format of the content that the purchase downloads
            for (Source source : _issueKiosk.getSources()) {
                if (source.getType() == SourceInfo.SourceType.CONTENT) {
                    _controller.buy(activity, SourceInfo.SourceType.CONTENT, source.getFormatType());
                    break;
                }
            }
        }
    }

    private SourceKiosk getContentSource() {
        return IssueKioskUtils.getBestSource(getContext(), _issueKiosk, SourceInfo.SourceType.CONTENT);
    }

    /**
     * A screen opened by a link to buy the issue buys it unless it is acquired; one opened by a
     * link to read it reads (or downloads) it if it is acquired. Done once: the deep-link listener
     * is told.
     */
    private void handleDeeplinkAction() {
        if (_deeplinkListener != null && getContext() instanceof Activity) {
            Intent intent = ((Activity) getContext()).getIntent();
            boolean buy = intent.getBooleanExtra(INTENT_BUY_ISSUE_KEY, false);
            boolean read = intent.getBooleanExtra(INTENT_READ_ISSUE_KEY, false);
            if (buy || read) {
                _deeplinkListener.onDeepLinkHandled(intent);
                if (_issueButton.isEnabled() && (buy ? !_issueKiosk.isAcquired() : _issueKiosk.isAcquired())) {
                    onClick(_issueButton);
                }
            }
        }
    }

    /**
     * Opens the subscription offers of the issue's title.
     */
    public void displaySubscriptionView() {
        SubscriptionViewUtil.getInstance().displaySubscription(getContext(), _issueKiosk.getTitleBundleId());
    }

    /**
     * Offers to sign in to an account after a purchase made without one, so that it can be
     * restored on other devices. The app shows its account screen here.
     */
    protected void showAccountPopup() {
    }

    @Override
    public void onSubscriptionStatusGot(boolean hasSubscription, boolean isSubscribed) {
        if (isSubscribed) {
            _subscriptionView.updateToSubscribedView();
        } else if (hasSubscription) {
            _subscriptionView.updateToNoSubscribedView();
        }
        _subscriptionView.setVisibility(hasSubscription ? VISIBLE : GONE);
    }

    @Override
    public void onIssueBoughtSucceed(String transactionId) {
        // The issue itself tells its observers that it is acquired
        if (!_controller.isConnectedToAccount()) {
            showAccountPopup();
        }
    }

    @Override
    public void onIssueBoughtFailed(ConnectionError error) {
        if (error == null || error.getType() != ConnectionError.ConnectionErrorType.UserCancelNoError) {
            Toast.makeText(getContext(), R.string.issue_detail_buy_failed_text, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void showInfoDialog(int resourceIconID, String title, String content, DialogUtils.SimpleQuestionListener dialogListener) {
        DialogUtils.showSimpleQuestionDial(getContext(), R.style.ThemeLightAlertDialog, resourceIconID, title, content,
                getResources().getString(R.string.afdpkw_dialog_yes), getResources().getString(R.string.afdpkw_dialog_no), dialogListener, null);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (_issueKiosk != null) {
            _issueKiosk.removeObserver(_issueObserver);
            _issueKiosk.addObserver(_issueObserver);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (_issueKiosk != null) {
            _issueKiosk.removeObserver(_issueObserver);
        }
    }
}
