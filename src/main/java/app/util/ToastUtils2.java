/*
 * Shows short toasts; a null context drops the message without error, and showError and
 * showWarning behave exactly like show.
 */
package app.util;

import android.content.Context;
import android.widget.Toast;

public class ToastUtils2 {

    public static void show(Context context, String msg) {
        if (context != null) {
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
        }
    }

    public static void showError(Context context, String msg) {
        show(context, msg);
    }

    public static void showWarning(Context context, String msg) {
        show(context, msg);
    }
}
