/*
 * Registration form view: it inflates an email, password and password-confirmation form, checks
 * the input locally, then asks the shared account controller to create the account and reports the
 * outcome. The controller is fetched and this view registered as its listener when the view is
 * attached to a window, and unregistered on detach, so submitting and receiving results only work
 * while attached. The form is submitted from the validate button or from the Done action on the
 * confirmation field. The answer comes back asynchronously through onAccountLinked, which either
 * notifies the OnAccountCreatedDialogFragmentListener or shows an error with a shake animation. A
 * legal-terms checkbox takes part only when a legals URL string is configured.
 */
package com.ralvavan.afdptemplatemodule.account.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatCheckBox;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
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
import com.ralvavan.dp.kioskwidgets.account.AccountActionListener;
import com.ralvavan.dp.kioskwidgets.account.AccountControllerInterface;
import com.ralvavan.dp.kioskwidgets.account.AccountControllerListener;
import com.ralvavan.dp.kioskwidgets.kiosk.KioskDialogListener;
import com.ralvavan.framework.utils.view.AQViewUtils;
import com.ralvavan.framework.utils.view.ButtonUtils;
import com.ralvavan.framework.utils.view.EditTextUtils;
import com.ralvavan.storekit.StoreKitApplication;
import com.ralvavan.utils.DialogUtils;

public class RegisterView extends RelativeLayout implements TextView.OnEditorActionListener, AccountControllerListener, KioskDialogListener {

    /**
     * Root returned by inflating register_layout into this view; because attachToRoot is true, the
     * inflater returns this view itself, so the popup background lands on the RegisterView.
     */
    protected View _inflatedView;
    protected EditText _registerEmailInput;

    protected EditText _passwordEditTextView;

    protected EditText _passwordVerifiedEditTextView;
    /**
     * Null until onAttachedToWindow, when it is taken from the module's controller factory.
     */
    protected AccountControllerInterface _accountController;
    protected TextView _validationTextView;
    protected FrameLayout _progressLayout;

    protected TextView _errorTextView;
    /**
     * Must be set before a successful creation result arrives, because onAccountLinked calls it
     * without a null check.
     */
    protected OnAccountCreatedDialogFragmentListener _accountCreatedDialogFragmentListener;
    /**
     * The three drawables are optional; setLayoutBackground applies each one only when it is
     * non-null, and otherwise leaves the layout's own background.
     */
    protected Drawable _popupBackground;
    protected Drawable _validationButtonBackground;
    protected Drawable _spinnerBackground;
    protected AppCompatCheckBox _legalsCheckbox;

    public RegisterView(Context context) {
        this(context, null);
    }

    public RegisterView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    /**
     * The one- and two-argument constructors both end here, with defStyleAttr -1; all inflation
     * and wiring happens in initInflatedView.
     */
    public RegisterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initInflatedView();
    }

    /**
     * Builds the form: it inflates, looks up each widget by id, routes the three fields' editor
     * actions to onEditorAction, wires the validate button, then applies backgrounds and colors.
     * buildLegalsBox sets _legalsCheckbox, which validateConnection reads later.
     */
    private View initInflatedView() {
        setGravity(Gravity.CENTER);

        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        _inflatedView = inflater.inflate(R.layout.register_layout, this, true);

        _registerEmailInput = (EditText) findViewById(R.id.registerEmailEditText);
        _registerEmailInput.setOnEditorActionListener(this);

        _passwordEditTextView = (EditText) findViewById(R.id.loginPasswordEditText);
        _passwordEditTextView.setOnEditorActionListener(this);
        _passwordEditTextView.setTypeface(Typeface.DEFAULT);

        _passwordVerifiedEditTextView = (EditText) findViewById(R.id.loginPasswordVerifiedEditText);
        _passwordVerifiedEditTextView.setOnEditorActionListener(this);
        _passwordVerifiedEditTextView.setTypeface(Typeface.DEFAULT);


        _validationTextView = (TextView) findViewById(R.id.registerValidateTextView);
        _validationTextView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                validateConnection();
            }
        });
        _errorTextView = (TextView) findViewById(R.id.redeemErrorTextView);

        _progressLayout = (FrameLayout) findViewById(R.id.redeemProgressLayout);

        buildLegalsBox();

        // Uses whatever background fields are set at this point; setPopupBackground only stores a
        // drawable and does not reapply it, so a later change needs another call to
        // setLayoutBackground.
        setLayoutBackground(_validationTextView, _progressLayout);
        setColor();

        return _inflatedView;
    }

    /**
     * Tints the three field cursors and the validate button with the kiosk theme's primary dark
     * color; SRC_ATOP keeps the drawable's shape and alpha while replacing its color.
     */
    private void setColor() {
        int darkColor = ModuleKioskApplication.getInstance().getKioskTheme().getPrimaryDarkColor();

        //Set cursor color of editText.//
        EditTextUtils.setCursorDrawableColor(_registerEmailInput, darkColor);
        EditTextUtils.setCursorDrawableColor(_passwordEditTextView, darkColor);
        EditTextUtils.setCursorDrawableColor(_passwordVerifiedEditTextView, darkColor);

        _validationTextView.getBackground().setColorFilter(darkColor, PorterDuff.Mode.SRC_ATOP);
    }

    /**
     * Colors the legal checkbox from the store kit theme, using the dark color and its alpha
     * variant.
     */
    private void setColorParams() {
        int colorDark = StoreKitApplication.getInstance().getKioskTheme().getPrimaryDarkColor();
        int colorDarkWithAlpha = StoreKitApplication.getInstance().getKioskTheme().getPrimaryDarkColorWithAlpha();
        ButtonUtils.setCheckBoxColors(_legalsCheckbox, colorDark, colorDarkWithAlpha);
    }

    /**
     * When the legals URL resource is empty, the whole legal container is hidden, so the checkbox
     * is not shown and validateConnection skips it. Otherwise the checkbox is tinted and the link
     * opens the URL.
     */
    private void buildLegalsBox() {
        _legalsCheckbox = (AppCompatCheckBox) findViewById(R.id.registerLegalCheckbox);

        if (TextUtils.isEmpty(getResources().getString(R.string.afsmt_legals_url))) {
            findViewById(R.id.legals_container).setVisibility(GONE);
        } else {
            setColorParams();

            findViewById(R.id.legal_link).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    openLegalsUrl();
                }
            });
        }

    }

    /**
     * Opens the legals URL in WebViewActivity, passing it as the ARG_URL extra; it checks for an
     * empty URL again, so an empty resource starts nothing.
     */
    private void openLegalsUrl() {
        final String url = getContext().getResources().getString(R.string.afsmt_legals_url);
        if (!TextUtils.isEmpty(url)) {
            Intent intent = new Intent(getContext(), WebViewActivity.class);
            intent.putExtra("ARG_URL", url);
            getContext().startActivity(intent);
        }
    }

    /**
     * Popup background goes to the inflated root, the button background to the given validation
     * view, and the spinner background to the given progress view.
     */
    public void setLayoutBackground(View validationTextView, View progressLayout) {
        if (_popupBackground != null) {
            AQViewUtils.setBackgroundDrawable(_inflatedView, _popupBackground);
        }

        if (_validationButtonBackground != null) {
            AQViewUtils.setBackgroundDrawable(validationTextView, _validationButtonBackground);
        }

        if (_spinnerBackground != null) {
            AQViewUtils.setBackgroundDrawable(progressLayout, _spinnerBackground);
        }
    }


    /**
     * Checks run in order. Any missing input (a visible but unchecked legal box, or an empty
     * field) shows a generic toast and stops. Then mismatched passwords show the inline error.
     * Only after both pass is the progress overlay shown and creation requested. Example: email
     * filled, passwords "abc" and "abd" gives the mismatch error, not the toast. The result is not
     * returned here; it arrives later in onAccountLinked.
     */
    private void validateConnection() {
        if ((_legalsCheckbox.isShown() && !_legalsCheckbox.isChecked()) || TextUtils.isEmpty(_registerEmailInput.getText().toString()) || TextUtils.isEmpty(_passwordEditTextView.getText().toString()) ||
                TextUtils.isEmpty(_passwordVerifiedEditTextView.getText().toString())) {
            Toast.makeText(getContext(), R.string.register_error_toast, Toast.LENGTH_SHORT).show();
        } else {
            if (!_passwordEditTextView.getText().toString().equals(_passwordVerifiedEditTextView.getText().toString())) {
                showError(getResources().getString(R.string.the_passwords_don_t_match__please_try_again_));
            } else {
                _progressLayout.setVisibility(VISIBLE);

                // Relies on _accountController, which is only set once the view is attached.
                _accountController.createAccountWithNoPreviousDialog(_registerEmailInput.getText().toString(), _passwordEditTextView.getText().toString(), true);
            }
        }
    }

    public void setOnAccountCreatedDialogFragmentListener(OnAccountCreatedDialogFragmentListener accountCreatedDialogFragmentListener) {
        _accountCreatedDialogFragmentListener = accountCreatedDialogFragmentListener;
    }

    /**
     * Done on the email field moves focus to the password field, and Done on the password field
     * moves it to the confirmation field; both are reported handled. Done on the confirmation
     * field submits the form but still returns false, as does any other action, so the default
     * editor handling also runs.
     */
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        boolean handled = true;

        if (actionId == EditorInfo.IME_ACTION_DONE && v == _registerEmailInput) {
            _passwordEditTextView.requestFocus();
        } else if (actionId == EditorInfo.IME_ACTION_DONE && v == _passwordEditTextView) {
            _passwordVerifiedEditTextView.requestFocus();
        } else {
            if (actionId == EditorInfo.IME_ACTION_DONE && v == _passwordVerifiedEditTextView) {
                validateConnection();
            }
            handled = false;
        }

        return handled;
    }

    public void setPopupBackground(Drawable drawable) {
        _popupBackground = drawable;
    }

    @Override
    public void addAccountActionListener(AccountActionListener accountActionListener) {

    }

    /**
     * Result of the creation request, ignored while this view is not shown. On NoError the spinner
     * is hidden and the creation listener is notified; on any other error type, showError hides
     * the spinner and displays the error's message.
     */
    @Override
    public void onAccountLinked(String login, ConnectionError error) {
        if (isShown()) {
            if (error.getType() == ConnectionError.ConnectionErrorType.NoError) {
                _progressLayout.setVisibility(GONE);

                //notify listener that the account was created//
                _accountCreatedDialogFragmentListener.onAccountCreated();
            } else {
                showError(error.getMessage());
            }
        }
    }

    /**
     * Registering here pairs with the removal in onDetachedFromWindow, so the controller stops
     * calling this view once it is detached.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        _accountController = ModuleKioskApplication.getInstance().getKioskControllerFactory().getAccountController();
        _accountController.addAccountControllerListener(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        _accountController.removeAccountControllerListener(this);
    }

    @Override
    public void onAccountUnlinked(ConnectionError error) {

    }

    /**
     * Hides the progress overlay, shows the message in the error text view, then shakes the
     * fields.
     */
    private void showError(String text) {
        _progressLayout.setVisibility(GONE);
        _errorTextView.setText(text);
        _errorTextView.setVisibility(VISIBLE);

        //animate error//
        startErrorAnimation();
    }

    /**
     * Each field gets its own Animation instance loaded from the same resource; the confirmation
     * field is not animated.
     */
    private void startErrorAnimation() {
        Animation animEmail = AnimationUtils.loadAnimation(getContext(), R.anim.redeem_edittext_translate);
        Animation animPassword = AnimationUtils.loadAnimation(getContext(), R.anim.redeem_edittext_translate);

        _registerEmailInput.startAnimation(animEmail);
        _passwordEditTextView.startAnimation(animPassword);
    }

    /**
     * Shows a yes/no question dialog in the light alert theme with this view's context; the given
     * listener receives the answer.
     */
    @Override
    public void showInfoDialog(int resourceIconID, String title, String content, DialogUtils.SimpleQuestionListener dialogListener) {
        String yes = getContext().getString(R.string.yes);
        String no = getContext().getString(R.string.no);

        DialogUtils.showSimpleQuestionDial(getContext(), R.style.ThemeLightAlertDialog, resourceIconID, title, content, yes, no, dialogListener, null);
    }

    /**
     * Null or empty input is ignored, leaving whatever the field already holds.
     */
    public void setEmailText(String pEmail) {
        if (!TextUtils.isEmpty(pEmail)) {
            _registerEmailInput.setText(pEmail);
        }
    }

    public String getEmailText() {
        return _registerEmailInput.getText().toString();
    }

    /**
     * Implemented by the host to learn that account creation succeeded.
     */
    public interface OnAccountCreatedDialogFragmentListener {
        void onAccountCreated();
    }
}
