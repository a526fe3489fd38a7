/*
 * Presents the account screen either as a themed alert dialog or as an embedded fragment, built
 * around a ViewFlipper whose child 0 is the login page and child 1 the registration page. onCreate
 * reads whether the screen is embedded, and that flag decides whether onCreateDialog or
 * onCreateView builds the view through createBindView, which also restores the shown page and any
 * typed email. The fragment listens to both child views only while resumed. Link and unlink
 * successes clear the kiosk caches, and every success shows a toast, then either dismisses or
 * forwards to a host activity that implements OnAccountDialogListener.
 */
package com.ralvavan.afdptemplatemodule.account;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.ralvavan.afdptemplatemodule.ModuleKioskApplication;
import com.ralvavan.afdptemplatemodule.R;
import com.ralvavan.afdptemplatemodule.account.view.LoginView;
import com.ralvavan.afdptemplatemodule.account.view.RegisterView;
import com.ralvavan.afdptemplatemodule.webview.WebViewActivity;
import com.ralvavan.dp.kioskkit.KioskKitController;

public class AccountDialogFragment extends DialogFragment implements LoginView.OnAccountDialogFragmentListener,
        RegisterView.OnAccountCreatedDialogFragmentListener {

    /**
     * Bundle key for the flipper page index; it is read from both saved state and arguments, and
     * the arguments win.
     */
    public static final String ARG_SELECTED_INDEX = "ARG_SELECTED_INDEX";

    /**
     * Flipper child indices: createBindView treats 0 as the login page and anything else as the
     * registration page.
     */
    public static final int OPEN_ACCOUNT_VALUE = 0;
    public static final int OPEN_ACCOUNT_CREATION_VALUE = 1;
    /**
     * Holds the email typed on either page so it survives recreation; it is written only when
     * non-empty.
     */
    private static final String ARG_CURRENT_LOGIN = "ARG_CURRENT_LOGIN";
    /**
     * Written to both the arguments and the saved state, so embedded mode survives recreation even
     * without arguments.
     */
    private static final String ARG_USED_AS_FRAGMENT = "ARG_USED_AS_FRAGMENT";
    public static final String ACCOUNT_DIALOG_FRAGMENT_TAG_LOGIN = "account";
    protected View _inflatedView;
    protected View _registerButton;
    protected Button _loginButton;
    protected ViewFlipper _connectRegisterViewFlipper;
    protected RegisterView _registerView;
    protected LoginView _loginView;
    private Animation _inLeft;
    private Animation _outRight;
    private Animation _inRight;
    private Animation _outLeft;
    /**
     * Must be set in onCreate before either view-building path runs, since it decides which path
     * builds the view and whether the login title is hidden.
     */
    protected boolean _usedAsFragment;

    public interface OnAccountDialogListener {
        void onAccountLinked();

        void onAccountUnlinked();

        void onAccountCreated();
    }

    /**
     * Set in onAttach only when the activity implements the interface; null means the success
     * callbacks dismiss the dialog themselves.
     */
    OnAccountDialogListener _activityListener;

    /**
     * Stores only the embedded flag and no page index, so a new instance opens on the login page
     * unless saved state says otherwise.
     */
    public static AccountDialogFragment newInstance(boolean usedAsFragment) {
        AccountDialogFragment fragment = new AccountDialogFragment();
        Bundle args = new Bundle();
        args.putBoolean(ARG_USED_AS_FRAGMENT, usedAsFragment);
        fragment.setArguments(args);
        return fragment;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(getActivity(),
                R.style.Theme_Light_redeem));
        // Must run before setView because it assigns _inflatedView and
        // _connectRegisterViewFlipper.
        createBindView(savedInstanceState);

        builder.setView(_inflatedView);

        // Create the AlertDialog object and return it
        Dialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(true);
        // With no linked account, every flipper child is measured, so the dialog is sized for the
        // larger of the two pages and does not resize on a flip; when linked, only the shown page
        // counts.
        _connectRegisterViewFlipper.setMeasureAllChildren(!KioskKitController.getInstance(getActivity()).isLinked());

        return dialog;
    }

    private void createBindView(Bundle savedInstanceState) {
        initInflatedView();
        buildFlipViews();
        // Login (0) is the default page when nothing is saved or passed in.
        int selectedIndex = OPEN_ACCOUNT_VALUE;
        if (savedInstanceState != null) {
            selectedIndex = savedInstanceState.getInt(ARG_SELECTED_INDEX);
            // The saved email goes to whichever page was showing: index 0 fills the login field,
            // and any other index fills the registration email.
            if (savedInstanceState.containsKey(ARG_CURRENT_LOGIN)) {
                if (selectedIndex == OPEN_ACCOUNT_VALUE) {
                    _loginView.setLoginText(savedInstanceState.getString(ARG_CURRENT_LOGIN));
                } else {
                    _registerView.setEmailText(savedInstanceState.getString(ARG_CURRENT_LOGIN));
                }
            }
        }
        // A page index in the arguments overrides the restored one; for example, saved 1 with
        // argument 0 shows the login page, while the restored text has already gone into the
        // registration field.
        if (getArguments() != null && getArguments().containsKey(ARG_SELECTED_INDEX)) {
            selectedIndex = getArguments().getInt(ARG_SELECTED_INDEX);
        }
        _connectRegisterViewFlipper.setDisplayedChild(selectedIndex);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The arguments take precedence and saved state is only a fallback; with neither, the flag
        // stays false, which means dialog mode.
        if (getArguments() != null && getArguments().containsKey(ARG_USED_AS_FRAGMENT)) {
            _usedAsFragment = (Boolean) getArguments().get(ARG_USED_AS_FRAGMENT);
        } else if (savedInstanceState != null) {
            _usedAsFragment = savedInstanceState.getBoolean(ARG_USED_AS_FRAGMENT);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view;
        // Embedded mode builds the view here. Dialog mode already built it in onCreateDialog, and
        // the base Fragment returns null here, so the dialog keeps its own content.
        if (_usedAsFragment) {
            createBindView(savedInstanceState);
            // Hide keyboard by default on creation
            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
            view = _inflatedView;
        } else {
            getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
            view = super.onCreateView(inflater, container, savedInstanceState);
        }
        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {

        super.onSaveInstanceState(outState);
        outState.putBoolean(ARG_USED_AS_FRAGMENT, _usedAsFragment);
        // Records the visible page so createBindView can restore it.
        outState.putInt(ARG_SELECTED_INDEX, _connectRegisterViewFlipper.getDisplayedChild());
        String login = _loginView.getLoginInput().getText().toString();
        // Prefers the login field and falls back to the registration email when it is empty, so
        // only one value is kept.
        if (TextUtils.isEmpty(login)) {
            login = _registerView.getEmailText().toString();
        }
        if (!TextUtils.isEmpty(login)) {
            outState.putString(ARG_CURRENT_LOGIN, login);
        }
    }

    /**
     * Inflates with no parent because the result is handed to the dialog builder or returned from
     * onCreateView, which attach it.
     */
    private View initInflatedView() {
        LayoutInflater inflater = getActivity().getLayoutInflater();
        _inflatedView = inflater.inflate(R.layout.account_dialog_fragment, null);
        _connectRegisterViewFlipper = (ViewFlipper) _inflatedView.findViewById(R.id.viewFlipper);
        _loginView = (LoginView) _inflatedView.findViewById(R.id.loginView);
        _registerView = (RegisterView) _inflatedView.findViewById(R.id.registerView);
        _registerButton = _inflatedView.findViewById(R.id.registerButton);
        _loginButton = (Button) _inflatedView.findViewById(R.id.loginButton);
        if (_usedAsFragment) {
            _loginView.findViewById(R.id.accountTitle).setVisibility(View.GONE);
        }
        return _inflatedView;
    }

    private void buildFlipViews() {
        // Remove possibility for user to change view if account creation is disabled
        if (!getResources().getBoolean(R.bool.afsmt_create_account_enable)) {
            // INVISIBLE rather than GONE keeps the button's space in the layout.
            _registerButton.setVisibility(View.INVISIBLE);
        } else {
            _registerButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String createAccountUrl = getContext().getResources().getString(R.string.afsmt_create_account_url);
                    // An empty creation URL flips to the in-app registration page; a configured
                    // URL opens the web page instead and the flipper stays put.
                    if (TextUtils.isEmpty(createAccountUrl)) {
                        showRegisterView();
                    } else {
                        openCreateAccountWebView();
                    }
                }
            });
        }
        _loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showConnectView();
            }
        });

        // The animations are loaded only after the buttons exist, because their listeners toggle
        // those buttons.
        buildAnimations();
    }

    private void buildAnimations() {
        _inLeft = AnimationUtils.loadAnimation(getActivity(), R.anim.swipe_in_left);
        _outRight = AnimationUtils.loadAnimation(getActivity(), R.anim.swipe_out_right);
        _inRight = AnimationUtils.loadAnimation(getActivity(), R.anim.swipe_in_right);
        _outLeft = AnimationUtils.loadAnimation(getActivity(), R.anim.swipe_out_left);
        // The login button is disabled while the login page slides in, so a second tap cannot
        // start another flip mid-animation; _inRight does the same for the register button.
        _inLeft.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                _loginButton.setEnabled(false);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                _loginButton.setEnabled(true);

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        _inRight.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                _registerButton.setEnabled(false);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                _registerButton.setEnabled(true);

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    private void showConnectView() {
        addLoginAccountControllerListeners();
        _connectRegisterViewFlipper.setInAnimation(_inLeft);
        _connectRegisterViewFlipper.setOutAnimation(_outRight);
        // With two pages, showPrevious goes from registration (1) back to login (0), and the typed
        // email is carried over so it need not be retyped.
        _connectRegisterViewFlipper.showPrevious();
        _loginView.setLoginText(_registerView.getEmailText());
    }

    private void showRegisterView() {
        addRegisterAccountControllerListeners();
        _connectRegisterViewFlipper.setInAnimation(_inRight);
        _connectRegisterViewFlipper.setOutAnimation(_outLeft);
        // showNext goes from login (0) to registration (1), and the login email is copied across.
        _connectRegisterViewFlipper.showNext();
        _registerView.setEmailText(_loginView.getEmailText());
    }

    @Override
    public void onPause() {
        // Clearing the listeners first means that link or creation results arriving while paused
        // produce no toast or dismiss here.
        removeListeners();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Both listeners are re-added on every resume, undoing removeListeners.
        addLoginAccountControllerListeners();
        addRegisterAccountControllerListeners();
    }

    private void removeListeners() {
        _loginView.setOnAccountDialogFragmentListener(null);
        _registerView.setOnAccountCreatedDialogFragmentListener(null);
    }

    private void addLoginAccountControllerListeners() {
        _loginView.setOnAccountDialogFragmentListener(this);
    }

    private void addRegisterAccountControllerListeners() {
        _registerView.setOnAccountCreatedDialogFragmentListener(this);
    }

    @Override
    public void onAccountLinked() {

        // Invalidates the issue, title request and query, and subscription caches, so later loads
        // are not served from data cached before the link.
        ModuleKioskApplication.getInstance().getKioskKitManagerFactory().getIssueManager().invalidateCaches();
        ModuleKioskApplication.getInstance().getKioskKitServiceFactory().getTitleService().invalidateRequestCache();
        ModuleKioskApplication.getInstance().getKioskKitServiceFactory().getTitleService().invalidateQueriesCache();
        ModuleKioskApplication.getInstance().getKioskKitServiceFactory().getSubscriptionService().invalidateCaches();

        Toast.makeText(getActivity(), R.string.login_successfully, Toast.LENGTH_SHORT).show();
        // Without a host listener the fragment closes itself; with one, it stays open and the
        // activity decides what happens next.
        if (_activityListener == null) {
            dismiss();
        } else {
            _activityListener.onAccountLinked();
        }
    }

    @Override
    public void onAccountUnlinked() {

        // Same cache invalidation as on link, so nothing cached under the previous account is
        // reused.
        ModuleKioskApplication.getInstance().getKioskKitManagerFactory().getIssueManager().invalidateCaches();
        ModuleKioskApplication.getInstance().getKioskKitServiceFactory().getTitleService().invalidateRequestCache();
        ModuleKioskApplication.getInstance().getKioskKitServiceFactory().getTitleService().invalidateQueriesCache();
        ModuleKioskApplication.getInstance().getKioskKitServiceFactory().getSubscriptionService().invalidateCaches();

        Toast.makeText(getActivity(), R.string.logout_successfully, Toast.LENGTH_SHORT).show();
        if (_activityListener == null) {
            dismiss();
        } else {
            _activityListener.onAccountUnlinked();
        }
    }

    @Override
    public void onAccountCreated() {
        // Creation clears no caches; it only reports success, then closes or forwards like the
        // other callbacks.
        Toast.makeText(getActivity(), R.string.sign_in_successfully, Toast.LENGTH_SHORT).show();
        if (_activityListener == null) {
            dismiss();
        } else {
            _activityListener.onAccountCreated();
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Activities that do not implement the interface leave the listener null, which switches
        // the callbacks to self-dismissal.
        if (activity instanceof OnAccountDialogListener) {
            _activityListener = (OnAccountDialogListener) activity;
        }
    }
    private void openCreateAccountWebView() {
        // The URL is read again here, and an empty value starts nothing; otherwise it reaches
        // WebViewActivity under the ARG_URL extra.
        String url = getContext().getResources().getString(R.string.afsmt_create_account_url);
        if (!TextUtils.isEmpty(url)) {
            Intent intent = new Intent(getContext(), WebViewActivity.class);
            intent.putExtra("ARG_URL", url);
            getContext().startActivity(intent);
        }
    }
}
