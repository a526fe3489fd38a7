package com.ralvavan.dp.connection;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;

import com.ralvavan.dp.connection.error.ConnectionError;
import com.ralvavan.dp.connection.listener.OnConnectionEstablishedListener;
import com.ralvavan.utils.JSONUtils;
import com.ralvavan.utils.SafeHandler;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * The connection to the content backend (ConnectionGlobals.SERVER_BASE_URL): its session settings,
 * the account the device is linked with, and the requests themselves. A request is a GET or POST
 * with plain parameters whose answer is a JSON object; a refusal comes as
 * {"error": "&lt;ConnectionErrorType&gt;", "message": "..."}.
 */
public class ConnectionHelper {

    /**
     * How the image service fits an image into the size asked.
     */
    public enum KyashuOperation {
        /** Covers the whole size, cropping what overflows. */
        FILL,
        /** Fits inside the size, keeping all of the image. */
        FIT;

        /**
         * The operation named, in any case; FILL for null or an unknown name.
         */
        public static KyashuOperation parse(String name) {
            for (KyashuOperation operation : values()) {
                if (operation.name().equalsIgnoreCase(name)) {
                    return operation;
                }
            }
            return FILL;
        }
    }

    public enum KyashuImageFormat {
        JPG, PNG
    }

    /**
     * How an account signs in.
     */
    public enum AccountConnectionType {
        /** With the e-mail and password kept by the backend. */
        Email
    }

    private static final String PREFERENCES_NAME = "kioskkit_connection";
    private static final String USER_KEY = "user";

    private static final ExecutorService _networkExecutor = Executors.newFixedThreadPool(4, new ThreadFactory() {
        @Override
        public Thread newThread(Runnable runnable) {
            Thread thread = new Thread(runnable, "kioskkit-network");
            thread.setDaemon(true);
            return thread;
        }
    });

    private static ConnectionHelper _instance;

    private final Context _context;
    private final Handler _uiHandler;
    private Map<String, String> _socialSharingUrls = new HashMap<>();
    private boolean _noBrandingPoweredBy;
    private UserData _userData;

    private ConnectionHelper(Context context) {
        _context = context;
        _uiHandler = SafeHandler.getInstance().createUIHandler();
    }

    /**
     * One instance per application (so a single one on a device).
     */
    public static synchronized ConnectionHelper getInstance(Context context) {
        Context applicationContext = context.getApplicationContext();
        if (_instance == null || _instance._context != applicationContext) {
            _instance = new ConnectionHelper(applicationContext);
        }
        return _instance;
    }

    /**
     * Opens the session: reads the app's settings from the backend (social-sharing URLs,
     * branding). The listener is told on the main thread.
     */
    public void connect(final OnConnectionEstablishedListener listener) {
        runInBackground(new Runnable() {
            @Override
            public void run() {
                ConnectionError result = new ConnectionError(ConnectionError.ConnectionErrorType.NoError, "");
                try {
                    JSONObject settings = request("GET", "/connect");
                    Map<String, String> urls = new HashMap<>();
                    for (Map.Entry<String, Object> url : JSONUtils.toMap(settings.optJSONObject("socialSharingUrls")).entrySet()) {
                        urls.put(url.getKey(), String.valueOf(url.getValue()));
                    }
                    _socialSharingUrls = urls;
                    _noBrandingPoweredBy = settings.optBoolean("noBrandingPoweredBy");
                } catch (ConnectionError error) {
                    result = error;
                }
                final ConnectionError error = result;
                _uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onConnectionEtablished(error);
                    }
                });
            }
        });
    }

    /**
     * The app's sharing links by name ("googleURL": the app's store page, "issueURL": the base of
     * the issue links). Empty until connect has succeeded.
     */
    public Map<String, String> getApplicationSocialSharingUrls() {
        return _socialSharingUrls;
    }

    /**
     * True when the backend asks to hide the "powered by" branding.
     */
    public boolean noBrandingPoweredBy() {
        return _noBrandingPoweredBy;
    }

    /**
     * The URL of an image of the image service, made to the size asked.
     */
    public String getImageURL(String imageId, int width, int height, KyashuOperation operation, KyashuImageFormat format) {
        return ConnectionGlobals.SERVER_BASE_URL + "/kyashu/" + encode(imageId) + "?w=" + width + "&h=" + height
                + "&operation=" + operation.name().toLowerCase(Locale.US) + "&format=" + format.name().toLowerCase(Locale.US);
    }

    /**
     * The account the device is linked with, kept on the device between launches; its fields are
     * null when none is linked.
     */
    public synchronized UserData getUserData() {
        if (_userData == null) {
            try {
                String saved = getPreferences().getString(USER_KEY, null);
                _userData = new UserData(saved != null ? new JSONObject(saved) : null);
            } catch (JSONException e) {
                _userData = new UserData(null);
            }
        }
        return _userData;
    }

    /**
     * Keeps the account linked, or forgets it with null.
     */
    public synchronized void setUserData(UserData userData) {
        try {
            getPreferences().edit().putString(USER_KEY, userData != null ? userData.toJSON().toString() : null).apply();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        _userData = userData != null ? userData : new UserData(null);
    }

    private SharedPreferences getPreferences() {
        return _context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Runs a task on the network threads.
     */
    public void runInBackground(Runnable task) {
        _networkExecutor.execute(task);
    }

    /**
     * Sends one request and waits for its answer, so it must run off the main thread. The
     * parameters come as name, value, name, value...; a null value is left out. While an account is
     * linked its id goes along as "user".
     *
     * @throws ConnectionError NoConnectionError when the backend does not answer, ServerError when
     *                         its answer is not JSON, or the error type the backend gave
     */
    public JSONObject request(String method, String path, String... parameters) throws ConnectionError {
        StringBuilder query = new StringBuilder();
        String userId = getUserData().getCryptedUserId();
        if (userId != null) {
            query.append("user=").append(encode(userId));
        }
        for (int i = 0; i + 1 < parameters.length; i += 2) {
            if (parameters[i + 1] != null) {
                query.append(query.length() > 0 ? "&" : "").append(parameters[i]).append('=').append(encode(parameters[i + 1]));
            }
        }
        boolean post = "POST".equals(method);
        String answer;
        int status;
        try {
            URL url = new URL(ConnectionGlobals.SERVER_BASE_URL + path + (post || query.length() == 0 ? "" : "?" + query));
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(20000);
            connection.setRequestMethod(method);
            if (post) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                OutputStream body = connection.getOutputStream();
                body.write(query.toString().getBytes("UTF-8"));
                body.close();
            }
            status = connection.getResponseCode();
            answer = read(status < 400 ? connection.getInputStream() : connection.getErrorStream());
            connection.disconnect();
        } catch (IOException e) {
            throw new ConnectionError(ConnectionError.ConnectionErrorType.NoConnectionError, "The server could not be reached: " + e.getMessage());
        }
        try {
            JSONObject json = new JSONObject(answer);
            if (status >= 400) {
                throw new ConnectionError(ConnectionError.ConnectionErrorType.valueOf(json.getString("error")), json.optString("message"));
            }
            return json;
        } catch (JSONException | IllegalArgumentException e) {
            throw new ConnectionError(ConnectionError.ConnectionErrorType.ServerError, "Unreadable answer (HTTP " + status + ") to " + path);
        }
    }

    private static String read(InputStream stream) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int count; stream != null && (count = stream.read(buffer)) > 0; ) {
            bytes.write(buffer, 0, count);
        }
        if (stream != null) {
            stream.close();
        }
        return bytes.toString("UTF-8");
    }

    private static String encode(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
