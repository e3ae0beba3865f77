// Stand-in for the XPopup library's centre popup: a popup in the middle of the screen.
package com.lxj.xpopup.core;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;

public abstract class CenterPopupView extends BasePopupView {
    public CenterPopupView(Context context) {
        super(context);
    }

    @Override
    int windowGravity() {
        return Gravity.CENTER;
    }

    @Override
    int windowWidth() {
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }
}
