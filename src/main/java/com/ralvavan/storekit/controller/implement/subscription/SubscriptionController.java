/*
 * Singleton controller that loads a title's subscription products, tells whether the user is
 * subscribed to a title, starts subscription purchases and sends the results out to two listener
 * lists. Work runs in AsyncTasks whose background step reads the kiosk kit controller and whose
 * post step notifies view listeners on the main thread. The user's subscriptions are cached in
 * _userSubscriptions. Titles asked about before that cache is filled are queued in
 * _recheckIfAlreadySubscribed and checked again when onSubscriptionsUpdated reloads it. Products
 * being bought are cached by product ID so the completion callback can look one up with the family
 * ID it reports.
 */
package com.ralvavan.storekit.controller.implement.subscription;

import android.content.Context;
import android.os.AsyncTask;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.ralvavan.dp.connection.ConnectionGlobals;
import com.ralvavan.dp.connection.error.ConnectionError;
import com.ralvavan.dp.kioskkit.KioskKitController;
import com.ralvavan.dp.kioskkit.listener.KioskKitPurchaseListener;
import com.ralvavan.dp.kioskkit.listener.KioskKitSubscriptionsListener;
import com.ralvavan.dp.kioskkit.model.Product;
import com.ralvavan.dp.kioskkit.model.Title;
import com.ralvavan.dp.kioskkit.model.comparator.ComparatorCriteria;
import com.ralvavan.dp.kioskkit.model.comparator.ComparatorUtil;
import com.ralvavan.dp.kioskkit.model.comparator.ProductComparator;
import com.ralvavan.dp.kioskkit.service.title.interfaces.TitleServiceInterface;
import com.ralvavan.dp.kioskkit.service.title.listener.TitleServiceListener;
import com.ralvavan.dp.kioskwidgets.kiosk.KioskController;
import com.ralvavan.dp.kioskwidgets.subscriptions.SubscriptionListener;
import com.ralvavan.storekit.StoreKitApplication;
import com.ralvavan.storekit.controller.R;
import com.ralvavan.storekit.controller.interfaces.SubscriptionControllerInterface;
import com.ralvavan.storekit.controller.listener.SubscriptionViewListener;
import com.ralvavan.utils.cache.CacheService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Controller for the subscriptions.
 */
@Deprecated
public class SubscriptionController extends KioskController implements SubscriptionControllerInterface, TitleServiceListener, KioskKitSubscriptionsListener, KioskKitPurchaseListener {

	private static final String SUBSCRIPTION_CONTROLLER_DEBUG_TAG = "SubController_Debug";
	/**
	 * Created on the first getInstance call, and that call's Context stays in use for good;
	 * Contexts passed to later calls are ignored.
	 */
	private static SubscriptionController _instance;

    /**
     * Field initializers run after super(ctx) returns, so _context here is whatever the
     * KioskController constructor left in it.
     */
    private KioskKitController _kkControl = KioskKitController.getInstance(_context);

    // Component that handles the requests to retrieve the titles
    private TitleServiceInterface _titleService;
	/**
	 * Reassigned from the kiosk kit controller in retrieveProductsForTitle and
	 * onSubscriptionsUpdated. A null or empty list means the user's subscriptions are treated as
	 * not yet known.
	 */
	private List<Product> _userSubscriptions;
    /**
     * Title IDs waiting for a subscription reload. It is copy-on-write so entries can be removed
     * while onSubscriptionsUpdated loops over it.
     */
    private List<String> _recheckIfAlreadySubscribed;
	/**
	 * Holds the products passed to subscribeToProduct, keyed by product ID, so onPurchaseCompleted
	 * can look them up.
	 */
	private CacheService<String, Product> _askForPurchase;
    /**
     * Copy-on-write lists let the notify loops remove null entries while iterating without a
     * ConcurrentModificationException.
     */
    private List<SubscriptionViewListener> _viewListeners;
    private List<SubscriptionListener> _listeners;

    private SubscriptionController(Context ctx) {
		super(ctx);

        _kkController.addKioskKitSubscriptionsListener(this);

        _viewListeners = new CopyOnWriteArrayList<SubscriptionViewListener>();
        _listeners = new CopyOnWriteArrayList<SubscriptionListener>();
        _titleService = StoreKitApplication.getInstance().getKioskKitServiceFactory().getTitleService();
        _askForPurchase = new CacheService<String, Product>(10);
		_userSubscriptions = new CopyOnWriteArrayList<Product>();
        _recheckIfAlreadySubscribed = new CopyOnWriteArrayList<String>();
	}

	public static SubscriptionController getInstance(Context ctx) {
		if (_instance == null) {
			_instance = new SubscriptionController(ctx);
		}
		return _instance;
	}

	/**
	 * Fills the -AppStoreName- placeholder with the store's display name, and when the device is
	 * not linked it appends the restore hint after a blank line.
	 */
	public String messageToDisplayAfterASubscription() {
		String message = _context.getResources().getString(R.string.subscription_suceeded__it_will_be_renewed_automatically__you_can_change_your_subscription_on_your_itunes_account_settings)
				.replace("-AppStoreName-", getAppStoreName());
		if (!isDeviceLinked()) {
			message += "\n\n" + _context.getResources().getString(R.string.afdpkw_subscription_purchased_info_restore);
		}
		return message;
	}

	/**
	 * Tells each view listener whether to show its subscription view. subscribeToProduct hides the
	 * view when a purchase starts and onPurchaseFailed shows it again.
	 */
	public void informViewToDisplay(boolean state, String productId) {
		if(_viewListeners != null){
			for(SubscriptionViewListener listener : _viewListeners){
                if(listener != null){
                    listener.displaySubscriptionView(state,"");
                }else{
                    _viewListeners.remove(listener);
                }
            }

        }
	}

	public void removeListener(SubscriptionViewListener listener) {
		if(listener != null){
			_viewListeners.remove(listener);
		}
	}

    @Override
    public void retrieveProductsForTitle(@NonNull String titleId, SubscriptionViewListener listener) {
        // The cached subscription list is refreshed before the title request, so a later
        // isAlreadySubscribedToTitle sees the current list.
        _userSubscriptions = _kkControl.getAllSubscribedProducts();
        if(listener != null && !_viewListeners.contains(listener)){
            _viewListeners.add(listener);
        }
        // The answer comes back through onRequestTitleGot on this object.
        _titleService.requestTitleWithId(titleId, this);
    }

    @Override
    public void onRequestTitleGot(@Nullable Title title, @Nullable ConnectionError error) {
        retrieveProductsFromTitle(title,error,false);
    }

    @Override
    public void onRequestTitlesGot(@NonNull List<Title> titles, @Nullable ConnectionError error) {

    }

    /**
     * Keeps only the title's subscription products that have a SKU with a non-empty product ID,
     * sorts them by interval and hands them to every view listener along with the original error.
     * When titleAlreadyKnown is true the error is never read in the background step, so callers
     * that already hold the Title may pass a null error. If the title is null or the request
     * failed, listeners are still called, with a null ID and a null list.
     */
    public void retrieveProductsFromTitle(final Title title, final ConnectionError error, final boolean titleAlreadyKnown) {
        new AsyncTask<Void, Void, Void>(){

            private String titleId;
            private List<Product> allSubscriptionsForTitle;

            @Override
            protected Void doInBackground(Void... params) {
                if(title != null && (titleAlreadyKnown || error.getType() == ConnectionError.ConnectionErrorType.NoError)){
                    titleId = title.getId();
                    allSubscriptionsForTitle = new ArrayList<Product>();

                    List<Product> subscriptionFamilies = new ArrayList<Product>();
                    List<Product> allProducts = _kkController.getProductsFromTitle(title.getId(), true);

                    for(Product product : allProducts){
                        if (product.getKind() != ConnectionGlobals.ProductKind.Subscription || product.getSku() == null
                                || TextUtils.isEmpty(product.getSku().getProductId())) {
                            continue;
                        }
                        subscriptionFamilies.add(product);
                    }

                    allSubscriptionsForTitle.addAll(subscriptionFamilies);

                    Collections.sort(allSubscriptionsForTitle, ComparatorUtil.getComparator(new ComparatorCriteria(ProductComparator.INTERVAL_SORT)));
                    _kkControl.requestUserSubscriptionsForTitleId(title.getId());
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                if(_listeners != null){
                    for(SubscriptionViewListener listener : _viewListeners){
                        if(listener != null){
                            listener.titleSubscriptionsOnGot(titleId, title, allSubscriptionsForTitle, error);
                        }else{
                            _viewListeners.remove(listener);
                        }
                    }
                }
            }
        }.execute();

    }

	@Override
    public void isAlreadySubscribedToTitle(@NonNull final String titleId, SubscriptionViewListener listener) {


        new AsyncTask<Void, Void, Void>(){

            boolean alreadySubscribed = false;
            Product subscriptionUsed;

            @Override
            protected Void doInBackground(Void... params) {

                // Compares only the first title of each subscribed product, and the first product
                // whose first title ID equals titleId is taken.
                if(_userSubscriptions != null && _userSubscriptions.size() > 0){
                    for(Product product : _userSubscriptions){
                        if(_kkController.getTitleFromProduct(product).get(0).getId().equals(titleId)){
                            alreadySubscribed = true;
                            subscriptionUsed = product;
                            break;
                        }
                    }
                } else{
                    // Subscriptions not known yet, checked again once they are updated
                    _recheckIfAlreadySubscribed.add(titleId);
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {

                if(_listeners != null) {
                    // A queued title gets no answer now, and view listeners hear about it only
                    // after onSubscriptionsUpdated runs this check again.
                    if(!_recheckIfAlreadySubscribed.contains(titleId)){
                        for (SubscriptionViewListener listener : _viewListeners) {
                            if (listener != null) {
                                if(alreadySubscribed) {
                                    listener.isAlreadySubscribedToTitle(titleId, subscriptionUsed, true);
                                } else{
                                    listener.isAlreadySubscribedToTitle(titleId, null, false);
                                }

                            } else {
                                _viewListeners.remove(listener);
                            }
                        }
                    }
                }
            }
        }.execute();

    }

    @Override
    public void subscribeToProduct(Product product, Title title, SubscriptionViewListener listener) {
        if(listener != null && !_viewListeners.contains(listener)){
            _viewListeners.add(listener);
        }

        // The product is cached and the view hidden before the purchase starts, so the completion
        // and failure callbacks can find the product and bring the view back.
        String productId = product.getId();
        _askForPurchase.put(productId, product);
        informViewToDisplay(false, productId);
        // The result comes back through onPurchaseCompleted or onPurchaseFailed on this object.
        _kkControl.subscribeForProduct(product, title.getId(), this);
    }

    /**
     * Starts a purchase without registering a listener, caching the product or hiding the view.
     */
    public void subscribeForProduct(Product product, String idTitle){
        _kkControl.subscribeForProduct(product, idTitle,this);
    }

    public boolean isDeviceLinked(){
        return _kkControl.isLinked();
    }

	public String getAppStoreName() {
		return _kkControl.getInAppStoreDisplayName();
	}

    public void addViewListener(SubscriptionViewListener viewListener) {
        if(viewListener != null && !_viewListeners.contains(viewListener)){
            _viewListeners.add(viewListener);
        }
    }

    @Override
    public void onStart() {
        // onStart and onStop work as a pair to attach and detach this controller from subscription
        // updates.
        _kkController.addKioskKitSubscriptionsListener(this);
    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onStop() {
        _kkController.removekioskKitSubscriptionsListener(this);
    }

    @Override
    public void onPurchaseCompleted(String subscribeRequestId, String subscriptionFamilyId) {

        if(_listeners != null){
            for(SubscriptionListener listener : _listeners){
                if(listener != null){
                    listener.onSubscriptionSuccess(subscribeRequestId,subscriptionFamilyId);
                }else{
                    _viewListeners.remove(listener);
                }
            }
        }

        if(_viewListeners != null){
            // Looks up the cached product by the family ID the purchase reports, then passes that
            // product's filtered issue-type list to each view listener.
            Product subscriptionPurchased = _askForPurchase.get(subscriptionFamilyId);

            for(SubscriptionViewListener listener : _viewListeners){
                if(listener != null){
                    listener.onPurchaseCompleted(subscribeRequestId, subscriptionFamilyId, subscriptionPurchased.getTypeOfIssueFilteredList());

                }else{
                    _viewListeners.remove(listener);
                }
            }
        }

    }
    @Override
    public void onPurchaseFailed(String requestId, ConnectionError error, boolean messageAlreadyShown) {

        // The view hidden by subscribeToProduct is shown again before any listener is told.
        informViewToDisplay(true, "");
        String messageToDisplayOnFailed = "";

        // Picks one of three outcomes. An already-bought error not yet shown gives
        // "alreadyBought". Any other error except a user cancel, not yet shown, gives "cancel".
        // Everything else, including a user cancel or a message already shown, calls
        // onSubscriptionFailed and keeps an empty message. Example: UserCancelNoError with
        // messageAlreadyShown false ends in the last branch.
        if(error.getType() == ConnectionError.ConnectionErrorType.SubscriptionAlreadyBoughtError && !messageAlreadyShown){
            messageToDisplayOnFailed = "alreadyBought";
            if(_listeners != null){
                for(SubscriptionListener listener : _listeners){
                    if(listener != null){
                        listener.onSubscriptionAlreadyBought(requestId);
                    }else{
                        _viewListeners.remove(listener);
                    }
                }
            }

        }else if(error.getType() != ConnectionError.ConnectionErrorType.UserCancelNoError && !messageAlreadyShown){
            messageToDisplayOnFailed = "cancel";
            if(_listeners != null){
                for(SubscriptionListener listener : _listeners){
                    if(listener != null){
                        listener.onSubscriptionsCanceled(requestId);
                    }else{
                        _viewListeners.remove(listener);
                    }
                }
            }

        }else{
            if(_listeners != null){
                for(SubscriptionListener listener : _listeners){
                    if(listener != null){
                        listener.onSubscriptionFailed(requestId, error);
                    }else{
                        _viewListeners.remove(listener);
                    }
                }
            }

        }

        // View listeners get the chosen message key, which is empty in the last case, together
        // with the raw error.
        if(_viewListeners != null){
            for(SubscriptionViewListener listener : _viewListeners){
                if(listener != null){
                    listener.onPurchaseFailed(requestId, messageToDisplayOnFailed, error);
                }else{
                    _viewListeners.remove(listener);
                }

            }

        }
    }

    @Override
    public void onSubscriptionsUpdated() {
        // Reloads the cached subscriptions off the main thread, then runs the check again for
        // every queued title. Each title is removed from the queue first, so the new check queues
        // it again only if the list is still empty. Looping over the copy-on-write queue works on
        // a snapshot, which is what makes removing inside the loop allowed.
        new AsyncTask<Void, Void, Void>(){

            @Override
            protected Void doInBackground(Void... voids) {
                _userSubscriptions = _kkControl.getAllSubscribedProducts();
                for(String titleId : _recheckIfAlreadySubscribed){
                    _recheckIfAlreadySubscribed.remove(titleId);
                    isAlreadySubscribedToTitle(titleId, null);
                }

                return null;
            }
        }.execute(null,null, null);
    }
}
