// Stand-in for the MagicIndicator library's indicator view: a FrameLayout that holds the tab
// title views (app.util.IndicatorNavigatorAdapter fills it).
package com.comodel.view.magicindicator;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Unlike the library's MagicIndicator, this has no setNavigator or page-scroll methods.
 */
public class MagicIndicator extends FrameLayout {
    public MagicIndicator(Context context) {
        super(context);
    }

    public MagicIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
