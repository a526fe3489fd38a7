/*
 * A settings section with a checkbox that turns analytics on or off. The constructor sets padding
 * and layout params, inflates the layout and wires the views in init, then tints the checkbox. The
 * tinting must come after init, which is where the checkbox field is assigned. The checkbox starts
 * from the stored preference. Each real change is written to the shared preference manager and
 * copied into two static tracking flags, and the same write happens once more when the view leaves
 * the window. The description embeds an optional privacy-policy link that opens in the browser
 * through clickify.
 */
package com.ralvavan.afdptemplatemodule.settings.view;

import android.animation.LayoutTransition;
import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.AppCompatCheckBox;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.method.MovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvavan.afdptemplatemodule.ModuleKioskApplication;
import com.ralvavan.afdptemplatemodule.ModuleSharedPrefManager;
import com.ralvavan.afdptemplatemodule.R;
import com.ralvavan.afdptemplatemodule.utils.KioskUtils;
import com.ralvavan.analyticsmanagerlibrary.AnalyticsDispatcherImpl;
import com.ralvavan.dp.reader.stats.StatsController;
import com.ralvavan.framework.utils.view.ButtonUtils;
import com.ralvavan.storekit.StoreKitApplication;

public class AnalyticsSettingsView extends LinearLayout implements CompoundButton.OnCheckedChangeListener {

    protected ModuleSharedPrefManager _kioskModuleSharePreference;

    protected AppCompatCheckBox _analyticsCheckView;

    protected TextView _analyticsText;
    protected TextView _analyticsDescriptionText;

    public AnalyticsSettingsView(Context context) {
        this(context, null);
    }

    public AnalyticsSettingsView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public AnalyticsSettingsView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        defineLayoutParams();
        init();
        setColorParams();
    }

    /**
     * Called to define layout params.
     */
    private void defineLayoutParams() {
        setOrientation(LinearLayout.VERTICAL);
        int width = ViewGroup.LayoutParams.MATCH_PARENT;
        int height = ViewGroup.LayoutParams.WRAP_CONTENT;

        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(width, height);

        int padding = (int) getResources().getDimension(R.dimen.settings_layout_padding);
        // Bottom padding is half the others, using integer division. For example, a 15px padding
        // gives 15 on the top and sides and 7 at the bottom.
        int halfPadding = padding / 2;
        setPadding(padding, padding, padding, halfPadding);
        // Animates children as they are added to or removed from this section.
        setLayoutTransition(new LayoutTransition());
        setLayoutParams(params);
    }

    private void setColorParams()
    {
        int primaryDarkColor = StoreKitApplication.getInstance().getKioskTheme().getPrimaryDarkColor();
        int primaryDarkColorWithAlpha = StoreKitApplication.getInstance().getKioskTheme().getPrimaryDarkColorWithAlpha();
        ButtonUtils.setCheckBoxColors(_analyticsCheckView, primaryDarkColor, primaryDarkColorWithAlpha);
    }

    private void init() {
        final String url = getResources().getString(R.string.analytics_description_url);
        // With an empty URL resource the policy part is an empty string. Otherwise the formatted
        // string receives the URL as both of its format arguments.
        CharSequence privacyPolicy = TextUtils.isEmpty(url) ? "" : Html.fromHtml(getResources().getString(R.string.analytics_description_formated_url, url, url));

        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.settings_analytics_view, this, true);

        _kioskModuleSharePreference = ModuleKioskApplication.getInstance().getKioskControllerFactory().getGenericGlobalController().getModuleSharedPrefManager();
        _analyticsCheckView = (AppCompatCheckBox) findViewById(R.id.checkBoxAnalytics);
        _analyticsText = (TextView) findViewById(R.id.checkBoxTextAnalytics);
        // Tapping the label toggles the checkbox, and the change goes through onCheckedChanged
        // just like a direct tap.
        _analyticsText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                _analyticsCheckView.toggle();
            }
        });
        _analyticsDescriptionText = (TextView) findViewById(R.id.analyticsDescription);
        _analyticsDescriptionText.setText(Html.fromHtml(getResources().getString(R.string.analytics_description_text, privacyPolicy)));
        _analyticsDescriptionText.setMovementMethod(LinkMovementMethod.getInstance());
        // Makes the occurrence of the URL in the rendered description clickable, and a tap opens
        // it through KioskUtils.goToWeb.
        clickify(_analyticsDescriptionText, url, new OnSpanClickListener() {
            @Override
            public void onClick() {
                KioskUtils.goToWeb(getContext(), Uri.parse(url));
            }
        });

        initCheckedView();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if(buttonView == _analyticsCheckView) {
            // Writes only when the new state differs from the stored one, so a repeated state
            // rewrites neither the preference nor the tracking flags.
            if(isChecked != _kioskModuleSharePreference.isAnalyticsEnable()) {
                _kioskModuleSharePreference.enableAnalytics(isChecked);
                enableAppTracking(isChecked);
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // On detach the checkbox state is persisted and applied again, whether or not it changed.
        _kioskModuleSharePreference.enableAnalytics(_analyticsCheckView.isChecked());
        enableAppTracking(_analyticsCheckView.isChecked());
        super.onDetachedFromWindow();
    }

    public void initCheckedView() {
        boolean isChecked = _kioskModuleSharePreference.isAnalyticsEnable();
        // The listener is removed around setChecked, so loading the stored value does not trigger
        // onCheckedChanged and write it straight back.
        _analyticsCheckView.setOnCheckedChangeListener(null);
        _analyticsCheckView.setChecked(isChecked);
        _analyticsCheckView.setOnCheckedChangeListener(this);
    }

    /**
     * Sets the static flags of both the analytics dispatcher and the reader stats controller to
     * the same value, keeping the two in step.
     */
    public static void enableAppTracking(boolean enable) {
        AnalyticsDispatcherImpl.sAppTrackingEnable = enable;
        StatsController.sAppTrackingEnable = enable;
    }

    /**
     * Finds the first occurrence of clickableText in the view's current text and attaches a
     * ClickSpan over it, or does nothing if the text is not found. Example: text "read policy now"
     * with clickableText "policy" gives start 5 and end 11. Spannable text is changed in place;
     * other text is wrapped in a SpannableString and set back. A LinkMovementMethod is installed
     * when missing so that the span receives taps.
     */
    public static void clickify(TextView view, final String clickableText, final OnSpanClickListener listener) {
        CharSequence text = view.getText();
        String string = text.toString();
        ClickSpan span = new ClickSpan(listener);

        int start = string.indexOf(clickableText);
        int end = start + clickableText.length();
        if (start != -1) {
            if (text instanceof Spannable) {
                ((Spannable)text).setSpan(span, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                SpannableString s = SpannableString.valueOf(text);
                s.setSpan(span, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                view.setText(s);
            }

            MovementMethod m = view.getMovementMethod();
            if ((m == null) || !(m instanceof LinkMovementMethod)) {
                view.setMovementMethod(LinkMovementMethod.getInstance());
            }
        }
    }

    /**
     * ClickableSpan that forwards taps to an OnSpanClickListener. With a null listener, taps do
     * nothing.
     */
    public static class ClickSpan extends ClickableSpan {

        private OnSpanClickListener mListener;

        public ClickSpan(OnSpanClickListener listener) {
            mListener = listener;
        }
        @Override
        public void onClick(View widget) {
            if (mListener != null) {
                mListener.onClick();
            }
        }
    }


    /**
     * Callback with no arguments that ClickSpan uses to report a tap on its text.
     */
    public interface OnSpanClickListener {
        void onClick();
    }
}
