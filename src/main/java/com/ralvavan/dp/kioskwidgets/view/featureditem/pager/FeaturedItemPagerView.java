package com.ralvavan.dp.kioskwidgets.view.featureditem.pager;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ralvavan.dp.connection.ConnectionHelper;
import com.ralvavan.dp.kioskwidgets.data.cellview.CellViewItem;
import com.ralvavan.dp.kioskwidgets.model.cellview.ImageCellViewModel;
import com.ralvavan.dp.kioskwidgets.model.cellview.WebCellViewModel;
import com.ralvavan.dp.kioskwidgets.utils.CoverManager;
import com.ralvavan.dp.kioskwidgets.view.cellview.WebCellView;
import com.ralvavan.dp.kioskwidgets.view.fresco.draweeview.CacheSimpleDraweeView;
import com.facebook.drawee.drawable.ScalingUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Carousel of featured items, one page a cell: a web page (WebCellView), or the background images
 * of the item with, for an image item, its front images and HTML text over them. A dot a page
 * along the bottom edge marks the page shown (the indicator in its selected state). When animated,
 * the next page comes at each interval while the carousel is on screen. A tap on a clickable cell
 * goes to its item's listener.
 */
public class FeaturedItemPagerView extends FrameLayout {

    private static final int[] STATE_SELECTED = {android.R.attr.state_selected};
    private static final int[] STATE_DEFAULT = {};

    /**
     * The page shown last in each carousel, by unique id, so that a view reused for another
     * carousel goes back to its page.
     */
    private static final Map<String, Integer> _pagesByUniqueId = new HashMap<>();

    private final boolean _animated;
    private final int _interval;
    private final StateListDrawable _indicator;
    private final Drawable _placeholder;
    private final ViewPager _viewPager;
    private final List<CellViewItem> _items = new ArrayList<>();
    private String _uniqueId;

    private final Runnable _nextPage = new Runnable() {
        @Override
        public void run() {
            if (_items.size() > 1) {
                _viewPager.setCurrentItem((_viewPager.getCurrentItem() + 1) % _items.size(), true);
            }
            postDelayed(this, _interval);
        }
    };

    /**
     * @param animated    whether the pages turn by themselves
     * @param interval    the time between two turns, in milliseconds
     * @param indicator   the dot of a page, selected for the page shown
     * @param placeholder shown in the cells until their images have loaded
     */
    public FeaturedItemPagerView(Context context, boolean animated, int interval, StateListDrawable indicator, Drawable placeholder) {
        super(context);
        _animated = animated;
        _interval = interval;
        _indicator = indicator;
        _placeholder = placeholder;

        _viewPager = new ViewPager(context);
        _viewPager.setAdapter(new CellPagerAdapter());
        _viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (_uniqueId != null) {
                    _pagesByUniqueId.put(_uniqueId, position);
                }
                invalidate();
            }
        });
        addView(_viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * Names the carousel shown; the next items loaded open at the page it showed last.
     */
    public void setUniqueId(String uniqueId) {
        _uniqueId = uniqueId;
    }

    public void loadBannerItems(List<CellViewItem> items) {
        _items.clear();
        _items.addAll(items);
        _viewPager.getAdapter().notifyDataSetChanged();
        Integer page = _uniqueId != null ? _pagesByUniqueId.get(_uniqueId) : null;
        _viewPager.setCurrentItem(page != null && page < _items.size() ? page : 0, false);
        invalidate();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (_animated && _interval > 0) {
            postDelayed(_nextPage, _interval);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(_nextPage);
        super.onDetachedFromWindow();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        int count = _items.size();
        if (_indicator == null || count < 2) {
            return;
        }
        // Dots of 8dp, 8dp apart, centred 8dp above the bottom edge.
        int size = Math.round(8 * getResources().getDisplayMetrics().density);
        int left = (getWidth() - (2 * count - 1) * size) / 2;
        int top = getHeight() - 2 * size;
        for (int i = 0; i < count; i++) {
            _indicator.setState(i == _viewPager.getCurrentItem() ? STATE_SELECTED : STATE_DEFAULT);
            _indicator.setBounds(left + 2 * i * size, top, left + 2 * i * size + size, top + size);
            _indicator.draw(canvas);
        }
    }

    private Drawable newPlaceholder() {
        if (_placeholder == null || _placeholder.getConstantState() == null) {
            return _placeholder;
        }
        return _placeholder.getConstantState().newDrawable(getResources());
    }

    private class CellPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return _items.size();
        }

        @SuppressWarnings("unchecked")
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            CellViewItem item = _items.get(position);
            View cell;
            if (item.getData() instanceof WebCellViewModel) {
                WebCellView webCellView = new WebCellView(getContext(), newPlaceholder());
                webCellView.cellViewUpdated(item);
                cell = webCellView;
            } else {
                cell = new ImageCell(getContext(), item);
            }
            container.addView(cell);
            return cell;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        /**
         * Every page is made again when the items change.
         */
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }
    }

    /**
     * The background images of an item, and for an image item its front images and HTML text,
     * asked of the image service at the size of the cell.
     */
    private class ImageCell extends FrameLayout {

        private final CellViewItem _item;
        private final CacheSimpleDraweeView _background;
        private CacheSimpleDraweeView _front;

        @SuppressWarnings("unchecked")
        ImageCell(Context context, final CellViewItem item) {
            super(context);
            _item = item;
            _background = new CacheSimpleDraweeView(context);
            _background.getHierarchy().setPlaceholderImage(newPlaceholder(), ScalingUtils.ScaleType.FIT_CENTER);
            addView(_background, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

            if (item.getData() instanceof ImageCellViewModel) {
                ImageCellViewModel model = (ImageCellViewModel) item.getData();
                if (model.getParallaxedElementIds() != null && !model.getParallaxedElementIds().isEmpty()) {
                    _front = new CacheSimpleDraweeView(context);
                    _front.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER);
                    addView(_front, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
                }
                if (!TextUtils.isEmpty(model.getParallaxedHtml())) {
                    TextView textView = new TextView(context);
                    textView.setGravity(Gravity.CENTER);
                    textView.setText(Html.fromHtml(model.getParallaxedHtml()));
                    addView(textView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
                }
            }

            if (item.getData().isClickable() && item.getOnCellViewClick() != null) {
                setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        item.getOnCellViewClick().onCellViewClick(item);
                    }
                });
            }
        }

        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            super.onSizeChanged(w, h, oldw, oldh);
            if (w > 0 && h > 0) {
                Point size = new Point(w, h);
                CoverManager coverManager = CoverManager.getInstance(getContext());
                List<String> backgroundIds = _item.getData().getBackgroundImages();
                _background.setImageUrl(coverManager.getImageURLFromCache(size, backgroundIds, null),
                        coverManager.getImageURL(size, backgroundIds, null, ConnectionHelper.KyashuOperation.FILL));
                if (_front != null) {
                    List<String> frontIds = ((ImageCellViewModel) _item.getData()).getParallaxedElementIds();
                    _front.setImageUrl(coverManager.getImageURLFromCache(size, frontIds, null),
                            coverManager.getImageURL(size, frontIds, null, true, ConnectionHelper.KyashuOperation.FIT,
                                    ConnectionHelper.KyashuImageFormat.PNG));
                }
            }
        }
    }
}
