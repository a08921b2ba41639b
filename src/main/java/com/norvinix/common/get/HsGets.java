package com.norvinix.common.get;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.norvinix.common.util.FileUtil;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import org.json.JSONObject;

/**
 * Asynchronous HTTP POST client. Requests run on a small background pool; the reply body is parsed
 * into a JSONObject and handed to the callback on the main thread. A network or parse error is
 * reported as {"status":false,"msg":...}.
 */
public class HsGets {
    private static final int TIMEOUT_MS = 10000;
    private static final HsGets hsGets = new HsGets();
    // Daemon workers, so a pending request never keeps the process alive.
    private final ExecutorService executor = Executors.newFixedThreadPool(2, new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "HsGets");
            t.setDaemon(true);
            return t;
        }
    });
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * The shared client; the context is not kept.
     */
    public static HsGets get(Context context) {
        return hsGets;
    }

    /**
     * Form POST (application/x-www-form-urlencoded, UTF-8) of alternating key/value pairs. A
     * trailing key without value is sent with an empty value. cb may be null.
     */
    public void post(final String url, final MyResponse cb, String... keyValuePairs) {
        StringBuilder form = new StringBuilder();
        try {
            if (keyValuePairs != null) {
                for (int i = 0; i < keyValuePairs.length; i += 2) {
                    String key = keyValuePairs[i];
                    String value = i + 1 < keyValuePairs.length ? keyValuePairs[i + 1] : "";
                    if (form.length() > 0) {
                        form.append('&');
                    }
                    form.append(URLEncoder.encode(key == null ? "" : key, "UTF-8"))
                            .append('=')
                            .append(URLEncoder.encode(value == null ? "" : value, "UTF-8"));
                }
            }
        } catch (Exception e) {
            deliver(cb, error(e));
            return;
        }
        send(url, cb, form.toString(), "application/x-www-form-urlencoded; charset=UTF-8");
    }

    /**
     * POST of a whole JSON object as the body (application/json). cb may be null.
     */
    public void post(final String url, final MyResponse cb, JSONObject body) {
        send(url, cb, body == null ? "{}" : body.toString(), "application/json; charset=UTF-8");
    }

    private void send(final String url, final MyResponse cb, final String body, final String contentType) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                JSONObject result;
                try {
                    result = new JSONObject(request(url, body, contentType));
                } catch (Exception e) {
                    result = error(e);
                }
                deliver(cb, result);
            }
        });
    }

    private static String request(String url, String body, String contentType) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setConnectTimeout(TIMEOUT_MS);
            conn.setReadTimeout(TIMEOUT_MS);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", contentType);
            byte[] data = body.getBytes("UTF-8");
            conn.setFixedLengthStreamingMode(data.length);
            OutputStream out = conn.getOutputStream();
            try {
                out.write(data);
            } finally {
                out.close();
            }
            int code = conn.getResponseCode();
            InputStream in = code >= 400 ? conn.getErrorStream() : conn.getInputStream();
            if (in == null) {
                throw new Exception("HTTP " + code);
            }
            String text = new String(FileUtil.readByteInStream(in), "UTF-8");
            if (code >= 400) {
                // An error page that is not JSON becomes an error object.
                try {
                    new JSONObject(text);
                } catch (Exception e) {
                    throw new Exception("HTTP " + code);
                }
            }
            return text;
        } finally {
            conn.disconnect();
        }
    }

    private static JSONObject error(Exception e) {
        JSONObject json = new JSONObject();
        try {
            json.put("status", false);
            json.put("msg", e.getMessage() != null ? e.getMessage() : e.toString());
        } catch (Exception ignored) {
        }
        return json;
    }

    private void deliver(final MyResponse cb, final JSONObject json) {
        if (cb == null) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                cb.response(json);
            }
        });
    }
}
