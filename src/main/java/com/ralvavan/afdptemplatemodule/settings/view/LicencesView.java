/*
 * Builds its row the same way as the legal row does, but a tap inflates the licences content and
 * shows it in a full-screen popup over the activity that this view's context leads to.
 */
package com.ralvavan.afdptemplatemodule.settings.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.ralvavan.afdptemplatemodule.R;
import com.ralvavan.afdptemplatemodule.settings.SettingPopupUtils;

/**
 * A settings row that opens a popup with the licences of the libraries that the app is made with.
 */
public class LicencesView extends FrameLayout implements View.OnClickListener {

    public LicencesView(Context context) {
        super(context);
        int padding = (int) getResources().getDimension(R.dimen.settings_layout_padding);
        setPadding(padding, padding, padding, padding);
        LayoutInflater.from(context).inflate(R.layout.settings_licences_view, this, true);
        setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Inflated with no parent, because the popup fragment returns this view as its own
        // content.
        View licencesView = LayoutInflater.from(getContext()).inflate(R.layout.licences_content_view, null);
        // MATCH_PARENT for both the width and the height makes the dialog window fill the screen.
        SettingPopupUtils.createDialogFragment(licencesView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }
}
