package com.ralvavan.afdptemplatenextgen.activities;

import com.ralvavan.afdptemplatemodule.splashscreen.ModuleSplashscreenActivity;

/**
 * The app's start (launcher, deep links, push taps): the module's splash, which opens the NextGen
 * main screen, or the detail for a push.
 */
public class NextGenSplashscreenActivity extends ModuleSplashscreenActivity {

    @Override
    public Class getPushActivityClass() {
        return NextGenDetailActivity.class;
    }

    @Override
    public Class getHomeActivityClass() {
        return NextGenKioskMainActivity.class;
    }
}
