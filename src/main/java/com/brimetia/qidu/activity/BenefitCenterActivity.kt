/*
 * Hosts two tabs, the welfare center and the app center, each backed by a fragment and paged under
 * a MagicIndicator strip. The requested tab arrives in the "extra_tab_index" extra, is clamped to
 * the valid range and becomes the adapter's default index. titles and fragments are filled in
 * matching order before IndicatorNavigatorAdapter is built, since it receives both lists. Every
 * page change updates the page name, and each tab title is a pill layout recolored by
 * TabColorListener.
 */
package com.brimetia.qidu.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager

import com.comodel.view.magicindicator.MagicIndicator
import com.comodel.view.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import com.comodel.view.magicindicator.buildins.commonnavigator.titles.CommonPagerTitleView
import com.brimetia.qidu.fragment.welfare.AppCenterFragment
import com.brimetia.qidu.fragment.welfare.WelfareCenterFragment
import com.brimetia.qidu.view.MyViewPager

import app.util.IndicatorNavigatorAdapter

import live.vsgja.cdcclm.R

class BenefitCenterActivity : AbsActivity() {
    /**
     * After clamping in initView this is always a valid index into titles.
     */
    private var tabIndex: Int = 0
    private val titles: ArrayList<String> = arrayListOf()
    private val fragments: ArrayList<Fragment> = arrayListOf()

    // 顶部指示器与 ViewPager
    private lateinit var magicIndicator: MagicIndicator
    private lateinit var viewPager: MyViewPager
    private lateinit var indicatorAdapter: IndicatorNavigatorAdapter

    override fun getLayoutId(): Int = R.layout.activity_benefit_center

    override fun initView(savedInstanceState: Bundle?) {
        findViews()
        setTitleText(getString(R.string.str_welfare_center))

        tabIndex = intent?.getIntExtra("extra_tab_index", 0) ?: 0

        titles.add(getString(R.string.str_welfare_center))
        titles.add(getString(R.string.str_app_center))
        fragments.add(WelfareCenterFragment.newInstance())
        fragments.add(AppCenterFragment.newInstance())

        // Clamps out-of-range requests, for example 5 becomes 1 and -2 becomes 0, so
        // titles[tabIndex] stays in bounds.
        tabIndex = tabIndex.coerceIn(0, titles.size - 1)
        setPageName("福利中心-" + titles[tabIndex])

        // 初始化 Indicator + ViewPager
        indicatorAdapter = object : IndicatorNavigatorAdapter(
            this,
            window.decorView,
            titles,
            fragments,
            null,
            supportFragmentManager
        ) {
            override fun getDefaultIndex(): Int = tabIndex

            override fun onPageSelected(currentIndex: Int) {
                super.onPageSelected(currentIndex)
                // The bounds check keeps the titles lookup inside the list.
                if (currentIndex >= 0 && currentIndex <= titles.size - 1) {
                    setPageName("福利中心-" + titles[currentIndex])
                }
            }

            override fun isAdjustMode(): Boolean = true

            override fun getTitleView(
                context: Context,
                index: Int,
                viewPager: ViewPager,
                tabTitleList: List<String>,
                selectorImgList: List<Int>
            ): IPagerTitleView {
                // Builds one pill per tab, with its text taken from tabTitleList at index. Tapping
                // the pill moves the pager to that index.
                val pagerTitleView = CommonPagerTitleView(context)

                // 使用自定义胶囊布局
                val pillView = View.inflate(context, R.layout.item_tab_pill, null)
                val tabTitle = pillView.findViewById<TextView>(R.id.tv_tab_title)
                tabTitle?.text = tabTitleList[index]

                pagerTitleView.setContentView(pillView)
                // The listener recolors only the title TextView and accepts a null result from the
                // lookup.
                pagerTitleView.setOnPagerTitleChangeListener(
                    TabColorListener(tabTitle, context)
                )
                pagerTitleView.setOnClickListener { viewPager.currentItem = index }
                return pagerTitleView
            }
        }
    }

    /**
     * 查找所有视图
     */
    private fun findViews() {
        magicIndicator = findViewById(R.id.indicator)
        viewPager = findViewById(R.id.viewPager)
    }

    companion object BenefitCenterLauncher {
        @JvmStatic
        fun start(context: Context, tabIndex : Int) {
            // Any int is accepted here because initView clamps it.
            val intent = Intent(context, BenefitCenterActivity::class.java)
            intent.putExtra("extra_tab_index", tabIndex)
            context.startActivity(intent)
        }
    }
}
