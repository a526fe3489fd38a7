package com.ralvavan.dp.connection.error;

/**
 * The outcome of a request to the content backend, handed to every callback: NoError on success.
 * It is also thrown by the requests themselves, so it carries no stack trace.
 */
public class ConnectionError extends Exception {

    public enum ConnectionErrorType {
        NoError("no error"),
        /** The backend could not be reached. */
        NoConnectionError("the server could not be reached"),
        /** The request needs a linked account and there is none, or the backend no longer knows it. */
        NoSessionError("no account is linked"),
        /** The backend refused the request: an unknown id, a wrong password, an account that exists. */
        BadParameterError("the request was refused"),
        /** The backend's answer could not be read. */
        ServerError("the server's answer could not be read"),
        SubscriptionAlreadyBoughtError("the subscription is already bought"),
        UserCancelNoError("cancelled by the user");

        private final String _text;

        ConnectionErrorType(String text) {
            _text = text;
        }

        /**
         * A short English text for the type, e.g. for logs and error messages.
         */
        public String getConnectionError() {
            return _text;
        }
    }

    private final ConnectionErrorType _type;

    public ConnectionError(ConnectionErrorType type, String message) {
        super(message, null, false, false);
        _type = type;
    }

    public ConnectionErrorType getType() {
        return _type;
    }
}
