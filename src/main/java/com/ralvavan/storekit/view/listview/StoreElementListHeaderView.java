package com.ralvavan.storekit.view.listview;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralvavan.storekit.data.cellviewDTO.IssueCellViewDTO;
import com.ralvavan.storekit.data.cellviewDTO.StoreKitCellViewDTO;
import com.ralvavan.storekit.view.R;
import com.ralvavan.storekit.view.cellview.IssueCellView;
import com.ralvavan.storekit.view.cellview.StoreKitCellView;
import com.ralvavan.storekit.view.listview.generic.StoreKitGenericListHeaderView;
import com.ralvavan.storekit.view.recyclerview.RecyclerViewHorizontal;

import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * A list header view showing a titled RecyclerView of store kit cell views
 */
public class StoreElementListHeaderView extends StoreKitGenericListHeaderView<StoreKitGenericListHeaderModel, StoreKitCellViewDTO> {

    /**
     * This queue is static, so every header instance shares it. Holders left in one header's
     * recycled pool when it detaches are served to other headers through their cache extension.
     * Holders tied to a destroyed activity are dropped by the lifecycle callbacks.
     */
    private static BlockingQueue<StoreElementListViewHolder> sViewQueue = new LinkedBlockingQueue<>();
    /**
     * The Data model for this RecyclerView
     */
    protected StoreKitGenericListHeaderModel _model;

    protected SEViewCacheExtension _seViewCacheExtension;

    /**
     * This is static so the callbacks are registered once per process, by the first header
     * constructed, and not again for each instance.
     */
    private static Application.ActivityLifecycleCallbacks _viewRemover;


    /**
     * Constructor used when inflating the view from XML.
     *
     * @param context The Context the view is running in, through which it can
     *                access the current theme, resources, etc.
     * @param attrs   The attributes of the XML tag that is inflating the view
     */
    public StoreElementListHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initActivityLifeCycleToRemoveUnusableViews();
    }

    @Override
    public RecyclerView.Adapter buildAdapter(List<StoreKitCellViewDTO> dataset) {
        return new StoreElementListAdapter(dataset);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // See-all stays hidden until a caller turns it on.
        _builder.setSeeAllVisibility(false);

        _seViewCacheExtension = new SEViewCacheExtension();

        // onDetachedFromWindow drains these same view types (the adapter's 2 and 52) from the pool
        // into the shared queue.
        _builder.getRecyclerView().getRecycledViewPool().setMaxRecycledViews(2, 12);
        _builder.getRecyclerView().getRecycledViewPool().setMaxRecycledViews(52, 12);
        _builder.getRecyclerView().setViewCacheExtension(_seViewCacheExtension);
        // The extension keeps a reference to the builder's dataset. updateModel refills that list
        // in place, so the extension sees new data without being set again.
        _seViewCacheExtension.setCacheDataSet(_builder.getDataset());
    }

    /**
     * Null data clears the list and the title and shows the no-content view.
     */
    @Override
    public void updateModel(StoreKitGenericListHeaderModel data) {
        _model = data;

        // The dataset is cleared and refilled in place, not replaced, because the cache extension
        // holds this same list.
        _builder.getDataset().clear();
        if(data != null) {
            _builder.getDataset().addAll(data.getDataset());

            _titleTextView.setText(data.getTitle());

            // Only a horizontal recycler view takes the model id.
            if(_builder.getRecyclerView() instanceof RecyclerViewHorizontal) {
                ((RecyclerViewHorizontal)_builder.getRecyclerView()).setUniqueId(data.getId());
            }
        } else {
            _titleTextView.setText("");
        }
        // Notify after the refill and before the no-content view is updated.
        _builder.getAdapter().notifyDataSetChanged();

        /**
         * If dataset is empty or if model is null then show the no content view
         */
        if(_builder.getDataset().isEmpty() || data == null) {
            _builder.updateNoContentView(true);
        } else {
            _builder.updateNoContentView(false);
        }
    }

    @Override
    public StoreKitGenericListHeaderModel getModel() {
        return _model;
    }

    /**
     * Holder whose itemView is the cell view itself. The cache extension returns this view
     * directly.
     */
    public static class StoreElementListViewHolder<V extends StoreKitCellView> extends RecyclerView.ViewHolder {

        /**
         * An instance of Generic Item View
         */
        protected V _genericItemView;

        public V getGenericItemView() {
            return _genericItemView;
        }

        public StoreElementListViewHolder(V v) {
            super(v);
            _genericItemView = v;
        }
    }

    /**
     * Serves views from the shared static queue before RecyclerView creates new ones. Returning
     * null falls back to the normal pool and the adapter.
     */
    public class SEViewCacheExtension extends RecyclerView.ViewCacheExtension{

        List<StoreKitCellViewDTO> cacheDataSet;
        /**
         * Returns a View that can be binded to the given position, or null if no
         * View can be found for the given position.
         * <p/>
         * Unlike {@link Recycler}, View must already be bound to the position by the
         * ViewCacheExtension.
         *
         * @param recycler The Recycler that can be used to bind the View
         * @param position The position to be bound to
         * @param type     The type of the View, defined by adapter
         * @return A View that is bound to the given position or NULL if there is no View to provide
         */
        @Override
        public View getViewForPositionAndType(RecyclerView.Recycler recycler, int position, int type) {
            StoreElementListViewHolder holder = null;

            for(StoreElementListViewHolder current : sViewQueue) {
                if(type == current.getItemViewType() && sViewQueue.remove(current)) {
                    holder = current;
                    break;
                }
            }

            if(holder != null) {
                // A view returned here must already be bound, so the model at this position is
                // applied from the shared dataset.
                holder.getGenericItemView().updateModel(cacheDataSet.get(position));
                return holder.getGenericItemView();
            }
            return null;
        }

        public void setCacheDataSet(List<StoreKitCellViewDTO> cacheDataSet) {
            this.cacheDataSet = cacheDataSet;
        }

    }

    /**
     * The Adapter for this list header view
     * DTO is {@link com.ralvavan.storekit.data.cellviewDTO.StoreKitCellViewDTO}
     * ViewHolder is {@link com.ralvavan.storekit.view.listview.StoreElementListHeaderView.StoreElementListViewHolder}
     */
    public class StoreElementListAdapter<DTO extends StoreKitCellViewDTO> extends RecyclerView.Adapter<StoreElementListViewHolder> {

        /**
         * Data structure for this Adapter
         */
        protected List<DTO> _dataAdapter;

        /**
         * The list is kept by reference, not copied.
         */
        public StoreElementListAdapter(List<DTO> dataAdapter) {
            _dataAdapter = dataAdapter;
        }

        @Override
        public StoreElementListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            StoreElementListViewHolder vh = null;

            //2 is generic
            switch (viewType) {
                case 2:
                    vh = new StoreElementListViewHolder<>((StoreKitCellView) LayoutInflater.from(getContext()).inflate(R.layout.sk_cellview_generic, parent, false));
                    break;
                case 52:
                    vh = new StoreElementListViewHolder<>((IssueCellView) LayoutInflater.from(getContext()).inflate(R.layout.sk_cellview_issue, parent, false));
                    break;
            }

            return vh;
        }

        @Override
        public void onBindViewHolder(StoreElementListViewHolder holder, int position) {
            holder.getGenericItemView().updateModel(_dataAdapter.get(position));
        }

        @Override
        public int getItemCount() {
            return _dataAdapter.size();
        }

        /**
         * Issue DTOs get type 52 and every other DTO gets type 2; onCreateViewHolder must handle
         * the same two values.
         */
        @Override
        public int getItemViewType(int position) {
            if(this._dataAdapter.get(position) instanceof IssueCellViewDTO){
                return 52;
            } else {
                return 2;
            }
        }
    }

    /**
     * On detach, holders still in the pool for the adapter's view types move into the shared queue.
     * getRecycledView removes each holder it returns, so the loop ends once the pool is empty.
     * Holders whose activity is finishing or destroyed are not queued.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        RecyclerView.ViewHolder currentHolder = null;

        for (int type : new int[] {2, 52}) {
            while((currentHolder = _builder.getRecyclerView().getRecycledViewPool().getRecycledView(type)) != null) {
                StoreElementListViewHolder listViewHolder = (StoreElementListViewHolder) currentHolder;
                if(isValid(listViewHolder.getGenericItemView().getContext())){
                    sViewQueue.offer(listViewHolder);
                }
            }
        }
    }

    /**
     * Only AppCompatActivity contexts are checked; any other context counts as valid.
     * Activity.isDestroyed exists only from API 17, hence the version check.
     */
    private static boolean isValid(Context context) {
        boolean isValid = true;
        if (context instanceof AppCompatActivity) {
            AppCompatActivity activity = (AppCompatActivity) context;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed() || activity.isFinishing()) {
                isValid = false;
            }
        }
        return isValid;
    }

    public View getHeaderView(){
        return _headerLayout;
    }


    private static class StoreElementListHeaderViewLifecycleCallbacks implements Application.ActivityLifecycleCallbacks{
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

        }

        @Override
        public void onActivityStarted(Activity activity) {

        }

        @Override
        public void onActivityResumed(Activity activity) {

        }

        @Override
        public void onActivityPaused(Activity activity) {

        }

        @Override
        public void onActivityStopped(Activity activity) {

        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

        }

        /**
         * Removes queued holders whose view belongs to the destroyed activity, so the static queue
         * does not keep that activity alive. LinkedBlockingQueue iterators are weakly consistent,
         * so removing during the loop does not throw.
         */
        @Override
        public void onActivityDestroyed(Activity activity) {
            for(StoreElementListViewHolder current : sViewQueue){
                if(current.getGenericItemView() != null && activity == current.getGenericItemView().getContext()){
                    sViewQueue.remove(current);
                }
            }
        }
    }

    /**
     * Registers through the application context so the callbacks outlive any single activity.
     */
    public void initActivityLifeCycleToRemoveUnusableViews(){
        if (_viewRemover == null) {
            _viewRemover = new StoreElementListHeaderViewLifecycleCallbacks();
            ((Application) getContext().getApplicationContext()).registerActivityLifecycleCallbacks(_viewRemover);
        }
    }
}
