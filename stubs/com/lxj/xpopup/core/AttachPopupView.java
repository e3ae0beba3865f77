// Stand-in for the XPopup library's attached popup (a menu); with no anchor view given it shows
// in the middle of the screen.
package com.lxj.xpopup.core;

public abstract class AttachPopupView extends CenterPopupView {
    public AttachPopupView(android.content.Context context) {
        super(context);
    }
}
