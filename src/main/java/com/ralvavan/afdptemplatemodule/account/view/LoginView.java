/*
 * Provides a self-inflating login and logout panel that links and unlinks accounts through the
 * shared account controller. Construction inflates the layout, wires the fields and buttons, and
 * hides help links whose string resources are empty. Attaching to a window fetches the controller,
 * subscribes to its results and switches between the logged-in and logged-out layouts; detaching
 * unsubscribes. Link and unlink requests show a progress overlay. The controller's callbacks
 * either hide it and pass success to the OnAccountDialogFragmentListener set by the host, or show
 * the error text and shake both fields.
 */
package com.ralvavan.afdptemplatemodule.account.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralvavan.afdptemplatemodule.ModuleKioskApplication;
import com.ralvavan.afdptemplatemodule.R;
import com.ralvavan.afdptemplatemodule.webview.WebViewActivity;
import com.ralvavan.dp.connection.error.ConnectionError;
import com.ralvavan.dp.kioskkit.KioskKitController;
import com.ralvavan.dp.kioskwidgets.account.AccountActionListener;
import com.ralvavan.dp.kioskwidgets.account.AccountControllerInterface;
import com.ralvavan.dp.kioskwidgets.account.AccountControllerListener;
import com.ralvavan.dp.kioskwidgets.kiosk.KioskDialogListener;
import com.ralvavan.utils.DialogUtils;

public class LoginView extends RelativeLayout implements AccountControllerListener, KioskDialogListener , TextView.OnEditorActionListener {

    /**
     * Set and cleared by the host fragment; when it is null, successes are not forwarded.
     */
    protected OnAccountDialogFragmentListener _accountDialogFragmentListener;
    /**
     * Obtained on attach rather than in the constructor, so it is null until the view is attached;
     * refreshLayoutUi and both validate actions depend on it.
     */
    protected AccountControllerInterface _accountController;

    protected EditText _loginInput;
    protected EditText _passwordInput;
    protected TextView _loginControl;
    protected TextView _logoutControl;
    protected FrameLayout _progressLayout;
    protected TextView _errorTextView;

    protected Drawable _popupBackground;
    protected Drawable _spinnerBackground;
    protected Drawable _validationButtonBackground;
    protected TextView _forgotPasswordTextView;

    public EditText getLoginInput() {
        return _loginInput;
    }

    /**
     * Only successful link and unlink are reported; errors are handled inside this view.
     */
    public interface OnAccountDialogFragmentListener {
        void onAccountLinked();
        void onAccountUnlinked();
    }

    public LoginView(Context context) {
        this(context, null);
    }

    public LoginView(Context context, AttributeSet attrs) {
        // Every constructor funnels into the three-argument one, so inflation and wiring happen
        // exactly once, however the view is created.
        this(context, attrs, -1);
    }

    public LoginView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initInflatedView();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The controller must be assigned before refreshLayoutUi, which asks it whether a user is
        // connected.
        _accountController = ModuleKioskApplication.getInstance().getKioskControllerFactory().getAccountController();
        _accountController.addAccountControllerListener(this);
        refreshLayoutUi();

    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Balances the registration made on attach, so a detached view stops receiving account
        // results.
        _accountController.removeAccountControllerListener(this);
    }

    // Private Methods
    // ---------------

    private void initInflatedView() {

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        setLayoutParams(params);
        setGravity(Gravity.CENTER);
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflates straight into this layout, so the ids below are looked up among this view's own
        // children.
        inflater.inflate(R.layout.log_in_layout, this, true);

        TextView linkedEmailTextView = (TextView) this.findViewById(R.id.linkedEmailTextView);
        // With a linked login, the header shows the disconnect label, a space and that login, and
        // the home label is hidden.
        if (!TextUtils.isEmpty(KioskKitController.getInstance(getContext()).getLinkedLogin())) {
            linkedEmailTextView.setVisibility(VISIBLE);
            linkedEmailTextView.setText(getResources().getString(R.string.disconnect_label) + " " + KioskKitController.getInstance(getContext()).getLinkedLogin());
            findViewById(R.id.login_home_label).setVisibility(GONE);
        }

        _loginInput = (EditText) findViewById(R.id.loginEmailEditText);
        _loginInput.setOnEditorActionListener(this);
        _passwordInput = (EditText) findViewById(R.id.loginPasswordEditText);
        // Resets the typeface, which password input types can otherwise switch to monospace.
        _passwordInput.setTypeface(Typeface.DEFAULT);
        _passwordInput.setOnEditorActionListener(this);

        _loginControl = (TextView) findViewById(R.id.loginValidateTextView);
        _loginControl.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                validateConnection();
            }
        });

        _logoutControl = (TextView) findViewById(R.id.logoutValidateTextView);
        _logoutControl.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                validateDisconnect();
            }
        });

        _errorTextView = (TextView) this.findViewById(R.id.loginErrorTextView);

        buildForgotPasswordView();
        buildNeedHelpView();
        // Must run after both help links are built because it reads their visibility; the detail
        // area is hidden only when both links are gone.
        if (findViewById(R.id.needHelpTextView).getVisibility()  == GONE && _forgotPasswordTextView.getVisibility() == GONE) {
            findViewById(R.id.accountDetailView).setVisibility(View.GONE);
        }
        _progressLayout = (FrameLayout) this.findViewById(R.id.redeemProgressLayout);

        // setLayoutBackground does nothing here; subclasses can override it to style the login
        // control and the progress overlay.
        setLayoutBackground(_loginControl, _progressLayout);
        setColor();
    }

    private void setColor() {
        int darkColor = ModuleKioskApplication.getInstance().getKioskTheme().getPrimaryDarkColor();
        // SRC_ATOP tints the existing drawables with the theme's dark primary color while keeping
        // their shapes.
        _loginControl.getBackground().setColorFilter(darkColor, PorterDuff.Mode.SRC_ATOP);
        _logoutControl.getBackground().setColorFilter(darkColor, PorterDuff.Mode.SRC_ATOP);
        // The register button lives in this layout too, so its background and text take the same
        // color.
        TextView registerView = (TextView) findViewById(R.id.registerButton);
        registerView.getBackground().setColorFilter(darkColor, PorterDuff.Mode.SRC_ATOP);
        registerView.setTextColor(darkColor);
    }

    private void buildForgotPasswordView() {
        _forgotPasswordTextView = (TextView) findViewById(R.id.forgotPasswordTextView);
        // An empty forgot-password URL hides the link; otherwise tapping it opens that URL.
        if(TextUtils.isEmpty(getResources().getString(R.string.afsmt_forgot_password_url))){
            _forgotPasswordTextView.setVisibility(GONE);
        } else {
            _forgotPasswordTextView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    openResetPasswordWebView();
                }
            });
        }
    }

    private void buildNeedHelpView() {
        View needHelp = findViewById(R.id.needHelpTextView);
        // Same rule for help: with no support email resource, the link is hidden.
        if (TextUtils.isEmpty(getResources().getString(R.string.afsmt_need_help_email))) {
            needHelp.setVisibility(GONE);
        } else {
            needHelp.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    openNeedHelpWebView();
                }
            });
        }
    }

    private void openResetPasswordWebView() {
        String url = getResources().getString(R.string.afsmt_forgot_password_url);
        if (!TextUtils.isEmpty(url)) {
            Intent intent = new Intent(getContext(), WebViewActivity.class);
            intent.putExtra("ARG_URL", url);
            getContext().startActivity(intent);
        }
    }

    private void openNeedHelpWebView() {
        String email = getResources().getString(R.string.afsmt_need_help_email);
        String subject = getResources().getString(R.string.afsmt_email_subject_text);
        // Needs both the address and the subject, and does nothing if either resource is empty.
        // EXTRA_EMAIL expects an array, hence the one-element array, and the chooser lets the user
        // pick a mail app.
        if (!TextUtils.isEmpty(email) && !TextUtils.isEmpty(subject)) {
            Intent emailIntent = new Intent(Intent.ACTION_SEND);
            emailIntent.setType("text/plain");
            String[] sendTo = { email };
            emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, sendTo);
            emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);
            getContext().startActivity(Intent.createChooser(emailIntent,
                    getResources().getString(R.string.login_need_help_intent_title)));
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        boolean ret = false;
        // Done on the email field moves focus to the password field and consumes the event. Done
        // on the password field submits but returns false, so the default Done handling still
        // runs. Other actions and fields are left alone.
        if(actionId == EditorInfo.IME_ACTION_DONE && v == _loginInput) {
            _passwordInput.requestFocus();
            ret = true;
        } else if(actionId == EditorInfo.IME_ACTION_DONE && v == _passwordInput) {
            validateConnection();
        }
        return ret;
    }


    public void setLayoutBackground(View validationTextView, View progressLayout) {
    }

    private void validateConnection() {
        // Both fields must be non-empty; otherwise a toast asks the user to fill them and nothing
        // is sent. The overlay stays up until the controller reports back.
        if (isInputCorrect()) {
            _progressLayout.setVisibility(VISIBLE);
            _accountController.linkDeviceWithUser(_loginInput.getText().toString(), _passwordInput.getText().toString(), false);
        } else {
            Toast.makeText(getContext(), getResources().getString(R.string.please_fill_empty_fields), Toast.LENGTH_LONG).show();
        }
    }

    private void validateDisconnect() {
        // When no user is connected, the tap is ignored without any feedback.
        if (_accountController.isUserConnected()) {
            _progressLayout.setVisibility(VISIBLE);
            _accountController.unlinkDeviceWithUser();
        }
    }

    public String getEmailText() {
        return _loginInput.getText().toString();
    }

    public void setLoginText(String input) {
        _loginInput.setText(input);
    }

    /**
     * TextUtils.isEmpty only checks for zero length, so a field holding only spaces counts as
     * filled.
     */
    public boolean isInputCorrect() {
        return (!TextUtils.isEmpty(_loginInput.getText().toString()) && !TextUtils.isEmpty(_passwordInput.getText().toString()));
    }

    public void setPopupBackground(Drawable drawable) {
        _popupBackground = drawable;
    }

    @Override
    public void addAccountActionListener(AccountActionListener accountActionListener) {
        // Unused
    }

    @Override
    public void onAccountLinked(String email, ConnectionError error) {
        // isShown is false if this view or any ancestor is not visible, so a login panel on a
        // hidden flipper page ignores the result.
        if (isShown()) {
            // A result of type NoError counts as success; any other type goes to showError.
            if (error.getType() == ConnectionError.ConnectionErrorType.NoError) {
                _progressLayout.setVisibility(GONE);
                if (_accountDialogFragmentListener != null) {
                    _accountDialogFragmentListener.onAccountLinked();
                }
            } else {
                showError(error);
            }
        }
        // Runs for every result, shown or not, changing the width from the match-parent set at
        // construction to wrap content.
        getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    @Override
    public void onAccountUnlinked(ConnectionError error) {
        if (isShown()) {
            if (error.getType() == ConnectionError.ConnectionErrorType.NoError) {
                _progressLayout.setVisibility(GONE);
                if (_accountDialogFragmentListener != null) {
                    _accountDialogFragmentListener.onAccountUnlinked();
                }
            } else {
                showError(error);
            }
        }
        getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    protected void refreshLayoutUi() {
        // When connected, only the logout control and the linked title show, and the inputs and
        // help area are hidden. When not connected, the login inputs and control return, and the
        // help area reappears only if at least one help link is visible, matching the rule applied
        // at construction.
        if (_accountController.isUserConnected()) {
            findViewById(R.id.logoutValidateLayout).setVisibility(VISIBLE);
            findViewById(R.id.loginValidateLayout).setVisibility(GONE);
            findViewById(R.id.accountDetailView).setVisibility(GONE);
            ((TextView) findViewById(R.id.accountTitle)).setText(R.string.login_title_linked);
            findViewById(R.id.login_home_label).setVisibility(GONE);
            _loginInput.setVisibility(View.GONE);
            _passwordInput.setVisibility(View.GONE);
        } else {
            View needHelp = findViewById(R.id.needHelpTextView);
            if (needHelp.getVisibility() == VISIBLE || _forgotPasswordTextView.getVisibility() == VISIBLE) {
                findViewById(R.id.accountDetailView).setVisibility(View.VISIBLE);
            }
            findViewById(R.id.login_home_label).setVisibility(VISIBLE);
            findViewById(R.id.logoutValidateLayout).setVisibility(GONE);
            findViewById(R.id.loginValidateLayout).setVisibility(VISIBLE);
            ((TextView) findViewById(R.id.accountTitle)).setText(R.string.login_info_unlinked);
            _loginInput.setVisibility(View.VISIBLE);
            _passwordInput.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Passing null detaches the host, as the fragment does while paused.
     */
    public void setOnAccountDialogFragmentListener(OnAccountDialogFragmentListener onAccountDialogFragmentListener) {
        _accountDialogFragmentListener = onAccountDialogFragmentListener;
    }

    private void showError(ConnectionError error) {
        // Hides the progress overlay before showing the controller's message, so the user can
        // retry.
        _progressLayout.setVisibility(GONE);
        _errorTextView.setText(error.getMessage());
        _errorTextView.setVisibility(View.VISIBLE);
        startErrorAnimation();
    }

    private void startErrorAnimation() {
        // Each field gets its own Animation instance, so the two shakes do not share one
        // instance's timing state.
        Animation emailShakeAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.redeem_edittext_translate);
        Animation passwordShakeAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.redeem_edittext_translate);
        _loginInput.startAnimation(emailShakeAnimation);
        _passwordInput.startAnimation(passwordShakeAnimation);
    }

    @Override
    public void showInfoDialog(int resourceIconID, String title, String content, DialogUtils.SimpleQuestionListener dialogListener) {
        // Shows the controller's question as a yes/no dialog with the given icon, title and
        // content; the choice is handled by dialogListener.
        String yes = getContext().getString(R.string.yes);
        String no = getContext().getString(R.string.no);

        DialogUtils.showSimpleQuestionDial(getContext(), R.style.ThemeLightAlertDialog, resourceIconID, title, content, yes, no, dialogListener, null);
    }
}
