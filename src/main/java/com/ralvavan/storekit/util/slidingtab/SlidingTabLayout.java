package com.ralvavan.storekit.util.slidingtab;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvavan.framework.utils.view.Pixels;

/**
 * Scrollable strip of tabs for a {@link ViewPager}: one tab per page, titled by the adapter's
 * page titles. A tap on a tab opens its page, and the indicator under the tabs follows the pager
 * as it scrolls.
 */
public class SlidingTabLayout extends HorizontalScrollView {

    /**
     * Gives the colours of the indicator under a tab and of the divider after it.
     */
    public interface TabColorizer {
        int getIndicatorColor(int position);

        int getDividerColor(int position);
    }

    private static final int TAB_PADDING_DIPS = 16;
    private static final int TAB_TEXT_SIZE_SP = 12;

    private final TabStrip _tabStrip;
    private ViewPager _viewPager;
    private Integer _tabTextColor;

    private final ViewPager.OnPageChangeListener _pageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            _tabStrip.setSelection(position, positionOffset);
            scrollToTab(position, positionOffset);
        }

        @Override
        public void onPageSelected(int position) {
            // A page chosen without scrolling (setCurrentItem with no smooth scroll) moves the
            // indicator here.
            _tabStrip.setSelection(position, 0f);
            scrollToTab(position, 0f);
        }
    };

    public SlidingTabLayout(Context context) {
        this(context, null);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setHorizontalScrollBarEnabled(false);
        // The strip fills the width when its tabs are narrower than the screen.
        setFillViewport(true);
        _tabStrip = new TabStrip(context);
        addView(_tabStrip, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    public void setCustomTabColorizer(TabColorizer tabColorizer) {
        _tabStrip._tabColorizer = tabColorizer;
        _tabStrip.invalidate();
    }

    /**
     * Colour of the tab titles, for the tabs shown and those made later.
     */
    public void setCustomTabTextColor(int color) {
        _tabTextColor = color;
        for (int i = 0; i < _tabStrip.getChildCount(); i++) {
            ((TextView) _tabStrip.getChildAt(i)).setTextColor(color);
        }
    }

    /**
     * Binds the strip to the pager and (re)builds one tab per page from the adapter's titles. It
     * may be called again to pick up new titles.
     */
    public void setViewPager(ViewPager viewPager) {
        if (_viewPager != null) {
            _viewPager.removeOnPageChangeListener(_pageChangeListener);
        }
        _tabStrip.removeAllViews();
        _viewPager = viewPager;
        if (viewPager != null) {
            viewPager.addOnPageChangeListener(_pageChangeListener);
            populateTabStrip();
            _tabStrip.setSelection(viewPager.getCurrentItem(), 0f);
        }
    }

    private void populateTabStrip() {
        PagerAdapter adapter = _viewPager.getAdapter();
        if (adapter == null) {
            return;
        }
        int padding = Pixels.convertDipsToPixels(TAB_PADDING_DIPS);
        TypedValue selectableBackground = new TypedValue();
        getContext().getTheme().resolveAttribute(android.R.attr.selectableItemBackground, selectableBackground, true);
        for (int i = 0; i < adapter.getCount(); i++) {
            final int position = i;
            TextView tabView = new TextView(getContext());
            tabView.setGravity(Gravity.CENTER);
            tabView.setTextSize(TypedValue.COMPLEX_UNIT_SP, TAB_TEXT_SIZE_SP);
            tabView.setTypeface(Typeface.DEFAULT_BOLD);
            tabView.setAllCaps(true);
            tabView.setPadding(padding, padding, padding, padding);
            tabView.setBackgroundResource(selectableBackground.resourceId);
            tabView.setText(adapter.getPageTitle(i));
            if (_tabTextColor != null) {
                tabView.setTextColor(_tabTextColor);
            }
            tabView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    _viewPager.setCurrentItem(position);
                }
            });
            _tabStrip.addView(tabView, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, 1f));
        }
    }

    /**
     * Scrolls the strip to centre the selected tab, moved by the scroll offset towards the next
     * one. The scroll view keeps the scroll within the strip.
     */
    private void scrollToTab(int position, float positionOffset) {
        View tab = _tabStrip.getChildAt(position);
        if (tab == null) {
            return;
        }
        int tabCenter = (tab.getLeft() + tab.getRight()) / 2;
        scrollTo(tabCenter + Math.round(positionOffset * tab.getWidth()) - getWidth() / 2, 0);
    }

    /**
     * The row of tabs. It draws the dividers between tabs and the indicator under the selected
     * one, slid towards the next tab by the pager's scroll offset.
     */
    private static class TabStrip extends LinearLayout {
        private final Paint _paint = new Paint();
        private final int _indicatorThickness = Pixels.convertDipsToPixels(3);
        private final int _dividerThickness = Pixels.convertDipsToPixels(1);
        private TabColorizer _tabColorizer;
        private int _selectedPosition;
        private float _selectionOffset;

        TabStrip(Context context) {
            super(context);
            setWillNotDraw(false);
        }

        void setSelection(int position, float positionOffset) {
            _selectedPosition = position;
            _selectionOffset = positionOffset;
            invalidate();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            int childCount = getChildCount();
            if (_tabColorizer == null || childCount == 0 || _selectedPosition >= childCount) {
                return;
            }
            int height = getHeight();

            // Dividers: half the height, centred, after every tab but the last.
            int dividerTop = height / 4;
            for (int i = 0; i < childCount - 1; i++) {
                View child = getChildAt(i);
                _paint.setColor(_tabColorizer.getDividerColor(i));
                canvas.drawRect(child.getRight(), dividerTop, child.getRight() + _dividerThickness, height - dividerTop, _paint);
            }

            View selectedTab = getChildAt(_selectedPosition);
            float left = selectedTab.getLeft();
            float right = selectedTab.getRight();
            if (_selectionOffset > 0f && _selectedPosition < childCount - 1) {
                View nextTab = getChildAt(_selectedPosition + 1);
                left += _selectionOffset * (nextTab.getLeft() - left);
                right += _selectionOffset * (nextTab.getRight() - right);
            }
            _paint.setColor(_tabColorizer.getIndicatorColor(_selectedPosition));
            canvas.drawRect(left, height - _indicatorThickness, right, height, _paint);
        }
    }
}
