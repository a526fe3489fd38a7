/*
 * Wires the KioskKit services, managers and presentations together for tests, then offers blocking
 * helpers and recording callbacks built on them. The constructor's steps run in a set order.
 * KioskConstants and the download manager are prepared first. Each manager gets its service before
 * any presentation is handed that manager. The link and issue helpers start an asynchronous
 * request and block in BackendRule.waitUntil until their callback has recorded something. Answers
 * and Requests append every callback they receive to index-aligned lists, so a test reads the nth
 * answer at index n.
 */
package com.ralvavan.testutil;

import android.content.Context;

import com.ralvavan.dp.connection.error.ConnectionError;
import com.ralvavan.dp.kioskkit.listener.callbacks.Callback;
import com.ralvavan.dp.kioskkit.listener.callbacks.CallbackByIDs;
import com.ralvavan.dp.kioskkit.listener.callbacks.CallbackLimited;
import com.ralvavan.dp.kioskkit.model.Source;
import com.ralvavan.dp.kioskkit.service.KioskKitServiceFactoryImpl;
import com.ralvavan.dp.kioskkit.service.KioskKitServiceFactoryInterface;
import com.ralvavan.dp.kioskwidgets.kiosk.KioskConstants;
import com.ralvavan.dp.kioskwidgets.manager.KioskKitManagerFactoryImpl;
import com.ralvavan.dp.kioskwidgets.manager.KioskKitManagerFactoryInterface;
import com.ralvavan.dp.kioskwidgets.manager.issue.listener.IssueManagerRequestListener;
import com.ralvavan.dp.kioskwidgets.model.IssueKiosk;
import com.ralvavan.dp.kioskwidgets.presentation.KioskKitPresentationFactoryImpl;
import com.ralvavan.dp.kioskwidgets.presentation.KioskKitPresentationFactoryInterface;
import com.ralvavan.dp.reader.model.locations.ReaderLocation;
import com.ralvavan.stubs.reader.ReaderActivity;
import com.ralvavan.tasks.TasksManagerNotifView;
import com.ralvavan.utils.zave.ZaveDownloadManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The kiosk joined as the app's start joins it (ModuleKioskApplication.initializeApplication and
 * SplashScreenModuleController.initializeServices, which cannot run yet): the services, the
 * managers given their services, the presentations given the managers, the downloads into
 * KioskConstants' folders with their notification, and a reader listener that opens the reader
 * stand-in (the app's listener calls KioskUtils.startReader).
 */
public class Kiosk {

    public final KioskKitServiceFactoryInterface services;
    public final KioskKitManagerFactoryInterface managers;
    public final KioskKitPresentationFactoryInterface presentations;

    public Kiosk(Context context) {
        // Done first, as the app's start does, ahead of the download path builder below that goes
        // through KioskConstants.
        KioskConstants.initPathDir(context);
        // The builder ignores the context it is handed and always uses the constructor's context,
        // so only the id decides the path.
        ZaveDownloadManager.getInstance(context).setZaveDestinationPathBuilder((pathContext, id) -> KioskConstants.buildIssueFilePath(context, id));
        // Uses the platform's stock download icon. The remaining arguments are fixed strings and a
        // null.
        ZaveDownloadManager.getInstance(context).setTasksManagerNotifView(new TasksManagerNotifView(context, android.R.drawable.stat_sys_download, "title", "notifTitle...", null));
        services = new KioskKitServiceFactoryImpl(context);
        managers = new KioskKitManagerFactoryImpl(context);
        // Each manager is handed its service here, before any presentation receives that manager.
        managers.getIssueManager().setIssueService(services.getIssueService());
        // The reader listener ignores sourceId and uniqueId. With null readerExtras the reader
        // opens with a null location. A "readerLocation" entry of another type would throw
        // ClassCastException at the cast.
        managers.getIssueManager().initialize(context, (activity, issue, sourceId, uniqueId, zavePath, readerExtras) ->
                activity.startActivity(ReaderActivity.newIntent(activity, issue.getId(), zavePath,
                        readerExtras != null ? (ReaderLocation) readerExtras.get("readerLocation") : null)), null);
        managers.getTitleManager().setTitleService(services.getTitleService());
        managers.getSubscriptionManager().setSubscriptionService(services.getSubscriptionService());
        // Presentations are made last, so each setter below receives managers that already have
        // their services. The subscription and restore presentations get the same three managers.
        presentations = new KioskKitPresentationFactoryImpl(context);
        presentations.getSubscriptionPresentation().setIssueManager(managers.getIssueManager());
        presentations.getSubscriptionPresentation().setTitleManager(managers.getTitleManager());
        presentations.getSubscriptionPresentation().setSubscriptionManager(managers.getSubscriptionManager());
        presentations.getRestorePresentation().setIssueManager(managers.getIssueManager());
        presentations.getRestorePresentation().setTitleManager(managers.getTitleManager());
        presentations.getRestorePresentation().setSubscriptionManager(managers.getSubscriptionManager());
    }

    /**
     * Links the device with the account, waiting for the backend.
     */
    public void link(String email, String password) {
        // Holds whatever the callback reports, null included, so the list becomes non-empty on the
        // first answer whether it succeeded or failed.
        List<ConnectionError> errors = new ArrayList<>();
        services.getAccountService().linkDeviceWithUser(email, password, (linkedEmail, error) -> errors.add(error));
        // Blocks until the first callback has run. The recorded error stays in this local list and
        // is not returned.
        BackendRule.waitUntil(() -> !errors.isEmpty());
    }

    /**
     * The first issue of the last answer to a retrieval of one issue by id, waited for.
     */
    public IssueKiosk issue(String issueId) {
        Answers<IssueKiosk> answers = new Answers<>();
        managers.getIssueManager().retrieveIssueKiosk(issueId, 2, answers);
        // Waits until exactly one answer has been recorded.
        BackendRule.waitUntil(() -> answers.size() == 1);
        // Takes the first issue of the first recorded list. An empty list throws
        // IndexOutOfBoundsException here.
        return answers.lists.get(0).get(0);
    }

    /**
     * Records the answers a KioskKit callback gets, in order.
     */
    public static class Answers<T> implements Callback<T>, CallbackByIDs<T>, CallbackLimited<T> {

        /**
         * These three lists grow together, one entry per callback, so index i of each describes
         * the same answer.
         */
        public final List<List<T>> lists = new ArrayList<>();
        public final List<Integer> flags = new ArrayList<>();
        public final List<ConnectionError.ConnectionErrorType> errors = new ArrayList<>();

        @Override
        public void callback(List<T> list, int outputFlags, ConnectionError error) {
            lists.add(list);
            flags.add(outputFlags);
            // Requires a non-null error, since a null one throws NullPointerException here. Only
            // the error's type is kept, not its message.
            errors.add(error.getType());
        }

        @Override
        public void callback(List<T> list, int outputFlags, List<String> ids, ConnectionError error) {
            // The ids are dropped, and the answer is recorded as a plain callback.
            callback(list, outputFlags, error);
        }

        @Override
        public void callback(List<T> list, int outputFlags, int limit, int offset, ConnectionError error) {
            // The limit and offset are dropped, and the answer is recorded as a plain callback.
            callback(list, outputFlags, error);
        }

        public int size() {
            return lists.size();
        }

        /**
         * The ids of the last list.
         */
        public List<String> lastIds(java.util.function.Function<T, String> id) {
            // Reads the list recorded last. With no answers yet, lists.get(-1) throws
            // IndexOutOfBoundsException, and a null last list throws NullPointerException. For
            // example, items whose ids are "1" and "2" give ["1", "2"], in the list's order.
            List<String> ids = new ArrayList<>();
            for (T item : lists.get(lists.size() - 1)) {
                ids.add(id.apply(item));
            }
            return ids;
        }
    }

    /**
     * Records the issues and errors (null for an answer from the cache) an issue manager request
     * listener gets, in order.
     */
    public static class Requests implements IssueManagerRequestListener {

        public final List<List<IssueKiosk>> lists = new ArrayList<>();
        public final List<ConnectionError> errors = new ArrayList<>();

        /**
         * The only place the two lists grow, so they always stay the same length.
         */
        private void add(List<IssueKiosk> issueKiosks, ConnectionError error) {
            lists.add(issueKiosks);
            errors.add(error);
        }

        /**
         * Source answers are not recorded, so they add no entry to lists or errors.
         */
        @Override
        public void onRequestSourceForIssueGot(String issueId, Source source, Map<String, Object> requestInfo, ConnectionError error) {
        }

        @Override
        public void onRequestIssueKioskGot(IssueKiosk issueKiosk, Map<String, Object> requestInfo, ConnectionError error) {
            // A single issue is wrapped as a one-item list, and a null issue becomes an empty
            // list, so every issue answer adds exactly one entry.
            List<IssueKiosk> list = new ArrayList<>();
            if (issueKiosk != null) {
                list.add(issueKiosk);
            }
            add(list, error);
        }

        @Override
        public void onRequestIssueKiosksGot(List<IssueKiosk> issueKiosks, Map<String, Object> requestInfo, ConnectionError error) {
            add(issueKiosks, error);
        }

        @Override
        public void onRequestIssueKiosksForCategoryGot(String categoryId, List<IssueKiosk> issueKiosks, Map<String, Object> requestInfo, ConnectionError error) {
            add(issueKiosks, error);
        }

        @Override
        public void onRequestIssueKiosksForTitleGot(String titleId, List<IssueKiosk> issueKiosks, Map<String, Object> requestInfo, ConnectionError error) {
            add(issueKiosks, error);
        }
    }
}
