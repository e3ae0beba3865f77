// Stand-in for the XPopup library's entry point: new XPopup.Builder(context) starts a builder
// that takes the popup's options and the popup (asCustom), then show() shows it.
package com.lxj.xpopup;

import android.content.Context;

import com.lxj.xpopup.core.BasePopupView;

public class XPopup {
    public static class Builder {
        private boolean dismissOnTouchOutside = true;
        private boolean moveUpToKeyboard = true;
        private BasePopupView popup;

        public Builder(Context context) {
        }

        public Builder dismissOnTouchOutside(boolean dismissOnTouchOutside) {
            this.dismissOnTouchOutside = dismissOnTouchOutside;
            return this;
        }

        public Builder moveUpToKeyboard(boolean moveUpToKeyboard) {
            this.moveUpToKeyboard = moveUpToKeyboard;
            return this;
        }

        /**
         * Here asCustom returns the builder; the library's asCustom returns the popup, and show()
         * is then called on it.
         */
        public Builder asCustom(BasePopupView popup) {
            this.popup = popup;
            return this;
        }

        /** Shows the popup given to asCustom(). */
        public void show() {
            popup.show(dismissOnTouchOutside, moveUpToKeyboard);
        }
    }
}
