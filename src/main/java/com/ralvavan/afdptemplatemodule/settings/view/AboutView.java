/*
 * A clickable row that opens an about dialog. Once inflated from XML it becomes its own click
 * listener. Each click records an analytics view and inflates the about content, then appends a
 * fixed version suffix to three version labels. It hides the powered-by image when the connection
 * helper reports no branding and shows the content through SettingPopupUtils at full size. A long
 * press on the powered-by image fades the versions block in or out.
 */
package com.ralvavan.afdptemplatemodule.settings.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvavan.afdptemplatemodule.ModuleKioskApplication;
import com.ralvavan.afdptemplatemodule.R;
import com.ralvavan.afdptemplatemodule.settings.SettingPopupUtils;
import com.ralvavan.dp.connection.ConnectionHelper;

public class AboutView extends FrameLayout implements View.OnClickListener {

    /**
     * Versions block of the most recently opened popup. The long-click listener reads it, and it
     * is only set once showAboutPopup has run.
     */
    private LinearLayout _versionsLayout;

    public AboutView(Context context) {
        super(context);
    }

    public AboutView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AboutView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(value = Build.VERSION_CODES.LOLLIPOP)
    public AboutView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // Skipped in the layout editor preview (isInEditMode), so no click handling is wired up
        // there.
        if (!isInEditMode()) {
            setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View view) {
        showAboutPopup();
    }

    public void showAboutPopup() {
        ModuleKioskApplication.getInstance().getKioskControllerFactory().getAnalyticsController().sendView("MoreInfo", null);

        // Inflated with no parent because the dialog hosts it. Each click builds a fresh copy.
        View aboutView = LayoutInflater.from(getContext()).inflate((R.layout.about_content_view), null);

        _versionsLayout = (LinearLayout)aboutView.findViewById(R.id.versions);
        ImageView poweredBy = (ImageView) aboutView.findViewById(R.id.poweredBy);
        TextView appFactoryVersion = (TextView) aboutView.findViewById(R.id.app_factory_version);
        TextView kioskTemplateVersion = (TextView) aboutView.findViewById(R.id.kiosk_template_version);
        TextView readerVersion = (TextView) aboutView.findViewById(R.id.reader_version);

        poweredBy.setOnLongClickListener(_versionsLongClickListener);

        ConnectionHelper helper = ConnectionHelper.getInstance(getContext());
        boolean noBranding = helper.noBrandingPoweredBy();

        if(noBranding) {
            poweredBy.setVisibility(View.GONE);
        }

        // Each label keeps its text from the layout and gains the same suffix in parentheses.
        appFactoryVersion.setText(appFactoryVersion.getText() + " (4.6.3.11)");
        kioskTemplateVersion.setText(kioskTemplateVersion.getText() + " (4.6.3.11)");
        readerVersion.setText(readerVersion.getText() + " (4.6.3.11)");

        SettingPopupUtils.createDialogFragment(aboutView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    private View.OnLongClickListener _versionsLongClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            // Each long press toggles the block: a hidden block fades in and becomes visible, and
            // any other state fades out and becomes hidden.
            if (_versionsLayout.getVisibility() == View.GONE) {
                _versionsLayout.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.af_fade_in));
                _versionsLayout.setVisibility(View.VISIBLE);
            }
            else {
                _versionsLayout.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.af_fade_out));
                _versionsLayout.setVisibility(View.GONE);
            }

            // Returning false reports the long click as not consumed.
            return false;
        }
    };
}
