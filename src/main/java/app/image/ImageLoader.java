/*
 * Downloads image bytes by URL on a two-thread pool, decodes them, and sets the bitmap on the main
 * thread. The view's tag guards against a view that has since been bound to another URL. fetch
 * also serves callers that need the raw bytes.
 */
package app.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import live.vsgja.cdcclm.R;

/**
 * Loads images from their URL off the main thread into ImageViews.
 */
public class ImageLoader {
    /**
     * At most two downloads run at once, and the rest wait in the pool's queue.
     */
    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(2);
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void load(ImageView view, String url) {
        load(view, url, 0);
    }

    /**
     * Shows the placeholder until the image arrives; a view rebound to another URL meanwhile keeps
     * the newer one.
     */
    public static void load(ImageView view, String url, int placeholder) {
        if (view == null) {
            return;
        }
        // The tag is set before the empty-URL return, so binding an empty URL still makes a
        // pending load for an earlier URL fail its check.
        view.setTag(url);
        if (placeholder != 0) {
            view.setImageResource(placeholder);
        }
        if (TextUtils.isEmpty(url)) {
            return;
        }
        EXECUTOR.execute(() -> {
            Bitmap bitmap = null;
            try {
                byte[] bytes = fetch(url);
                // decodeByteArray gives null for bytes that are not an image, and then nothing is
                // set, so the placeholder stays.
                bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            } catch (IOException e) {
                e.printStackTrace();
            }
            Bitmap result = bitmap;
            MAIN.post(() -> {
                // A view reused for another URL in the meantime fails the tag comparison, so a
                // late result never overwrites the newer image.
                if (result != null && url.equals(view.getTag())) {
                    view.setImageBitmap(result);
                }
            });
        });
    }

    public static void loadAvatar(ImageView view, String url) {
        load(view, url, R.drawable.bg_cover_default);
    }

    public static void iconQd(ImageView view, String url) {
        load(view, url);
    }

    public static byte[] fetch(String url) throws IOException {
        try (InputStream in = new URL(url).openStream()) {
            // The whole body is read into memory, and the stream closes even when reading throws.
            return in.readAllBytes();
        }
    }
}
