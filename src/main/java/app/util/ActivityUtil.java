/*
 * Starts an activity by class with optional extras, adjusting the intent for contexts that are not
 * activities.
 */
package app.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class ActivityUtil {

    public static void start(Context context, Class<? extends Activity> clazz) {
        startActivity(context, clazz, null);
    }

    /**
     * Opens the screen with the bundle as its extras; a context that is not an activity opens it in a
     * new task.
     */
    public static void startActivity(Context context, Class<? extends Activity> clazz, Bundle bundle) {
        // A null context does nothing instead of throwing.
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, clazz);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        // Android refuses to start an activity from an application or service context without
        // FLAG_ACTIVITY_NEW_TASK, so the flag is added there.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
