// Stand-in for the XPopup library's popup builder (renamed): a_3(context) starts a builder,
// c = dismiss on touch outside, d = move up with the keyboard, a = the popup, M = show.
package d.l.b;

import android.content.Context;

import com.lxj.xpopup.core.BasePopupView;

public class a_2 {
    private boolean dismissOnTouchOutside = true;
    private boolean moveUpOnKeyboard = true;
    private BasePopupView popup;

    public static a_2 a_3(Context context) {
        return new a_2();
    }

    public a_2 c(boolean dismissOnTouchOutside) {
        this.dismissOnTouchOutside = dismissOnTouchOutside;
        return this;
    }

    public a_2 d(boolean moveUpOnKeyboard) {
        this.moveUpOnKeyboard = moveUpOnKeyboard;
        return this;
    }

    public a_2 a(BasePopupView popup) {
        this.popup = popup;
        return this;
    }

    /** Shows the popup given to a(). */
    public void M() {
        popup.show(dismissOnTouchOutside, moveUpOnKeyboard);
    }
}
