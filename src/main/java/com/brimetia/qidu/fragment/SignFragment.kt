/*
 * Shows a sign-in grid for normal (type 1) or VIP (type 2) users, filled from the sign-rule API.
 * loadData fetches the rule, and refreshRuleViews fills the rule text, the reward text and the
 * adapter. The shared httpCallBack reloads the rule after every sign or resign request. Tapping a
 * day either stops non-VIP users on the VIP page, signs at once, or asks for confirmation before a
 * paid resign. A successful sign sets signSuccess, so the next refresh can show the final reward
 * dialog.
 */
package com.brimetia.qidu.fragment

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.alibaba.fastjson.JSON
import com.luck.picture.lib.utils.ToastUtils
import com.lxj.xpopup.XPopup
import com.lzy.okgo.model.Response
import com.brimetia.qidu.activity.ChargeActivity
import com.brimetia.qidu.adapter.SignMenuAdapter
import com.brimetia.qidu.bean.CommonBean
import com.brimetia.qidu.bean.RespJsonBean
import com.brimetia.qidu.bean.SignRuleBean
import com.brimetia.qidu.dialog.CommonPopNew
import com.brimetia.qidu.dialog.SignFinalRewardDialog
import com.brimetia.qidu.event.ChangeSignVipEvent
import com.brimetia.qidu.utils.GridSpacingItemDecoration
import com.brimetia.qidu.view.MultipleStatusLayout

import app.net.ApiService
import app.net.ResultCallback
import app.util.DensityUtils
import com.brimetia.qidu.bean.AppUser

import org.greenrobot.eventbus.EventBus

import live.vsgja.cdcclm.R

class SignFragment : AbsLazyFragment() {
    //普通用户 1，vip 2
    var type = 1
    /**
     * Last parsed rule; stays null until a load succeeds, and while null the resign prompt falls
     * back to the open-VIP text.
     */
    var signRule: SignRuleBean? = null
    lateinit var ruleView: TextView
    lateinit var rewardView: TextView
    lateinit var statusLayout: MultipleStatusLayout
    /**
     * Built in initView and shared by direct signs and resigns, so it must exist before any day is
     * tapped.
     */
    lateinit var httpCallBack:ResultCallback
    val menuAdapter: SignMenuAdapter by lazy {
        SignMenuAdapter { bean, item,position ->
            if (!AppUser.getInstance().getUser().isIs_vip() && type == 2) {
                showSignPopup(0)
                return@SignMenuAdapter
            }

            // A non-null bean that is still unsigned blocks the tap, with a toast only when that
            // bean can be resigned.
            if (bean != null && bean.getIs_sign() == 0) {
                if (bean.getCan_resign() == 1)
                    ToastUtils.showToast(context, getString(R.string.str_sign_need_resign))
                return@SignMenuAdapter
            }

            // Only unsigned days act: resignable ones go through the paid confirmation, others
            // sign with resign flag 0, and signed days do nothing.
            if (item.getIs_sign() == 0)
                if (item.getCan_resign() == 1) {
                    showSignConfirm(2, item)
                } else
                    ApiService.sign(type, item.getId(), 0, httpCallBack)
        }
    }

    /**
     * Set when a sign response reports success; showFinalRewardDialog reads it and clears it on
     * the next refresh.
     */
    var signSuccess = false

    override fun getLayoutId(): Int {
        return R.layout.fragment_sign
    }

    override fun initView(view: View) {
        // Parses each response as CommonBean, toasts its message, then reloads the rule so the
        // grid shows the new sign state; a parse failure skips the reload.
        httpCallBack= object:ResultCallback(context, true,true){
            override fun onResult(data: String?, message: String?, isOk: Boolean, isNetError: Boolean) {
                super.onResult(data, message, isOk, isNetError)
                try {
                    val commonBean: CommonBean = JSON.parseObject(data, CommonBean::class.java)
                    val msg = commonBean.getMsg()
                    if (msg != null)
                        ToastUtils.showToast(this@SignFragment.context, msg)
                    // Success is detected by comparing the result with a localized string
                    // resource, so both must use the same wording.
                    if(commonBean.getResult().equals(getString(R.string.str_sign_success))){
                        signSuccess=true
                    }
                    loadData()
                } catch (e: Exception) {
                }
                
            }
        }
        statusLayout = view.findViewById(R.id.multipleStatusLayout)
        statusLayout.setOnRetryClickListener { loadData() }
        // Starts on the empty view until a load switches it to content or error.
        statusLayout.showEmpty()
        ruleView = view.findViewById(R.id.tvRule)
        rewardView = view.findViewById(R.id.tvReward)
        // Null arguments fall back to type 1, but arguments without the key give 0 from getInt.
        type = arguments?.getInt("type") ?: 1

        view.findViewById<ImageView>(R.id.imgTop)
            .setImageResource(if (type == 1) R.mipmap.bg_sign_normal else R.mipmap.bg_sign_vip)
        view.findViewById<View>(R.id.imgBottom)
            .setVisibility(if (type == 1) View.GONE else View.VISIBLE)

        val rv = view.findViewById<RecyclerView>(R.id.rv)
        rv.adapter = menuAdapter
        rv.addItemDecoration(
            GridSpacingItemDecoration(
                7,
                DensityUtils.dp2px(rv.context, 2),
                false, true, false
            )
        )
    }

    override fun loadData() {
        loadSignRule()
    }

    fun loadSignRule() {
        ApiService.getSignRule(type, object : ResultCallback(context, true) {
            override fun onResult(data: String?, message: String?, isOk: Boolean, isNetError: Boolean) {
                try {
                    // The !! turns a null parse into an exception, so it shows the error view just
                    // as malformed JSON does.
                    signRule = JSON.parseObject(data, SignRuleBean::class.java)!!
                    refreshRuleViews()
                    statusLayout.showContent()
                } catch (e: Exception) {
                    statusLayout.showError()
                }
            }
        })
    }

    fun refreshRuleViews() {
        val rule = signRule
        if (rule != null) {
            ruleView.setText(rule.getRule())
            rewardView.setText(rule.getReward())
            menuAdapter.setNewData(rule.getSign_reward())
            // The reward check runs after the adapter holds the fresh sign states it counts.
            if (signSuccess)
                showFinalRewardDialog()
        }
    }

    fun showFinalRewardDialog(){
        // Cleared first so one successful sign triggers the check only once.
        signSuccess=false
        // Only VIP users on the VIP page qualify. Signed entries are counted, so 48 signed out of
        // 49 shows nothing.
        if(AppUser.getInstance().getUser().isIs_vip()&&type==2) {
            var count = 0
            signRule?.let {
                it.getSign_reward()?.let {
                    for (item in it) {
                        if (item.getIs_sign() == 1) {
                            count++
                        }
                    }
                }
            }
            // all 49 sign-in slots completed
            if (count == 49) {
                val dialog = SignFinalRewardDialog(context)
                XPopup.Builder(context).asCustom(dialog).show()
            }
        }
    }

    fun showSignPopup(mode: Int) {
        showSignConfirm(mode, null)
    }

    /**
     * Mode 0 opens the charge page, mode 1 posts ChangeSignVipEvent, and mode 2 with a non-null
     * bean resigns it; other modes act like 0.
     */
    fun showSignConfirm(mode: Int, bean: SignRuleBean.SignRewardBean?) {
        val msg: String = when (mode) {
            1 -> "您好，尊贵的VIP用户\n这里是普通用户签到页面\n请移步到VIP签到页面进行活动"
            2 -> {
                signRule?.let {
                    "您好，补签需要支付${it.getRetroactive_sign_coins()}金币\n是否需要补签？"
                } ?:
                "您好，这里是VIP签到区，您还不是VIP用户\n请先开通VIP，再来这里完成签到"
            }
            else -> "您好，这里是VIP签到区，您还不是VIP用户\n请先开通VIP，再来这里完成签到"
        }
        // The first button label is used only in mode 0, and only action 2 runs any step.
        val popup = CommonPopNew(context, msg,if (mode==0) "立即开通" else "确认", { action ->
            if (action == 2) {
                if (mode != 1 && mode != 2) {
                    ChargeActivity.start(context, 0)
                } else if (mode == 2 && bean != null) {
                    // A resign takes two calls: prepareResign, then, on success, sign with resign
                    // flag 1 through the shared callback, which reloads the grid.
                    ApiService.prepareResign(object : ResultCallback(context, true, true) {
                        override fun onSuccess(response: Response<RespJsonBean>?) {
                            super.onSuccess(response)
                            ApiService.sign(type, bean.getId(), 1, httpCallBack)
                        }
                    })
                }else if (mode==1){
                    EventBus.getDefault().post(ChangeSignVipEvent())
                }
            }
        })
        XPopup.Builder(context).asCustom(popup).show()
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    companion object Factory {
        /**
         * Puts type in the arguments for initView to read back: 1 for normal users, 2 for VIP.
         */
        fun newInstance(type: Int): SignFragment {
            val args = Bundle()
            args.putInt("type", type)
            val fragment = SignFragment()
            fragment.arguments = args
            return fragment
        }
    }

}
