/*
 * All the wiring happens in the constructor, so the overridable methods run before a subclass's
 * own property initializers and must not use that subclass's fields. Both the page listener and
 * the first selection go through onPageSelected, so an override sees every change.
 */
package app.util

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import com.brimetia.qidu.view.MyViewPager
import com.comodel.view.magicindicator.MagicIndicator
import com.comodel.view.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import live.vsgja.cdcclm.R

/**
 * Joins the MagicIndicator (R.id.indicator) and the MyViewPager (R.id.viewPager) found in
 * decorView: one page per fragment, one title view per title side by side in the indicator, the
 * selected title told onSelected and the others onDeselected on each page change, starting at
 * getDefaultIndex().
 */
abstract class IndicatorNavigatorAdapter(
    context: Context,
    decorView: View,
    titles: List<String>,
    fragments: List<Fragment>,
    selectorImgList: List<Int>?,
    fragmentManager: FragmentManager
) {
    private val titleViews = ArrayList<IPagerTitleView>()

    init {
        // requireViewById throws if either id is missing from decorView instead of returning null.
        val indicator = decorView.requireViewById<MagicIndicator>(R.id.indicator)
        val viewPager = decorView.requireViewById<MyViewPager>(R.id.viewPager)
        // With this behavior only the shown fragment is resumed, and the others stay at most
        // started.
        viewPager.adapter = object : FragmentPagerAdapter(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            override fun getCount(): Int = fragments.size
            override fun getItem(position: Int): Fragment = fragments[position]
        }
        val row = LinearLayout(context)
        for (index in titles.indices) {
            // A null image list is passed on as empty, so getTitleView never receives null.
            val titleView = getTitleView(context, index, viewPager, titles, selectorImgList ?: emptyList())
            titleViews.add(titleView)
            // Adjust mode splits the row evenly by weight, so four titles take a quarter each;
            // otherwise each title is as wide as its content.
            val params = if (isAdjustMode()) {
                LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f)
            } else {
                LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT)
            }
            row.addView(titleView as View, params)
        }
        indicator.removeAllViews()
        indicator.addView(row, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        viewPager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                this@IndicatorNavigatorAdapter.onPageSelected(position)
            }
        })
        val defaultIndex = getDefaultIndex()
        // Setting currentItem to the item already shown fires no page change, so in that case the
        // default page is marked by a direct call; otherwise the listener marks it.
        if (viewPager.currentItem == defaultIndex) onPageSelected(defaultIndex) else viewPager.currentItem = defaultIndex
    }

    open fun getDefaultIndex(): Int = 0

    open fun onPageSelected(currentIndex: Int) {
        // Each view gets its own index and the total count, so page 1 of 3 selects view 1 and
        // deselects views 0 and 2.
        titleViews.forEachIndexed { index, view ->
            if (index == currentIndex) view.onSelected(index, titleViews.size) else view.onDeselected(index, titleViews.size)
        }
    }

    open fun isAdjustMode(): Boolean = false

    abstract fun getTitleView(
        context: Context,
        index: Int,
        viewPager: ViewPager,
        tabTitleList: List<String>,
        selectorImgList: List<Int>
    ): IPagerTitleView
}
