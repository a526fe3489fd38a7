package com.ralvavan.afdptemplatenextgen.settings;

import android.view.View;

import com.ralvavan.afdptemplatemodule.settings.SettingsFragment;
import com.ralvavan.afdptemplatenextgen.push.NextGenPushSettingsListView;

import java.util.ArrayList;

/**
 * The settings of the app: the module's sections, with pushes set title by title
 * (NextGenPushSettingsListView) when the kiosk has push settings by title.
 */
public class NextGenSettingsFragment extends SettingsFragment {

    public static NextGenSettingsFragment newInstance(ArrayList<String> views) {
        NextGenSettingsFragment settingsFragment = new NextGenSettingsFragment();
        settingsFragment.setArguments(SettingsFragment.newInstance(views).getArguments());
        return settingsFragment;
    }

    @Override
    protected View getPushByTitleSettingsView() {
        return new NextGenPushSettingsListView(getActivity());
    }
}
