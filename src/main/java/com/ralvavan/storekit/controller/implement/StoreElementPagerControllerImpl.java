package com.ralvavan.storekit.controller.implement;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.ralvavan.dp.connection.error.ConnectionError;
import com.ralvavan.dp.kioskkit.model.FeaturedItem;
import com.ralvavan.dp.kioskkit.service.featureditem.interfaces.FeaturedItemServiceInterface;
import com.ralvavan.dp.kioskkit.service.featureditem.listener.FeaturedItemServiceListener;
import com.ralvavan.storekit.StoreKitApplication;
import com.ralvavan.storekit.controller.interfaces.StoreElementPagerControllerInterface;
import com.ralvavan.storekit.entity.interfaces.StoreElementPagerInterface;
import com.ralvavan.storekit.listener.StoreKitFeaturedItemControllerListener;

import java.util.List;

/**
 * Loads the featured items for one pager, keyed by its reference. The service callback can run
 * twice, first from the service and then from the web request it starts itself.
 */
public class StoreElementPagerControllerImpl implements StoreElementPagerControllerInterface {

    private FeaturedItemServiceInterface _featuredItemService;

    private List<FeaturedItem> _featuredItems;
    private StoreElementPagerInterface _storeElementPager;
    /**
     * Set once items have been sent to the listener, so that a later error does not overwrite a
     * success already shown.
     */
    private boolean _featuredItemsAlreadyNotified;

    public StoreElementPagerControllerImpl() {
        _featuredItemService = StoreKitApplication.getInstance().getKioskKitServiceFactory().getFeaturedItemService();
    }

    @Override
    public void loadFeaturedItems(StoreElementPagerInterface storeElementPager, final StoreKitFeaturedItemControllerListener storeKitFeaturedItemControllerListener) {

        _storeElementPager = storeElementPager;
        // Reset on each load, so an error after a previous load's success is still reported, and
        // with no items of the previous pager.
        _featuredItemsAlreadyNotified = false;
        _featuredItems = null;

        _featuredItemService.getFeaturedItemsWithKey(_storeElementPager.getReference(), new FeaturedItemServiceListener() {
            @Override
            public void onRequestFeaturedItemsWithKeyGot(@NonNull List<FeaturedItem> featuredItems, @Nullable ConnectionError error) {
                //No featured item listener, no reason to call the web service
                if (storeKitFeaturedItemControllerListener != null) {

                    //If there is an error (except no error)
                    if (error != null && error.getType() != ConnectionError.ConnectionErrorType.NoError) {
                        // The items sent here are those kept from an earlier callback, or null if
                        // none have arrived yet.
                        if (!_featuredItemsAlreadyNotified) {
                            //Send the intitialized featured items and the error
                            storeKitFeaturedItemControllerListener.featuredItemsLoaded(_featuredItems, error);
                        }
                    } else {
                        //Initialize item
                        _featuredItems = featuredItems;

                        // An empty first answer for a key that was never requested is not sent, so
                        // the listener waits for the web result instead of showing nothing.
                        final boolean alreadyRequested = _featuredItemService.hasFeaturedItemsAlreadyBeenRequested(_storeElementPager.getReference());

                        //If there are items or if there are already requested and no item found
                        if ((_featuredItems != null && !_featuredItems.isEmpty()) || alreadyRequested) {
                            _featuredItemsAlreadyNotified = true;
                            //Return items (they can be empty if already requested)
                            storeKitFeaturedItemControllerListener.featuredItemsLoaded(featuredItems, error);
                        }

                        //If not already requested, go to the web service
                        if (!alreadyRequested) {
                            // Passing this listener sends the web result back through the same
                            // checks.
                            _featuredItemService.requestFeaturedItemsWithKey(_storeElementPager.getReference(), this);
                        }
                    }
                }
            }
        });
    }
}
