// Stand-in for OkGo (com.lzy.okgo), the HTTP library the app posts through: POST requests sent
// over HttpURLConnection on a background thread, results handed back on the main thread.
package com.lzy.okgo;

import com.lzy.okgo.request.PostRequest;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class OkGo {
    /** Requests in flight, so cancelTag can find them. */
    public static final List<PostRequest<?>> RUNNING = new CopyOnWriteArrayList<>();

    public static <T> PostRequest<T> post(String url) {
        return new PostRequest<>(url);
    }

    /** Cancels every request in flight with this tag; their callbacks are not called. */
    public static void cancelTag(Object tag) {
        for (PostRequest<?> request : RUNNING) {
            if (tag != null && tag.equals(request.getTag())) request.cancel();
        }
    }
}
