/*
 * Loads a user's last-read issues by id and opens a chosen issue in the reader. getIssuesByIds
 * asks the issue manager for the kiosks, fetches titles, and attaches a title to each kiosk whose
 * bundle id matches. It then puts the kiosks back in the order of the requested ids on a
 * background AsyncTask, and delivers them on the main thread. Each kiosk is wrapped with the last
 * access date read from the per-user shared preferences. read resolves one issue, picks its best
 * content source and launches it at most once per call.
 */
package com.ralvavan.afdptemplatenextgen.controller;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.ralvavan.afdptemplatemodule.ModuleSharedPrefManager;
import com.ralvavan.afdptemplatemodule.utils.KioskUtils;
import com.ralvavan.afdptemplatenextgen.NextGenApplication;
import com.ralvavan.afdptemplatenextgen.controller.interfaces.LastReadControllerInterface;
import com.ralvavan.afdptemplatenextgen.library.view.lastread.LastReadItemDto;
import com.ralvavan.dp.connection.error.ConnectionError;
import com.ralvavan.dp.connection.model.SourceInfo;
import com.ralvavan.dp.kioskkit.KioskKitController;
import com.ralvavan.dp.kioskkit.listener.callbacks.Callback;
import com.ralvavan.dp.kioskkit.model.Source;
import com.ralvavan.dp.kioskkit.model.Title;
import com.ralvavan.dp.kioskwidgets.kiosk.KioskDialogListener;
import com.ralvavan.dp.kioskwidgets.manager.issue.interfaces.IssueManagerInterface;
import com.ralvavan.dp.kioskwidgets.manager.issue.listener.IssueManagerRequestListener;
import com.ralvavan.dp.kioskwidgets.manager.title.TitleManagerInterface;
import com.ralvavan.dp.kioskwidgets.model.IssueKiosk;
import com.ralvavan.dp.kioskwidgets.model.SourceKiosk;
import com.ralvavan.dp.kioskwidgets.model.utils.IssueKioskUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class LastReadController implements LastReadControllerInterface
{
    /**
     * Holds the per-issue last access dates; transformIssueKioskToLastReadItemDto reads them by
     * issue id.
     */
    private ModuleSharedPrefManager _moduleSharedPrefManager;
    private Context _context;

    private IssueManagerInterface _issueManager;
    private TitleManagerInterface _titleManager;

    /**
     * Reset by each read call and set once an issue has been launched, so one read request opens
     * the reader at most once.
     */
    private boolean _launched;

    public LastReadController(Context context)
    {
        _context = context;

        // The encrypted mail from the user data keys the preferences per user; TextUtils.isEmpty
        // also covers null, and then the manager built without a key is used.
        String sharedPrefKey = KioskKitController.getInstance(_context).getUserData().getCryptedMail();
        if(!TextUtils.isEmpty(sharedPrefKey))
        {
            _moduleSharedPrefManager = new ModuleSharedPrefManager(_context, sharedPrefKey);
        }
        else
        {
            _moduleSharedPrefManager = new ModuleSharedPrefManager(_context);
        }

        _issueManager = NextGenApplication.getInstance().getKioskKitManagerFactory().getIssueManager();
        _titleManager = NextGenApplication.getInstance().getKioskKitManagerFactory().getTitleManager();
    }

    @Override
    public void getIssuesByIds(final List<String> ids, final LastReadControllerInterface.LastReadListener listener)
    {
        // Of the listener's callbacks, only onRequestIssueKiosksGot reacts to this request; the
        // others do nothing.
        _issueManager.retrieveIssuesByIds(ids, new IssueManagerRequestListener()
        {
            @Override
            public void onRequestSourceForIssueGot(@NonNull String s, @NonNull Source source, @Nullable Map<String, Object> map, @Nullable ConnectionError connectionError)
            {
                
            }

            @Override
            public void onRequestIssueKioskGot(@Nullable IssueKiosk issueKiosk, @Nullable Map<String, Object> requestInfos, @Nullable ConnectionError connectionError)
            {

            }

            @Override
            public void onRequestIssueKiosksGot(@NonNull final List<IssueKiosk> issueKiosks, @Nullable Map<String, Object> requestInfos, @Nullable final ConnectionError connectionError)
            {
                // The error that reaches the listener is the one from this titles request; the
                // connectionError of the issue request is not passed on.
                _titleManager.retrieveTitles(259, new Callback<Title>()
                {
                    @Override
                    public void callback(@Nullable final List<Title> titleList, int outputFlags, @NonNull final ConnectionError error)
                    {
                        // Matching titles and sorting run off the main thread in doInBackground,
                        // and onPostExecute delivers the result back on the main thread.
                        new AsyncTask<Void, Void, List<IssueKiosk>>()
                        {
                            @Override
                            protected List<IssueKiosk> doInBackground(Void... params)
                            {

                                // With no title list, the kiosks keep whatever title they had but
                                // are still sorted and delivered.
                                if (titleList != null)
                                {
                                    for (IssueKiosk issueKiosk : issueKiosks)
                                    {
                                        for (Title title : titleList)
                                        {
                                            // Every title is compared with every kiosk, so if
                                            // several titles share the same id, the last one in
                                            // titleList is the one set.
                                            if (issueKiosk.getTitleBundleId().equals(title.getId()))
                                            {
                                                issueKiosk.setTitle(title);
                                            }
                                        }
                                    }
                                }

                                // Kiosks whose id is not in ids are dropped here, and so is any
                                // second copy of an id.
                                return sortList(ids, issueKiosks);
                            }

                            @Override
                            protected void onPostExecute(List<IssueKiosk> issueKiosks)
                            {
                                // When nothing is left after sorting, the listener gets no
                                // callback at all, not even the error.
                                if (listener != null && issueKiosks != null && !issueKiosks.isEmpty())
                                {
                                    listener.onLastReadListGot(transformIssueKioskToLastReadItemDto(issueKiosks), error);
                                }
                            }
                        }.execute();
                    }
                });
            }

            @Override
            public void onRequestIssueKiosksForCategoryGot(@NonNull String s, @NonNull List<IssueKiosk> issueKiosks, @Nullable Map<String, Object> requestInfos, @Nullable ConnectionError connectionError)
            {

            }

            @Override
            public void onRequestIssueKiosksForTitleGot(@NonNull String s, @NonNull List<IssueKiosk> issueKiosks, @Nullable Map<String, Object> requestInfos, @Nullable ConnectionError connectionError)
            {

            }
        });
    }

    @Override
    public void read(final Activity activity, String issueId, final KioskDialogListener dialogListener)
    {
        // Reset before the request, so that a new read call can launch even after an earlier one
        // already did.
        _launched = false;
        // The dialog listener is handed to the manager before the request starts, so it is in
        // place before _issueManager.read can run.
        _issueManager.setReadDialogListener(dialogListener);
        _issueManager.retrieveIssueById(issueId, new IssueManagerRequestListener()
        {
            @Override
            public void onRequestSourceForIssueGot(@NonNull String s, @NonNull Source source, @Nullable Map<String, Object> map, @Nullable ConnectionError connectionError)
            {

            }

            @Override
            public void onRequestIssueKioskGot(@Nullable IssueKiosk issueKiosk, @Nullable Map<String, Object> map, @Nullable ConnectionError connectionError)
            {
                if(issueKiosk != null)
                {
                    // Picks a source of the CONTENT type; when none is found, the call ends
                    // silently and the caller receives no callback.
                    SourceKiosk sourceKiosk  = IssueKioskUtils.getBestSource(activity, issueKiosk, SourceInfo.SourceType.CONTENT);

                    if(sourceKiosk != null && !_launched)
                    {
                        // Set before launching, so that if this callback fires again for the same
                        // request, it does not open a second reader.
                        _launched = true;
                        // The issue is recorded as the last reading before the reader opens, and
                        // the "/Read" analytics event is sent after it.
                        KioskUtils.saveLastReading(activity, issueKiosk);
                        _issueManager.read(activity, issueKiosk, sourceKiosk.getId(), null);
                        KioskUtils.sendAnalyticsEvents(issueKiosk, "/Read");
                    }
                }
            }

            @Override
            public void onRequestIssueKiosksGot(@NonNull List<IssueKiosk> list, @Nullable Map<String, Object> map, @Nullable ConnectionError connectionError)
            {

            }

            @Override
            public void onRequestIssueKiosksForCategoryGot(@NonNull String s, @NonNull List<IssueKiosk> list, @Nullable Map<String, Object> map, @Nullable ConnectionError connectionError)
            {

            }

            @Override
            public void onRequestIssueKiosksForTitleGot(@NonNull String s, @NonNull List<IssueKiosk> list, @Nullable Map<String, Object> map, @Nullable ConnectionError connectionError)
            {

            }
        });
    }

    /**
     * Rebuilds the list in the order of idList. For example, ids [a, b, c] with kiosks [c, a] give
     * [a, c]; b is skipped because no kiosk has that id.
     */
    private List<IssueKiosk> sortList(@NonNull List<String> idList, @NonNull List<IssueKiosk> list)
    {
        List<IssueKiosk> newList = new ArrayList<>(idList.size());

        for(String id : idList)
        {
            Iterator<IssueKiosk> iterator = list.iterator();

            while(iterator.hasNext())
            {
                IssueKiosk issueKiosk = iterator.next();

                if(id.equals(issueKiosk.getId()))
                {
                    newList.add(issueKiosk);
                    // Each matched kiosk is removed from the given list, so later ids scan fewer
                    // items and a repeated id such as [a, a] yields a only once. After the call,
                    // list holds only the kiosks left unmatched.
                    iterator.remove();
                    break;
                }
            }
        }

        return newList;
    }

    private LastReadItemDto transformIssueKioskToLastReadItemDto(IssueKiosk issueKiosk)
    {
        LastReadItemDto lastReadItemDto = new LastReadItemDto(issueKiosk);
        // The access date comes from the preferences chosen in the constructor, looked up by this
        // kiosk's id.
        lastReadItemDto.setLastAccess(_moduleSharedPrefManager.getDateByIssueId(issueKiosk.getId()));
        return lastReadItemDto;
    }

    private List<LastReadItemDto> transformIssueKioskToLastReadItemDto(List<IssueKiosk> issueKiosks)
    {
        // A null input returns null and an empty input returns an empty list; every kiosk maps to
        // one item, in the same order.
        List<LastReadItemDto> list = null;
        if (issueKiosks != null)
        {
            list = new ArrayList<>();
            for (IssueKiosk issueKiosk : issueKiosks)
            {
                list.add(transformIssueKioskToLastReadItemDto(issueKiosk));
            }
        }

        return list;
    }
}
