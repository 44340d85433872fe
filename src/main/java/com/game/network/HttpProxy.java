/*
 * Runs every SDK form post and every image load on one single-thread executor, off the main
 * thread, and hands results back through a main-Looper Handler. post merges game_id, guid and,
 * when the user is logged in, token with the caller's params. It sends the form through request,
 * parses the JSON reply, and answer maps it to onSuccess, onFail or onError. displayImage uses the
 * same request with no body, which makes it a GET, and posts the decoded bitmap to the view.
 */
package com.game.network;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.ImageView;

import com.game.sdk.reconstract.base.Config;
import com.game.sdk.reconstract.listeners.HttpRequestCallback;
import com.game.sdk.reconstract.presenter.UserModel;
import com.game.sdk.reconstract.utils.DeviceUtil;
import com.game.sdk.reconstract.utils.ULogUtil;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Posts form parameters to the SDK's server on a background thread and answers on the main
 * thread. The reply is JSON {"status":1|0, "msg":..., "data":...}; status 1 is success.
 */
public class HttpProxy {
    private static final String TAG = HttpProxy.class.getName();
    // one at a time, so the server sees requests in the order they were made (e.g. role updates)
    private static final ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * All callbacks and bitmaps are delivered through this Handler, so listeners and views are
     * touched only on the UI thread.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    private static final Gson gson = new Gson();

    /**
     * @param path       path under the server address, e.g. "user/login"
     * @param params     form parameters; game id, device guid and the user's token are added
     * @param resultType class that the reply's data is parsed into (null: no data)
     * @param callback   may be null
     */
    public static void post(final String path, Map<String, String> params, final Class<?> resultType,
                            final HttpRequestCallback callback) {
        // Defaults go in first and params after, so a caller key replaces a default. For example,
        // params {"token":"x"} sends x even when a user is logged in.
        final Map<String, String> form = new HashMap<>();
        form.put("game_id", String.valueOf(Config.getGameId()));
        form.put("guid", DeviceUtil.getGuid());
        // When nobody is logged in, the token field is left out entirely rather than sent empty.
        if (UserModel.getInstance().isLogin()) {
            form.put("token", UserModel.getInstance().getToken());
        }
        if (params != null) {
            form.putAll(params);
        }
        // No separator is added, so the server address must end with "/" or the path must start
        // with one.
        final String url = Config.getServerUrl() + path;
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    String reply = new String(request(url, encode(form)), "UTF-8");
                    ULogUtil.d(TAG, path + " -> " + reply);
                    JsonObject json = JsonParser.parseString(reply).getAsJsonObject();
                    // Any reply other than a numeric status of 1, including one with no status,
                    // reports onFail with msg, or "" when msg is missing.
                    if (json.has("status") && json.get("status").getAsInt() == 1) {
                        JsonElement data = json.get("data");
                        // A null resultType, a missing data field or a JSON null all give a null
                        // entity, and success is still reported.
                        final Object entity = resultType == null || data == null || data.isJsonNull()
                                ? null : gson.fromJson(data, resultType);
                        answer(callback, 0, entity, null);
                    } else {
                        answer(callback, 1, null, json.has("msg") ? json.get("msg").getAsString() : "");
                    }
                } catch (Exception e) {
                    ULogUtil.e(TAG, path + " failed: " + e);
                    // Network errors, non-200 replies, unparsable JSON and Gson mismatches all end
                    // here as onError. String.valueOf turns a null message into "null".
                    answer(callback, 2, null, String.valueOf(e.getMessage()));
                }
            }
        });
    }

    /**
     * kind is 0 for success, 1 for a server refusal and 2 for an exception. With a null callback
     * the result is dropped without posting anything.
     */
    private static void answer(final HttpRequestCallback callback, final int kind, final Object entity, final String msg) {
        if (callback == null) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (kind == 0) {
                    callback.onSuccess(entity);
                } else if (kind == 1) {
                    callback.onFail(msg);
                } else {
                    callback.onError(msg);
                }
            }
        });
    }

    /**
     * Loads a picture over HTTP into the view.
     */
    public static void displayImage(final String url, final ImageView imageView) {
        // An empty URL or a missing view schedules nothing.
        if (TextUtils.isEmpty(url) || imageView == null) {
            return;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    byte[] bytes = request(url, null);
                    final Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                    // decodeByteArray gives null for bytes that are not a picture, and the view
                    // then keeps what it showed.
                    if (bitmap != null) {
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                imageView.setImageBitmap(bitmap);
                            }
                        });
                    }
                } catch (IOException e) {
                    ULogUtil.e(TAG, "displayImage " + url + " failed: " + e);
                }
            }
        });
    }

    /**
     * Entries with null values are left out. Keys and values are URL-encoded as UTF-8 and joined
     * with '&'. For example, {a:"1 2", b:null} becomes "a=1+2". The field order follows HashMap
     * iteration.
     */
    private static String encode(Map<String, String> form) throws IOException {
        StringBuilder body = new StringBuilder();
        for (Map.Entry<String, String> entry : form.entrySet()) {
            if (entry.getValue() == null) {
                continue;
            }
            if (body.length() > 0) {
                body.append('&');
            }
            body.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(entry.getValue(), "UTF-8"));
        }
        return body.toString();
    }

    /** POSTs the body when given, else GETs; returns the reply's bytes. */
    private static byte[] request(String url, String body) throws IOException {
        // Allows 10 seconds to connect and 15 seconds per read.
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(15000);
        try {
            // A null body means GET. An empty string still sends a POST with an empty body.
            if (body != null) {
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                OutputStream out = connection.getOutputStream();
                out.write(body.getBytes("UTF-8"));
                out.close();
            }
            // Any status other than 200, including other 2xx codes, throws "HTTP <code>", which
            // post turns into onError.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode());
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int read;
            while ((read = in.read(buffer)) != -1) {
                bytes.write(buffer, 0, read);
            }
            in.close();
            return bytes.toByteArray();
        } finally {
            // The finally block disconnects after both a successful read and a thrown error.
            connection.disconnect();
        }
    }
}
