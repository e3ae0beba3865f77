// Stand-in for OkGo's PostRequest (com.lzy.okgo.request): a form POST sent with
// HttpURLConnection on a background thread; the callback runs on the main thread.
package com.lzy.okgo.request;

import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

public class PostRequest<T> {
    private final String url;
    private final Map<String, String> headers = new LinkedHashMap<>();
    private final HttpParams params = new HttpParams();
    private Object tag;
    private volatile boolean canceled;
    private volatile HttpURLConnection connection;

    public PostRequest(String url) {
        this.url = url;
    }

    public PostRequest<T> headers(String key, String value) {
        headers.put(key, value);
        return this;
    }

    public PostRequest<T> params(HttpParams params) {
        this.params.put(params);
        return this;
    }

    public PostRequest<T> tag(Object tag) {
        this.tag = tag;
        return this;
    }

    public Object getTag() {
        return tag;
    }

    public void cancel() {
        canceled = true;
        HttpURLConnection c = connection;
        if (c != null) c.disconnect();
    }

    public <R> void execute(AbsCallback<R> callback) {
        callback.onStart();
        OkGo.RUNNING.add(this);
        Thread thread = new Thread(() -> {
            Response<R> response;
            try {
                HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
                connection = c;
                // This stub times out after 10 s to connect and 15 s to read; OkGo defaults to 60
                // seconds for each.
                c.setConnectTimeout(10000);
                c.setReadTimeout(15000);
                c.setRequestMethod("POST");
                c.setDoOutput(true);
                c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                for (Map.Entry<String, String> e : headers.entrySet()) {
                    c.setRequestProperty(e.getKey(), e.getValue());
                }
                try (OutputStream out = c.getOutputStream()) {
                    out.write(params.encode().getBytes(StandardCharsets.UTF_8));
                }
                int code = c.getResponseCode();
                // Every non-2xx code is an error here and skips convertResponse; OkGo treats only
                // 404 and 5xx that way and converts the other codes.
                if (code / 100 != 2) {
                    response = new Response<>(null, code, new IOException("HTTP " + code));
                } else {
                    try (InputStream in = c.getInputStream()) {
                        ByteArrayOutputStream body = new ByteArrayOutputStream();
                        in.transferTo(body);
                        String text = body.toString(StandardCharsets.UTF_8);
                        try {
                            response = new Response<>(callback.convertResponse(text), code, null);
                        } catch (Exception e) {
                            response = new Response<>(null, code, e);
                        }
                    }
                }
            } catch (Exception e) {
                response = new Response<>(null, -1, e);
            }
            Response<R> result = response;
            new Handler(Looper.getMainLooper()).post(() -> {
                OkGo.RUNNING.remove(this);
                if (canceled) return;
                if (result.isSuccessful()) callback.onSuccess(result);
                else callback.onError(result);
                callback.onFinish();
            });
        }, "okgo-post");
        thread.setDaemon(true);
        thread.start();
    }
}
