// Stand-in for the XPopup library's popup base view: the popup inflates its layout into itself and
// shows inside an android.app.Dialog; subclasses only choose where the dialog window sits.
package com.lxj.xpopup.core;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

public abstract class BasePopupView extends FrameLayout {
    private Dialog dialog;

    public BasePopupView(Context context) {
        super(context);
    }

    public abstract int getImplLayoutId();

    /** On-create hook: runs once, after the layout is inflated and before the popup first shows. */
    public void onCreate() {
    }

    /** Gravity of the popup's window on screen. */
    abstract int windowGravity();

    /** Width of the popup's window. */
    abstract int windowWidth();

    /** Shows the popup; the first call inflates the layout and runs onCreate(). */
    public void show(boolean dismissOnTouchOutside, boolean moveUpToKeyboard) {
        if (dialog == null) {
            LayoutInflater.from(getContext()).inflate(getImplLayoutId(), this, true);
            dialog = new Dialog(getContext());
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(this);
            Window window = dialog.getWindow();
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setGravity(windowGravity());
            window.setLayout(windowWidth(), ViewGroup.LayoutParams.WRAP_CONTENT);
            onCreate();
        }
        dialog.setCanceledOnTouchOutside(dismissOnTouchOutside);
        dialog.getWindow().setSoftInputMode(moveUpToKeyboard
                ? WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                : WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        // This stub runs no show or dismiss animation; the library animates popups in and out.
        dialog.show();
    }

    /** Dismisses the popup. */
    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
