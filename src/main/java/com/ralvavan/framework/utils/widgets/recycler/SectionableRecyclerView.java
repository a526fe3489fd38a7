package com.ralvavan.framework.utils.widgets.recycler;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;

import com.ralvavan.framework.utils.view.Pixels;

/**
 * A RecyclerView that shows, while it scrolls, a label at its top right with the name of the
 * section of its first visible item, as given by its {@link SectionProvider}.
 */
public class SectionableRecyclerView extends RecyclerView {

    public interface SectionProvider {
        /**
         * @param curFirstPos the adapter position of the first visible item
         * @return the name of its section, or null for no label
         */
        String getSectionName(int curFirstPos);
    }

    protected SectionProvider _sectionProvider;

    public SectionableRecyclerView(Context context) {
        this(context, null);
    }

    public SectionableRecyclerView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SectionableRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        addItemDecoration(new SectionLabel(context));
    }

    public void setSectionProvider(SectionProvider sectionProvider) {
        _sectionProvider = sectionProvider;
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        // Redraws once scrolling stops, which hides the label.
        invalidate();
    }

    /**
     * Draws the label over the items.
     */
    private class SectionLabel extends ItemDecoration {
        private final Paint _textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Paint _backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final RectF _bounds = new RectF();
        private final int _padding = Pixels.convertDipsToPixels(8);

        SectionLabel(Context context) {
            _textPaint.setColor(Color.WHITE);
            _textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, context.getResources().getDisplayMetrics()));
            _backgroundPaint.setColor(0xCC333333);
        }

        @Override
        public void onDrawOver(Canvas canvas, RecyclerView parent, State state) {
            if (_sectionProvider == null || getScrollState() == SCROLL_STATE_IDLE || getChildCount() == 0) {
                return;
            }
            int curFirstPos = getChildAdapterPosition(getChildAt(0));
            String sectionName = curFirstPos == NO_POSITION ? null : _sectionProvider.getSectionName(curFirstPos);
            if (TextUtils.isEmpty(sectionName)) {
                return;
            }
            float textWidth = _textPaint.measureText(sectionName);
            Paint.FontMetrics metrics = _textPaint.getFontMetrics();
            float right = getWidth() - _padding;
            _bounds.set(right - textWidth - 2 * _padding, _padding,
                    right, _padding + metrics.descent - metrics.ascent + 2 * _padding);
            canvas.drawRoundRect(_bounds, _padding, _padding, _backgroundPaint);
            canvas.drawText(sectionName, _bounds.left + _padding, _bounds.top + _padding - metrics.ascent, _textPaint);
        }
    }
}
