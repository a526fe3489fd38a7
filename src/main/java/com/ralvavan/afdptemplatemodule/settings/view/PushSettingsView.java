/*
 * A vertical settings panel with a push-notification checkbox and an optional automatic-download
 * checkbox, both bound to the kiosk global controller. The constructors only style the outer
 * layout; the children are inflated and wired only when setIsAutomaticDownloadEnabled runs init.
 * Checkbox changes are written to the controller, and turning push off also clears and disables
 * automatic download. initCheckedView copies the controller's state into the boxes while their
 * listeners are detached, so that loading state never writes back.
 */
package com.ralvavan.afdptemplatemodule.settings.view;

import android.animation.LayoutTransition;
import android.content.Context;
import android.support.v7.widget.AppCompatCheckBox;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvavan.afdptemplatemodule.KioskGenericGlobalController;
import com.ralvavan.afdptemplatemodule.ModuleKioskApplication;
import com.ralvavan.afdptemplatemodule.R;
import com.ralvavan.framework.utils.view.ButtonUtils;
import com.ralvavan.storekit.StoreKitApplication;

public class PushSettingsView extends LinearLayout implements CompoundButton.OnCheckedChangeListener, View.OnClickListener {
    protected KioskGenericGlobalController _kioskGenericGlobalController;

    protected TextView _pushText;
    protected AppCompatCheckBox _pushCheckView;

    protected AppCompatCheckBox _downloadCheckView;
    protected TextView _downloadText;

    protected View _separator;

    /**
     * Decides whether the download row is shown and handled at all; init, onCheckedChanged and
     * initCheckedView all read it, so it must be set before init runs.
     */
    protected boolean _isAutomaticDownloadEnabled;

    public PushSettingsView(Context context) {
        this(context, null);
    }

    public PushSettingsView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    /**
     * Only the outer LinearLayout is configured here; every child field stays null until
     * setIsAutomaticDownloadEnabled is called.
     */
    public PushSettingsView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        defineLayoutParams();
    }

    /**
     * The flag is stored before init because init reads it to hide or wire the download row.
     */
    public void setIsAutomaticDownloadEnabled(boolean isAutomaticDownloadEnabled) {
        _isAutomaticDownloadEnabled = isAutomaticDownloadEnabled;
        init();
    }

    /**
     * Define the layout params of the main view {@link LinearLayout}.
     */
    private void defineLayoutParams() {
        setOrientation(LinearLayout.VERTICAL);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        // getDimension returns a pixel value already scaled for the screen density; the cast
        // truncates any fraction.
        int paddingInDP = (int) getResources().getDimension(R.dimen.settings_layout_padding);
        setPadding(paddingInDP, paddingInDP, paddingInDP, paddingInDP);

        // Animates layout changes such as the download row being hidden.
        LayoutTransition layoutTransition = new LayoutTransition();
        setLayoutTransition(layoutTransition);

        setLayoutParams(params);
    }

    /**
     * Set the color of the CheckBoxes contained in the main view.
     */
    private void setColorParams() {
        // Both checkboxes take the same two colors from the StoreKitApplication kiosk theme.
        int colorDark = StoreKitApplication.getInstance().getKioskTheme().getPrimaryDarkColor();
        int colorDarkWithAlpha = StoreKitApplication.getInstance().getKioskTheme().getPrimaryDarkColorWithAlpha();

        ButtonUtils.setCheckBoxColors(_pushCheckView, colorDark, colorDarkWithAlpha);
        ButtonUtils.setCheckBoxColors(_downloadCheckView, colorDark, colorDarkWithAlpha);
    }

    /**
     * Initialize the content of the settings view.
     */
    private void init() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // attachToRoot is true, so the layout's children are added straight into this view and
        // findViewById on this finds them.
        inflater.inflate(R.layout.settings_push_view, this, true);

        _kioskGenericGlobalController = ModuleKioskApplication.getInstance().getKioskControllerFactory().getGenericGlobalController();

        _pushCheckView = (AppCompatCheckBox) findViewById(R.id.checkBoxPush);
        _pushText = (TextView) findViewById(R.id.checkBoxTextPush);
        _downloadText = (TextView) findViewById(R.id.checkBoxTextAutoDownload);
        _downloadCheckView = (AppCompatCheckBox) findViewById(R.id.checkBoxAutoDownload);

        _separator = findViewById(R.id.separator);


        // Tapping the label toggles the box, which fires onCheckedChanged once initCheckedView has
        // attached the listener.
        _pushText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                _pushCheckView.toggle();
            }
        });

        // With the feature off, the checkbox, its label and the separator are hidden, and the
        // label gets no click listener.
        if (!_isAutomaticDownloadEnabled) {
            _downloadCheckView.setVisibility(GONE);
            _downloadText.setVisibility(GONE);
            _separator.setVisibility(GONE);
        } else {
            _downloadText.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    PushSettingsView.this._downloadCheckView.toggle();
                }
            });
        }

        
        // This must run after the lookups because it colors both checkboxes; the download box is
        // colored even when hidden.
        setColorParams();

        // The checked-change listeners are attached inside initCheckedView, after the stored state
        // is applied.
        initCheckedView();

        setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Called when one of the CheckBoxes of the view is checked or unchecked.
     * Depending on the checked or unchecked status of the checkBox :
     *  - if the user disable the push notifications, the automatic download is disabled too. User can't downloads any issues automatically.
     *  - if the user enable the push notifications then the automatic download checkBox is enabled.
     *  - if the user enable or disable the automatic download.
     * @param buttonView that checked status changed.
     * @param isChecked new checked status of the given buttonView.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The controller value is compared first, so a change that matches the stored state does
        // nothing. For example, with push and download both on, unchecking push sets download off
        // in the controller, unchecks the download box (its listener writes false again), disables
        // that box and then calls activateTextualPush(false).
        if (buttonView == _pushCheckView) {
            if (isChecked != _kioskGenericGlobalController.isPushNotificationEnabled()) {
                if (!isChecked) {
                    if(_isAutomaticDownloadEnabled) {
                        if (_kioskGenericGlobalController.isAutomaticDownloadEnabled()) {
                            _kioskGenericGlobalController.setAutomaticDownloadEnabled(false);
                            _downloadCheckView.setChecked(false);
                        }
                        _downloadCheckView.setEnabled(false);
                    }
                } else{
                    if(_isAutomaticDownloadEnabled) {
                        _downloadCheckView.setEnabled(true);
                    }

                }
                _kioskGenericGlobalController.activateTextualPush(isChecked);
            }
        }
        else if(_isAutomaticDownloadEnabled && buttonView == _downloadCheckView) {
            _kioskGenericGlobalController.setAutomaticDownloadEnabled(isChecked);
        }
    }

    /**
     * Init the checked/unchecked view of the two checkboxes regarding to the values that the KioskGenericGlobalController has.
     */
    public void initCheckedView() {
        boolean isSubscribeToPushNotification = _kioskGenericGlobalController.isPushNotificationEnabled();
        // Detaching the listener keeps this programmatic setChecked from writing the value back to
        // the controller.
        _pushCheckView.setOnCheckedChangeListener(null);
        _pushCheckView.setChecked(isSubscribeToPushNotification);
        _pushCheckView.setOnCheckedChangeListener(this);

        if(_isAutomaticDownloadEnabled) {
            boolean isSubscribeToAutomaticDownload = _kioskGenericGlobalController.isAutomaticDownloadEnabled();
            _downloadCheckView.setOnCheckedChangeListener(null);
            _downloadCheckView.setChecked(isSubscribeToAutomaticDownload);
            // The download box can be edited only while push is subscribed.
            _downloadCheckView.setEnabled(isSubscribeToPushNotification);
            _downloadCheckView.setOnCheckedChangeListener(this);
        }
    }
}
