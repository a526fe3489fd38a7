package com.ralvavan.storekit.util.deeplink;

import android.content.Intent;
import android.net.Uri;

import com.ralvavan.framework.utils.deeplink.DeepLinkHandlerInterface;

/**
 * Turns a deep link into the intent of the screen it names.
 */
public interface DeeplinkParserInterface {

    void parseDeeplink(Uri uri, DeepLinkHandlerInterface.DeepLinkOrigin deepLinkOrigin, DeeplinkParserListener listener);

    interface DeeplinkParserListener {

        /**
         * The intent to start; null when the parser has already done what the link asks.
         */
        void deeplinkParsed(Intent intent);

        void parsingError(String title, String description);

        /**
         * The link doesn't follow this parser's layout.
         */
        void malformedUri();
    }
}
