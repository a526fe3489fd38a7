/*
 * Builds its row in code: it takes its padding from a dimension, inflates its layout into itself
 * and listens to its own clicks, so a tap anywhere on the row opens the web screen.
 */
package com.ralvavan.afdptemplatemodule.settings.view;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.ralvavan.afdptemplatemodule.R;
import com.ralvavan.afdptemplatemodule.webview.WebViewActivity;

/**
 * A settings row that opens the legal notice (afsmt_legals_url) in the web view.
 */
public class LegalView extends FrameLayout implements View.OnClickListener {

    public LegalView(Context context) {
        super(context);
        // The dimension comes back in pixels as a float, and the cast drops the fraction, so 16.5
        // becomes 16.
        int padding = (int) getResources().getDimension(R.dimen.settings_layout_padding);
        setPadding(padding, padding, padding, padding);
        // Passing true attaches the inflated layout to this row as its child.
        LayoutInflater.from(context).inflate(R.layout.settings_legal_view, this, true);
        setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(getContext(), WebViewActivity.class);
        // WebViewActivity loads this extra as its page.
        intent.putExtra(WebViewActivity.ARG_URL, getResources().getString(R.string.afsmt_legals_url));
        getContext().startActivity(intent);
    }
}
