/*
 * Drives the account dialog with Robolectric against the BackendRule backend: a wrong then a right
 * password, signing out, the checks of the register form, and the links to the legal notice, the
 * forgotten-password page and the help email. Each test opens the dialog through openDialog, which
 * keeps it in _dialog; type and text then write and read its fields by id. Backend answers arrive
 * later, so the tests wait with BackendRule.waitUntil on a visible result, such as an error line
 * or the dialog closing, before asserting.
 */
package com.ralvavan.afdptemplatemodule.account;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.ralvavan.afdptemplatemodule.R;
import com.ralvavan.afdptemplatemodule.webview.WebViewActivity;
import com.ralvavan.afdptemplatenextgen.TestNextGenApplication;
import com.ralvavan.dp.kioskkit.KioskKitController;
import com.ralvavan.testutil.BackendRule;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AccountDialogFragmentTest {

    @Rule
    public final BackendRule backend = new BackendRule();

    private AppCompatActivity _activity;
    private AccountDialogFragment _fragment;
    private Dialog _dialog;

    @Before
    public void setUp() {
        TestNextGenApplication.initializeKiosk();
        // The activity only hosts the fragment; each test opens its own dialog in it.
        _activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    }

    /**
     * Opens the dialog as the screens open it.
     */
    private void openDialog() {
        _fragment = new AccountDialogFragment();
        _fragment.show(_activity.getSupportFragmentManager(), AccountDialogFragment.ACCOUNT_DIALOG_FRAGMENT_TAG_LOGIN);
        // Showing a DialogFragment is committed on the main looper, so without this idle getDialog
        // would still give null.
        shadowOf(Looper.getMainLooper()).idle();
        _dialog = _fragment.getDialog();
    }

    /**
     * An id that is not in the dialog makes this throw a NullPointerException, which fails the
     * test.
     */
    private void type(int id, String text) {
        ((EditText) _dialog.findViewById(id)).setText(text);
    }

    private String text(int id) {
        return ((TextView) _dialog.findViewById(id)).getText().toString();
    }

    private boolean isLinked() {
        // Reads the link from the kiosk controller rather than the dialog, so the asserts check
        // what the app stored.
        return KioskKitController.getInstance(_activity).isLinked();
    }

    @Test
    public void aWrongPasswordIsRefusedTheRightOneLinksAndLogOutUnlinks() {
        openDialog();
        type(R.id.loginEmailEditText, "reader@example.com");
        type(R.id.loginPasswordEditText, "wrong");
        _dialog.findViewById(R.id.loginValidateTextView).performClick();
        // The refusal comes back asynchronously; the error line turning visible is the sign that
        // it has arrived.
        BackendRule.waitUntil(() -> _dialog.findViewById(R.id.loginErrorTextView).getVisibility() == View.VISIBLE);
        assertEquals("Wrong password for reader@example.com", text(R.id.loginErrorTextView));
        assertFalse(isLinked());
        // A refused login leaves the dialog open so that the password can be typed again.
        assertTrue(_dialog.isShowing());

        type(R.id.loginPasswordEditText, "secret");
        _dialog.findViewById(R.id.loginValidateTextView).performClick();
        // A successful login closes the dialog, which is what this waits for.
        BackendRule.waitUntil(() -> !_dialog.isShowing());
        assertTrue(isLinked());
        assertEquals("You are now signed in.", ShadowToast.getTextOfLatestToast());

        // Opened again while linked, the dialog shows the logout layout and hides the login
        // fields.
        openDialog();
        assertEquals(View.VISIBLE, _dialog.findViewById(R.id.logoutValidateLayout).getVisibility());
        assertEquals(View.GONE, _dialog.findViewById(R.id.loginEmailEditText).getVisibility());
        assertEquals("Signed in as reader@example.com", text(R.id.linkedEmailTextView));
        _dialog.findViewById(R.id.logoutValidateTextView).performClick();
        BackendRule.waitUntil(() -> !_dialog.isShowing());
        assertFalse(isLinked());
        assertEquals("You are now signed out.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void registeringRefusesAnEmptyFieldPasswordsThatDifferAndUntickedTermsThenCreatesTheAccount() {
        openDialog();
        _dialog.findViewById(R.id.registerButton).performClick();
        // The register button flips the ViewFlipper to its second child, index 1, the register
        // form.
        assertEquals(1, ((ViewFlipper) _dialog.findViewById(R.id.viewFlipper)).getDisplayedChild());
        CheckBox legal = (CheckBox) _dialog.findViewById(R.id.registerLegalCheckbox);
        legal.setChecked(true);
        View validate = _dialog.findViewById(R.id.registerValidateTextView);

        // The register form has its own loginPasswordEditText, so the first password is set by
        // looking inside registerView; type() searches the whole dialog, where the login form has
        // the same id.
        type(R.id.registerEmailEditText, "new@example.com");
        type(R.id.loginPasswordVerifiedEditText, "");
        ((EditText) _dialog.findViewById(R.id.registerView).findViewById(R.id.loginPasswordEditText)).setText("pass1");
        validate.performClick();
        // An empty confirmation gets the same toast as unticked terms.
        assertEquals("Please fill in all fields and accept the terms of use.", ShadowToast.getTextOfLatestToast());

        type(R.id.loginPasswordVerifiedEditText, "pass2");
        validate.performClick();
        // A mismatch is shown in the error line of the form, not in a toast.
        assertEquals("The passwords don't match, please try again.", text(R.id.redeemErrorTextView));

        type(R.id.loginPasswordVerifiedEditText, "pass1");
        legal.setChecked(false);
        // Without the reset the next assert could pass on the earlier toast, which has the same
        // text.
        ShadowToast.reset();
        validate.performClick();
        assertEquals("Please fill in all fields and accept the terms of use.", ShadowToast.getTextOfLatestToast());
        // Runs what is queued on the main looper so that a linking started by mistake would show
        // up.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(isLinked());

        // The legal link opens the web view activity with the legal notice's address in ARG_URL.
        _dialog.findViewById(R.id.legal_link).performClick();
        Intent legalNotice = shadowOf(_activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), legalNotice.getComponent().getClassName());
        assertEquals("https://www.example.com/legal", legalNotice.getStringExtra(WebViewActivity.ARG_URL));

        legal.setChecked(true);
        validate.performClick();
        BackendRule.waitUntil(() -> !_dialog.isShowing());
        // The new account is the one linked, with the email typed in the form.
        assertEquals("new@example.com", KioskKitController.getInstance(_activity).getLinkedLogin());
        assertEquals("Your account has been created.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void forgotPasswordAndNeedHelpOpenTheirTargets() {
        openDialog();
        _dialog.findViewById(R.id.forgotPasswordTextView).performClick();
        // Forgot password opens its page in the web view activity.
        Intent forgotPassword = shadowOf(_activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), forgotPassword.getComponent().getClassName());
        assertEquals("https://www.example.com/account/password", forgotPassword.getStringExtra(WebViewActivity.ARG_URL));

        _dialog.findViewById(R.id.needHelpTextView).performClick();
        // Need help starts a chooser that wraps a send intent with the support address and
        // subject.
        Intent chooser = shadowOf(_activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, email.getAction());
        assertArrayEquals(new String[]{"support@example.com"}, email.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals("Help with the kiosk app", email.getStringExtra(Intent.EXTRA_SUBJECT));
        // The two clicks started exactly two activities and nothing else.
        assertNull(shadowOf(_activity).getNextStartedActivity());
    }
}
