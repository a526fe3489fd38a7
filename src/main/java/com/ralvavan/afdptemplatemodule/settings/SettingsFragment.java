/*
 * Shows the settings sections as a vertical stack. The list of section keys travels in the
 * fragment arguments, is read in onCreate, and onCreateView inflates the layout and builds one
 * view per known key, with a thin separator between sections. The push and restore keys are
 * checked again against the kiosk parameters, and the legal section needs a non-empty legal URL
 * string, so a key can produce no view. While resumed, the fragment listens to the shared
 * TouchLocker and shows or hides an overlay as the lock state changes.
 */
package com.ralvavan.afdptemplatemodule.settings;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.ralvavan.afdptemplatemodule.R;
import com.ralvavan.afdptemplatemodule.settings.view.AnalyticsSettingsView;
import com.ralvavan.afdptemplatemodule.settings.view.DownloadSettingsView;
import com.ralvavan.afdptemplatemodule.settings.view.LegalView;
import com.ralvavan.afdptemplatemodule.settings.view.LicencesView;
import com.ralvavan.afdptemplatemodule.settings.view.PushSettingsView;
import com.ralvavan.afdptemplatemodule.settings.view.RestoreView;
import com.ralvavan.afdptemplatemodule.utils.KioskParams;
import com.ralvavan.dp.kioskwidgets.utils.TouchLocker;
import com.ralvavan.framework.utils.view.Pixels;

import java.util.ArrayList;

public class SettingsFragment extends Fragment implements TouchLocker.TouchLockListener {

    /**
     * Bundle key under which newInstance stores the section list and onCreate reads it back.
     */
    public final static String SETTINGS_ARGS_NAME = "settingsArgumentName";

    /**
     * Section keys shared with SettingsActivity.getOrderedViewList. displaySettingsViews matches
     * on these exact strings and adds no view for any other key.
     */
    public final static String SETTINGS_ANALYTICS = "analytics";
    public final static String SETTINGS_PUSH = "settingsPush";
    public final static String SETTINGS_DOWNLOAD = "settingsDownload";
    public final static String SETTINGS_RESTORE = "settingsRestore";
    public final static String SETTINGS_ABOUT = "settingsAbout";
    public final static String SETTINGS_LICENCES = "settingsLicences";
    public final static String SETTINGS_LEGAL = "settingsLegal";

    protected View _inflatedView;
    protected LinearLayout _settingsContainer;
    protected View _touchLockerView;

    protected ArrayList<String> _settingsViews;

    /**
     * Passing the list through the arguments, not a field, lets the framework restore it when it
     * recreates the fragment.
     */
    public static SettingsFragment newInstance(ArrayList<String> views) {
        SettingsFragment settingsFragment = new SettingsFragment();
        Bundle args = new Bundle();
        args.putStringArrayList(SettingsFragment.SETTINGS_ARGS_NAME, views);
        settingsFragment.setArguments(args);

        return settingsFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null)
            _settingsViews = getArguments().getStringArrayList(SETTINGS_ARGS_NAME);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        _inflatedView = inflater.inflate(R.layout.settings_layout, container, false);

        _touchLockerView = _inflatedView.findViewById(R.id.touch_locker_view);
        _settingsContainer = (LinearLayout) _inflatedView.findViewById(R.id.settings_container);

        // With a null or empty list the container stays empty.
        if (_settingsViews != null && _settingsViews.size() > 0) displaySettingsViews();

        return _inflatedView;
    }

    private void displaySettingsViews() {

        // Sections are added in list order, so the order built by the activity is the order the
        // user sees.
        for(String view : _settingsViews) {
            View sectionView = null;

            switch (view) {
                case (SETTINGS_ANALYTICS):
                    sectionView = new AnalyticsSettingsView(getActivity());
                    break;
                case(SETTINGS_PUSH):
                    if (KioskParams.isPushEnabled(getContext())) {
                        if(KioskParams.isPushSettingsByTitleEnabled(getContext())) {
                            sectionView = getPushByTitleSettingsView();
                        } else {
                            sectionView = getPushSettingsView();
                        }
                    }
                    break;
                case(SETTINGS_RESTORE):
                    if (KioskParams.isRestoreEnable(getContext())) {
                        sectionView = new RestoreView(getActivity());
                    }
                    break;
                case(SETTINGS_ABOUT):
                    // About comes from a layout resource rather than a view class. Passing the
                    // container as parent with attachToRoot false gives the view matching layout
                    // params without adding it here; the addView call below adds it.
                    sectionView = LayoutInflater.from(getContext()).inflate((R.layout.about_view), _settingsContainer, false);
                    break;
                case(SETTINGS_DOWNLOAD):
                    sectionView = new DownloadSettingsView(getActivity());
                    break;
                case(SETTINGS_LICENCES):
                    sectionView = new LicencesView(getActivity());
                    break;
                case(SETTINGS_LEGAL):
                    // Legal is skipped when the afsmt_legals_url string resource is empty.
                    if (!TextUtils.isEmpty(getContext().getResources().getString(R.string.afsmt_legals_url))) {
                        sectionView = new LegalView(getActivity());
                    }
                default:
                    break;
            }

            if (sectionView != null)
                _settingsContainer.addView(sectionView);

            // A separator follows each section that produced a view, unless its key is the last
            // entry of the list. indexOf returns the position of the key's first occurrence.
            if (_settingsViews.indexOf(view) != _settingsViews.size() - 1 && sectionView != null)
                _settingsContainer.addView(createSeparator());
        }
    }

    protected PushSettingsView getPushSettingsView() {
        PushSettingsView pushSettingsView = new PushSettingsView(getActivity());
        // Every push view built by this fragment has automatic download turned on.
        pushSettingsView.setIsAutomaticDownloadEnabled(true);

        return pushSettingsView;
    }

    /**
     * Returns the same view as getPushSettingsView. Because the method is protected, a subclass
     * can supply a different view for the by-title case.
     */
    protected View getPushByTitleSettingsView() {
        return getPushSettingsView();
    }

    private View createSeparator() {

        View view = new View(getActivity());
        // One dip converted to pixels, so the divider keeps the same physical thickness at any
        // screen density.
        int _1dpInPx = Pixels.convertDipsToPixels(1);
        ViewGroup.MarginLayoutParams layoutParams = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, _1dpInPx);
        view.setLayoutParams(layoutParams);
        view.setBackgroundColor(getContext().getResources().getColor(R.color.drawer_menu_divider_color));

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // The listener is registered on resume and cleared on pause, so the singleton only calls
        // back while this fragment is in the foreground.
        TouchLocker.getInstance().setListener(this);
    }

    @Override
    public void onPause() {
        super.onPause();

        TouchLocker.getInstance().setListener(null);
    }

    @Override
    public void onTouchLockStateChanged(boolean isActive) {

        // The overlay is visible exactly while the touch lock is active.
        if (!isActive)
            _touchLockerView.setVisibility(View.GONE);
        else
            _touchLockerView.setVisibility(View.VISIBLE);
    }
}
