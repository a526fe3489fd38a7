/*
 * Loads a title and then its issues, reporting both asynchronously through a
 * StoreKitTitleGenericDetailControllerListener. loadTitle asks the title service for the title. If
 * that first answer comes before any server request for the id, it issues requestTitleWithId with
 * the same callback, so the caller can receive a second titleLoaded. loadTitleAndIssuesWithLimit
 * wraps the caller's listener so that each titleLoaded carrying a title starts an issue retrieval
 * for that title. A missing title yields an empty issue list instead. Both collaborators are taken
 * from the StoreKitApplication singleton in the constructor, so it must be initialised before this
 * class is built.
 */
package com.ralvavan.storekit.controller.implement;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.ralvavan.dp.connection.error.ConnectionError;
import com.ralvavan.dp.kioskkit.model.Source;
import com.ralvavan.dp.kioskkit.model.Title;
import com.ralvavan.dp.kioskkit.service.title.interfaces.TitleServiceInterface;
import com.ralvavan.dp.kioskkit.service.title.listener.TitleServiceListener;
import com.ralvavan.dp.kioskwidgets.manager.issue.interfaces.IssueManagerInterface;
import com.ralvavan.dp.kioskwidgets.manager.issue.listener.IssueManagerRequestListener;
import com.ralvavan.dp.kioskwidgets.model.IssueKiosk;
import com.ralvavan.storekit.StoreKitApplication;
import com.ralvavan.storekit.controller.interfaces.StoreKitTitleGenericDetailControllerInterface;
import com.ralvavan.storekit.listener.StoreKitTitleGenericDetailControllerListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class StoreKitTitleGenericDetailControllerImpl implements StoreKitTitleGenericDetailControllerInterface {

    /**
     * Supplies titles and records whether a title id has already been requested from the server.
     */
    private TitleServiceInterface _titleService;
    /**
     * Retrieves the issue lists for a title id, with an optional limit.
     */
    private IssueManagerInterface _issueManager;

    public StoreKitTitleGenericDetailControllerImpl(Context context) {
        // Both lookups go through StoreKitApplication.getInstance(), so constructing this before
        // the application singleton exists would fail.
        _titleService = StoreKitApplication.getInstance().getKioskKitServiceFactory().getTitleService();
        _issueManager = StoreKitApplication.getInstance().getKioskKitManagerFactory().getIssueManager();
    }

    @Override
    public void loadTitleAndIssuesWithLimit(@NonNull final String titleId, final int limit, final boolean needIssueBinding, @Nullable final StoreKitTitleGenericDetailControllerListener storeKitTitleControllerListener) {
        // The wrapper listener forwards every callback to the caller's listener, which may be
        // null, and chains the issue request after the title.
        loadTitle(titleId, new StoreKitTitleGenericDetailControllerListener() {

            @Override
            public void titleLoaded(Title title, ConnectionError connectionError) {
                if (storeKitTitleControllerListener != null) {
                    storeKitTitleControllerListener.titleLoaded(title, connectionError);
                }

                if (title != null) {
                    // Passing this wrapper as the issue listener routes the issue result back
                    // through issuesTitleLoaded below, which forwards it to the caller. When a
                    // cached title is followed by a server title, this runs once per delivered
                    // title.
                    loadIssuesForTitleWithLimit(title, this, limit, needIssueBinding);
                } else if (storeKitTitleControllerListener != null) {
                    // With no title there is nothing to fetch issues for, so the caller still gets
                    // an issues callback: an empty list, a null title and the title's error.
                    storeKitTitleControllerListener.issuesTitleLoaded(new ArrayList<IssueKiosk>(), null, connectionError);
                }
            }

            @Override
            public void issuesTitleLoaded(List<IssueKiosk> issueList, Title title, ConnectionError connectionError) {
                if (storeKitTitleControllerListener != null) {
                    storeKitTitleControllerListener.issuesTitleLoaded(issueList, title, connectionError);
                }
            }
        });
    }

    @Override
    public void loadTitle(final String titleId, final StoreKitTitleGenericDetailControllerListener storeKitTitleControllerListener) {
        _titleService.getTitleWithId(titleId, new TitleServiceListener() {

            // Set once a title has been delivered. Later error callbacks for the same request are
            // then dropped, so a cached title followed by a failed server refresh reaches the
            // caller only as the cached title.
            private boolean _titleAlreadyNotified;

            @Override
            public void onRequestTitleGot(@Nullable Title title, @Nullable ConnectionError connectionError) {
                // With a null listener nothing happens at all, including the follow-up server
                // request below.
                if (storeKitTitleControllerListener != null) {
                    if (connectionError != null && connectionError.getType() != ConnectionError.ConnectionErrorType.NoError) {
                        if (!_titleAlreadyNotified) {
                            notifyListener(title, connectionError, storeKitTitleControllerListener);
                        }
                    } else {
                        // Tells whether this answer follows a server request for the id or is the
                        // initial local read.
                        boolean alreadyRequested = _titleService.hasTitleAlreadyBeenRequested(titleId);

                        // A first local answer with no title is not reported; only the server
                        // answer requested below will reach the listener.
                        if (title != null || alreadyRequested) {
                            _titleAlreadyNotified = true;
                            // For example, when the server answers with a title and a null error,
                            // the listener receives an explicit NoError instead of null.
                            if (connectionError == null && alreadyRequested) {
                                notifyListener(title, new ConnectionError(ConnectionError.ConnectionErrorType.NoError, ""), storeKitTitleControllerListener);
                            } else {
                                notifyListener(title, connectionError, storeKitTitleControllerListener);
                            }
                        }

                        // First answer came from the cache: ask the server as well
                        if (!alreadyRequested) {
                            // Reuses this callback, so the server reply re-enters
                            // onRequestTitleGot. It then takes the alreadyRequested branch, as
                            // long as the service now reports the id as requested.
                            _titleService.requestTitleWithId(titleId, this);
                        }
                    }
                }
            }

            // Only single-title lookups are made here, so list results are ignored.
            @Override
            public void onRequestTitlesGot(@NonNull List<Title> titleList, @Nullable ConnectionError connectionError) {
            }
        });

    }

    @Override
    public void loadIssuesForTitle(String titleId, StoreKitTitleGenericDetailControllerListener storeKitTitleControllerListener) {
        // Forwards -1 to the issue manager unchanged; this class does not interpret it.
        loadIssuesForTitleWithLimit(titleId, storeKitTitleControllerListener, -1);
    }

    @Override
    public void loadIssuesForTitleWithLimit(String titleId, final StoreKitTitleGenericDetailControllerListener storeKitTitleControllerListener, int limit) {
        // Of the issue manager callbacks, only onRequestIssueKiosksForTitleGot reports anything.
        _issueManager.retrieveIssuesForTitleIdAndLimit(titleId, new IssueManagerRequestListener() {
            @Override
            public void onRequestSourceForIssueGot(@NonNull String issueId, @NonNull Source source, @Nullable Map<String, Object> extraDataInfo, @Nullable ConnectionError connectionError) {

            }

            @Override
            public void onRequestIssueKioskGot(@Nullable IssueKiosk issueKiosk, @Nullable Map<String, Object> extraDataInfo, @Nullable ConnectionError connectionError) {

            }

            @Override
            public void onRequestIssueKiosksGot(@NonNull List<IssueKiosk> issueKiosks, @Nullable Map<String, Object> extraDataInfo, @Nullable ConnectionError connectionError) {

            }

            @Override
            public void onRequestIssueKiosksForCategoryGot(@NonNull String sourceCategoryId, @NonNull List<IssueKiosk> issueKiosks, @Nullable Map<String, Object> extraDataInfo, @Nullable ConnectionError connectionError) {

            }

            @Override
            public void onRequestIssueKiosksForTitleGot(@NonNull String titleId, @NonNull List<IssueKiosk> issueKiosks, @Nullable Map<String, Object> extraDataInfo, @Nullable ConnectionError connectionError) {
                if (storeKitTitleControllerListener != null) {
                    // The title is read from the first issue, so an empty list is reported with a
                    // null title.
                    storeKitTitleControllerListener.issuesTitleLoaded(issueKiosks, !issueKiosks.isEmpty() ? issueKiosks.get(0).getTitle() : null, connectionError);
                }
            }
        }, limit);
    }

    /**
     * Unlike the public overload, this one already knows the Title and reports it with the issues,
     * whatever the list holds. It also forwards needIssueBinding to the issue manager.
     */
    private void loadIssuesForTitleWithLimit(final Title title, final StoreKitTitleGenericDetailControllerListener storeKitTitleControllerListener, final int limit, boolean needIssueBinding) {
        _issueManager.retrieveIssuesForTitleIdAndLimit(title.getId(), new IssueManagerRequestListener() {
            @Override
            public void onRequestSourceForIssueGot(@NonNull String issueId, @NonNull Source source, @Nullable Map<String, Object> extraDataInfo, @Nullable ConnectionError connectionError) {

            }

            @Override
            public void onRequestIssueKioskGot(@Nullable IssueKiosk issueKiosk, @Nullable Map<String, Object> extraDataInfo, @Nullable ConnectionError connectionError) {

            }

            @Override
            public void onRequestIssueKiosksGot(@NonNull List<IssueKiosk> issueKiosks, @Nullable Map<String, Object> extraDataInfo, @Nullable ConnectionError connectionError) {

            }

            @Override
            public void onRequestIssueKiosksForCategoryGot(@NonNull String sourceCategoryId, @NonNull List<IssueKiosk> issueKiosks, @Nullable Map<String, Object> extraDataInfo, @Nullable ConnectionError connectionError) {

            }

            @Override
            public void onRequestIssueKiosksForTitleGot(@NonNull String titleId, @NonNull List<IssueKiosk> issueKiosks, @Nullable Map<String, Object> extraDataInfo, @Nullable ConnectionError connectionError) {
                if (storeKitTitleControllerListener != null) {
                    storeKitTitleControllerListener.issuesTitleLoaded(issueKiosks, title, connectionError);
                }
            }
        }, limit, needIssueBinding);
    }

    /**
     * Being protected, a subclass can override this to change how title results are delivered. The
     * wrapper and the loadTitle callback both go through it.
     */
    protected void notifyListener(Title title, ConnectionError connectionError, StoreKitTitleGenericDetailControllerListener listener) {
        if (listener != null) {
            listener.titleLoaded(title, connectionError);
        }
    }

}
