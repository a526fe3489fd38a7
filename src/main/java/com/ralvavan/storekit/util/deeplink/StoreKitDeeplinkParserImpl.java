/*
 * Turns a deep link URI into an intent for a detail or store model screen. For the reader target,
 * it fetches the issue and either opens it in the reader or falls back to the issue's detail
 * screen. A DeeplinkUrlStrategy supplies the target and every parameter, so the same steps serve
 * both link formats the handler tries. Non-reader targets are answered synchronously from
 * parseDeeplink. The reader target answers later, after the issue manager calls
 * onRequestIssueKioskGot and the returned issue reports through updateModel. Results reach the
 * DeeplinkParserListener as deeplinkParsed, parsingError or malformedUri, and malformedUri lets
 * the caller try another format.
 */
package com.ralvavan.storekit.util.deeplink;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;

import com.ralvavan.dp.connection.error.ConnectionError;
import com.ralvavan.dp.connection.model.SourceInfo;
import com.ralvavan.dp.kioskkit.model.Category;
import com.ralvavan.dp.kioskkit.model.Issue;
import com.ralvavan.dp.kioskkit.model.Source;
import com.ralvavan.dp.kioskkit.model.Title;
import com.ralvavan.dp.kioskwidgets.kiosk.KioskDialogListener;
import com.ralvavan.dp.kioskwidgets.manager.issue.interfaces.IssueManagerInterface;
import com.ralvavan.dp.kioskwidgets.manager.issue.listener.IssueManagerRequestListener;
import com.ralvavan.dp.kioskwidgets.model.IssueKiosk;
import com.ralvavan.dp.kioskwidgets.model.SourceKiosk;
import com.ralvavan.dp.kioskwidgets.model.utils.IssueKioskUtils;
import com.ralvavan.dp.reader.model.locations.ReaderLocation;
import com.ralvavan.framework.utils.deeplink.DeepLinkHandlerInterface;
import com.ralvavan.storekit.StoreKitApplication;
import com.ralvavan.storekit.controller.interfaces.detailview.StoreKitIntentFactoryInterface;
import com.ralvavan.storekit.view.R;
import com.ralvavan.utils.observer.AFIObserver;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Parses a deep link and builds the intent for the target it names (issue, storemodel, category, title, buy),
 * or opens the requested issue in the reader when the target is reader.
 */
public class StoreKitDeeplinkParserImpl implements DeeplinkParserInterface, IssueManagerRequestListener, AFIObserver<IssueKiosk> {

    /**
     * Taken from the application's manager factory at construction and used only to fetch the
     * issue for reader links.
     */
    protected IssueManagerInterface _issueManager;
    /**
     * Set by parseDeeplink and read by getIntent, getReaderExtras and the async callbacks, so
     * parseDeeplink must run before any of them.
     */
    protected Uri _uri;
    protected DeeplinkParserListener _listener;
    protected Context _context;
    protected KioskDialogListener _dialogListener;
    protected DeeplinkUrlStrategy _deeplinkUrlStrategy;

    public StoreKitDeeplinkParserImpl(Context context, KioskDialogListener dialogListener, DeeplinkUrlStrategy deeplinkUrlStrategy) {
        super();
        this._context = context;
        this._dialogListener = dialogListener;
        this._deeplinkUrlStrategy = deeplinkUrlStrategy;
        // Needs the StoreKitApplication instance to exist when the parser is constructed.
        this._issueManager = StoreKitApplication.getInstance().getKioskKitManagerFactory().getIssueManager();
    }

    @Override
    public void parseDeeplink(Uri uri, DeepLinkHandlerInterface.DeepLinkOrigin deepLinkOrigin, DeeplinkParserListener listener) {
        this._uri = uri;
        this._listener = listener;
        String target = _deeplinkUrlStrategy.getTarget(uri);
        // This check is case-sensitive, unlike getIntent, which lowercases first. A target
        // "Reader" therefore skips this branch, matches no case in getIntent, and is reported as
        // malformedUri.
        if ("reader".equals(target)) {

            String issueId = _deeplinkUrlStrategy.getIntentParamFromUrl(_deeplinkUrlStrategy.getIssueIdKey(), uri);

            if (!TextUtils.isEmpty(issueId)) {
                // Nothing is reported here; the answer arrives later through
                // onRequestIssueKioskGot and then updateModel.
                requestIssue(issueId);
            } else {
                if (_listener != null) {
                    // An empty or missing issue id is reported as malformed, which makes the
                    // handler retry with the old format.
                    _listener.malformedUri();
                }
            }
        } else {
            final Intent intentToStart = getIntent();
            // With a null origin the intent is still delivered, just without added flags.
            if (intentToStart != null && deepLinkOrigin != null) {
                addFlagsToIntent(intentToStart, deepLinkOrigin);
            }
            if (_listener != null) {
                if (intentToStart != null) {
                    _listener.deeplinkParsed(intentToStart);
                } else {
                    // Null covers an unknown target, a missing id, or a strategy that could not
                    // fill the detail intent. In each case the caller may retry another format.
                    _listener.malformedUri();
                }
            }
        }
    }

    protected void addFlagsToIntent(Intent intentToStart, DeepLinkHandlerInterface.DeepLinkOrigin deepLinkOrigin) {
        switch (deepLinkOrigin) {
            case deepLinkFromExternal:
                // setFlags replaces any flags already on the intent. A link from outside the app
                // starts a new task and clears the existing one; other origins leave the intent
                // unchanged.
                intentToStart.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                break;
        }
    }

    protected void requestIssue(String issueId) {
        // This object is passed as the request listener, so the result comes back through
        // onRequestIssueKioskGot.
        _issueManager.retrieveIssueById(issueId, this, false, true, true);
    }

    @Override
    public void onRequestSourceForIssueGot(@NonNull String issueId, @NonNull Source source, @Nullable Map<String, Object> requestInfo, @Nullable ConnectionError connectionError) {

    }

    @Override
    public void onRequestIssueKioskGot(@Nullable IssueKiosk issueKiosk, @Nullable Map<String, Object> requestInfo, @Nullable ConnectionError connectionError) {
        if (issueKiosk != null) {
            // Nothing is decided yet. The parser observes the issue and makes the read-or-detail
            // choice in updateModel.
            issueKiosk.addObserver(this);
        } else if (_listener != null) {
            // A null issue is reported as not found, whatever connectionError holds.
            _listener.parsingError(_context.getString(R.string.deep_link_reader_issue_not_found_title), _context.getString(R.string.deep_link_reader_issue_not_found_label));
        }
    }

    @Override
    public void onRequestIssueKiosksGot(@NonNull List<IssueKiosk> issueKiosks, @Nullable Map<String, Object> requestInfo, @Nullable ConnectionError connectionError) {

    }

    @Override
    public void onRequestIssueKiosksForCategoryGot(@NonNull String categoryId, @NonNull List<IssueKiosk> issueKiosks, @Nullable Map<String, Object> requestInfo, @Nullable ConnectionError connectionError) {

    }

    @Override
    public void onRequestIssueKiosksForTitleGot(@NonNull String titleId, @NonNull List<IssueKiosk> issueKiosks, @Nullable Map<String, Object> requestInfo, @Nullable ConnectionError connectionError) {

    }

    @Override
    public void updateModel(IssueKiosk model) {
        // Unregistering first means only the first update triggers reading or navigation for this
        // link.
        model.removeObserver(this);

        if (model.isAcquired()) {
            // Reading directly needs the issue acquired and its best content source present and
            // readable. Otherwise the issue's detail screen opens with INTENT_READ_ISSUE_KEY set.
            SourceKiosk source = IssueKioskUtils.getBestSource(_context, model, SourceInfo.SourceType.CONTENT);
            if (source != null && source.isReadable()) {
                IssueManagerInterface issueManager = StoreKitApplication.getInstance().getKioskKitManagerFactory().getIssueManager();
                if (_dialogListener != null) {
                    issueManager.setReadDialogListener(_dialogListener);
                }
                if (_listener != null) {
                    // The null result lets the caller finish and clear its own state (the handler
                    // forwards nothing for null), while this method keeps its own _context and
                    // goes on to open the reader.
                    _listener.deeplinkParsed(null);
                }
                // The cast requires _context to be an AppCompatActivity; any other context throws
                // ClassCastException here.
                issueManager.read((AppCompatActivity) _context, model, source.getId(), getReaderExtras());
            } else {
                Intent intent = getDetailIntentForModel(getIntentFactoryInterface(), _deeplinkUrlStrategy.getIssueIdKey(), Issue.class);
                if (intent != null) {
                    intent.putExtra("INTENT_READ_ISSUE_KEY", true);
                }
                if (_listener != null) {
                    _listener.deeplinkParsed(intent);
                }
            }
        } else {
            // An issue that is not acquired gets the same fallback as an unreadable source: the
            // detail intent with the read flag.
            Intent intent = getDetailIntentForModel(getIntentFactoryInterface(), _deeplinkUrlStrategy.getIssueIdKey(), Issue.class);
            if (intent != null) {
                intent.putExtra("INTENT_READ_ISSUE_KEY", true);
            }
            if (_listener != null) {
                _listener.deeplinkParsed(intent);
            }
        }
    }

    /**
     * Returns null when the link has no location-type parameter, so the reader is opened without
     * extras.
     */
    protected HashMap<String, Object> getReaderExtras() {
        HashMap<String, Object> extras = null;
        String locationTypeValue = _deeplinkUrlStrategy.getIntentParamFromUrl(_deeplinkUrlStrategy.getLocationTypeKey(), _uri);
        if(locationTypeValue != null) {
            extras = new HashMap<>();
            // Built from the location-type value alone. If no location value follows, the map
            // still holds a location carrying only its type.
            ReaderLocation readerLocation = ReaderLocation.createReaderLocationFromInteger(locationTypeValue);

            String locationValue = _deeplinkUrlStrategy.getLocationFromUrl(readerLocation.getLocationType(), _uri);
            if(locationValue != null) {
                // The reader id is applied only together with a location value.
                String readerIdValue = _deeplinkUrlStrategy.getIntentParamFromUrl(_deeplinkUrlStrategy.getReaderIdKey(), _uri);
                if(readerIdValue != null) {
                    readerLocation.setReaderId(readerIdValue);
                }
                readerLocation.setLocation(locationValue);
            }
            extras.put("readerLocation", readerLocation);
        }
        return extras;
    }

    protected Intent getIntent() {
        Intent intent = null;
        if (_uri != null) {
            String target = _deeplinkUrlStrategy.getTarget(_uri);
            if (target != null && !TextUtils.isEmpty(target)) {
                // Lowercasing lets targets such as "Issue" or "BUY" match the cases below.
                target = target.toLowerCase();
                StoreKitIntentFactoryInterface storeKitIntentFactoryInterface = getIntentFactoryInterface();
                switch (target) {
                    case "issue":
                        intent = getDetailIntentForModel(storeKitIntentFactoryInterface, _deeplinkUrlStrategy.getIssueIdKey(), Issue.class);
                        break;
                    case "storemodel":
                        intent = getStoreModelIntent(storeKitIntentFactoryInterface);
                        break;
                    case "category":
                        intent = getCategoryIntent(storeKitIntentFactoryInterface);
                        break;
                    case "title":
                        intent = getTitleIntent(storeKitIntentFactoryInterface);
                        break;
                    case "buy":
                        // A buy link opens the same issue detail intent as an issue link, with
                        // INTENT_BUY_ISSUE_KEY added.
                        intent = getDetailIntentForModel(storeKitIntentFactoryInterface, _deeplinkUrlStrategy.getIssueIdKey(), Issue.class);
                        if (intent != null) {
                            intent.putExtra("INTENT_BUY_ISSUE_KEY", true);
                        }
                        break;
                    // Unknown targets end here with a null intent. So does "Reader", which
                    // lowercases to "reader" but is handled only in parseDeeplink.
                    default:
                        break;
                }
            }
        }

        return intent;
    }

    @Nullable
    protected Intent getStoreModelIntent(StoreKitIntentFactoryInterface storeKitIntentFactoryInterface) {
        Intent intent = null;
        String storeModelIdValue = _deeplinkUrlStrategy.getIntentParamFromUrl(_deeplinkUrlStrategy.getStoreModelIdKey(),
                _uri);
        // A missing or empty store model id yields null. The language parameter is put as-is,
        // possibly null.
        if (!TextUtils.isEmpty(storeModelIdValue)) {
            intent = storeKitIntentFactoryInterface.getStoreModelActivityIntent(_context);
            intent.putExtra("EXTRA_STOREMODEL_KEY", storeModelIdValue);
            intent.putExtra("lang",
                    _deeplinkUrlStrategy.getIntentParamFromUrl(_deeplinkUrlStrategy.getStoreModelLanguageKey(), _uri));
            intent.putExtra("EXTRA_FROM_DEEPLINK", true);
        }
        return intent;
    }

    @Nullable
    protected Intent getTitleIntent(StoreKitIntentFactoryInterface storeKitIntentFactoryInterface) {
        Intent intent = null;
        intent = storeKitIntentFactoryInterface.getDetailActivityIntent(_context);
        // When the strategy returns false, the half-built intent is dropped and null is returned.
        if (_deeplinkUrlStrategy.setDetailIntentParamFromLink(intent, _uri, _deeplinkUrlStrategy.getTitleIdKey())) {
            intent.putExtra("EXTRA_ITEM_CLASS", Title.class);
        } else {
            intent = null;
        }
        return intent;
    }

    @Nullable
    protected Intent getCategoryIntent(StoreKitIntentFactoryInterface storeKitIntentFactoryInterface) {
        Intent intent = null;
        intent = storeKitIntentFactoryInterface.getDetailActivityIntent(_context);
        if (_deeplinkUrlStrategy.setDetailIntentParamFromLink(intent, _uri, _deeplinkUrlStrategy.getCategoryIdKey())) {
            // Category, title and issue links share one detail activity intent and differ only in
            // the id key and this EXTRA_ITEM_CLASS value.
            intent.putExtra("EXTRA_ITEM_CLASS", Category.class);
        } else {
            intent = null;
        }
        return intent;
    }

    @Nullable
    protected Intent getDetailIntentForModel(StoreKitIntentFactoryInterface storeKitIntentFactoryInterface, String idModel, Class modelClass) {
        Intent intent = null;
        intent = storeKitIntentFactoryInterface.getDetailActivityIntent(_context);
        if (_deeplinkUrlStrategy.setDetailIntentParamFromLink(intent, _uri, idModel)) {
            intent.putExtra("EXTRA_ITEM_CLASS", modelClass);
        } else {
            intent = null;
        }
        return intent;
    }

    protected StoreKitIntentFactoryInterface getIntentFactoryInterface() {
        // Looked up from the application singleton on each call rather than kept in a field.
        return StoreKitApplication.getInstance().getIntentFactory();
    }

}
