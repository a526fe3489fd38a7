/*
 * Checks the settings screen's push switches per title: one switch per title saves that title's
 * subscription, and the general switch turns all of them off. open builds the settings activity,
 * finds the push list among its sections, and waits until a condition on it holds. rows collects
 * the title rows without the general switch, and subscribedTitles polls the saved subscriptions,
 * which are read back asynchronously. The second test stops the backend first, so the titles fail
 * to load.
 */
package com.ralvavan.afdptemplatenextgen.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralvavan.afdptemplatemodule.KioskGenericGlobalController;
import com.ralvavan.afdptemplatenextgen.NextGenApplication;
import com.ralvavan.afdptemplatenextgen.R;
import com.ralvavan.afdptemplatenextgen.TestNextGenApplication;
import com.ralvavan.afdptemplatenextgen.activities.NextGenKioskMainActivity;
import com.ralvavan.testutil.BackendRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Predicate;

/**
 * The push settings by title (NextGenPushSettingsListView, NextGenPushSettingsItemView), on the
 * app's settings screen.
 */
@RunWith(RobolectricTestRunner.class)
public class NextGenPushSettingsListViewTest {

    /**
     * Supplies the backend that serves the title list; the second test stops it before the kiosk
     * starts.
     */
    @Rule
    public final BackendRule backend = new BackendRule();

    /**
     * By default, waits for three title rows, the titles the backend serves.
     */
    private NextGenPushSettingsListView open() {
        return open(listView -> rows(listView).size() == 3);
    }

    /**
     * Idles the main looper after setup so sections added late are attached. Only direct children
     * of the settings container are searched. Throws AssertionError when no push list is among
     * them.
     */
    private NextGenPushSettingsListView open(Predicate<NextGenPushSettingsListView> shown) {
        NextGenKioskMainActivity.NextGenSettingsActivity settings = Robolectric.buildActivity(NextGenKioskMainActivity.NextGenSettingsActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup sections = settings.findViewById(R.id.settings_container);
        for (int i = 0; i < sections.getChildCount(); i++) {
            if (sections.getChildAt(i) instanceof NextGenPushSettingsListView) {
                NextGenPushSettingsListView listView = (NextGenPushSettingsListView) sections.getChildAt(i);
                BackendRule.waitUntil(() -> shown.test(listView));
                return listView;
            }
        }
        throw new AssertionError("No push settings by title");
    }

    /**
     * The title rows, without the general switch.
     */
    private static List<NextGenPushSettingsItemView> rows(View view) {
        List<NextGenPushSettingsItemView> rows = new ArrayList<>();
        // The general switch is also an item view; its id is what leaves it out.
        if (view instanceof NextGenPushSettingsItemView && view.getId() != R.id.gnl_push_settings_view) {
            rows.add((NextGenPushSettingsItemView) view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            rows.addAll(rows(((ViewGroup) view).getChildAt(i)));
        }
        return rows;
    }

    /**
     * Relies on the switch being the item view's second child; any other layout throws
     * ClassCastException.
     */
    private static SwitchCompat switchOf(NextGenPushSettingsItemView itemView) {
        return (SwitchCompat) itemView.getChildAt(1);
    }

    /**
     * Returns the first row whose label matches; AssertionError when there is none.
     */
    private static NextGenPushSettingsItemView row(NextGenPushSettingsListView listView, String label) {
        for (NextGenPushSettingsItemView row : rows(listView)) {
            if (label.equals(row.getTitleLabel().getText().toString())) {
                return row;
            }
        }
        throw new AssertionError("No row " + label);
    }

    /**
     * The subscribed title ids once some are saved (saving reads them first in the background).
     */
    private static Set<String> subscribedTitles() {
        List<Set<String>> answers = new ArrayList<>();
        // A null answer counts as not ready, and the next poll asks again. The wait ends on the
        // first non-null set.
        BackendRule.waitUntil(() -> {
            if (!answers.isEmpty() && answers.get(answers.size() - 1) != null) {
                return true;
            }
            // Each poll builds a new controller and reads through its shared-preference manager;
            // the callback appends to answers.
            new KioskGenericGlobalController(NextGenApplication.getInstance()).getModuleSharedPrefManager().getSubscribedTitlesToNotifications(answers::add);
            return false;
        });
        // The last answer, which the wait has made sure is non-null.
        return answers.get(answers.size() - 1);
    }

    @Test
    public void aSwitchPerTitleIsSavedAndTheGeneralSwitchUnchecksThemAll() {
        TestNextGenApplication.initializeKiosk();
        NextGenPushSettingsListView listView = open();
        NextGenPushSettingsItemView general = listView.findViewById(R.id.gnl_push_settings_view);
        assertEquals("All notifications", general.getTitleLabel().getText().toString());
        // By default the general switch is on, while each title switch is off yet enabled.
        assertTrue(switchOf(general).isChecked());
        List<String> labels = new ArrayList<>();
        for (NextGenPushSettingsItemView row : rows(listView)) {
            labels.add(row.getTitleLabel().getText().toString());
            assertFalse(switchOf(row).isChecked());
            assertTrue(switchOf(row).isEnabled());
        }
        // Compared as sets, since row order is not checked.
        assertEquals(new HashSet<>(Arrays.asList("The Daily Planet", "Sport Weekly", "Tech Monthly")), new HashSet<>(labels));

        switchOf(row(listView, "Sport Weekly")).performClick();
        // Turning one title on saves exactly that title's id.
        assertEquals(new HashSet<>(Arrays.asList("sport-weekly")), subscribedTitles());
        // A new settings screen shows the saved state: Sport Weekly on, the others still off.
        NextGenPushSettingsListView reopened = open();
        assertTrue(switchOf(row(reopened, "Sport Weekly")).isChecked());
        assertFalse(switchOf(row(reopened, "Tech Monthly")).isChecked());

        // Unchecking the general switch turns off and disables the title switches, which is waited
        // on asynchronously.
        switchOf(reopened.findViewById(R.id.gnl_push_settings_view)).performClick();
        BackendRule.waitUntil(() -> !switchOf(row(reopened, "Sport Weekly")).isChecked());
        for (NextGenPushSettingsItemView row : rows(reopened)) {
            assertFalse(switchOf(row).isChecked());
            assertFalse(switchOf(row).isEnabled());
        }
        // The general switch's state is saved as push notifications being disabled.
        assertFalse(new KioskGenericGlobalController(NextGenApplication.getInstance()).isPushNotificationEnabled());
    }

    @Test
    public void titlesThatCannotBeLoadedShowTheErrorWhichTheGeneralSwitchLeaves() {
        // Stopped before the kiosk starts, so loading the titles fails.
        backend.stop();
        TestNextGenApplication.initializeKiosk();
        // Waits for the error text instead of rows.
        NextGenPushSettingsListView listView = open(shown -> shown.findViewById(R.id.no_content_text) != null);
        TextView error = listView.findViewById(R.id.no_content_text);
        // Shows the connection message rather than a generic empty text.
        assertEquals(listView.getContext().getString(R.string.afsmt_empty_content_caused_by_connection), error.getText().toString());
        switchOf(listView.findViewById(R.id.gnl_push_settings_view)).performClick();
        // Idling lets any rebuild caused by the switch run before the error text is checked again.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(listView.findViewById(R.id.no_content_text).isShown());
    }
}
