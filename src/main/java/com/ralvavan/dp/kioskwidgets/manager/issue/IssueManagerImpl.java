/*
 * Turns the issue service's Issue answers into IssueKiosk objects for the widgets and acts on
 * them. Requests turn use-cache and use-backend booleans into flag bits. Answers go either to an
 * IssueManagerRequestListener through toListener, which filters provisional answers, or straight
 * to a typed Callback with every answer and flag. Bound IssueKiosk instances are kept by issue id,
 * so a later answer updates the object already handed out, and downloads and refreshes notify that
 * object's observers. setIssueService must be called before any request and initialize before
 * read, since read and the requests use those fields without a null check.
 */
package com.ralvavan.dp.kioskwidgets.manager.issue;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.ralvavan.dp.connection.error.ConnectionError;
import com.ralvavan.dp.connection.model.SourceInfo;
import com.ralvavan.dp.connection.model.request.PurchasedIssueFilter;
import com.ralvavan.dp.connection.model.request.PurchasedIssueOrder;
import com.ralvavan.dp.kioskkit.KioskKitController;
import com.ralvavan.dp.kioskkit.listener.KioskKitPurchaseListener;
import com.ralvavan.dp.kioskkit.listener.callbacks.Callback;
import com.ralvavan.dp.kioskkit.listener.callbacks.CallbackByIDs;
import com.ralvavan.dp.kioskkit.listener.callbacks.CallbackLimited;
import com.ralvavan.dp.kioskkit.model.Issue;
import com.ralvavan.dp.kioskkit.model.Source;
import com.ralvavan.dp.kioskkit.service.issue.interfaces.IssueServiceInterface;
import com.ralvavan.dp.kioskwidgets.R;
import com.ralvavan.dp.kioskwidgets.kiosk.KioskDialogListener;
import com.ralvavan.dp.kioskwidgets.manager.issue.interfaces.IssueManagerInterface;
import com.ralvavan.dp.kioskwidgets.manager.issue.listener.IssueManagerRequestListener;
import com.ralvavan.dp.kioskwidgets.model.IssueKiosk;
import com.ralvavan.dp.kioskwidgets.model.SourceKiosk;
import com.ralvavan.dp.kioskwidgets.model.utils.IssueKioskUtils;
import com.ralvavan.dp.kioskwidgets.push.TaskInfoPushFactory;
import com.ralvavan.store.inapp.InAppManager;
import com.ralvavan.tasks.TaskInfo;
import com.ralvavan.utils.DialogUtils;
import com.ralvavan.utils.cache.CacheService;
import com.ralvavan.utils.zave.ZaveDownloadManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The issues of the kiosk, from the issue service, and the acts on them: buying in the app store,
 * downloading through ZaveDownloadManager, reading through the reader the app opens.
 */
public class IssueManagerImpl implements IssueManagerInterface {

    /**
     * Opens the reader on the file of a source of an issue.
     */
    public interface OnReaderCalledListener {
        /**
         * @param uniqueId the id of the file read, the same on each reading of it
         * @param zavePath where the file is on the device
         */
        void onReaderCalled(Activity activity, IssueKiosk issue, String sourceId, String uniqueId, String zavePath, Map<String, Object> readerExtras);
    }

    /**
     * FROM_CACHE and FROM_BACKEND are request bits that flags() combines; PROVISIONAL is only
     * tested in output flags, in toListener.
     */
    private static final int FROM_CACHE = 1;
    private static final int FROM_BACKEND = 2;
    private static final int PROVISIONAL = 0x10000;

    /**
     * Gives the issues of an answer to a request listener.
     */
    private interface ListenerAnswer {
        void answer(List<IssueKiosk> issueKiosks, ConnectionError error);
    }

    /**
     * The application context; deleteZaves uses it because it takes no context of its own.
     */
    private final Context _context;
    private IssueServiceInterface _issueService;
    private TaskInfoPushFactory _taskInfoFactory;
    private OnReaderCalledListener _readerCalledListener;
    private KioskDialogListener _defaultDialogListener;
    private KioskDialogListener _readDialogListener;
    /**
     * Maps issue id to the IssueKiosk handed out when binding is asked for; toIssueKiosks,
     * notifyObservers and refresh all look issues up here.
     */
    private final CacheService<String, IssueKiosk> _boundIssues = new CacheService<>(300);

    public IssueManagerImpl(Context context) {
        _context = context.getApplicationContext();
    }

    @Override
    public void setIssueService(IssueServiceInterface issueService) {
        _issueService = issueService;
    }

    @Override
    public void setTaskInfoFactory(TaskInfoPushFactory taskInfoFactory) {
        _taskInfoFactory = taskInfoFactory;
    }

    @Override
    public void initialize(Context context, OnReaderCalledListener readerCalledListener, KioskDialogListener defaultDialogListener) {
        _readerCalledListener = readerCalledListener;
        _defaultDialogListener = defaultDialogListener;
    }

    @Override
    public void invalidateCaches() {
        _issueService.invalidateCaches();
    }

    // Issues

    private List<IssueKiosk> toIssueKiosks(List<Issue> issues, boolean bind) {
        // With bind, an issue already in the cache is updated in place and that same instance is
        // returned; a new one is created and put. Without bind, every answer gives fresh instances
        // that are never cached. For example, two bound answers for issue "A" return the same
        // object, updated by the second.
        List<IssueKiosk> issueKiosks = new ArrayList<>();
        for (Issue issue : issues) {
            IssueKiosk issueKiosk = bind ? _boundIssues.get(issue.getId()) : null;
            if (issueKiosk != null) {
                issueKiosk.update(issue);
            } else {
                issueKiosk = new IssueKiosk(issue);
                if (bind) {
                    _boundIssues.put(issue.getId(), issueKiosk);
                }
            }
            issueKiosks.add(issueKiosk);
        }
        return issueKiosks;
    }

    /**
     * A null list stays null, so Callback receivers can tell no answer from an empty one.
     */
    private List<IssueKiosk> toBoundIssueKiosks(List<Issue> issues) {
        return issues != null ? toIssueKiosks(issues, true) : null;
    }

    /**
     * For example (true, false) gives 1, (false, true) gives 2, (true, true) gives 3, and (false,
     * false) gives 0.
     */
    private static int flags(boolean useCache, boolean useBackend) {
        return (useCache ? FROM_CACHE : 0) | (useBackend ? FROM_BACKEND : 0);
    }

    /**
     * A cached answer that the backend's follows goes to the listener with no error, and only when
     * the cache holds one.
     */
    private Callback<Issue> toListener(final boolean bind, final ListenerAnswer answer) {
        return new Callback<Issue>() {
            @Override
            public void callback(@Nullable List<Issue> issues, int outputFlags, @NonNull ConnectionError error) {
                // A provisional answer with a null list is dropped. A provisional answer with a
                // list is delivered with a null error. A final answer is always delivered, with
                // its error, and a null list becomes an empty one.
                boolean provisional = (outputFlags & PROVISIONAL) != 0;
                if (!provisional || issues != null) {
                    answer.answer(toIssueKiosks(issues != null ? issues : new ArrayList<Issue>(), bind), provisional ? null : error);
                }
            }
        };
    }

    /**
     * Lets a plain Callback take a page answer, dropping the limit and offset.
     */
    private static <T> CallbackLimited<T> unlimited(final Callback<T> callback) {
        return new CallbackLimited<T>() {
            @Override
            public void callback(@Nullable List<T> list, int outputFlags, int limit, int offset, @NonNull ConnectionError error) {
                callback.callback(list, outputFlags, error);
            }
        };
    }

    /**
     * Lets a plain Callback take an answer by ids, dropping the ids.
     */
    private static <T> CallbackByIDs<T> byIds(final Callback<T> callback) {
        return new CallbackByIDs<T>() {
            @Override
            public void callback(@Nullable List<T> list, int outputFlags, @NonNull List<String> ids, @NonNull ConnectionError error) {
                callback.callback(list, outputFlags, error);
            }
        };
    }

    @Override
    public void retrieveIssueById(String issueId, IssueManagerRequestListener listener) {
        // Defaults to the cache and the backend with binding, that is flags 3.
        retrieveIssueById(issueId, listener, true, true, true);
    }

    @Override
    public void retrieveIssueById(String issueId, final IssueManagerRequestListener listener, boolean useCache, boolean useBackend, boolean needIssueBinding) {
        _issueService.retrieveIssueById(issueId, flags(useCache, useBackend), toListener(needIssueBinding, new ListenerAnswer() {
            @Override
            public void answer(List<IssueKiosk> issueKiosks, ConnectionError error) {
                // The listener gets the first issue, or null when the answer is empty, including a
                // final answer with no list.
                listener.onRequestIssueKioskGot(issueKiosks.isEmpty() ? null : issueKiosks.get(0), null, error);
            }
        }));
    }

    @Override
    public void retrieveIssuesByIds(List<String> issueIds, final IssueManagerRequestListener listener) {
        _issueService.retrieveIssuesByIds(issueIds, flags(true, true), byIds(toListener(true, new ListenerAnswer() {
            @Override
            public void answer(List<IssueKiosk> issueKiosks, ConnectionError error) {
                listener.onRequestIssueKiosksGot(issueKiosks, null, error);
            }
        })));
    }

    @Override
    public void retrieveIssuesForTitleId(String titleId, IssueManagerRequestListener listener, boolean useCache, boolean useBackend) {
        // A limit of -1 asks for all the issues of the title.
        retrieveIssuesForTitleId(titleId, listener, -1, flags(useCache, useBackend), true);
    }

    @Override
    public void retrieveIssuesForTitleIdAndLimit(String titleId, IssueManagerRequestListener listener, int limit) {
        retrieveIssuesForTitleIdAndLimit(titleId, listener, limit, true);
    }

    @Override
    public void retrieveIssuesForTitleIdAndLimit(String titleId, IssueManagerRequestListener listener, int limit, boolean needIssueBinding) {
        retrieveIssuesForTitleId(titleId, listener, limit, flags(true, true), needIssueBinding);
    }

    private void retrieveIssuesForTitleId(final String titleId, final IssueManagerRequestListener listener, int limit, int flags, boolean bind) {
        // The offset is always 0 here, so these overloads only ever read the first page. titleId
        // is captured so the listener is told the id it asked for.
        _issueService.retrieveIssuesForTitleId(titleId, flags, limit, 0, unlimited(toListener(bind, new ListenerAnswer() {
            @Override
            public void answer(List<IssueKiosk> issueKiosks, ConnectionError error) {
                listener.onRequestIssueKiosksForTitleGot(titleId, issueKiosks, null, error);
            }
        })));
    }

    @Override
    public void retrieveIssuesWithTerm(String term, final IssueManagerRequestListener listener) {
        _issueService.retrieveIssuesWithTerm(term, flags(true, true), toListener(true, new ListenerAnswer() {
            @Override
            public void answer(List<IssueKiosk> issueKiosks, ConnectionError error) {
                listener.onRequestIssueKiosksGot(issueKiosks, null, error);
            }
        }));
    }

    @Override
    public void retrieveIssueKiosk(String issueId, int flags, final Callback<IssueKiosk> callback) {
        _issueService.retrieveIssueById(issueId, flags, new Callback<Issue>() {
            @Override
            public void callback(@Nullable List<Issue> issues, int outputFlags, @NonNull ConnectionError error) {
                // Unlike toListener, these typed paths pass every answer through, provisional ones
                // included, with their raw output flags and error.
                callback.callback(toBoundIssueKiosks(issues), outputFlags, error);
            }
        });
    }

    @Override
    public void retrieveIssueKioskListForTitle(String titleId, int flags, final Callback<IssueKiosk> callback) {
        _issueService.retrieveIssuesForTitleId(titleId, flags, -1, 0, new CallbackLimited<Issue>() {
            @Override
            public void callback(@Nullable List<Issue> issues, int outputFlags, int limit, int offset, @NonNull ConnectionError error) {
                callback.callback(toBoundIssueKiosks(issues), outputFlags, error);
            }
        });
    }

    @Override
    public void retrieveIssueKioskListForCategory(String categoryId, int flags, final CallbackLimited<IssueKiosk> callback) {
        _issueService.retrieveIssuesForCategoryId(categoryId, flags, -1, 0, new CallbackLimited<Issue>() {
            @Override
            public void callback(@Nullable List<Issue> issues, int outputFlags, int limit, int offset, @NonNull ConnectionError error) {
                callback.callback(toBoundIssueKiosks(issues), outputFlags, limit, offset, error);
            }
        });
    }

    @Override
    public void retrieveIssueKioskListPurchased(int flags, int limit, int offset, final String term, PurchasedIssueFilter filter, PurchasedIssueOrder order, final CallbackLimited<IssueKiosk> callback) {
        _issueService.retrieveIssuesPurchased(flags, limit, offset, filter, order, new CallbackLimited<Issue>() {
            @Override
            public void callback(@Nullable List<Issue> issues, int outputFlags, int limit, int offset, @NonNull ConnectionError error) {
                List<IssueKiosk> issueKiosks = toBoundIssueKiosks(issues);
                // The term is matched here, on the page the backend returned, so a page can hold
                // fewer items than limit. The match ignores case in the default locale: "spo"
                // keeps "Sports Weekly" and drops "News". A null term skips the loop. The limit
                // and offset used are the answer's, since the callback's parameters hide the
                // method's.
                for (int i = 0; term != null && issueKiosks != null && i < issueKiosks.size(); i++) {
                    if (!issueKiosks.get(i).getName().toLowerCase(Locale.getDefault()).contains(term.toLowerCase(Locale.getDefault()))) {
                        // i is stepped back after the removal so the element that slid into index
                        // i is checked next.
                        issueKiosks.remove(i--);
                    }
                }
                callback.callback(issueKiosks, outputFlags, limit, offset, error);
            }
        });
    }

    // Acts

    /**
     * True when the source may be downloaded and read: the content only by those who acquired the
     * issue, a preview by all.
     */
    private static boolean isAllowed(IssueKiosk issue, SourceKiosk source) {
        // For example, a non-CONTENT source of an issue not acquired gives true, a CONTENT source
        // of that issue gives false, and a null source gives false.
        return source != null && (source.getType() != SourceInfo.SourceType.CONTENT || issue.isAcquired());
    }

    @Override
    public void setReadDialogListener(KioskDialogListener dialogListener) {
        _readDialogListener = dialogListener;
    }

    @Override
    public void read(final Activity activity, final IssueKiosk issue, final String sourceId, Map<String, Object> readerExtras) {
        SourceKiosk source = IssueKioskUtils.getSource(activity, issue, sourceId);
        // A source that is absent or not allowed makes read return without any dialog or message.
        if (!isAllowed(issue, source)) {
            return;
        }
        if (source.isReadable()) {
            // The unique id is the issue id and the source id joined by "/", for example "42/pdf"
            // for issue 42 and source pdf.
            _readerCalledListener.onReaderCalled(activity, issue, sourceId, issue.getId() + "/" + sourceId, source.getPath(), readerExtras);
            return;
        }
        // The read-specific dialog listener wins over the default one. With neither set, an
        // unreadable source does nothing; the dialog shows with icon 0.
        KioskDialogListener dialogListener = _readDialogListener != null ? _readDialogListener : _defaultDialogListener;
        if (dialogListener != null) {
            dialogListener.showInfoDialog(0, activity.getString(R.string.afdpkw_read_download_title),
                    activity.getString(R.string.afdpkw_read_download_message, issue.getName()), new DialogUtils.SimpleQuestionListener() {
                        @Override
                        public void onYesClicked() {
                            // Yes only starts the download; the reader is not opened when the
                            // download ends.
                            download(activity, issue, sourceId);
                        }

                        @Override
                        public void onNoClicked() {
                        }
                    });
        }
    }

    @Override
    public void download(Context context, final IssueKiosk issue, final String sourceId) {
        SourceKiosk source = IssueKioskUtils.getSource(context, issue, sourceId);
        if (!isAllowed(issue, source)) {
            return;
        }
        // The factory may supply the task info; otherwise an empty TaskInfo is used. Either way
        // the issue's name fills in a missing name.
        TaskInfo taskInfo = _taskInfoFactory != null ? _taskInfoFactory.getTaskInfo(issue, context) : new TaskInfo();
        if (taskInfo.getName() == null) {
            taskInfo.setName(issue.getName());
        }
        final ZaveDownloadManager downloadManager = ZaveDownloadManager.getInstance(context);
        downloadManager.download(issue.getId(), sourceId, getUrl(issue, sourceId), taskInfo, new Runnable() {
            @Override
            public void run() {
                // Without multi-part access an issue keeps one source on the device
                if (!KioskKitController.MULTI_PART_ACCESS && downloadManager.getZaveFile(issue.getId(), sourceId).isFile()) {
                    for (Source other : issue.getSources()) {
                        if (!other.getId().equals(sourceId)) {
                            downloadManager.delete(issue.getId(), other.getId());
                        }
                    }
                }
                notifyObservers(issue);
            }
        });
    }

    private static String getUrl(IssueKiosk issue, String sourceId) {
        // Returns the URL of the first source with that id, or null when none matches.
        for (Source source : issue.getSources()) {
            if (source.getId().equals(sourceId)) {
                return source.getUrl();
            }
        }
        return null;
    }

    /**
     * Tells the observers of the issue and of its bound instance.
     */
    private void notifyObservers(IssueKiosk issue) {
        issue.notifyObservers();
        IssueKiosk bound = _boundIssues.get(issue.getId());
        // The bound instance is skipped when it is the same object, so its observers are not told
        // twice.
        if (bound != null && bound != issue) {
            bound.notifyObservers();
        }
    }

    @Override
    public void cancelDownload(Context context, IssueKiosk issue, String sourceId) {
        // Only cancels; the observers are not notified here.
        ZaveDownloadManager.getInstance(context).cancel(issue.getId(), sourceId);
    }

    @Override
    public void deleteZaves(IssueKiosk issue) {
        // Deletes every file of the issue, by id alone, then notifies both instances.
        ZaveDownloadManager.getInstance(_context).delete(issue.getId());
        notifyObservers(issue);
    }

    @Override
    public void buy(final Activity activity, final IssueKiosk issue, final SourceInfo.SourceType sourceType, final SourceInfo.SourceFormatType formatType, final KioskKitPurchaseListener listener) {
        // The issue id is used as the store's product id.
        InAppManager.purchase(issue.getId(), false, new InAppManager.PurchaseListener() {
            @Override
            public void onPurchaseFinished(final String productId, ConnectionError error) {
                if (error.getType() != ConnectionError.ConnectionErrorType.NoError) {
                    // On failure nothing is refreshed or downloaded.
                    listener.onPurchaseFailed(productId, error, false);
                    return;
                }
                // The backend tells whether the issue is now acquired
                refresh(issue, new Runnable() {
                    @Override
                    public void run() {
                        // Every source matching both the type and the format is downloaded, so one
                        // purchase can start several downloads or none. Each download checks the
                        // refreshed acquired state itself. The listener hears of completion once
                        // the downloads have started, not when they end.
                        for (Source source : issue.getSources()) {
                            if (source.getType() == sourceType && source.getFormatType() == formatType) {
                                download(activity, issue, source.getId());
                            }
                        }
                        listener.onPurchaseCompleted(productId, issue.getId());
                    }
                });
            }
        });
    }

    @Override
    public void acquiredFromSubscription(IssueKiosk issue) {
        // Only refreshes; nothing is downloaded.
        refresh(issue, null);
    }

    /**
     * Reads the issue anew from the backend into the issue and its bound instance, then runs
     * onRefreshed (may be null).
     */
    private void refresh(final IssueKiosk issue, final Runnable onRefreshed) {
        // All the issue service's caches are cleared first, then the issue is asked of the backend
        // alone (flag 2).
        _issueService.invalidateCaches();
        _issueService.retrieveIssueById(issue.getId(), FROM_BACKEND, new Callback<Issue>() {
            @Override
            public void callback(@Nullable List<Issue> issues, int outputFlags, @NonNull ConnectionError error) {
                if (issues != null && !issues.isEmpty()) {
                    // The bound copy is updated, or a new one is bound. When the given issue is a
                    // different object from the bound copy, it is updated too, so both hold the
                    // new data.
                    if (toIssueKiosks(issues, true).get(0) != issue) {
                        issue.update(issues.get(0));
                    }
                }
                if (onRefreshed != null) {
                    // onRefreshed runs even when the request failed or came back empty, so buy
                    // reports completion in that case too.
                    onRefreshed.run();
                }
            }
        });
    }
}
