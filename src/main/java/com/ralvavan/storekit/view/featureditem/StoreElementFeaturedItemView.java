/*
 * Shows a paging carousel of featured items as one element of a store page. The constructor builds
 * the page-indicator drawables, reads the animation and auto-scroll settings from resources,
 * creates the FeaturedItemPagerView, and then calls updateModel. updateModel stores the element,
 * tags the pager with the element's id and asks the controller to load items, with this view as
 * the listener. featuredItemsLoaded turns each FeaturedItem into a CellViewItem holding a video,
 * web or image model, and gives the list to the pager; every cell reports clicks back to this
 * view. onCellViewClick maps the item's link type to a detail-screen intent, a deep link or an
 * ACTION_VIEW intent.
 */
package com.ralvavan.storekit.view.featureditem;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.support.v4.graphics.ColorUtils;
import android.util.Log;
import android.widget.FrameLayout;

import com.ralvavan.dp.connection.error.ConnectionError;
import com.ralvavan.dp.connection.model.FeaturedItemInfo;
import com.ralvavan.dp.kioskkit.model.Category;
import com.ralvavan.dp.kioskkit.model.FeaturedItem;
import com.ralvavan.dp.kioskkit.model.Issue;
import com.ralvavan.dp.kioskkit.model.Title;
import com.ralvavan.dp.kioskwidgets.data.cellview.CellViewItem;
import com.ralvavan.dp.kioskwidgets.kiosk.KioskDialogListener;
import com.ralvavan.dp.kioskwidgets.model.cellview.ImageCellViewModel;
import com.ralvavan.dp.kioskwidgets.model.cellview.VideoCellViewModel;
import com.ralvavan.dp.kioskwidgets.model.cellview.WebCellViewModel;
import com.ralvavan.dp.kioskwidgets.view.cellview.listener.OnCellViewClick;
import com.ralvavan.dp.kioskwidgets.view.featureditem.pager.FeaturedItemPagerView;
import com.ralvavan.framework.utils.deeplink.DeepLinkHandlerInterface;
import com.ralvavan.framework.utils.deeplink.OnDeepLinkHandledListener;
import com.ralvavan.framework.utils.graphics.AQColorUtils;
import com.ralvavan.storekit.StoreKitApplication;
import com.ralvavan.storekit.controller.StoreKitDeepLinkHandlerInterface;
import com.ralvavan.storekit.controller.interfaces.StoreElementPagerControllerInterface;
import com.ralvavan.storekit.entity.StoreElementPager;
import com.ralvavan.storekit.listener.StoreKitFeaturedItemControllerListener;
import com.ralvavan.storekit.view.AbsStoreElementView;
import com.ralvavan.storekit.view.R;
import com.ralvavan.storekit.view.recyclerview.RecyclerViewVertical;
import com.ralvavan.utils.DialogUtils;

import java.util.ArrayList;
import java.util.List;

public class StoreElementFeaturedItemView extends AbsStoreElementView<StoreElementPager> implements
        StoreKitFeaturedItemControllerListener, OnCellViewClick, RecyclerViewVertical.HorizontalScrollableElementInterface, KioskDialogListener
{
    /**
     * Created once in the constructor; later updateModel calls reuse it rather than replacing it.
     */
    private FeaturedItemPagerView _featuredItemsPagerView;

    /**
     * Null until updateModel receives a non-null element, and getType reads it, so getType needs a
     * model to have been set.
     */
    private StoreElementPager _storeElementFeaturedItem;

    /**
     * Fetched from the controller factory before updateModel runs, because updateModel calls
     * loadFeaturedItems on it.
     */
    private StoreElementPagerControllerInterface _controller;

    public StoreElementFeaturedItemView(Context context)
    {
        // Without a model no load starts; loading waits for a later updateModel call with a
        // non-null element.
        this(context, null);
    }

    public StoreElementFeaturedItemView(Context context, StoreElementPager storeElementFeaturedItem)
    {
        super(context);

        _controller = StoreKitApplication.getInstance().getStoreKitControllerFactory().getStoreElementFeaturedItemController();

        // init cellview pager
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        setLayoutParams(lp);

        int selectedIndicatorColor = getResources().getColor(R.color.storekit_pageindicator_main);
        // The unselected dot colour is derived from the selected colour. Example: white has
        // luminance 1.0, above 0.2, so its luminosity is shifted by -0.2; black has luminance 0.0,
        // so it is shifted by +0.2.
        int defaultIndicatorColor;

        // double check on the indicator color (which can be provided by the app developper in xml) to be sure
        // that the default indicator color is visible with a different luminosity
        if (ColorUtils.calculateLuminance(selectedIndicatorColor) > 0.2F)
        {
            // selected indicator color is light: darken the default indicator color
            defaultIndicatorColor = AQColorUtils.shiftLuminosity(selectedIndicatorColor, -0.2F);
        }
        else
        {
            // selected indicator color is dark: lighten the default indicator color
            defaultIndicatorColor = AQColorUtils.shiftLuminosity(selectedIndicatorColor, 0.2F);
        }

        Drawable selectedDrawable = getResources().getDrawable(R.drawable.issue_pager_indicator_shape);
        // A second drawable from the same constant state, so the selected and default states can
        // each carry their own colour filter.
        Drawable defaultDrawable = selectedDrawable.getConstantState().newDrawable();

        // MULTIPLY tints the shape with each colour.
        selectedDrawable.setColorFilter(selectedIndicatorColor, PorterDuff.Mode.MULTIPLY);
        defaultDrawable.setColorFilter(defaultIndicatorColor, PorterDuff.Mode.MULTIPLY);
        StateListDrawable stateListDrawable = new StateListDrawable();
        // StateListDrawable uses the first state set that matches, and the empty set matches every
        // state, so the selected entry must be added before it.
        stateListDrawable.addState(new int[] { android.R.attr.state_selected }, selectedDrawable);
        stateListDrawable.addState(new int[] {}, defaultDrawable);
        // get mode for the animation in featuredItem
        boolean isAnimated = false;
        // Only the exact, case-sensitive text "true" turns animation on; any other value leaves it
        // off.
        String animatedString = getResources().getString(R.string.storekit_featured_items_animated_enable);
        if (animatedString != null && animatedString.contentEquals("true"))
        {
            isAnimated = true;
        }
        // get interval for the automatic scroll
        int interval = 0;
        try
        {
            // Text that does not parse as an integer is caught below, and the interval then stays
            // 0.
            interval = Integer.valueOf(getResources().getString(R.string.storekit_featured_items_interval));
        }
        catch (NumberFormatException e)
        {
            e.printStackTrace();
        }

        _featuredItemsPagerView = new FeaturedItemPagerView(context, isAnimated, interval, stateListDrawable,
                StoreKitApplication.getInstance().getBannerPlaceHolderView(context));
        addView(_featuredItemsPagerView);

        // Must run after the pager exists, because updateModel sets the pager's unique id.
        updateModel(storeElementFeaturedItem);
    }

    @Override
    public void updateModel(StoreElementPager se)
    {
        // A null element keeps the previous model and starts no load.
        if (se != null)
        {
            super.updateModel(se);

            _storeElementFeaturedItem = se;
            _featuredItemsPagerView.setUniqueId(_storeElementFeaturedItem.getId());

            // Every update starts a new load; results come back through featuredItemsLoaded.
            _controller.loadFeaturedItems(_storeElementFeaturedItem, this);
        }
    }

    @Override
    public void featuredItemsLoaded(List<FeaturedItem> featuredItems, ConnectionError error)
    {
        // A null error and an error of type NoError both count as success; any other error leaves
        // the pager with the items it already had.
        if (error == null || ConnectionError.ConnectionErrorType.NoError == error.getType())
        {
            // A null or empty list also leaves the pager unchanged rather than clearing it.
            if (featuredItems != null && !featuredItems.isEmpty())
            {
                // convert featured items to cellview items
                List<CellViewItem> cellviewItems = new ArrayList<>();
                for (FeaturedItem featuredItem : featuredItems)
                {
                    // Video and web items get their own models; every other media type falls to
                    // the image model, which also carries the parallax element ids, the parallax
                    // HTML and the parallax background ids.
                    switch (featuredItem.getMediaType())
                    {
                    case video:
                        // The clickable flag is true whenever the link type is anything other than
                        // none; this view is passed as the click listener for the cell.
                        cellviewItems.add(new CellViewItem(featuredItem.getId(), new VideoCellViewModel(featuredItem
                                .getLinkType(), featuredItem.getLinkSource(), featuredItem.getMediaSrc(),
                                !featuredItem.getLinkType().equals(FeaturedItemInfo.FeaturedItemLinkType.none), featuredItem
                                        .getBackgroundImageList()), featuredItem.getMediaType(), this));
                        break;

                    case web:
                        cellviewItems.add(new CellViewItem(featuredItem.getId(), new WebCellViewModel(featuredItem
                                .getLinkType(), featuredItem.getLinkSource(), featuredItem.getMediaSrc(),
                                !featuredItem.getLinkType().equals(FeaturedItemInfo.FeaturedItemLinkType.none), featuredItem
                                        .getBackgroundImageList()), featuredItem.getMediaType(), this));
                        break;

                    default:
                        cellviewItems.add(new CellViewItem(featuredItem.getId(), new ImageCellViewModel(featuredItem
                                .getLinkType(), featuredItem.getLinkSource(), featuredItem
                                .getParallaxedElementIdsList(),
                                !featuredItem.getLinkType().equals(FeaturedItemInfo.FeaturedItemLinkType.none),
                                featuredItem.getParallaxedElementHtml(), featuredItem.getBackgroundImageList(),
                                featuredItem.getParallaxedBackgroundIdList()), featuredItem.getMediaType(), this));
                        break;
                    }
                }

                // Replaces the pager's content with the cells in the order the items arrived.
                _featuredItemsPagerView.loadBannerItems(cellviewItems);
            }
        }
    }

    @Override
    public boolean isElementHorizontallyScrollable()
    {
        // Always true, so this element is reported as horizontally scrollable.
        return true;
    }

    @Override
    public void animateItemInRecyclerView(int recyclerViewHeight, int dx, int dy)
    {

    }

    @Override
    public void onCellViewClick(CellViewItem cellViewItem)
    {
        // Clicks on cells without a link type or link source are ignored.
        if (cellViewItem != null && cellViewItem.getData().getMediaLinkType() != null
                && cellViewItem.getData().getMediaLinkSrc() != null)
        {
            // Stays null on the deep-link path and for link types not handled below, such as none,
            // so the start block at the end launches nothing in those cases.
            Intent detailIntent = null;
            // Launch detail of the new page
            if (FeaturedItemInfo.FeaturedItemLinkType.category.equals(cellViewItem.getData().getMediaLinkType()))
            {
                // Category, title and issue links open the same detail activity. They differ only
                // in EXTRA_ITEM_CLASS, and EXTRA_ITEM_ID always carries the link source.
                detailIntent = StoreKitApplication.getInstance().getIntentFactory()
                        .getDetailActivityIntent(getContext());
                detailIntent.putExtra("EXTRA_ITEM_CLASS", Category.class);
                detailIntent.putExtra("EXTRA_ITEM_ID", cellViewItem.getData().getMediaLinkSrc());
            }
            else if (FeaturedItemInfo.FeaturedItemLinkType.title.equals(cellViewItem.getData().getMediaLinkType()))
            {
                detailIntent = StoreKitApplication.getInstance().getIntentFactory()
                        .getDetailActivityIntent(getContext());
                detailIntent.putExtra("EXTRA_ITEM_CLASS", Title.class);
                detailIntent.putExtra("EXTRA_ITEM_ID", cellViewItem.getData().getMediaLinkSrc());
            }
            else if (FeaturedItemInfo.FeaturedItemLinkType.issue.equals(cellViewItem.getData().getMediaLinkType()))
            {
                detailIntent = StoreKitApplication.getInstance().getIntentFactory()
                        .getDetailActivityIntent(getContext());
                detailIntent.putExtra("EXTRA_ITEM_CLASS", Issue.class);
                detailIntent.putExtra("EXTRA_ITEM_ID", cellViewItem.getData().getMediaLinkSrc());
            }
            else if (FeaturedItemInfo.FeaturedItemLinkType.url.equals(cellViewItem.getData().getMediaLinkType()))
            {
                // For URL links the app's deep-link handler gets the first chance. If it is
                // absent, or says the URL is not a deep link, the URL is opened with an
                // ACTION_VIEW intent instead.
                final Uri url = Uri.parse(cellViewItem.getData().getMediaLinkSrc());
                StoreKitDeepLinkHandlerInterface deepLinkHandler = StoreKitApplication.getInstance().getDeepLinkHandler();
                if (deepLinkHandler != null)
                {
                    if (deepLinkHandler.isUrlDeepLink(getContext(), url))
                    {
                        // Registering this view lets the handler ask a yes/no question through
                        // showInfoDialog.
                        deepLinkHandler.setDialogListener(this);
                        deepLinkHandler.handleDeepLink(getContext(), Uri.parse(cellViewItem.getData().getMediaLinkSrc()), new OnDeepLinkHandledListener()
                        {
                            @Override
                            public void onDeepLinkHandled(Intent intentToStart)
                            {
                                // The handler builds the intent itself and returns it in this
                                // callback; a null intent means there is nothing to start.
                                // detailIntent stays null on this path, so the launch is not
                                // repeated below.
                                if (intentToStart != null)
                                {
                                    StoreElementFeaturedItemView.this.getContext().startActivity(intentToStart);
                                }
                            }
                        }, DeepLinkHandlerInterface.DeepLinkOrigin.deepLinkFromBanner);
                    }
                    else
                    {
                        detailIntent = new Intent(Intent.ACTION_VIEW);
                        detailIntent.setData(url);
                    }
                }
                else
                {
                    detailIntent = new Intent(Intent.ACTION_VIEW);
                    detailIntent.setData(url);
                }
            }
            else if (FeaturedItemInfo.FeaturedItemLinkType.video.equals(cellViewItem.getData().getMediaLinkType()))
            {
                detailIntent = new Intent(Intent.ACTION_VIEW);
                detailIntent.setDataAndType(Uri.parse(cellViewItem.getData().getMediaLinkSrc()), "video/*");
            }

            if (detailIntent != null)
            {
                // If no installed app can handle the intent, the error is logged and the click has
                // no further effect.
                try
                {
                    getContext().startActivity(detailIntent);
                }
                catch (ActivityNotFoundException exception)
                {
                    Log.e("DeepLink", "ActivityNotFoundException : " + exception.getMessage());
                }
            }
        }
    }

    @Override
    public int getType()
    {
        return _storeElementFeaturedItem.getType().getTypeCode();
    }

    @Override
    public void showInfoDialog(int iconResourceId, String title, String infoDetail, DialogUtils.SimpleQuestionListener dialListener)
    {
        // Shows a yes/no question dialog in the light alert theme, with yes and no labels from
        // resources, and passes the answer to dialListener.
        DialogUtils.showSimpleQuestionDial(getContext(), R.style.ThemeLightAlertDialog, 0, title, infoDetail,
                getContext().getString(R.string.afdpkw_dialog_yes), getContext().getString(R.string.afdpkw_dialog_no),
                dialListener, null);
    }
}
