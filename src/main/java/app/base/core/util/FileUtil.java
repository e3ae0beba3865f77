/*
 * Saves a remote image into the app's pictures folder on a new thread, then shows the outcome as a
 * toast back on the main thread. The bytes come from ImageLoader.fetch.
 */
package app.base.core.util;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;

import app.image.ImageLoader;
import app.util.ToastUtils2;

public class FileUtil {

    /**
     * Downloads the image into the app's pictures folder under the given name, then toasts where
     * it went.
     */
    public static void saveImage(String url, String fileName, Context context) {
        // Bound to the main looper, so the toast runs on the UI thread even though the download
        // and write do not.
        Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            String msg;
            try {
                // A file with the same name is overwritten. Any exception from fetching or writing
                // ends in the 保存失败 toast instead of escaping the thread.
                File file = new File(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES), fileName);
                try (FileOutputStream out = new FileOutputStream(file)) {
                    out.write(ImageLoader.fetch(url));
                }
                msg = "已保存到 " + file.getPath();
            } catch (Exception e) {
                msg = "保存失败";
            }
            // Copied into a local that is assigned once, so the posted lambda can capture it.
            String text = msg;
            main.post(() -> ToastUtils2.show(context, text));
        }).start();
    }
}
