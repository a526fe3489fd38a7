package com.ralvavan.dp.connection;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The account the device is linked with, as the backend described it at link time. Every field is
 * null when no account is linked.
 */
public class UserData {

    private final String _email;
    private final String _username;
    private final String _cryptedUserId;
    private final String _cryptedMail;

    public UserData(JSONObject user) {
        _email = optString(user, "email");
        _username = optString(user, "username");
        _cryptedUserId = optString(user, "cryptedUserId");
        _cryptedMail = optString(user, "cryptedMail");
    }

    private static String optString(JSONObject user, String key) {
        return user == null || user.isNull(key) ? null : user.optString(key);
    }

    JSONObject toJSON() throws JSONException {
        return new JSONObject().put("email", _email).put("username", _username)
                .put("cryptedUserId", _cryptedUserId).put("cryptedMail", _cryptedMail);
    }

    public String getEmail() {
        return _email;
    }

    public String getUsername() {
        return _username;
    }

    /**
     * The id the backend knows the account by, sent with each request while linked.
     */
    public String getCryptedUserId() {
        return _cryptedUserId;
    }

    /**
     * An id made from the account's e-mail, to key what the device keeps per user.
     */
    public String getCryptedMail() {
        return _cryptedMail;
    }
}
