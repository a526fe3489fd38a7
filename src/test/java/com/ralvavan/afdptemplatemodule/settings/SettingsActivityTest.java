/*
 * Checks the settings screen with Robolectric: the analytics opt-in and its tracking flags, the
 * download format, the push and automatic-download pair, restoring purchases, and the about,
 * licences and legal sections. setUp starts the kiosk and a new activity for each test. checkBox
 * and section find views in that activity, and popup returns the view of the dialog fragment shown
 * under SettingPopupUtils.POPUP_FRAGMENT_TAG. The asserts read the settings back through
 * ModuleSharedPrefManager, the global controller and static tracking flags, so they check stored
 * state, not only the views.
 */
package com.ralvavan.afdptemplatemodule.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.ralvavan.afdptemplatemodule.KioskGenericGlobalController;
import com.ralvavan.afdptemplatemodule.ModuleKioskApplication;
import com.ralvavan.afdptemplatemodule.ModuleSharedPrefManager;
import com.ralvavan.afdptemplatemodule.R;
import com.ralvavan.afdptemplatemodule.settings.view.AboutView;
import com.ralvavan.afdptemplatemodule.settings.view.LegalView;
import com.ralvavan.afdptemplatemodule.settings.view.LicencesView;
import com.ralvavan.afdptemplatemodule.webview.WebViewActivity;
import com.ralvavan.afdptemplatenextgen.TestNextGenApplication;
import com.ralvavan.analyticsmanagerlibrary.AnalyticsDispatcherImpl;
import com.ralvavan.dp.connection.model.SourceInfo;
import com.ralvavan.dp.kioskkit.KioskKitController;
import com.ralvavan.dp.reader.stats.StatsController;
import com.ralvavan.testutil.BackendRule;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    @Rule
    public final BackendRule backend = new BackendRule();

    private SettingsActivity _settings;

    @Before
    public void setUp() {
        TestNextGenApplication.initializeKiosk();
        _settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
    }

    private KioskGenericGlobalController controller() {
        return ModuleKioskApplication.getInstance().getKioskControllerFactory().getGenericGlobalController();
    }

    private CheckBox checkBox(int id) {
        return (CheckBox) _settings.findViewById(id);
    }

    /**
     * The section of the class among the settings shown.
     */
    private View section(Class<?> sectionClass) {
        // Looks only at the direct children of the container, in order, and returns the first one
        // of the class.
        ViewGroup sections = (ViewGroup) _settings.findViewById(R.id.settings_container);
        for (int i = 0; i < sections.getChildCount(); i++) {
            if (sectionClass.isInstance(sections.getChildAt(i))) {
                return sections.getChildAt(i);
            }
        }
        // Fails with the section's name rather than with a NullPointerException later on.
        throw new AssertionError("No section " + sectionClass.getSimpleName());
    }

    private View popup() {
        // The popup fragment is committed on the main looper; without this idle, findFragmentByTag
        // could still give null.
        shadowOf(Looper.getMainLooper()).idle();
        return ((DialogFragment) _settings.getSupportFragmentManager().findFragmentByTag(SettingPopupUtils.POPUP_FRAGMENT_TAG)).getView();
    }

    @Test
    public void theAnalyticsOptInIsSavedAndAppliedToTheTrackingFlags() {
        // Analytics starts opted in.
        assertTrue(checkBox(R.id.checkBoxAnalytics).isChecked());
        // A click on the label, not the box, also unticks it and clears the stored opt-in and both
        // static flags.
        _settings.findViewById(R.id.checkBoxTextAnalytics).performClick();
        assertFalse(new ModuleSharedPrefManager(_settings).isAnalyticsEnable());
        assertFalse(AnalyticsDispatcherImpl.sAppTrackingEnable);
        assertFalse(StatsController.sAppTrackingEnable);

        // A click on the box itself opts in again.
        checkBox(R.id.checkBoxAnalytics).performClick();
        assertTrue(new ModuleSharedPrefManager(_settings).isAnalyticsEnable());
        assertTrue(AnalyticsDispatcherImpl.sAppTrackingEnable);
    }

    @Test
    public void theDownloadFormatIsSaved() {
        // The PDF format is the default; the magazine radio button switches to AVEMAG.
        assertEquals(SourceInfo.SourceFormatType.AVEPDF, controller().getCurrentSourceFormat());
        _settings.findViewById(R.id.radioButtonIssueMag).performClick();
        assertEquals(SourceInfo.SourceFormatType.AVEMAG, controller().getCurrentSourceFormat());
    }

    @Test
    public void pushOffTurnsTheAutomaticDownloadOff() {
        // Push starts on and automatic download off; the box is ticked here so that turning push
        // off has something to undo.
        assertTrue(checkBox(R.id.checkBoxPush).isChecked());
        assertFalse(checkBox(R.id.checkBoxAutoDownload).isChecked());
        checkBox(R.id.checkBoxAutoDownload).performClick();
        assertTrue(controller().isAutomaticDownloadEnabled());

        // Turning push off through its label also turns automatic download off, unticks its box
        // and disables it.
        _settings.findViewById(R.id.checkBoxTextPush).performClick();
        assertFalse(controller().isPushNotificationEnabled());
        assertFalse(controller().isAutomaticDownloadEnabled());
        assertFalse(checkBox(R.id.checkBoxAutoDownload).isChecked());
        assertFalse(checkBox(R.id.checkBoxAutoDownload).isEnabled());

        // Turning push back on enables the box again but leaves automatic download off, so it has
        // to be ticked anew.
        checkBox(R.id.checkBoxPush).performClick();
        assertTrue(controller().isPushNotificationEnabled());
        assertTrue(checkBox(R.id.checkBoxAutoDownload).isEnabled());
        assertFalse(controller().isAutomaticDownloadEnabled());
    }

    @Test
    public void restoringPurchasesFindsNothingWhileUnpaid() {
        // Restoring first asks in an AlertDialog; the positive button starts the restore.
        _settings.findViewById(R.id.restore_control).performClick();
        AlertDialog question = (AlertDialog) ShadowDialog.getLatestDialog();
        question.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The answer comes in a new dialog, so this waits until the latest dialog is no longer the
        // question.
        BackendRule.waitUntil(() -> ShadowDialog.getLatestDialog() != question);
        TextView answer = (TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals("Your purchases have been restored.", answer.getText().toString());
        // The message tells of restored purchases although no product is subscribed.
        assertTrue(KioskKitController.getInstance(_settings).getAllSubscribedProducts().isEmpty());
    }

    @Test
    public void aboutShowsTheVersionsOnALongPressOnPoweredBy() {
        section(AboutView.class).performClick();
        View about = popup();
        View versions = about.findViewById(R.id.versions);
        // The versions stay hidden until poweredBy gets a long press.
        assertEquals(View.GONE, versions.getVisibility());
        about.findViewById(R.id.poweredBy).performLongClick();
        assertEquals(View.VISIBLE, versions.getVisibility());
        // Each line shows a name with its version in brackets.
        assertEquals("App factory (4.6.3.11)", ((TextView) about.findViewById(R.id.app_factory_version)).getText().toString());
        assertEquals("Reader (4.6.3.11)", ((TextView) about.findViewById(R.id.reader_version)).getText().toString());
    }

    @Test
    public void licencesShowInAPopupAndLegalOpensTheLegalNotice() {
        section(LicencesView.class).performClick();
        // The licences popup's root is a ViewGroup whose first child is the TextView with the
        // licence text.
        assertTrue(((TextView) ((ViewGroup) popup()).getChildAt(0)).getText().toString().contains("Fresco: MIT License"));

        // Legal opens the notice in the web view activity instead of a popup.
        section(LegalView.class).performClick();
        Intent legalNotice = shadowOf(_settings).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), legalNotice.getComponent().getClassName());
        assertEquals("https://www.example.com/legal", legalNotice.getStringExtra(WebViewActivity.ARG_URL));
    }
}
