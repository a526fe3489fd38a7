// Stand-in for the kiosk's content backend, which cannot be had (README, "Stand-ins").
package com.ralvavan.stubs.backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

/**
 * Stands in for the kiosk's content backend, which cannot be had: a small HTTP server on the
 * loopback address whose answers come from a data file (stubs/content-backend.json), with the
 * sign-in's accounts kept in memory. It speaks the protocol of com.ralvavan.dp.connection
 * .ConnectionHelper: GET or POST with plain parameters, answers in JSON, lists as {"items": [...]},
 * refusals as {"error": "&lt;ConnectionErrorType&gt;", "message": "..."}. The image service
 * ("kyashu") draws a solid-colour picture per image id, and issue files are generated.
 * <p>
 * Start it with main (port, default 8080; data file, default stubs/content-backend.json), or from
 * a test with start(0), which takes a free port.
 */
public class ContentBackendServer {

    public static final String DEFAULT_DATA_FILE = "stubs/content-backend.json";

    private final HttpServer _server;
    private final ExecutorService _executor = Executors.newCachedThreadPool();
    private final String _baseUrl;
    private final String _dataText;
    private final JSONObject _data;
    /** Accounts by e-mail: password, username, purchasedIssues, subscriptions. */
    private final Map<String, JSONObject> _accounts = new LinkedHashMap<>();

    private ContentBackendServer(int port, File dataFile) throws IOException {
        System.setProperty("java.awt.headless", "true");
        _server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        _baseUrl = "http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":" + _server.getAddress().getPort();
        _dataText = new String(Files.readAllBytes(dataFile.toPath()), StandardCharsets.UTF_8).replace("{base}", _baseUrl);
        try {
            _data = new JSONObject(_dataText);
            JSONArray accounts = _data.getJSONArray("accounts");
            for (int i = 0; i < accounts.length(); i++) {
                _accounts.put(accounts.getJSONObject(i).getString("email"), accounts.getJSONObject(i));
            }
        } catch (JSONException e) {
            throw new IOException("Unreadable data file " + dataFile, e);
        }
        _server.setExecutor(_executor);
        _server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                answer(exchange);
            }
        });
        _server.start();
    }

    /**
     * Starts a server on the loopback address with the default data file; port 0 takes a free one.
     */
    public static ContentBackendServer start(int port) throws IOException {
        return new ContentBackendServer(port, new File(DEFAULT_DATA_FILE));
    }

    public static void main(String[] args) throws IOException {
        ContentBackendServer server = new ContentBackendServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080,
                new File(args.length > 1 ? args[1] : DEFAULT_DATA_FILE));
        System.out.println("Content backend replacement listening on " + server.getBaseUrl());
    }

    /**
     * The address to set as ConnectionGlobals.SERVER_BASE_URL, e.g. "http://127.0.0.1:8080".
     */
    public String getBaseUrl() {
        return _baseUrl;
    }

    public void stop() {
        _server.stop(0);
        _executor.shutdown();
    }

    /**
     * A refusal, answered with its HTTP status and the ConnectionErrorType the client reads.
     */
    private static class Refusal extends Exception {

        final int _status;
        final String _type;

        Refusal(int status, String type, String message) {
            super(message);
            _status = status;
            _type = type;
        }
    }

    private static Refusal notFound(String what) {
        return new Refusal(404, "BadParameterError", what + " does not exist");
    }

    private void answer(HttpExchange exchange) throws IOException {
        int status = 200;
        String type = "application/json; charset=utf-8";
        byte[] body;
        try {
            Map<String, String> parameters = readParameters(exchange);
            List<String> path = new ArrayList<>(Arrays.asList(exchange.getRequestURI().getPath().substring(1).split("/")));
            String resource = path.remove(0);
            String id = path.isEmpty() ? null : URLDecoder.decode(path.get(0), "UTF-8");
            switch (resource) {
                case "kyashu":
                    body = image(id, parameters);
                    type = "image/" + ("jpg".equals(parameters.get("format")) ? "jpeg" : "png");
                    break;
                case "files":
                    body = file(id);
                    type = "application/octet-stream";
                    break;
                case "pages":
                    body = optString(_data.getJSONObject("pages"), id, "Page " + id).getBytes(StandardCharsets.UTF_8);
                    type = "text/html; charset=utf-8";
                    break;
                default:
                    body = content(resource, id, path.size() > 1 ? path.get(1) : null, parameters).toString().getBytes(StandardCharsets.UTF_8);
            }
        } catch (Refusal refusal) {
            status = refusal._status;
            body = error(refusal._type, refusal.getMessage());
        } catch (JSONException | RuntimeException e) {
            status = 400;
            body = error("BadParameterError", "Bad request: " + e);
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        OutputStream stream = exchange.getResponseBody();
        stream.write(body);
        stream.close();
    }

    private static byte[] error(String type, String message) {
        try {
            return new JSONObject().put("error", type).put("message", message).toString().getBytes(StandardCharsets.UTF_8);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Map<String, String> readParameters(HttpExchange exchange) throws IOException {
        String query = exchange.getRequestURI().getRawQuery();
        if ("POST".equals(exchange.getRequestMethod())) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int count; (count = exchange.getRequestBody().read(buffer)) > 0; ) {
                bytes.write(buffer, 0, count);
            }
            query = bytes.toString("UTF-8");
        }
        Map<String, String> parameters = new HashMap<>();
        for (String pair : query == null ? new String[0] : query.split("&")) {
            int equals = pair.indexOf('=');
            if (equals > 0) {
                parameters.put(URLDecoder.decode(pair.substring(0, equals), "UTF-8"), URLDecoder.decode(pair.substring(equals + 1), "UTF-8"));
            }
        }
        return parameters;
    }

    private JSONObject content(String resource, String id, String sub, Map<String, String> parameters) throws JSONException, Refusal {
        JSONObject user = userOf(parameters.get("user"));
        switch (resource) {
            case "connect":
                return _data.getJSONObject("settings");
            case "titles":
                return id != null ? items(find("titles", id)) : items(page(titles(user, "true".equals(parameters.get("purchased"))), parameters));
            case "issues":
                return id != null ? items(issueJson(find("issues", id), user)) : items(page(issues(user, parameters), parameters));
            case "categories":
                return id != null ? items(categoryJson(find("categories", id))) : items(categories(parameters.get("parent")));
            case "featureditems":
                JSONArray featuredItems = _data.getJSONObject("featuredItems").optJSONArray(id);
                if (featuredItems == null) {
                    throw notFound("Featured items " + id);
                }
                return new JSONObject().put("items", featuredItems);
            case "storemodels":
                return items(storeModels(id, "locales".equals(sub) ? null : parameters.get("locale")));
            case "products":
                return items(products(user, parameters));
            case "account":
                return account(id, user, parameters);
            default:
                throw notFound(resource);
        }
    }

    private static JSONObject items(Object items) throws JSONException {
        return new JSONObject().put("items", items instanceof JSONArray ? items : new JSONArray().put(items));
    }

    private static String optString(JSONObject object, String key, String what) throws Refusal {
        if (key == null || !object.has(key)) {
            throw notFound(what);
        }
        return object.optString(key);
    }

    private List<JSONObject> all(String name) throws JSONException {
        List<JSONObject> list = new ArrayList<>();
        JSONArray array = _data.getJSONArray(name);
        for (int i = 0; i < array.length(); i++) {
            list.add(array.getJSONObject(i));
        }
        return list;
    }

    private JSONObject find(String name, String id) throws JSONException, Refusal {
        for (JSONObject object : all(name)) {
            if (object.getString("id").equals(id)) {
                return object;
            }
        }
        throw new Refusal(404, "BadParameterError", "Unknown id " + id + " in " + name);
    }

    private static JSONArray page(List<JSONObject> list, Map<String, String> parameters) {
        int offset = Math.max(0, Integer.parseInt(withDefault(parameters.get("offset"), "0")));
        int limit = Integer.parseInt(withDefault(parameters.get("limit"), "-1"));
        int end = limit < 0 ? list.size() : Math.min(list.size(), offset + limit);
        return new JSONArray(offset < end ? list.subList(offset, end) : Collections.<JSONObject>emptyList());
    }

    private static String withDefault(String value, String defaultValue) {
        return value != null ? value : defaultValue;
    }

    // Titles

    private List<JSONObject> titles(JSONObject user, boolean purchasedOnly) throws JSONException {
        List<JSONObject> titles = new ArrayList<>();
        for (JSONObject title : all("titles")) {
            boolean purchased = false;
            for (JSONObject issue : all("issues")) {
                purchased |= issue.getString("titleId").equals(title.getString("id")) && isAcquired(issue, user);
            }
            if (!purchasedOnly || purchased) {
                titles.add(title);
            }
        }
        return titles;
    }

    // Issues

    /**
     * The issue as a user sees it: with its title, whether the user acquired it, and the URLs and
     * sizes of its files.
     */
    private JSONObject issueJson(JSONObject issue, JSONObject user) throws JSONException, Refusal {
        JSONObject json = new JSONObject(issue.toString());
        json.put("title", find("titles", issue.getString("titleId")));
        json.put("acquired", isAcquired(issue, user));
        JSONArray sources = json.getJSONArray("sources");
        for (int i = 0; i < sources.length(); i++) {
            JSONObject source = sources.getJSONObject(i);
            source.put("url", _baseUrl + "/files/" + source.getString("file"));
            source.put("size", file(source.getString("file")).length);
        }
        return json;
    }

    private boolean isAcquired(JSONObject issue, JSONObject user) throws JSONException {
        if (user == null) {
            return false;
        }
        if (contains(user.getJSONArray("purchasedIssues"), issue.getString("id"))) {
            return true;
        }
        for (JSONObject product : subscribedProducts(user)) {
            if (contains(product.getJSONArray("titleIds"), issue.getString("titleId"))) {
                return true;
            }
        }
        return false;
    }

    private static boolean contains(JSONArray array, String value) {
        for (int i = 0; array != null && i < array.length(); i++) {
            if (value.equals(array.optString(i))) {
                return true;
            }
        }
        return false;
    }

    private List<JSONObject> issues(JSONObject user, Map<String, String> parameters) throws JSONException, Refusal {
        List<JSONObject> issues = new ArrayList<>();
        if (parameters.containsKey("ids")) {
            for (String id : parameters.get("ids").split(",")) {
                for (JSONObject issue : all("issues")) {
                    if (issue.getString("id").equals(id)) {
                        issues.add(issueJson(issue, user));
                    }
                }
            }
            return issues;
        }
        String titleId = parameters.get("title");
        List<String> titleIds = parameters.containsKey("category") ? titleIdsOfCategory(parameters.get("category")) : null;
        String term = parameters.containsKey("term") ? parameters.get("term").toLowerCase(Locale.ROOT) : null;
        boolean purchased = "true".equals(parameters.get("purchased"));
        List<String> purchasedTitleIds = Arrays.asList(withDefault(parameters.get("titles"), "").split(","));
        for (JSONObject issue : all("issues")) {
            String issueTitleId = issue.getString("titleId");
            boolean kept = (titleId == null || titleId.equals(issueTitleId))
                    && (titleIds == null || titleIds.contains(issueTitleId))
                    && (term == null || (issue.getString("name") + " " + issue.getString("description") + " "
                            + find("titles", issueTitleId).getString("name")).toLowerCase(Locale.ROOT).contains(term))
                    && (!purchased || (isAcquired(issue, user) && (purchasedTitleIds.contains("") || purchasedTitleIds.contains(issueTitleId))));
            if (kept) {
                issues.add(issueJson(issue, user));
            }
        }
        // Newest first, or as a purchased-issues request orders them
        final String column = purchased ? withDefault(parameters.get("order"), "publicationDate") : "publicationDate";
        final boolean ascending = purchased && "true".equals(parameters.get("ascending"));
        Collections.sort(issues, new Comparator<JSONObject>() {
            @Override
            public int compare(JSONObject lhs, JSONObject rhs) {
                int order = lhs.optString(column).compareTo(rhs.optString(column));
                return ascending ? order : -order;
            }
        });
        return issues;
    }

    // Categories

    private JSONObject categoryJson(JSONObject category) throws JSONException, Refusal {
        JSONObject json = new JSONObject(category.toString());
        json.put("subcategoriesCount", children(category.getString("id")).size());
        json.put("parent", category.isNull("parent") ? JSONObject.NULL : categoryJson(find("categories", category.getString("parent"))));
        return json;
    }

    /**
     * The children of a category, or the roots of the tree for null, in the data's order.
     */
    private List<JSONObject> children(String parentId) throws JSONException {
        List<JSONObject> children = new ArrayList<>();
        for (JSONObject category : all("categories")) {
            if (parentId == null ? category.isNull("parent") : parentId.equals(category.optString("parent"))) {
                children.add(category);
            }
        }
        return children;
    }

    private JSONArray categories(String parentId) throws JSONException, Refusal {
        if (parentId != null) {
            find("categories", parentId);
        }
        JSONArray categories = new JSONArray();
        for (JSONObject category : children(parentId)) {
            categories.put(categoryJson(category));
        }
        return categories;
    }

    private List<String> titleIdsOfCategory(String categoryId) throws JSONException, Refusal {
        find("categories", categoryId);
        List<String> categoryIds = new ArrayList<>(Collections.singletonList(categoryId));
        for (JSONObject child : children(categoryId)) {
            categoryIds.add(child.getString("id"));
        }
        List<String> titleIds = new ArrayList<>();
        for (JSONObject title : all("titles")) {
            for (String id : categoryIds) {
                if (contains(title.getJSONArray("categories"), id) && !titleIds.contains(title.getString("id"))) {
                    titleIds.add(title.getString("id"));
                }
            }
        }
        return titleIds;
    }

    // Store models

    /**
     * The store model of the key in the locale asked (the first one of the key when none or an
     * unknown one is asked), or every locale of the key for a null locale.
     */
    private JSONArray storeModels(String key, String locale) throws JSONException, Refusal {
        JSONArray models = new JSONArray();
        for (JSONObject model : all("storeModels")) {
            if (model.getString("key").equals(key)) {
                if (model.getString("locale").equals(locale)) {
                    return new JSONArray().put(model);
                }
                models.put(model);
            }
        }
        if (models.length() == 0) {
            throw notFound("Store model " + key);
        }
        return locale != null ? new JSONArray().put(models.get(0)) : models;
    }

    // Products

    private List<JSONObject> subscribedProducts(JSONObject user) throws JSONException {
        List<JSONObject> products = new ArrayList<>();
        for (JSONObject product : all("products")) {
            if (contains(user.getJSONArray("subscriptions"), product.getString("id"))) {
                products.add(product);
            }
        }
        return products;
    }

    private JSONArray products(JSONObject user, Map<String, String> parameters) throws JSONException {
        List<String> skus = parameters.containsKey("skus") ? Arrays.asList(parameters.get("skus").split(",")) : null;
        String titleId = parameters.get("title");
        boolean subscribed = "true".equals(parameters.get("subscribed"));
        List<JSONObject> userProducts = user != null ? subscribedProducts(user) : new ArrayList<JSONObject>();
        JSONArray products = new JSONArray();
        for (JSONObject product : all("products")) {
            JSONObject sku = product.optJSONObject("sku");
            boolean kept = (skus == null || (sku != null && skus.contains(sku.getString("productId"))))
                    && (titleId == null || contains(product.getJSONArray("titleIds"), titleId))
                    && (!subscribed || userProducts.contains(product));
            if (kept) {
                products.put(product);
            }
        }
        return products;
    }

    // Accounts

    private JSONObject userOf(String cryptedUserId) throws JSONException {
        for (JSONObject account : _accounts.values()) {
            if (crypt("user:" + account.getString("email")).equals(cryptedUserId)) {
                return account;
            }
        }
        return null;
    }

    private JSONObject account(String action, JSONObject user, Map<String, String> parameters) throws JSONException, Refusal {
        String email = parameters.get("email");
        String password = parameters.get("password");
        synchronized (_accounts) {
            switch (String.valueOf(action)) {
                case "create":
                    if (email == null || !email.contains("@") || password == null || password.isEmpty()) {
                        throw new Refusal(400, "BadParameterError", "An e-mail address and a password are needed");
                    }
                    if (_accounts.containsKey(email)) {
                        throw new Refusal(409, "BadParameterError", "An account already exists for " + email);
                    }
                    _accounts.put(email, new JSONObject().put("email", email).put("password", password)
                            .put("username", email.substring(0, email.indexOf('@')))
                            .put("purchasedIssues", new JSONArray()).put("subscriptions", new JSONArray()));
                    return new JSONObject().put("email", email);
                case "link":
                    JSONObject account = _accounts.get(email);
                    if (account == null) {
                        throw new Refusal(404, "BadParameterError", "No account exists for " + email);
                    }
                    if (!account.getString("password").equals(password)) {
                        throw new Refusal(403, "BadParameterError", "Wrong password for " + email);
                    }
                    return new JSONObject().put("user", new JSONObject().put("email", email).put("username", account.getString("username"))
                            .put("cryptedUserId", crypt("user:" + email)).put("cryptedMail", crypt(email)));
                case "lookup":
                    return new JSONObject().put("exists", _accounts.containsKey(email));
                case "unlink":
                case "rights":
                    if (user == null) {
                        throw new Refusal(401, "NoSessionError", "No account is linked");
                    }
                    JSONArray products = new JSONArray();
                    for (JSONObject product : subscribedProducts(user)) {
                        products.put(product.getString("id"));
                    }
                    // The rights asked: bit 1 the subscriptions, bit 2 the issues bought
                    int rights = "unlink".equals(action) ? 0 : Integer.parseInt(withDefault(parameters.get("rights"), "3"));
                    return new JSONObject().put("products", (rights & 1) != 0 ? products : null)
                            .put("issues", (rights & 2) != 0 ? user.getJSONArray("purchasedIssues") : null);
                default:
                    throw notFound("Account action " + action);
            }
        }
    }

    private static String crypt(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    // Images and files

    /**
     * A picture of one colour, made from the image id, at the size asked (300x400 by default).
     */
    private byte[] image(String imageId, Map<String, String> parameters) throws Refusal, IOException {
        if (imageId == null || !_dataText.contains("\"" + imageId + "\"")) {
            throw notFound("Image " + imageId);
        }
        int width = Math.max(1, Math.min(2048, Integer.parseInt(withDefault(parameters.get("w"), "300"))));
        int height = Math.max(1, Math.min(2048, Integer.parseInt(withDefault(parameters.get("h"), "400"))));
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Color colour = Color.getHSBColor((imageId.hashCode() & 0xffff) / 65536f, 0.55f, 0.8f);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                image.setRGB(x, y, colour.getRGB());
            }
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ImageIO.write(image, "jpg".equals(parameters.get("format")) ? "jpg" : "png", bytes);
        return bytes.toByteArray();
    }

    /**
     * The content of a file named by an issue source or by the data's media files.
     */
    private byte[] file(String name) throws Refusal {
        try {
            boolean known = contains(_data.getJSONArray("mediaFiles"), name);
            for (JSONObject issue : all("issues")) {
                JSONArray sources = issue.getJSONArray("sources");
                for (int i = 0; i < sources.length(); i++) {
                    if (sources.getJSONObject(i).getString("file").equals(name)) {
                        return ("Kiosk file " + name + " of " + issue.getString("name") + " (" + sources.getJSONObject(i).getString("type")
                                + ", " + sources.getJSONObject(i).getString("format") + ")\n").getBytes(StandardCharsets.UTF_8);
                    }
                }
            }
            if (known) {
                return ("Kiosk media file " + name + "\n").getBytes(StandardCharsets.UTF_8);
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        throw notFound("File " + name);
    }
}
