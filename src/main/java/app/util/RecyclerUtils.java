/*
 * Sets up a RecyclerView in one call and does nothing when the view is null.
 */
package app.util;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class RecyclerUtils {

    public static LinearLayoutManager linearLayoutManager(Context context) {
        return new LinearLayoutManager(context);
    }

    public static void setup(RecyclerView recyclerView, RecyclerView.LayoutManager layoutManager,
                             RecyclerView.ItemDecoration decoration, RecyclerView.Adapter<?> adapter) {
        if (recyclerView == null) {
            return;
        }
        recyclerView.setLayoutManager(layoutManager);
        // A null decoration is skipped; each call adds another decoration, so calling setup twice
        // on one view applies it twice.
        if (decoration != null) {
            recyclerView.addItemDecoration(decoration);
        }
        recyclerView.setAdapter(adapter);
    }
}
