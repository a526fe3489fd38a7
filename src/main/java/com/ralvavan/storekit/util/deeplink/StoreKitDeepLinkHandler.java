/*
 * Routes an incoming URI to a browser intent, an error dialog, or one of two parsers tried in
 * turn, and reports the outcome through OnDeepLinkHandledListener. handleDeepLink first checks the
 * URI's shape with isDeepLinkMalformed. A malformed web URL becomes a view intent; anything else
 * malformed shows a dialog. A well-formed URI goes to the current-format parser, and if that
 * parser reports malformedUri, the old-format parser gets a second try. Context and listeners live
 * in fields for one handling only, and cleanHandler clears them once a result or error is reached.
 */
package com.ralvavan.storekit.util.deeplink;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.ralvavan.dp.kioskwidgets.kiosk.KioskDialogListener;
import com.ralvavan.framework.utils.deeplink.DeepLinkHandlerInterface;
import com.ralvavan.framework.utils.deeplink.OnDeepLinkHandledListener;
import com.ralvavan.storekit.controller.StoreKitDeepLinkHandlerInterface;
import com.ralvavan.storekit.view.R;
import com.ralvavan.utils.DialogUtils;

import java.util.List;

public class StoreKitDeepLinkHandler implements StoreKitDeepLinkHandlerInterface
{

    public static final String[] URL_SCHEME_TO_LOAD = {"http://", "https://", "ftp://"};
    protected Context _context;
    /**
     * Handed to each parser when it is created, so it must be set through setDialogListener before
     * handleDeepLink, and again after each handling because cleanHandler clears it.
     */
    protected KioskDialogListener _dialogListener;

    private OnDeepLinkHandledListener _listener;

    public StoreKitDeepLinkHandler()
    {

    }

    @Override
    public void handleDeepLink(Context context, final Uri uri, OnDeepLinkHandledListener listener, final DeepLinkHandlerInterface.DeepLinkOrigin deepLinkOrigin)
    {
        // Kept in fields because the parser callbacks read them later, possibly after this method
        // has returned, since the reader path waits on an issue request.
        _context = context;
        _listener = listener;

        // Example: an https link does not carry the app scheme, so it lands here and is offered to
        // a browser. An app-scheme link with no host is also malformed but is not a web URL, so it
        // gets the dialog and a null result.
        if(isDeepLinkMalformed(_context, uri))
        {
            if(isWebUrl(uri.toString()))
                _listener.onDeepLinkHandled(handleWrongDeepLink(uri));
            else
            {
                showPopup(_context.getString(R.string.deep_link_malformed_url), _context.getString(R.string.deep_link_malformed_url_label));
                _listener.onDeepLinkHandled(null);
            }

            // The early return skips the parsers, so the fields are cleared here instead of in a
            // parser callback.
            cleanHandler();
            return;
        }

        // A fresh parser is built for every call, so no parsing state carries over between deep
        // links.
        DeeplinkParserInterface deeplinkParser = getDeeplinkParser();
        deeplinkParser.parseDeeplink(uri, deepLinkOrigin, new DeeplinkParserInterface.DeeplinkParserListener()
        {
            @Override
            public void deeplinkParsed(Intent intent)
            {
                // A null intent is not forwarded. The reader path reports null after opening the
                // issue itself, so the listener gets no call in that case.
                if (_listener != null && intent != null)
                {
                    _listener.onDeepLinkHandled(intent);
                }
                cleanHandler();
            }

            @Override
            public void parsingError(String errorTitle, String errorDescription)
            {
                // The popup must come before cleanup because showPopup reads _context, which
                // cleanHandler sets to null. The handled listener is not called on this path.
                showPopup(errorTitle, errorDescription);
                cleanHandler();
            }

            // No cleanHandler here: _listener and _context must survive until the old parser's
            // callbacks run, and those callbacks do the cleanup.
            @Override
            public void malformedUri()
            {
                // Fall back on the old deep link format
                parseOldDeeplink(uri, deepLinkOrigin);

            }
        });
    }

    protected void parseOldDeeplink(Uri uri, DeepLinkHandlerInterface.DeepLinkOrigin deepLinkOrigin)
    {
        DeeplinkParserInterface oldDeeplinkParser = getOldDeeplinkParser();
        oldDeeplinkParser.parseDeeplink(uri, deepLinkOrigin, new DeeplinkParserInterface.DeeplinkParserListener() {
            @Override
            public void deeplinkParsed(Intent intent) {
                if (_listener != null && intent != null)
                {
                    _listener.onDeepLinkHandled(intent);
                }
                cleanHandler();
            }

            @Override
            public void parsingError(String errorTitle, String errorDescription) {
                showPopup(errorTitle, errorDescription);
                cleanHandler();
            }

            @Override
            public void malformedUri() {
                // When the old format also fails, the user sees the same malformed-URL dialog as
                // an early rejection, and the handled listener gets no callback.
                showPopup(_context.getString(R.string.deep_link_malformed_url), _context.getString(R.string.deep_link_malformed_url_label));
                cleanHandler();
            }
        });
    }

    @NonNull
    protected DeeplinkParserInterface getDeeplinkParser()
    {
        // _dialogListener is read at creation, so a listener set afterwards does not reach this
        // parser.
        return new StoreKitDeeplinkParserImpl(_context, _dialogListener, new DeepLinkUrlParser());
    }

    @NonNull
    protected DeeplinkParserInterface getOldDeeplinkParser()
    {
        return new StoreKitDeeplinkParserImpl(_context, _dialogListener, new OldDeeplinkUrlParser());
    }

    private boolean isWebUrl(String url)
    {
        boolean result = false;
        for(String webUrl : URL_SCHEME_TO_LOAD)
        {
            if(url.startsWith(webUrl))
            {
                result = true;
                break;
            }
        }
        return result;
    }

    private Intent handleWrongDeepLink(Uri uri)
    {
        Intent webBrowserIntent = new Intent(Intent.ACTION_VIEW, uri);
        List<ResolveInfo> list = _context.getPackageManager().queryIntentActivities(webBrowserIntent,
                PackageManager.MATCH_DEFAULT_ONLY);

        // queryIntentActivities with MATCH_DEFAULT_ONLY lists the activities that can take the
        // view intent. An empty list means nothing on the device opens the URL, so null is
        // reported.
        if(!(list.size() > 0)) //if no app available to manage the scheme --> webBrowserIntent = null
            webBrowserIntent = null;

        return webBrowserIntent;

    }

    @Override
    public void setDialogListener(KioskDialogListener dialogListener)
    {
        _dialogListener = dialogListener;
    }

    @Override
    public boolean isUrlDeepLink(Context context, Uri urlDecoded) {
        // Stricter than isDeepLinkMalformed because it requires one of the six known hosts. An
        // app-scheme link with host "issue2" passes the malformed check but is not a URL deep link
        // here.
        return hasCorrectScheme(context, urlDecoded) && hasCorrectHost(urlDecoded);
    }

    /**
     * A deep link is malformed when it has no host, when its scheme is not the application scheme,
     * or when its host is made only of letters but is not one of the known targets.
     */
    @Override
    public boolean isDeepLinkMalformed(Context context, Uri urlDecoded)
    {
        String host = urlDecoded.getHost();
        boolean isMalformed = TextUtils.isEmpty(host) || !hasCorrectScheme(context, urlDecoded);

        if(!isMalformed)
        {
            // A known host passes. An unknown host made only of letters is treated as malformed,
            // while one containing digits, dots or dashes goes on to the parsers. Example: "issue"
            // passes, "issues" is malformed, "issue2" passes.
            boolean isLettersOnly = host.matches("[a-zA-Z]+");
            boolean hostLookLikeOurHost = hasCorrectHost(urlDecoded);
            if(hostLookLikeOurHost)
                isMalformed = false;
            else
            {
                if(isLettersOnly)
                    isMalformed = true;
                else
                    isMalformed = false;
            }
        }

        return isMalformed;
    }

    protected boolean hasCorrectScheme(Context context, Uri urlDecoded)
    {
        boolean hasCorrectScheme = false;
        String scheme = urlDecoded.getScheme();
        if(!TextUtils.isEmpty(scheme))
            hasCorrectScheme = scheme.equals(context.getResources().getString(R.string.afsmt_app_scheme));

        return hasCorrectScheme;
    }

    protected boolean hasCorrectHost(Uri urlDecoded)
    {
        boolean hasCorrectHost = false;
        String host = urlDecoded.getHost();
        if(!TextUtils.isEmpty(host))
        {
            // Exact, case-sensitive comparison, so a host "Issue" fails here and, being letters
            // only, makes the link malformed.
            hasCorrectHost = host.equals("issue") || host.equals("storemodel") ||
                    host.equals("category") || host.equals("reader") ||
                    host.equals("title") || host.equals("buy");
        }

        return hasCorrectHost;
    }

    protected void showPopup(String errorTitle, String errorDescription)
    {
        // Reads _context, so every caller runs it before cleanHandler.
        DialogUtils.showSimpleDialog(_context,
                R.style.ThemeLightAlertDialog, 0,
                errorTitle, errorDescription, null);
    }

    protected void cleanHandler()
    {
        // After this the handler holds no context or listeners until the next handleDeepLink call
        // sets them again.
        _context = null;
        _dialogListener = null;
        _listener = null;
    }
}
