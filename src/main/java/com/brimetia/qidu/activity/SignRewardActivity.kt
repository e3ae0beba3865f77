/*
 * Lists the user's prizes through BaseListController. initView builds an anonymous controller that
 * supplies the endpoint, the card delegate and the response parsing, then starts it with refresh
 * and keeps it so that onDestroy can release it.
 */
package com.brimetia.qidu.activity

import android.content.Context
import android.os.Bundle
import com.alibaba.fastjson.JSON
import com.lzy.okgo.model.HttpParams
import com.brimetia.qidu.bean.SignRewardedBean
import com.brimetia.qidu.view.list.BaseListViewAdapter
import com.brimetia.qidu.view.list.VHDelegateImpl
import app.ui.item.SignRewardVHDelegate
import app.util.ActivityUtil
import app.util.BaseListController
import live.vsgja.cdcclm.R

/**
 * 我的奖品（流程：title → 列表）
 */
class SignRewardActivity : AbsActivity() {

    companion object {
        fun launch(context: Context?) {
            ActivityUtil.start(context, SignRewardActivity::class.java)
        }
    }

    override fun getLayoutId() = R.layout.activity_sign_reward

    private var listController: BaseListController<*>? = null

    override fun initView(savedInstanceState: Bundle?) {
        setTitleText("我的奖品")

        // 加载列表
        val controller = object : BaseListController<BaseListViewAdapter.ViewRenderType>(this, this) {
            // The same SignRewardVHDelegate is returned for every viewType, and the unchecked cast
            // lets it serve the controller's ViewRenderType items.
            override fun createVHDelegate(viewType: Int): VHDelegateImpl<BaseListViewAdapter.ViewRenderType> {
                // 我的奖品卡片 Delegate
                return SignRewardVHDelegate() as VHDelegateImpl<BaseListViewAdapter.ViewRenderType>
            }

            // Adds nothing beyond the base parameters.
            override fun prepareParams(params: HttpParams) {
                super.prepareParams(params)
            }

            override fun parseResponse(response: String?): List<BaseListViewAdapter.ViewRenderType> {
                return try {
                    // The body must be a JSON array of SignRewardedBean. Any exception while
                    // parsing gives an empty list instead of failing the load.
                    JSON.parseArray(response, SignRewardedBean::class.java).toList()
                } catch (e: Exception) {
                    e.printStackTrace()
                    listOf()
                }
            }

            override fun getUrl(): String {
                return "/api/sign/reward"
            }
        }
        // The controller is stored only after refresh starts, and onDestroy releases it.
        controller.refresh()
        listController = controller
    }

    override fun onDestroy() {
        super.onDestroy()
        // 释放资源
        listController?.release()
    }
}
