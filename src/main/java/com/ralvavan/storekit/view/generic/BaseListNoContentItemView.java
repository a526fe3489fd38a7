/*
 * Shows a message and an icon when a list has nothing to display, inflating its own layout during
 * construction. updateModel takes a pair of connection error type and optional text and picks one
 * of three displays: a connection message, the supplied text, or a default empty message. The
 * setters override the text and the icon directly. StoreKitListBuilder creates this view and tags
 * it with TAG so that it can find the same instance again later.
 */
package com.ralvavan.storekit.view.generic;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.support.v4.util.Pair;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvavan.dp.connection.error.ConnectionError;
import com.ralvavan.storekit.view.R;
import com.ralvavan.utils.Internet;

public class BaseListNoContentItemView extends FrameLayout implements StoreKitGenericItemInterface<Pair<ConnectionError.ConnectionErrorType, String>> {

    /**
     * Also used as the view tag, so findViewWithTag returns an existing instance instead of a
     * second one being added.
     */
    public static final String TAG = "BaseListNoContentItemView";

    protected TextView _noContentText;
    protected ImageView _noContentIcon;

    public BaseListNoContentItemView(Context context) {
        this(context, null);
    }

    public BaseListNoContentItemView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public BaseListNoContentItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public BaseListNoContentItemView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    @Override
    public void updateModel(Pair<ConnectionError.ConnectionErrorType, String> item) {
        // Connection problems take priority over everything else. No internet, NoConnectionError
        // or NoSessionError each select the connection message, even when item.second holds text.
        // For example, (NoError, "Empty") with no network still shows the connection message.
        boolean isConnexionError = !Internet.checkInternetConnection(getContext());
        isConnexionError |= (item != null && ConnectionError.ConnectionErrorType.NoConnectionError == item.first);
        isConnexionError |= (item != null && ConnectionError.ConnectionErrorType.NoSessionError == item.first);
        if (isConnexionError) {
            _noContentText.setText(R.string.afsmt_empty_content_caused_by_connection);
            _noContentIcon.setImageResource(R.drawable.no_connexion);
        } else if (item != null && item.second != null) {
            _noContentText.setText(item.second);
            _noContentIcon.setImageResource(R.drawable.no_content);
        } else if (item != null && ConnectionError.ConnectionErrorType.NoError == item.first) {
            _noContentText.setText(R.string.afsmt_empty_content);
            _noContentIcon.setImageResource(R.drawable.no_content);
        }
    }

    private void init() {
        // Inflating with attachToRoot true puts the children inside this view, so the findViewById
        // calls below can find them. This must run before either field is used.
        LayoutInflater.from(getContext()).inflate(R.layout.item_view_storekit_no_content, this, true);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setLayoutParams(layoutParams);
        _noContentIcon = (ImageView) findViewById(R.id.no_content_icon);
        _noContentText = (TextView) findViewById(R.id.no_content_text);
    }

    public void setNoContentText(String noContentText) {
        _noContentText.setText(noContentText);
    }

    public void setNoContentIcon(int noContentIcon) {
        // -1 is the "no icon" value, the same as StoreKitListBuilder's default, and it clears the
        // image.
        if (noContentIcon == -1) {
            _noContentIcon.setImageDrawable(null);
        } else {
            _noContentIcon.setImageResource(noContentIcon);
        }
    }

}
