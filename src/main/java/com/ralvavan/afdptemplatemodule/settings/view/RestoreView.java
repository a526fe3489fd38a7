package com.ralvavan.afdptemplatemodule.settings.view;

import android.animation.LayoutTransition;
import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvavan.afdptemplatemodule.R;
import com.ralvavan.storekit.view.restore.RestoreDialog;

/**
 * View that allows user to have the restore control
 */
public class RestoreView extends LinearLayout implements View.OnClickListener {


    /**
     * Restore dialog to exhibit in order to allow the user to enter their Account in order to start the restore.
     */
    private RestoreDialog _restoreDialog;

    /**
     * Constructor of the RestoreView taking a Context as parameter.
     *
     * @param context
     */
    public RestoreView(Context context) {
        this(context, null);
    }

    /**
     * Constructor of the RestoreView taking a Context and an AttributeSet as parameters.
     *
     * @param context
     * @param attrs
     */
    public RestoreView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    /**
     * Constructor of the RestoreView taking a Context, an AttributeSet and an int as parameters.
     *
     * @param context
     * @param attrs
     * @param defStyle
     */
    public RestoreView(Context context, AttributeSet attrs, int defStyle) {
        // Container settings come first; then the content is inflated and the dialog created, both
        // on every construction.
        super(context, attrs, defStyle);
        setLayoutParams();
        init();
    }

    /**
     * Set the layout parameters of the View.
     */
    private void setLayoutParams() {
        setOrientation(LinearLayout.VERTICAL);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        // getDimension returns pixels, truncated by the cast.
        int paddingInDP = (int) getResources().getDimension(R.dimen.settings_layout_padding);
        setPadding(paddingInDP, paddingInDP, paddingInDP, paddingInDP);

        LayoutTransition layoutTransition = new LayoutTransition();
        this.setLayoutTransition(layoutTransition);

        setLayoutParams(params);
    }

    /**
     * Initialize the content of the view.
     */
    private void init() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With attachToRoot true, inflate returns this view itself, so the lookup below searches
        // this view.
        View inflatedView = inflater.inflate(R.layout.restore_view, this, true);

        // Create the restore dialog.
        _restoreDialog = new RestoreDialog(getContext());

        TextView restoreButton = (TextView) inflatedView.findViewById(R.id.restore_control);
        // The colour comes from a resource, not from the kiosk theme used for the push checkboxes.
        restoreButton.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.app_solid_primary_dark_color));
        restoreButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the restore control opens the dialog; any other view routed here is ignored.
        if (v.getId() == R.id.restore_control) {
            _restoreDialog.show();
        }
    }
}
