package com.ralvavan.storekit.view.listview;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Pair;

import com.ralvavan.dp.connection.error.ConnectionError;
import com.ralvavan.dp.kioskkit.model.Category;
import com.ralvavan.dp.kioskkit.model.Title;
import com.ralvavan.storekit.StoreKitApplication;
import com.ralvavan.storekit.controller.interfaces.StoreKitListControllerInterface;
import com.ralvavan.storekit.data.cellviewDTO.StoreKitCellViewDTO;
import com.ralvavan.storekit.data.cellviewDTO.builder.StoreKitCellViewDTOBuilder;
import com.ralvavan.storekit.entity.interfaces.StoreElementInterface;
import com.ralvavan.storekit.entity.interfaces.StoreElementListInterface;
import com.ralvavan.storekit.util.StoreKitViewUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The Presenter for all StoreElementListView
 * The StoreElementListPresenter is the intermediary between the StoreKitListControllers and the StoreElementListView,
 * it is in charge to load entities and transform them to StoreKitCellViewDTO
 *
 */
public class StoreElementListPresenter {

    /**
     * The context to init the DTO
     */
    protected Context _context;

    /**
     * The Builder to generate the DTO Model for the {@link com.ralvavan.storekit.view.listview.StoreElementListHeaderView}
     */
    protected StoreKitCellViewDTOBuilder _dtoBuilder;

    /**
     * The Controller to load the Store Kit entities
     */
    protected StoreKitListControllerInterface<StoreElementInterface, Object, Pair<Object, List>> _controller;

    /**
     * An AsyncTask for the creation of the DTO
     */
    protected ItemTransformerTask _itemTransformerTask;

    /**
     * The last StoreElementInterface loaded
     */
    protected StoreElementInterface _currentSE;

    /**
     * The Constructor of this presenter
     *
     * @param context The {@link android.content.Context} to init the data model
     */
    public StoreElementListPresenter(Context context) {
        this._context = context;
        this._dtoBuilder = getNewDTOBuilder();
        if (_controller == null) {
            _controller = StoreKitApplication.getInstance().getStoreKitControllerFactory().getStoreKitSEListController();
        }
        // A task exists from the start, so stopLoading and onItemLoadedPrivate can cancel it
        // without a null check.
        _itemTransformerTask = new ItemTransformerTask();
    }

    public StoreKitCellViewDTOBuilder getDTOBuilder() {
        return _dtoBuilder;
    }

    /**
     * Called from the constructor, so _context is already set, but fields of an overriding
     * subclass are not yet initialised.
     */
    protected StoreKitCellViewDTOBuilder getNewDTOBuilder() {
        return new StoreKitCellViewDTOBuilder(_context);
    }

    /**
     * Load the StoreElementInterface
     *
     * @param seList          The StoreElementListInterface to load
     * @param listToReuse     List to reuse. getDataset() of your StoreKitGenericListHeaderModel by example
     *                        @see StoreKitGenericListHeaderModel
     * @param storeElementListLoadedListener The listener will call once the StoreElementListInterface will be loaded
     */
    public void loadItemList(StoreElementListInterface seList, List<StoreKitCellViewDTO> listToReuse, final OnStoreElementListLoadedListener storeElementListLoadedListener) {
        // The number of items loaded is the list's own limit.
        loadItemList(seList, seList.getLimit(), listToReuse, storeElementListLoadedListener);
    }

    /**
     * Load the container entity of a StoreElementInterface (Category or Title)
     *
     * @param seList The StoreElementInterface to load the container
     * @param storeElementListLoadedListener The listener will call once the entity will be loaded
     */
    public void loadContainer(final StoreElementInterface seList, final OnStoreElementListLoadedListener storeElementListLoadedListener){
        // For a Category or Title, the ratio comes from the container's metadata. Any other
        // container, including null, reports a ratio of 1 and the requested seList instead of
        // loadedFrom.
        _controller.loadDataContainer(seList, new StoreKitListControllerInterface.StoreKitSEListContainerControllerListener<StoreElementInterface, Object>() {
            @Override
            public void onContainerLoaded(StoreElementInterface loadedFrom, Object container, ConnectionError error) {
                if (container instanceof Category){
                    storeElementListLoadedListener.onStoreElementContainerLoaded(loadedFrom, container, StoreKitViewUtil.getRatioDimensions(((Category) container).getMetaDatas()));

                } else if (container instanceof Title){
                    storeElementListLoadedListener.onStoreElementContainerLoaded(loadedFrom, container, StoreKitViewUtil.getRatioDimensions(((Title) container).getMetaDatas()));

                } else {
                    storeElementListLoadedListener.onStoreElementContainerLoaded(seList, container, 1);
                }
            }
        });
    }

    /**
     * @param seList                         The StoreElementListInterface to load
     * @param limit                          limit the number of element to load
     * @param listToReuse                    List to reuse. getDataset() of your StoreKitGenericListHeaderModel by example @see StoreKitGenericListHeaderModel
     * @param storeElementListLoadedListener The listener will call once the StoreElementListInterface will be loaded
     */
    public void loadItemList(final StoreElementInterface seList, int limit, List<StoreKitCellViewDTO> listToReuse, final OnStoreElementListLoadedListener storeElementListLoadedListener) {
        // A null seList does nothing, and the listener is never called.
        if (seList != null) {
            // Remembered so that stopLoading() without arguments can stop this load.
            _currentSE = seList;

            _controller.loadData(_currentSE, limit, new StoreKitListControllerInterface.StoreKitSEListControllerListener<StoreElementInterface, Pair<Object, List>>() {
                @Override
                public void onItemLoaded(StoreElementInterface seListLoaded, Pair<Object, List> itemList, ConnectionError error) {
                    // The listener receives the requested seList, not the element the controller
                    // reports.
                    onItemLoadedPrivate(seList, seListLoaded, itemList, storeElementListLoadedListener);
                }
            });
        }
    }

    protected void onItemLoadedPrivate(StoreElementInterface seList, StoreElementInterface loadedFrom, Pair<Object, List> itemList, OnStoreElementListLoadedListener storeElementListLoadedListener) {
        // Only one conversion runs at a time. The previous task is cancelled and a new one is
        // created, because an AsyncTask can be executed only once.
        _itemTransformerTask.cancel(true);
        _itemTransformerTask = new ItemTransformerTask();
        _itemTransformerTask.setLoadedFrom(seList);
        _itemTransformerTask.setStoreElementListLoadedListener(storeElementListLoadedListener);

        // itemList itself must not be null; only its first element is type-checked.
        if (itemList.first instanceof Category) {
            // The ratio is set on the shared builder before execute, so the background conversion
            // builds DTOs with it.
            _dtoBuilder.setRatio(StoreKitViewUtil.getRatioDimensions(((Category) itemList.first).getMetaDatas()));
            _itemTransformerTask.execute(new Pair<>(((Category) itemList.first).getName(), itemList.second));

        } else if (itemList.first instanceof Title){
            _dtoBuilder.setRatio(StoreKitViewUtil.getRatioDimensions(((Title) itemList.first).getMetaDatas()));
            _itemTransformerTask.execute(new Pair<>(((Title) itemList.first).getName(), itemList.second));

        } else {
            // Any container other than Category or Title completes at once with an empty list. The
            // title is the container's toString(), or null if there is no container.
            storeElementListLoadedListener.onStoreElementListLoaded(seList, itemList.first != null ? itemList.first.toString() : null, new ArrayList<StoreKitCellViewDTO>());
        }
    }

    /**
     * Stop the loading process for the last loaded StoreElementInterface
     */
    public void stopLoading() {
        // Cancels the current conversion and the controller load for the last element passed to
        // loadItemList. _currentSE is still null if nothing has been loaded yet.
        _itemTransformerTask.cancel(true);
        _controller.stopLoading(_currentSE);
    }

    /**
     * Stop the loading process for this specific StoreElementInterface
     * @param seList The StoreElementInterface to stop the loading process
     */
    public void stopLoading(StoreElementInterface seList) {
        _itemTransformerTask.cancel(true);
        _controller.stopLoading(seList);
    }

    /**
     * An Task to create the List of StoreKitCellViewDTO either for the list of Category or Title
     */
    public class ItemTransformerTask extends AsyncTask<Pair<String, List>, Void, Pair<String, List<StoreKitCellViewDTO>>> {

        /**
         * The The StoreElementListLoadedListener to call when the StoreElementListInterface is loaded
         */
        OnStoreElementListLoadedListener _storeElementListLoadedListener;

        /**
         * The the StoreElementInterface of the list
         */
        StoreElementInterface _loadedFrom;

        @Override
        protected Pair<String, List<StoreKitCellViewDTO>> doInBackground(Pair<String, List>... params) {
            // A null item list yields an empty result instead of failing.
            int size = 0;

            if (params[0].second != null) {
                size = params[0].second.size();
            }

            List<StoreKitCellViewDTO> baseListItemDTOList = new ArrayList<>(size);

            // Cancellation is checked before the loop and after each item, so a cancelled task
            // stops with a partial list. AsyncTask never calls onPostExecute for a cancelled task,
            // so that partial list is not delivered.
            if (!isCancelled() && params[0].second != null) {
                for (Object currentItem : params[0].second) {
                    StoreKitCellViewDTO dto = _dtoBuilder.builStoreKitCellViewDTO(currentItem);
                    baseListItemDTOList.add(dto);

                    if (isCancelled()) {
                        break;
                    }
                }
            }
            return new Pair<>(params[0].first, baseListItemDTOList);
        }

        @Override
        protected void onPostExecute(Pair<String, List<StoreKitCellViewDTO>> result) {
            // Runs on the main thread. _loadedFrom is the element that was requested, set before
            // execute.
            _storeElementListLoadedListener.onStoreElementListLoaded(_loadedFrom, result.first, result.second);
        }

        public void setStoreElementListLoadedListener(OnStoreElementListLoadedListener storeElementListLoadedListener) {
            this._storeElementListLoadedListener = storeElementListLoadedListener;
        }

        public void setLoadedFrom(StoreElementInterface loadedFrom) {
            this._loadedFrom = loadedFrom;
        }
    }

    /**
     * The listener on a StoreElementListInterface is loaded
     * @param <DTO> The type of StoreKitCellViewDTO where the StoreElementListInterface is converted
     */
    public interface OnStoreElementListLoadedListener<DTO extends StoreKitCellViewDTO> {

        /**
         * This method will be call just after the StoreElementInterface is loaded
         * @param loadedFrom The StoreElementInterface corresponding to the container
         * @param container The Kiosk container like Title or Category
         * @param ratio The ratio of the cell views
         */
        void onStoreElementContainerLoaded(StoreElementInterface loadedFrom, Object container, float ratio);

        /**
         * This method will be call once the list of StoreElementList is loaded and converted to a list of StoreKitCellViewDTO
         * @param loadedFrom The StoreElementList loaded
         * @param title The title of the StorElementList
         * @param itemList The list of item in this StoreElementList
         */
        void onStoreElementListLoaded(StoreElementInterface loadedFrom, String title, List<DTO> itemList);
    }
}
