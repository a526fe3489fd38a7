/*
 * A settings row with a label beside a switch, where the label takes all the width the switch
 * leaves. updateModel binds a PushSettingsTitleData and shows its state without saving it. A tap
 * then runs onCheckedChanged, which writes the new state into the bound data, passes it to the
 * kiosk's push settings controller, and then tells the optional custom listener. updateModel must
 * run before the switch can be tapped, because onCheckedChanged reads the bound data.
 */
package com.ralvavan.afdptemplatenextgen.push;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.support.v7.widget.SwitchCompat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvavan.afdptemplatenextgen.NextGenApplication;
import com.ralvavan.framework.utils.view.Pixels;
import com.ralvavan.storekit.view.generic.StoreKitGenericItemInterface;

/**
 * A push switch with its label: a title's notifications, or all notifications when the data has no
 * title id. A tap on the switch saves its state (PushSettingsTitleControllerInterface.setSubscribed).
 */
public class NextGenPushSettingsItemView extends LinearLayout implements StoreKitGenericItemInterface<NextGenPushSettingsItemView.PushSettingsTitleData>,
        CompoundButton.OnCheckedChangeListener {

    /**
     * Padding on all four sides in dp, converted to pixels in the constructor.
     */
    private static final int PADDING_DP = 16;

    private TextView _titleLabel;
    private SwitchCompat _titlePushSwitch;
    /**
     * The object last bound by updateModel. onCheckedChanged writes into this same object, so the
     * caller's data follows each tap.
     */
    private PushSettingsTitleData _data;
    /**
     * Null means no one else is told of a tap.
     */
    private CompoundButton.OnCheckedChangeListener _customOnCheckedChangeListener;

    public NextGenPushSettingsItemView(Context context) {
        this(context, null);
    }

    public NextGenPushSettingsItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setGravity(Gravity.CENTER_VERTICAL);
        int padding = Pixels.convertDipsToPixels(PADDING_DP);
        setPadding(padding, padding, padding, padding);

        _titleLabel = new TextView(context);
        // A width of 0 with weight 1 gives the label the spare width, which pushes the switch to
        // the end of the row.
        addView(_titleLabel, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        _titlePushSwitch = new SwitchCompat(context);
        addView(_titlePushSwitch);
        // Registered once here; updateModel takes it off and puts it back around its own
        // setChecked.
        _titlePushSwitch.setOnCheckedChangeListener(this);
    }

    public TextView getTitleLabel() {
        return _titleLabel;
    }

    /**
     * Colours the switch when on: the thumb in color, the track in translucentColor.
     */
    public void setTitlePushSwitchColor(int color, int translucentColor) {
        // Entries are matched in order: the first matches checked, and the empty set matches any
        // other state, so an unchecked switch gets an LTGRAY thumb and a GRAY track.
        int[][] states = new int[][]{new int[]{android.R.attr.state_checked}, new int[]{}};
        _titlePushSwitch.setThumbTintList(new ColorStateList(states, new int[]{color, Color.LTGRAY}));
        _titlePushSwitch.setTrackTintList(new ColorStateList(states, new int[]{translucentColor, Color.GRAY}));
    }

    /**
     * Told after the switch saved a change.
     */
    public void setCustomOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener customOnCheckedChangeListener) {
        _customOnCheckedChangeListener = customOnCheckedChangeListener;
    }

    @Override
    public void updateModel(PushSettingsTitleData data) {
        _data = data;
        _titleLabel.setText(data.getLabel());
        // A disabled switch still shows its state but cannot be tapped.
        _titlePushSwitch.setEnabled(data.isEnabled());
        // Shown, not changed: only a tap saves
        _titlePushSwitch.setOnCheckedChangeListener(null);
        _titlePushSwitch.setChecked(data.isSubscribed());
        // Put back so that later taps save again.
        _titlePushSwitch.setOnCheckedChangeListener(this);
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        // The data is updated first, so rebinding the same object shows the new state.
        _data.setIsSubscribed(isChecked);
        // The controller is looked up on each tap. A null title id, meaning all notifications, is
        // passed on as it is.
        NextGenApplication.getInstance().getKioskControllerFactory().getPushSettingsTitleItemController(getContext()).setSubscribed(_data.getTitleId(), isChecked);

        if (_customOnCheckedChangeListener != null) {
            _customOnCheckedChangeListener.onCheckedChanged(compoundButton, isChecked);
        }
    }

    /**
     * What a push switch shows: the title (null for all notifications), its label, whether it is
     * on and whether it can be changed.
     */
    public static class PushSettingsTitleData {

        private String _titleId;
        private String _label;
        private boolean _isSubscribed;
        private boolean _isEnabled;

        public PushSettingsTitleData(String titleId, String label, boolean subscribed, boolean enabled) {
            _titleId = titleId;
            _label = label;
            _isSubscribed = subscribed;
            _isEnabled = enabled;
        }

        public String getTitleId() {
            return _titleId;
        }

        public String getLabel() {
            return _label;
        }

        public boolean isSubscribed() {
            return _isSubscribed;
        }

        public void setIsSubscribed(boolean isSubscribed) {
            _isSubscribed = isSubscribed;
        }

        public boolean isEnabled() {
            return _isEnabled;
        }

        public void setIsEnabled(boolean isEnabled) {
            _isEnabled = isEnabled;
        }
    }
}
