/*
 * Hands a URL to whatever external app handles ACTION_VIEW. A null context or an empty URL is
 * ignored.
 */
package app.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

/**
 * Opens links outside the app.
 */
public class AppLauncher {

    public static void openUrl(Context context, String url) {
        if (context == null || TextUtils.isEmpty(url)) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // NEW_TASK allows any context to start the intent, not only an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // If no app can handle the URL, startActivity throws, and the failure is only logged.
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            AppLogger.log("no app opens " + url);
        }
    }
}
