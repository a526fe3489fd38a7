/*
 * The launch activity records its start time, creates the splash controller and inflates its
 * layout unless it was opened from a push or a shared link after the kiosk was already
 * initialized. Once the kiosk reports initialized, through the listener callback or onResume,
 * storeKitControllerInitialized routes to the push activity, the deep-link handler, the home
 * activity or the forced-login layout. The home start is delayed on the shared handler until a
 * minimum splash time has passed. startActivity(Class) copies this intent's extras into the next
 * activity and then finishes the splash. The account and deep-link callbacks feed back into the
 * same home start.
 */
package com.ralvavan.afdptemplatemodule.splashscreen;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import com.ralvavan.afdptemplatemodule.ModuleKioskApplication;
import com.ralvavan.afdptemplatemodule.R;
import com.ralvavan.afdptemplatemodule.account.AccountDialogFragment;
import com.ralvavan.afdptemplatemodule.activities.HomeKioskActivity;
import com.ralvavan.afdptemplatemodule.splashscreen.controller.SplashScreenModuleController;
import com.ralvavan.afdptemplatemodule.utils.KioskParams;
import com.ralvavan.afdptemplatemodule.utils.deeplink.ModuleDeepLinkHandler;
import com.ralvavan.afdptemplatemodule.webview.WebViewActivity;
import com.ralvavan.dp.connection.error.ConnectionError;
import com.ralvavan.dp.kioskkit.model.Issue;
import com.ralvavan.dp.kioskwidgets.kiosk.KioskDialogListener;
import com.ralvavan.framework.utils.deeplink.DeepLinkHandlerInterface;
import com.ralvavan.framework.utils.deeplink.OnDeepLinkHandledListener;
import com.ralvavan.storekit.controller.StoreKitDeepLinkHandlerInterface;
import com.ralvavan.storekit.listener.StoreKitControllerInitializedListener;
import com.ralvavan.storekit.util.deeplink.StoreKitDeepLinkUtils;
import com.ralvavan.utils.DialogUtils;
import com.ralvavan.utils.SafeHandler;

/**
 * Base splashscreen activity to exhibit on app launching.
 * Override onCreate to set splashscreen compat theme and call onCreate.
 * This activity inflate a view only if it's not started via an intent from push notif and from
 * social sharing
 */
public class ModuleSplashscreenActivity extends AppCompatActivity implements StoreKitControllerInitializedListener,
        AccountDialogFragment.OnAccountDialogListener, OnDeepLinkHandledListener, KioskDialogListener {

    /**
     * A boolean extra; when true it marks a launch from a push notification.
     */
    public static final String PUSH_INTENT_KEY = "PUSH_INTENT_KEY";

    /**
     * A boolean extra that initializeDeepLink sets itself whenever the intent carries deep-link
     * params.
     */
    public static final String SOCIAL_SHARING_INTENT_KEY = "SOCIAL_SHARING_INTENT_KEY";

    /**
     * When present, its string value is forwarded to the next activity as EXTRA_ITEM_ID along with
     * the Issue class.
     */
    public static final String PUSH_INTENT_ISSUE_ID_KEY = "PUSH_INTENT_ISSUE_ID_KEY";

    /**
     * Splashscreenmodule controller that init the kiosk
     */
    protected SplashScreenModuleController _splashscreenModuleController;

    /**
     * Holds the account fragment placed in the content frame; it is set only when onCreateView
     * runs.
     */
    protected Fragment _selectedFragment;

    /**
     * This is uptime in milliseconds when onCreate began; getTimeElapsed measures the minimum
     * splash delay from it.
     */
    protected long _timeStarted;

    /**
     * The UI handler that carries the delayed home start; it is cleared in onDestroy.
     */
    protected Handler _handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        _timeStarted = SystemClock.uptimeMillis();
        _handler = SafeHandler.getInstance().createUIHandler();
        super.onCreate(savedInstanceState);
        initialize();
    }

    protected View onCreateView() {
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent, so setContentView in initialize attaches it.
        View rootLayout = inflater.inflate(R.layout.splashscreen_layout, null, false);

        // The analytics view is sent only when the layout is actually built.
        ModuleKioskApplication.getInstance().getKioskControllerFactory().getAnalyticsController().sendView("SplashScreen", null);

        _selectedFragment = AccountDialogFragment.newInstance(true);

        if ( _selectedFragment == null ){
            return rootLayout;
        }

        FragmentManager fragmentManager = getSupportFragmentManager();
        try {
            // commit is asynchronous, so the replace runs after setContentView has attached the
            // layout holding content_frame; a failure is printed and the layout is still returned.
            fragmentManager.beginTransaction().replace(R.id.content_frame, _selectedFragment).commit();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return rootLayout;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A splash closed during the minimum delay opens no home
        _handler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including the first one after onCreate, so routing happens as soon
        // as the kiosk is already initialized.
        if (getSplashscreenModuleController().isKioskInitialized()) {
            storeKitControllerInitialized();
        }
    }

    /**
     * Initialization of the view and the controllers
     */
    protected void initialize() {
        // This runs first so that the social-sharing flag is already in the intent when the checks
        // below read it.
        initializeDeepLink();

        getSplashscreenModuleController();

        // Both checks also require an initialized kiosk, so a cold start from a push still shows
        // the layout.
        if ( isAnIntentFromPushNotification() || isAnIntentFromSocialSharing() ) {
            // Do nothing.
        } else {
            View rootLayout = onCreateView();
            setContentView(rootLayout);
        }
    }

    private void initializeDeepLink() {
        // The module deep-link handler is installed only before kiosk initialization; later
        // launches keep the existing handler.
        if (!getSplashscreenModuleController().isKioskInitialized()) {
            ModuleKioskApplication.getInstance().setDeepLinkHandler(new ModuleDeepLinkHandler());
        }
        if (StoreKitDeepLinkUtils.hasDeepLinkParams(getIntent())) {
            getIntent().putExtra(SOCIAL_SHARING_INTENT_KEY, true);
        }
    }

    /**
     * The push notification activity to start
     *
     * @return
     */
    public Class getPushActivityClass() {
        // Returns the same class as getHomeActivityClass; subclasses can override either one.
        return HomeKioskActivity.class;
    }

    /**
     * The home kiosk activity to start.
     *
     * @return
     */
    public Class getHomeActivityClass() {
        return HomeKioskActivity.class;
    }

    public Activity getCurrentActivity() {
        return this;
    }

    public boolean isAnIntentFromPushNotification() {
        Bundle intentExtra = getIntent().getExtras();
        // All four conditions must hold; getBoolean returns false when the key is missing.
        return (intentExtra != null && !intentExtra.isEmpty() && intentExtra.getBoolean(PUSH_INTENT_KEY) && getSplashscreenModuleController().isKioskInitialized());
    }

    public boolean isAnIntentFromSocialSharing() {
        Bundle intentExtra = getIntent().getExtras();
        return (intentExtra != null && !intentExtra.isEmpty() && intentExtra.getBoolean(SOCIAL_SHARING_INTENT_KEY) && getSplashscreenModuleController().isKioskInitialized());
    }

    protected SplashScreenModuleController getSplashscreenModuleController() {
        // The controller is created lazily through the overridable factory, using this activity as
        // its initialization listener.
        if (_splashscreenModuleController == null) {
            _splashscreenModuleController = createSplashscreenModuleController();
        }
        return _splashscreenModuleController;
    }

    protected SplashScreenModuleController createSplashscreenModuleController() {
        return new SplashScreenModuleController(getCurrentActivity(), this);
    }

    /*****************************************************************************************************************
     ********************** StoreKitControllerInitializedListener methods ********************************************
     *****************************************************************************************************************/

    @Override
    public void storeKitControllerInitialized() {
        // When both flags are set, the push route wins.
        if (isAnIntentFromPushNotification() || isAnIntentFromSocialSharing()) {
            if (isAnIntentFromPushNotification()) {
                startIntentFromPushNotification();
            }
            else{
                StoreKitDeepLinkHandlerInterface deepLinkHandler = ModuleKioskApplication.getInstance().getDeepLinkHandler();
                deepLinkHandler.setDialogListener(this);
                // This activity acts as both the dialog listener and the handled-link listener,
                // and the intent's data URI is the link.
                deepLinkHandler.handleDeepLink(this, getIntent().getData(), this, DeepLinkHandlerInterface.DeepLinkOrigin.deepLinkFromExternal);
            }
        } else {
            // Without a push or shared link, home opens only when no user connection is required;
            // otherwise the login layout is shown.
            if(!SplashScreenModuleController.needUserConnection(getCurrentActivity())) {
                startHomeActivity();
            }else {
                addForceLoginFragment();
            }
        }

    }

    @Override
    public void storeKitControllerNotInitialized(ConnectionError error) {
    }

    @Override
    public void storeKitControllerNetworkErrorOnInitialization() {
        // The error dialog is skipped once the activity is finishing.
        if (!isFinishing()) {
            DialogUtils.showSimpleDialog(this, -1,
                    getResources().getString(com.ralvavan.storekit.view.R.string.network_error_initialization_dialog_title),
                    getResources().getString(com.ralvavan.storekit.view.R.string.network_error_initialization_dialog_message), null);
        }
    }

    protected long getTimeElapsed() {
        long timeEnded = SystemClock.uptimeMillis();
        // For example, a start at 1000 ms and a call at 1800 ms return 800.
        return (timeEnded - _timeStarted);
    }

    protected void addForceLoginFragment(){

        // This view exists in this branch because onCreateView ran when there was no push or
        // social intent.
        findViewById(R.id.forceLoginLayout).setVisibility(View.VISIBLE);

        intiSkipLayout();
    }

    public void intiSkipLayout() {

        // The skip link is shown only when KioskParams allows it; its click listener below is set
        // either way.
        if(KioskParams.canSkipLogin(this)) {
            findViewById(R.id.skipTextView).setVisibility(View.VISIBLE);
        }

        String url = getResources().getString(R.string.afsmt_legals_url);

        // The legal link appears only when the URL resource is not empty.
        if (!TextUtils.isEmpty(url)) {
            View moreInformations = findViewById(R.id.moreInformationTextView);
            moreInformations.setVisibility(View.VISIBLE);
            moreInformations.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openLegalsUrl(url);
                }
            });
        }

        findViewById(R.id.skipTextView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skip does nothing until the kiosk is initialized.
                if(_splashscreenModuleController.isKioskInitialized()){
                    startHomeActivity();
                }

            }
        });

    }

    /**
     * This overload takes a class; the intent built from it goes through the extras-copying path,
     * which finishes the splash.
     */
    public void startActivity(Class<?> activityToStart){
        Intent intent = new Intent(getCurrentActivity(), activityToStart);
        startActivityFromIntentWithParams(intent);
    }

    private void startActivityFromIntentWithParams(Intent intent){

        // The extras are copied and the task-clearing flags are added only when this intent has
        // extras. For example, a push issue id "abc" adds EXTRA_ITEM_CLASS Issue and EXTRA_ITEM_ID
        // "abc".
        if( getCurrentActivity().getIntent().getExtras() != null ){
            intent.putExtras(getCurrentActivity().getIntent().getExtras());
            if (!TextUtils.isEmpty(intent.getStringExtra(PUSH_INTENT_ISSUE_ID_KEY))) {
                intent.putExtra("EXTRA_ITEM_CLASS", Issue.class);
                intent.putExtra("EXTRA_ITEM_ID", intent.getStringExtra(PUSH_INTENT_ISSUE_ID_KEY));
            }
            // NEW_TASK together with CLEAR_TASK clears the existing task, so the started activity
            // becomes its root.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        }

        // This resolves to the platform startActivity(Intent), followed by a fade and the end of
        // the splash.
        startActivity(intent);
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        finish();
    }

    protected boolean startIntentFromPushNotification(){
        // If this activity is started with a push notification. Start the push activity and finish this one
        Bundle intentExtra = getIntent().getExtras();
        // This is the same test as isAnIntentFromPushNotification but without the
        // kiosk-initialized condition; it returns whether the push activity was started.
        if (intentExtra != null && !intentExtra.isEmpty() && intentExtra.getBoolean(PUSH_INTENT_KEY)) {
            startActivity(getPushActivityClass());
            return true;
        }
        return false;
    }


    protected void startHomeActivity() {
        int delay = 0;
        // For example, with a minimum of 2000 ms and 600 ms elapsed, the delay is 1400; once 2000
        // ms or more have passed, the delay is 0.
        int minDelay = getResources().getInteger(R.integer.splashscreen_minimum_delay);
        if( getTimeElapsed() < minDelay ){
            delay = (int) (minDelay - getTimeElapsed());
        }

        // One launch at a time: a second call (Skip again, a resume) replaces the pending one
        _handler.removeCallbacksAndMessages(null);
        _handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The home activity is started through the extras-copying overload, which also
                // finishes the splash.
                startActivity(getHomeActivityClass());

            }
        }, delay);

    }

    protected void openLegalsUrl(String url){
        if (!TextUtils.isEmpty(url)) {
            Intent intent = new Intent(this, WebViewActivity.class);
            intent.putExtra("ARG_URL", url);

            // Opens the legal page in WebViewActivity, passing the URL as ARG_URL.
            startActivityForResult(intent, 1);
        }
    }


// ****************************************************************************************************************************
// **************************************************** OnAccountDialogListener ***********************************************
// ****************************************************************************************************************************

    @Override
    public void onAccountLinked() {
        // All three account callbacks use the same test: go home only when the kiosk is
        // initialized and no connection is still required.
        if(_splashscreenModuleController.isKioskInitialized() && !SplashScreenModuleController.needUserConnection(getCurrentActivity())) {
            startHomeActivity();
        }
    }

    @Override
    public void onAccountUnlinked() {
        if(_splashscreenModuleController.isKioskInitialized() && !SplashScreenModuleController.needUserConnection(getCurrentActivity())) {
            startHomeActivity();
        }
    }

    @Override
    public void onAccountCreated() {
        if(_splashscreenModuleController.isKioskInitialized() && !SplashScreenModuleController.needUserConnection(getCurrentActivity())) {
            startHomeActivity();
        }
    }

// ****************************************************************************************************************************
// **************************************************** OnDeepLinkHandledListener *********************************************
// ****************************************************************************************************************************

    @Override
    public void onDeepLinkHandled(Intent intentToStart) {
        // A null intent means the handler chose no target, so the normal delayed home start
        // follows.
        if ( intentToStart != null ) {
            // The platform startActivity(Intent) is used here, so no extras are copied. The splash
            // closes, so that coming back doesn't open the link again.
            startActivity(intentToStart);
            finish();
        } else {
            startHomeActivity();
        }
    }

// ****************************************************************************************************************************
// **************************************************** KioskDialogListener ***************************************************
// ****************************************************************************************************************************

    @Override
    public void showInfoDialog(int resourceIconID, String title, String content, DialogUtils.SimpleQuestionListener dialogListener) {
        // Shows a yes/no question dialog in the light alert theme, using the given title and
        // content; the answer goes to dialogListener.
        DialogUtils.showSimpleQuestionDial(this, R.style.ThemeLightAlertDialog, 0, title, content,
                getString(R.string.afdpkw_dialog_yes),
                getString(R.string.afdpkw_dialog_no), dialogListener, null);
    }

}
