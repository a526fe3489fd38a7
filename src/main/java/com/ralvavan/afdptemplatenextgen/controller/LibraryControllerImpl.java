/*
 * Loads a title's purchased issues page by page and turns every stored page into store-kit cell
 * items for a list. loadList requests one page at the shared _offset and stores or refreshes it in
 * _paginatedItemList by offset and limit. It reads cache and webservice bits from the answer's
 * flags to decide whether more can be loaded and whether _offset advances. It then rebuilds the
 * full item list from all stored pages. getNextPage checks connectivity and, when the device has
 * just come back online, getAllPreviousPages reloads every stored page again from offset 0, one
 * request after another. getTitle stores the cell ratio used for every later page build, and
 * getAllTitles returns titles sorted by name.
 */
package com.ralvavan.afdptemplatenextgen.controller;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.util.Pair;

import com.ralvavan.afdptemplatenextgen.NextGenApplication;
import com.ralvavan.afdptemplatenextgen.controller.interfaces.LibraryControllerInterface;
import com.ralvavan.afdptemplatenextgen.controller.interfaces.TitlesControllerInterface;
import com.ralvavan.afdptemplatenextgen.data.NextGenItem;
import com.ralvavan.dp.connection.error.ConnectionError;
import com.ralvavan.dp.connection.model.request.PurchasedIssueFilter;
import com.ralvavan.dp.connection.model.request.PurchasedIssueOrder;
import com.ralvavan.dp.kioskkit.listener.callbacks.CallbackByIDs;
import com.ralvavan.dp.kioskkit.listener.callbacks.CallbackLimited;
import com.ralvavan.dp.kioskkit.model.Title;
import com.ralvavan.dp.kioskkit.model.comparator.ComparatorCriteria;
import com.ralvavan.dp.kioskkit.model.comparator.ComparatorUtil;
import com.ralvavan.dp.kioskkit.model.comparator.TitleComparator;
import com.ralvavan.dp.kioskwidgets.manager.issue.interfaces.IssueManagerInterface;
import com.ralvavan.dp.kioskwidgets.manager.title.TitleManagerInterface;
import com.ralvavan.dp.kioskwidgets.model.IssueKiosk;
import com.ralvavan.storekit.data.StoreKitItem;
import com.ralvavan.storekit.data.cellviewDTO.IssueCellViewDTO;
import com.ralvavan.storekit.data.cellviewDTO.builder.StoreKitCellViewDTOBuilder;
import com.ralvavan.storekit.util.StoreKitViewUtil;
import com.ralvavan.utils.Internet;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class LibraryControllerImpl implements LibraryControllerInterface
{
    protected static final boolean DEBUG = false;

    protected Context _context;
    /**
     * Offset sent with the next page request. getAllPreviousPages resets it to 0, and loadList
     * moves it forward by one limit when an answer says more can be loaded.
     */
    protected int _offset;
    /**
     * Cell ratio from the title's metadata, set by getTitle. It is only applied to the builder
     * while it is above 0, so pages built before getTitle answers use the builder's default.
     */
    protected float _ratio;

    // Kiosk Manager interface
    protected IssueManagerInterface _issueManager;
    /**
     * Both managers come from the application's factory when the controller is built.
     */
    protected TitleManagerInterface _titleManager;
    /**
     * Set when a cache answer has no items and cleared by a cache answer with items or a
     * webservice answer without error. While set, _offset does not advance and short pages are not
     * requested again.
     */
    boolean _pauseLoading = false;
    /**
     * Connectivity seen by the previous getNextPage call, starting as connected. An
     * offline-to-online change triggers a full reload of the stored pages.
     */
    protected boolean _wasConnected = true;

    /**
     * Pages in the order they were first added, not sorted by offset. The copy-on-write list lets
     * a page be added or refreshed while another callback iterates it.
     */
    protected List<PaginatedItem> _paginatedItemList;

    /**
     * Shared by every loadList call, each of which adds the requested title id to it.
     */
    private PurchasedIssueFilter _purchasedIssueFilter;

    private PurchasedIssueOrder _purchasedIssueOrder;

    public LibraryControllerImpl(Context context)
    {
        _context = context;

        _issueManager = NextGenApplication.getInstance().getKioskKitManagerFactory().getIssueManager();
        _titleManager = NextGenApplication.getInstance().getKioskKitManagerFactory().getTitleManager();

        // used to get all library
        _purchasedIssueFilter = new PurchasedIssueFilter();

        // Purchased issues are requested ordered by their publication date column.
        _purchasedIssueOrder = new PurchasedIssueOrder(PurchasedIssueOrder.PurchasedColumnOrderEnum.publicationDate, false);

        _paginatedItemList = new CopyOnWriteArrayList<PaginatedItem>();
    }

    @Override
    public void getTitle(final String titleId, final LibraryTitleListener listener)
    {
        // The callback handles ratio and logging only when a listener is given, so without a
        // listener _ratio is not updated.
        _titleManager.retrieveTitleByBundleID(titleId, 259, new CallbackByIDs<Title>()
        {
            @Override
            public void callback(@Nullable List<Title> titleList, int titlesFlag, @NonNull List<String> ids, @NonNull ConnectionError error)
            {
                if (listener != null)
                {
                    Title title = (titleList != null && !titleList.isEmpty()) ? titleList.get(0) : null;
                    HashMap<String, Object> metadatas = new HashMap<>();
                    if(title != null)
                    {
                        metadatas = title.getMetaDatas();
                    }
                    // With no title, an empty metadata map is passed, so the ratio comes from
                    // StoreKitViewUtil's handling of an empty map.
                    _ratio = StoreKitViewUtil.getRatioDimensions(metadatas);
                    logDebug(">>> onTitleGot :" + (title != null ? title.getName() : "null"));

                    listener.onTitleGot(title, error);
                }
            }
        });
    }

    @Override
    public void getNextPage(String titleId, int limit, PaginatedListener listener)
    {
        boolean connected = Internet.checkInternetConnection(_context);
        // The flag value sent with the request depends only on whether the device is online now.
        int flag = connected ? 8451 : 1;

        // When the previous call was offline and this one is online, the stored pages are reloaded
        // from the start instead of loading the next page, so items that were cached while offline
        // get refreshed.
        if (!_wasConnected && connected)
        {
            getAllPreviousPages(titleId, limit, listener);
        }
        else
        {
            loadList(titleId, flag, limit, listener);
        }

        // Updated after the request is started, so the next call compares against this one.
        _wasConnected = connected;
    }

    @Override
    public void getAllPreviousPages(final String titleId, final int limitIn, final PaginatedListener listener)
    {
        logDebug("----------- Start requesting all previous pages -----------");

        if (listener != null)
        {
            // Tells the UI there is nothing more to load while the reload runs; the final
            // onMoreToLoadChanged restores the real value.
            listener.onMoreToLoadChanged(false);
        }

        // Every reload starts from offset 0 again and lets loadList advance _offset page by page.
        _offset = 0;
        final int flags = Internet.checkInternetConnection(_context) ? 8451 : 1;

        if (!_paginatedItemList.isEmpty())
        {
            List<Integer> limits = new ArrayList<>();
            // The limits are copied out first, so pages that loadList adds during the reload do
            // not extend the chain. For example, stored pages of limits 20 and 20 give two
            // sequential requests.
            for (PaginatedItem paginatedIssues : _paginatedItemList)
            {
                limits.add(paginatedIssues.limit);
            }

            final Iterator<Integer> iterator = limits.iterator();

            Runnable runnable = new Runnable()
            {
                @Override
                public void run()
                {
                    if (iterator.hasNext())
                    {
                        // Each step loads one stored page with that page's own limit at the
                        // current _offset, then moves on from the listener below.
                        loadList(titleId, flags, iterator.next(), new PaginatedListener()
                        {
                            // loadList calls onMoreToLoadChanged before onIssueListGot, so this
                            // value is already updated when onIssueListGot checks it.
                            private boolean more = false;

                            @Override
                            public void onIssueListGot(List<StoreKitItem> items, int flags)
                            {
                                // A cached answer that the webservice's follows (bit 0x10000)
                                // is skipped: each page moves the chain on once, on its final
                                // answer.
                                if (listener != null && (flags & 0x10000) == 0)
                                {
                                    // The run call inside resolves to the enclosing Runnable,
                                    // which takes the next limit. The chain stops early when an
                                    // answer reports nothing more to load or when no limits
                                    // remain.
                                    if (more && iterator.hasNext())
                                    {
                                        // recursive call
                                        run();
                                    }
                                    else
                                    {
                                        // all pages reloaded, notify listener
                                        logDebug(" ====> End requesting, notify listener: more=" + more + "  list=" + items.size());
                                        // The items passed on are the whole list built from every
                                        // stored page, not only the last page, followed by the
                                        // last more-to-load value.
                                        listener.onIssueListGot(items, flags);
                                        listener.onMoreToLoadChanged(more);
                                    }
                                }
                            }

                            @Override
                            public void onMoreToLoadChanged(boolean inMoreToLoad)
                            {
                                more = inMoreToLoad;
                            }
                        });
                    }
                }
            };

            // launch first call
            runnable.run();

        }
        else
        {

            logDebug("List is empty (?) start from beginning");
            // Nothing is stored yet, so this is a plain first load from offset 0 with the caller's
            // limit.
            loadList(titleId, flags, limitIn, listener);
        }
    }

    private void loadList(String titleId, final int inputFlags, final int inputLimit, final PaginatedListener listener)
    {
        // The title id is added to the shared filter on every call, before the request is sent.
        _purchasedIssueFilter.addTitleId(titleId);

        _issueManager.retrieveIssueKioskListPurchased(inputFlags, inputLimit, _offset, null, _purchasedIssueFilter, _purchasedIssueOrder, new CallbackLimited<IssueKiosk>()
        {
            @Override
            public void callback(@Nullable List<IssueKiosk> issueKioskList, int flags, final int limit, final int offset, @NonNull ConnectionError error)
            {
                // Bit 1 of the answer flags marks a cache answer and bit 2 a webservice answer. A
                // cache answer only counts as usable when it has items, and a webservice answer
                // only when its error type is NoError.
                final boolean hasItems = issueKioskList != null && !issueKioskList.isEmpty();
                final boolean fromCache = (flags & 1) > 0 && hasItems;
                final boolean fromWSNoError = (flags & 2) > 0 && error.getType() == ConnectionError.ConnectionErrorType.NoError;
                final boolean fromWSHasError = (flags & 2) > 0 && error.getType() != ConnectionError.ConnectionErrorType.NoError;

                // create string log builder
                String from = (flags & 1) > 0 ? "Cache" : "Webservice";
                // The log text is only used by logDebug.
                StringBuilder strBuilder = new StringBuilder("From " + from);
                // Bit 0x20000 of flags carries "more to load". A non-empty cache answer sets it,
                // an empty cache answer clears it and pauses loading, and a webservice error sets
                // it so that loading can be tried again.
                if ((flags & 1) > 0)
                {
                    if (hasItems)
                    {
                        _pauseLoading = false;
                        flags |= 0x20000;
                        strBuilder.append(" not empty ");
                    }
                    else
                    {
                        _pauseLoading = true;
                        flags &= ~0x20000;
                        strBuilder.append(" is empty ");
                    }
                }
                if ((flags & 2) > 0)
                {
                    // A webservice answer without error keeps the 0x20000 bit exactly as the
                    // service returned it.
                    if (error.getType() != ConnectionError.ConnectionErrorType.NoError)
                    {
                        flags |= 0x20000;
                        strBuilder.append(" has error ");
                    }
                    else
                    {
                        _pauseLoading = false;
                    }
                }
                strBuilder.append(" moreToLoad=" + ((0x20000 & flags) > 0));

                // add or update item to paginated list
                if (fromCache || fromWSNoError)
                {
                    // The page is keyed by the offset and limit of the answer, not by the request
                    // values, so a cache answer and a webservice answer for the same page share
                    // one entry.
                    PaginatedItem newItem = new PaginatedItem(limit, offset, issueKioskList);
                    // find if item already exists in list
                    boolean existingItem = refreshPaginatedList(newItem, fromWSNoError);
                    // An existing page gets its content replaced only by a webservice answer
                    // without error; a later cache answer leaves it unchanged.
                    if (existingItem)
                    {
                        if (fromWSNoError)
                        {
                            strBuilder.append(" item refreshed ! ");
                        }
                        else
                        {
                            strBuilder.append(" item no change ");
                        }
                    }
                    if (!existingItem)
                    {
                        strBuilder.append(" item added");
                        _paginatedItemList.add(newItem);
                    }
                }

                // Create storeKit cellViewDTO.
                List<StoreKitItem> storeKitList = new ArrayList<>();
                // One builder builds every cell, using the ratio stored by getTitle when it is
                // positive.
                StoreKitCellViewDTOBuilder builder = new StoreKitCellViewDTOBuilder(_context);
                if (_ratio > 0)
                {
                    builder.setRatio(_ratio);
                }

                // The items are rebuilt from all stored pages on every answer, so the listener
                // always receives the full list in the order the pages were added.
                for (PaginatedItem paginatedIssues : _paginatedItemList)
                {
                    for (IssueKiosk issueKiosk : paginatedIssues.issueList)
                    {
                        IssueCellViewDTO issueCellViewDTO = builder.buildIssueDTO(issueKiosk);
                        storeKitList.add(new NextGenItem(issueCellViewDTO.getId(), issueCellViewDTO, 52));
                    }
                }

                // With no stored page, a single extra item carries the webservice error type and
                // message, or a pair of nulls when there was no webservice error.
                if (_paginatedItemList.size() == 0)
                {
                    Pair<ConnectionError.ConnectionErrorType, String> data;
                    if (fromWSHasError)
                    {
                        data = new Pair<>(error.getType(), error.getMessage());
                    }
                    else
                    {
                        data = new Pair<>(null, null);
                    }

                    // empty state item
                    storeKitList.add(new NextGenItem(null, data, 4));
                }

                // update more to load
                boolean moreToLoad = (0x20000 & flags) > 0;

                // define new offset
                if (moreToLoad && !_pauseLoading)
                {
                    // The offset advances only when this page ends beyond the current offset. For
                    // example, with _offset 0, an answer at offset 0 with limit 10 moves it to 10.
                    // A second answer for the same page then finds 10 < 10 false and leaves it at
                    // 10.
                    if (_offset < (offset + limit))
                    {
                        _offset = _offset + limit;
                        strBuilder.append(" new offset=" + _offset);
                    }
                    else
                    {
                        strBuilder.append(" old offset=" + offset);
                    }
                }
                else
                {
                    strBuilder.append(" old offset=" + offset);
                }
                strBuilder.append(" limit=" + limit);
                logDebug(strBuilder.toString());

                // check if list size is less than limit
                if (moreToLoad && !_pauseLoading && issueKioskList != null)
                {
                    // A page shorter than its limit while more can be loaded is requested again at
                    // the already advanced _offset with the same inputs. For example, 6 items for
                    // a limit of 10 triggers a request at offset 10, and the listener is not told
                    // about this answer.
                    if (issueKioskList.size() < limit)
                    {
                        strBuilder.append("\\n").append(" !! LESS ITEM Received. REQUEST AGAIN");
                        loadList(titleId, inputFlags, inputLimit, listener);
                        return;
                    }
                }

                // notify listener
                if (listener != null)
                {
                    // onMoreToLoadChanged is called before onIssueListGot; the reload chain in
                    // getAllPreviousPages depends on this order.
                    listener.onMoreToLoadChanged(moreToLoad);
                    listener.onIssueListGot(storeKitList, flags);
                }
            }
        });
    }

    private class PaginatedItem
    {
        String pageId;
        int limit;
        int offset;
        CopyOnWriteArrayList<IssueKiosk> issueList;

        public PaginatedItem(int limit, int offset, List<IssueKiosk> issueList)
        {
            // The id only depends on offset and limit; for example, offset 20 and limit 10 give
            // "page_20_10", the key refreshPaginatedList matches on.
            this.pageId = "page_" + String.valueOf(offset) + "_" + String.valueOf(limit);
            this.limit = limit;
            this.offset = offset;

            if (issueList != null)
            {
                // The issues are copied into a new copy-on-write list, and a null list becomes an
                // empty one, so the cell loop in loadList never meets null.
                this.issueList = new CopyOnWriteArrayList<>(issueList);
            }
            else
            {
                this.issueList = new CopyOnWriteArrayList<>();
            }
        }
    }

    /**
     * Find in paginatedItemList the item with same id. If found and replaceContent is true then refresh the content of the item.
     * 
     * @param newItem the refresher item
     * @param replaceContent true to replace content, false to do nothing
     * @return true if the item has been found in list, false otherwise
     */
    private boolean refreshPaginatedList(PaginatedItem newItem, boolean replaceContent)
    {
        if (_paginatedItemList != null)
        {
            for (PaginatedItem item : _paginatedItemList)
            {
                if (newItem.pageId.equals(item.pageId))
                {
                    if (replaceContent)
                    {
                        // The page object stays at its position in the list, and only its issue
                        // list is swapped for the new answer's list.
                        item.issueList = newItem.issueList;
                    }
                    return true;
                }
            }
        }

        return false;
    }

    // Debug logging is disabled.
    private void logDebug(String text)
    {
    }

    @Override
    public void getAllTitles(final TitlesControllerInterface.TitleControllerListener listener)
    {
        // Titles come from the title manager in one request; a non-empty result is sorted by name
        // before the listener receives it, together with the connection error.
        _titleManager.retrieveTitlesWithPurchases(259, -1, -1, new CallbackLimited<Title>()
        {
            @Override
            public void callback(@Nullable List<Title> titlesList, int flags, int limit, int offset, @NonNull ConnectionError connectionError)
            {
                if (listener != null)
                {
                    if (titlesList != null && !titlesList.isEmpty())
                    {
                        // The title list is sorted in place, so the listener receives the same
                        // list object in name order.
                        Collections.sort(titlesList, ComparatorUtil.getComparator(new ComparatorCriteria(TitleComparator.NAME_SORT)));
                    }
                    listener.onAllTitlesGot(titlesList, connectionError);
                }
            }
        });
    }
}
