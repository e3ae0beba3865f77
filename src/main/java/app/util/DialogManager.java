/*
 * A null dialog is ignored, and a context that is not an Activity skips the finishing check, so
 * for such a context the dialog is always shown.
 */
package app.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

public class DialogManager {

    /**
     * Shows the dialog unless its screen is already closing.
     */
    public static void showDialog(Context context, Dialog dialog) {
        if (dialog == null || (context instanceof Activity && ((Activity) context).isFinishing())) {
            return;
        }
        dialog.show();
    }
}
