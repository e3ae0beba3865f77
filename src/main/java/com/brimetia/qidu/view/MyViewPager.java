/*
 * Adds nothing to ViewPager: both constructors only pass their arguments through to it.
 */
package com.brimetia.qidu.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

/**
 * The welfare center's page container (activity_benefit_center's viewPager).
 */
public class MyViewPager extends ViewPager {
    public MyViewPager(Context context) {
        super(context);
    }

    public MyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
