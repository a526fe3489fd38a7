/*
 * Wraps one SharedPreferences file that stores push title subscriptions, the category menu order,
 * the analytics opt-in, the content format in use and a bounded history of last readings. Each
 * last reading is stored under the bare issue id with a date string as its value, and readings are
 * found again by testing every value with KioskDateUtils.isDate. saveLastReading writes one
 * reading and then trims the history to LAST_READING_LIMIT. The two set getters read on an
 * AsyncTask and report to listener interfaces from onPostExecute.
 */
package com.ralvavan.afdptemplatemodule;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.ralvavan.afdptemplatemodule.utils.KioskDateUtils;
import com.ralvavan.afdptemplatemodule.utils.KioskParams;
import com.ralvavan.utils.CollectionsUtils;
import com.ralvavan.utils.JSONUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;

public class ModuleSharedPrefManager {

    /**
     * Preference file name used by the one-argument constructor; the other constructor lets a
     * caller choose another file.
     */
    protected static final String SHARED_PREF_TEMPLATE_MODULE_NAME = "SHARED_PREF_TEMPLATE_MODULE_NAME";

    protected static final String PUSH_SUBSCRIBED_TITLES_SET_KEY = "PUSH_SUBSCRIBED_TITLES_SET_KEY";
    protected static final String PUSH_SUBSCRIBED_CATEGORY_SET_KEY = "PUSH_SUBSCRIBED_CATEGORY_SET_KEY";

    protected static final String ANALYTICS_ENABLED_KEY = "ANALYTICS_ENABLED_KEY";
    protected static final String SOURCE_FORMAT_USED_KEY = "SOURCE_FORMAT_USED_KEY";

    /**
     * Maximum number of last-reading entries left after each save.
     */
    protected static final int LAST_READING_LIMIT = 10;

    protected SharedPreferences _sharedPrefs;
    /**
     * One editor is shared by every writer; some writes use the synchronous commit and others use
     * apply.
     */
    protected SharedPreferences.Editor _editor;
    protected Context _context;

    public SharedPreferences getSharedPrefs() {
        return _sharedPrefs;
    }

    public ModuleSharedPrefManager(Context context, String sharedPrefsKey) {
        _context = context;
        _sharedPrefs = _context.getSharedPreferences(sharedPrefsKey, Context.MODE_PRIVATE);
        _editor = _sharedPrefs.edit();
    }

    public ModuleSharedPrefManager(Context context) {
        _context = context;
        _sharedPrefs = _context.getSharedPreferences(SHARED_PREF_TEMPLATE_MODULE_NAME, Context.MODE_PRIVATE);
        _editor = _sharedPrefs.edit();
    }

    public String getDefaultSharePrefsKey() {
        return SHARED_PREF_TEMPLATE_MODULE_NAME;
    }


    /**
     * Reads off the main thread and calls back from onPostExecute; the listener receives null when
     * no set was ever stored.
     */
    public void getSubscribedTitlesToNotifications(final SharedPrefPushListener listener) {
        new AsyncTask<Void, Integer, Set<String>>() {
            @Override
            protected Set<String> doInBackground(Void... params) {
                return _sharedPrefs.getStringSet(PUSH_SUBSCRIBED_TITLES_SET_KEY, null);
            }

            @Override
            protected void onPostExecute(Set<String> subscribedTitles) {
                super.onPostExecute(subscribedTitles);
                listener.onSubscribedTitlesGot(subscribedTitles);
            }
        }.execute();
    }

    /**
     * Stored with apply, so the method returns before the write reaches disk.
     */
    public void setSubscribedTitlesToNotifications(Set<String> titleIds) {
        _editor.putStringSet(PUSH_SUBSCRIBED_TITLES_SET_KEY, titleIds);
        _editor.apply();
    }

    public void setFormatUsed(String format) {
        _editor.putString(SOURCE_FORMAT_USED_KEY, format).commit();
    }

    /**
     * Returns an empty string when no format was saved.
     */
    public String getFormatUsed() {
        return _sharedPrefs.getString(SOURCE_FORMAT_USED_KEY, "");
    }

    /**
     * The issue id itself is the key, so saving the same issue again overwrites its date instead
     * of adding an entry; trimming runs right after the commit.
     */
    public void saveLastReading(String issueId) {
        _editor.putString(issueId, KioskDateUtils.getStringFromDate(new Date())).commit();
        deleteExtrasLastReadings();
    }

    /**
     * First removes the subscribed-titles set, then removes each entry whose value passes isDate,
     * with one commit per entry. Entries whose values fail isDate are kept.
     */
    public void deleteLastReadings() {
        Map<String, ?> allData = _sharedPrefs.getAll();

        if (allData.containsKey(PUSH_SUBSCRIBED_TITLES_SET_KEY)) {
            _editor.remove(PUSH_SUBSCRIBED_TITLES_SET_KEY).commit();
        }

        Iterator<? extends Map.Entry<String, ?>> itAllData = allData.entrySet().iterator();
        while (itAllData.hasNext()) {
            Map.Entry<String, ?> stringEntry = itAllData.next();
            if (KioskDateUtils.isDate(stringEntry.getValue())) {
                _editor.remove(stringEntry.getKey()).commit();
            }
        }
    }

    /**
     * Keeps the first LAST_READING_LIMIT entries in the order sortMap returns and removes the
     * rest. With 12 readings, the entries at positions 10 and 11 are removed; with 10 or fewer
     * nothing changes.
     */
    private void deleteExtrasLastReadings() {

        Map<String, String> allSortedLastReading = getSortedLastReadings();
        if (allSortedLastReading.size() > LAST_READING_LIMIT) {
            int i = 0;
            Iterator<? extends Map.Entry<String, ?>> itAllSortedLastReading = allSortedLastReading.entrySet().iterator();
            while (itAllSortedLastReading.hasNext()) {
                Map.Entry<String, ?> stringEntry = itAllSortedLastReading.next();
                if (i >= LAST_READING_LIMIT) {
                    _editor.remove(stringEntry.getKey()).commit();
                }
                i++;
            }
        }
    }

    /**
     * Scans only date-valued entries, so it returns null both for an unknown id and for a key
     * whose value is not a date.
     */
    public String getDateByIssueId(String issueId) {
        Map<String, String> allLast = getAllLastReading();
        for (Map.Entry<String, String> e : allLast.entrySet()) {
            if (issueId.equals(e.getKey())) {
                return e.getValue();
            }
        }
        return null;
    }

    private Map<String, String> getSortedLastReadings() {
        Map<String, String> allLastReading = getAllLastReading();
        return CollectionsUtils.sortMap(allLastReading);
    }

    /**
     * Returns every stored last-reading id in sortMap order; the count is bounded only by the
     * trimming in saveLastReading.
     */
    public List<String> getSortedLastReadingIdsWithLimit() {
        List<String> ids = new ArrayList<>();
        Map<String, ?> allData = getSortedLastReadings();

        Iterator<? extends Map.Entry<String, ?>> itAllData = allData.entrySet().iterator();
        while (itAllData.hasNext()) {
            Map.Entry<String, ?> stringEntry = itAllData.next();
            ids.add(stringEntry.getKey());
        }
        return ids;
    }

    /**
     * Collects only the entries whose value passes isDate, after dropping the subscribed-titles
     * set from the map returned by getAll.
     */
    private Map<String, String> getAllLastReading() {
        Map<String, ?> allData = _sharedPrefs.getAll();

        if (allData.containsKey(PUSH_SUBSCRIBED_TITLES_SET_KEY)) {
            allData.remove(PUSH_SUBSCRIBED_TITLES_SET_KEY);
        }

        Map<String, String> allLastReading = new HashMap<>();

        Iterator<? extends Map.Entry<String, ?>> itAllData = allData.entrySet().iterator();

        while (itAllData.hasNext()) {
            Map.Entry<String, ?> stringEntry = itAllData.next();

            if (KioskDateUtils.isDate(stringEntry.getValue())) {
                allLastReading.put(stringEntry.getKey(), (String) stringEntry.getValue());
            }
        }
        return allLastReading;
    }

    /**
     * The stored JSON array is read on a background thread and wrapped in a LinkedHashSet, which
     * keeps the stored order and drops duplicates.
     */
    public void getCategoryMenuIdList(final SharedPrefCategoryMenuListener listener) {
        new AsyncTask<Void, Integer, Set<String>>() {
            @Override
            protected Set<String> doInBackground(Void... params) {
                return new LinkedHashSet<>(JSONUtils.createListFromJsonArray(_sharedPrefs.getString(PUSH_SUBSCRIBED_CATEGORY_SET_KEY, "")));
            }

            @Override
            protected void onPostExecute(Set<String> categoryIds) {
                listener.onCategoryMenuGot(categoryIds);
                super.onPostExecute(categoryIds);
            }
        }.execute();
    }

    /**
     * Serializes the set as a JSON array string in the set's iteration order and saves it with
     * apply.
     */
    public void setCategoryMenuIdList(Set<String> categoryIdList) {
        _editor.putString(PUSH_SUBSCRIBED_CATEGORY_SET_KEY, new JSONArray(categoryIdList).toString());
        _editor.apply();
    }

    public void enableAnalytics(boolean enable) {
        _editor.putBoolean(ANALYTICS_ENABLED_KEY, enable).commit();
    }

    /**
     * Falls back to the default from KioskParams until enableAnalytics has stored a value.
     */
    public boolean isAnalyticsEnable() {
        return _sharedPrefs.getBoolean(ANALYTICS_ENABLED_KEY, KioskParams.isAnalyticsEnable(_context));
    }

    /**
     * True once any value has been stored, which lets callers tell a saved choice apart from the
     * default.
     */
    public boolean isAnalyticsOptionInitialized() {
        return _sharedPrefs.contains(ANALYTICS_ENABLED_KEY);
    }

    public interface SharedPrefPushListener {
        void onSubscribedTitlesGot(Set<String> titleIds);
    }

    public interface SharedPrefCategoryMenuListener {
        void onCategoryMenuGot(Set<String> categoryIds);
    }
}
