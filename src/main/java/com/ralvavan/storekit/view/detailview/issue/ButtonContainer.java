/*
 * A frame-layout button wrapper around a text view child with id sk_issue_textview, found in
 * onFinishInflate, which every other method relies on. The checked state lives only in the text
 * view's left compound drawable: checkButton adds or removes a tick icon, and isChecked reads it
 * back. Disabling greys the background through a colour filter. The click listener is kept so
 * callers can read it back.
 */
package com.ralvavan.storekit.view.detailview.issue;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ralvavan.framework.utils.view.Pixels;
import com.ralvavan.storekit.view.R;

public class ButtonContainer extends FrameLayout {

    private TextView _textView;
    private OnClickListener _onClickListener;

    public ButtonContainer(Context context) {
        super(context);
    }

    public ButtonContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ButtonContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        _textView = (TextView) findViewById(R.id.sk_issue_textview);
    }

    public TextView getTextView() {
        return _textView;
    }

    public void checkButton(boolean checked) {
        if (checked) {
            _textView.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.ic_done_white_24dp), null, null, null);
            // Drawable padding is converted from 10 dp, but the right padding of 10 is in raw
            // pixels.
            _textView.setCompoundDrawablePadding(Pixels.convertDipsToPixels(10));
            _textView.setPadding(0, 0, 10, 0);
        } else {
            // Clearing the left drawable is what makes isChecked return false.
            _textView.setCompoundDrawables(null, null, null, null);
            _textView.setPadding(0, 0, 0, 0);
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        _textView.setEnabled(enabled);

        int color;

        if (!enabled) {
            color = Color.LTGRAY;
        } else {
            color = getResources().getColor(R.color.app_solid_text_light_color);
        }
        // SRC_ATOP tints only the background's drawn pixels, keeping its shape. It needs a
        // background set in the layout.
        getBackground().setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        super.setOnClickListener(l);
        // Kept because View exposes no getter for its listener, and getOnClickListener returns
        // this copy.
        _onClickListener = l;
    }

    public OnClickListener getOnClickListener() {
        return _onClickListener;
    }

    public boolean isChecked() {
        // Index 0 is the left drawable, set only by checkButton(true).
        return _textView.getCompoundDrawables()[0] != null;
    }
}
