/*
 * Shows the user's points, a three-column grid of exchangeable items and a list of point records,
 * and lets a logged-in user spend points on an item. Loading runs as a chain: loadData sets
 * isExchanging, loadUserInfo applies benefit_points, loadExchangeItems may replace the points with
 * the response's exp and fills the grid, and loadRecords runs only when items exist. loadRecords
 * then clears the flag and sets hasLoaded. The same isExchanging flag blocks exchanges during
 * loading and allows one exchange at a time. The points shown in the text view are what
 * getCurrentPoints reads back when checking whether an item is affordable.
 */
package com.brimetia.qidu.activity

import android.content.Context
import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONArray
import com.lzy.okgo.model.Response
import com.brimetia.qidu.adapter.MemberExchangeGridAdapter
import com.brimetia.qidu.adapter.MemberExchangeRecordAdapter
import com.brimetia.qidu.bean.ExpLogItemBean
import com.brimetia.qidu.bean.PointExchangeItemBean
import com.brimetia.qidu.bean.RespJsonBean
import com.brimetia.qidu.bean.UserBean
import com.brimetia.qidu.utils.GridSpacingItemDecoration
import com.brimetia.qidu.utils.SpacesItemDecoration
import com.brimetia.qidu.view.MultipleStatusLayout
import app.net.ApiService
import app.net.ResultCallback
import app.net.UserInfoCallback
import app.util.ActivityUtil
import app.util.DensityUtils
import app.util.ListUtil
import app.util.LoginGate
import app.util.ToastUtils2
import live.vsgja.cdcclm.R

/**
 * 会员兑换：支持网格兑换与积分记录
 */
class MemberExchangeActivity : AbsActivity() {

    companion object {
        fun launch(context: Context) {
            ActivityUtil.start(context, MemberExchangeActivity::class.java)
        }
    }

    override fun getLayoutId() = R.layout.activity_member_exchange

    // 视图组件
    private var tvCurrentPoints: TextView? = null
    private var recyclerExchange: RecyclerView? = null
    private var recyclerRecords: RecyclerView? = null
    private var multipleStatusLayout: MultipleStatusLayout? = null

    // 适配器
    private val gridAdapter = MemberExchangeGridAdapter { item ->
        if (!LoginGate.checkLoggedIn(this@MemberExchangeActivity)) {
            return@MemberExchangeGridAdapter
        }
        tryExchange(item)
    }
    private val recordAdapter = MemberExchangeRecordAdapter()

    // 状态管理
    private var isExchanging = false
    /**
     * Stays false until a loadRecords callback runs once, whatever its outcome. While it is false,
     * load errors show the full error state and onResume skips the refresh.
     */
    private var hasLoaded = false

    override fun initView(savedInstanceState: Bundle?) {
        setTitleText("会员兑换")

        initViews()
        loadData()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels ApiService requests held under the "MemberExchange" tag when the screen is
        // destroyed.
        ApiService.cancelByTag("MemberExchange")
    }

    override fun onResume() {
        super.onResume()
        // Runs only after the first full load. It reruns the whole user, items and records chain
        // on return to the screen, without setting isExchanging.
        if (hasLoaded) {
            loadUserInfo()
        }
    }

    /**
     * 初始化视图
     */
    private fun initViews() {
        tvCurrentPoints = findViewById(R.id.tv_current_points)
        recyclerExchange = findViewById(R.id.recycler_exchange)
        recyclerRecords = findViewById(R.id.recycler_records)
        multipleStatusLayout = findViewById(R.id.multiple_status_layout)

        setupRecyclers()
        setupRetry()
    }

    /**
     * 设置RecyclerView
     */
    private fun setupRecyclers() {
        // 兑换网格
        recyclerExchange?.apply {
            // The grid and the GridSpacingItemDecoration below both use 3 columns, so change them
            // together.
            layoutManager = GridLayoutManager(this@MemberExchangeActivity, 3)
            isNestedScrollingEnabled = false
            adapter = gridAdapter
            addItemDecoration(
                GridSpacingItemDecoration(
                    3,
                    DensityUtils.dp2px(this@MemberExchangeActivity, 8f),
                    includeEdge = true,
                    shouldApplyLeftRightMargins = true,
                    shouldApplyTopBottomMargins = true
                )
            )
        }

        // 记录列表
        recyclerRecords?.apply {
            layoutManager = LinearLayoutManager(this@MemberExchangeActivity)
            isNestedScrollingEnabled = false
            adapter = recordAdapter
            val dp8 = DensityUtils.dp2px(this@MemberExchangeActivity, 8f)
            // 底部间距：每条记录之间增加 8dp 的间隔
            addItemDecoration(
                SpacesItemDecoration(
                    spaceLeftPx = 0,
                    spaceTopPx = 0,
                    spaceRightPx = 0,
                    spaceBottomPx = dp8
                )
            )
        }
        // The adapter gets the tv_empty_records view to use when its list is empty, and
        // showEmptyRecords relies on this by submitting an empty list.
        recordAdapter.setEmptyView(findViewById(R.id.tv_empty_records))
    }

    /**
     * 设置重试
     */
    private fun setupRetry() {
        multipleStatusLayout?.setOnRetryClickListener {
            // Retry reruns the whole chain. If isExchanging is still true, for example during an
            // exchange, the call returns without doing anything.
            loadData()
        }
    }

    /**
     * 加载数据
     */
    private fun loadData() {
        // Stops a second load chain from starting. The flag is cleared only by showLoadError, a
        // loadRecords callback or an exchange callback.
        if (isExchanging) return

        isExchanging = true
        if (!hasLoaded) {
            // The full loading state appears only on the first load, and later loads update in
            // place.
            multipleStatusLayout?.showLoading()
        }

        // 加载用户信息，随后加载兑换项目
        loadUserInfo()
    }

    /**
     * 加载用户信息，完成后加载兑换项目
     */
    private fun loadUserInfo() {
        ApiService.getUserInfo(object : UserInfoCallback<UserBean>() {
            override fun onResult(user: UserBean?) {
                // A null user leaves the points display unchanged, but the items still load.
                user?.let { applyUserPointsValue(it) }

                // 加载兑换项目
                loadExchangeItems()
            }
        })
    }

    /**
     * 加载兑换项目
     */
    private fun loadExchangeItems() {
        ApiService.getExchangeItems(object : ResultCallback() {
            override fun onSuccess(
                result: String,
                message: String,
                noNetwork: Boolean,
                isOutTime: Boolean
            ) {
                // An empty body counts as a load error, which also clears isExchanging.
                if (result.isEmpty()) {
                    showLoadError("数据为空")
                    return
                }

                try {
                    val json = JSON.parseObject(result)
                    val exp = json.getIntValue("exp")
                    // 更新积分显示并同步给网格适配器
                    if (exp > 0) {
                        tvCurrentPoints?.text = exp.toString()
                        gridAdapter.setUserPoints(exp)
                    }
                    // The list field is read as text and parsed again into PointExchangeItemBean
                    // items, and null or empty text counts as no items.
                    val listStr = json.getString("list")
                    if (!listStr.isNullOrEmpty()) {
                        val items = JSON.parseArray(listStr, PointExchangeItemBean::class.java)
                        // Records load only when items exist. With no items the chain ends in
                        // showLoadError and the record list keeps its old contents.
                        if (ListUtil.isNotEmpty(items)) {
                            // 更新适配器
                            gridAdapter.submitList(items)
                            // 加载记录
                            loadRecords()
                        } else {
                            showLoadError("暂无兑换项目")
                        }
                    } else {
                        showLoadError("暂无兑换项目")
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    showLoadError("数据解析失败")
                }
            }

            override fun onFailure(code: Int, msg: String) {
                super.onFailure(code, msg)
                // Shows the server message when there is one, and a generic text otherwise.
                showLoadError(msg.takeIf { it.isNotEmpty() } ?: "请求异常")
            }

            override fun onNetworkError() {
                super.onNetworkError()
                showLoadError("网络连接失败，请检查网络设置")
            }

            override fun onError(response: Response<RespJsonBean?>) {
                super.onError(response)
                showLoadError("网络请求失败")
            }
        })
    }

    /**
     * 加载兑换记录
     */
    private fun loadRecords() {
        ApiService.getExpRecords(object : ResultCallback() {
            override fun onSuccess(
                result: String,
                message: String,
                noNetwork: Boolean,
                isOutTime: Boolean
            ) {
                // Clearing both flags here ends the load chain, whether or not the records parse.
                isExchanging = false
                hasLoaded = true

                // An empty body shows the content with an empty record list rather than an error.
                if (result.isEmpty()) {
                    showEmptyRecords()
                    return
                }

                try {
                    val records = parseRecords(result)
                    if (ListUtil.isNotEmpty(records)) {
                        recordAdapter.submitList(records)
                    } else {
                        recordAdapter.submitList(emptyList())
                    }
                    // The content shows even when no records came back, and the empty view set in
                    // setupRecyclers covers that case.
                    multipleStatusLayout?.showContent()
                } catch (e: Exception) {
                    e.printStackTrace()
                    showEmptyRecords()
                }
            }

            // A failure to fetch records still counts as a finished load and shows the content
            // with no records.
            override fun onFailure(code: Int, msg: String) {
                super.onFailure(code, msg)
                isExchanging = false
                hasLoaded = true
                showEmptyRecords()
            }

            override fun onError(response: Response<RespJsonBean?>) {
                super.onError(response)
                isExchanging = false
                hasLoaded = true
                showEmptyRecords()
            }

            override fun onNetworkError() {
                super.onNetworkError()
                isExchanging = false
                hasLoaded = true
                showEmptyRecords()
            }
        })
    }

    /**
     * 解析记录数据：支持纯数组，或带 data 数组 / list 字段的对象
     */
    private fun parseRecords(result: String): List<ExpLogItemBean> {
        // Chooses how to parse by the first character after trimming. "[...]" is read as an array,
        // {"data":[...]} uses the data array, {"list":"[...]"} uses the list field, and any other
        // text gives an empty list.
        val trimmed = result.trim()
        return when {
            trimmed.startsWith("[") -> {
                JSON.parseArray(trimmed, ExpLogItemBean::class.java)
            }

            trimmed.startsWith("{") -> {
                val json = JSON.parseObject(trimmed)
                val dataAny = json["data"]
                // A data field that is not a JSON array, such as an object or null, falls through
                // to the list field.
                when (dataAny) {
                    is JSONArray -> JSON.parseArray(dataAny.toJSONString(), ExpLogItemBean::class.java)
                    else -> {
                        val listStr = json.getString("list")
                        if (!listStr.isNullOrEmpty()) JSON.parseArray(listStr, ExpLogItemBean::class.java) else emptyList()
                    }
                }
            }

            else -> emptyList()
        }
    }

    /**
     * 显示空记录
     */
    private fun showEmptyRecords() {
        multipleStatusLayout?.showContent()
        recordAdapter.submitList(emptyList())
    }

    /**
     * 显示加载错误
     */
    private fun showLoadError(message: String) {
        isExchanging = false
        // Before the first full load, the whole layout switches to its error state with retry.
        // After it, only a toast appears and the current content stays.
        if (!hasLoaded) {
            multipleStatusLayout?.showError()
            ToastUtils2.show(this, message)
        } else {
            ToastUtils2.show(this, message)
        }
    }

    /**
     * 尝试兑换
     */
    private fun tryExchange(item: PointExchangeItemBean) {
        // This is also true while any load chain runs, so taps during loading are refused with a
        // wait message.
        if (isExchanging) {
            ToastUtils2.show(this, "请等待当前操作完成")
            return
        }

        // Reads the points back from the text view. For example, 120 shown and an item costing 150
        // gives the warning and no dialog.
        val currentPoints = getCurrentPoints()
        if (currentPoints < item.exp) {
            ToastUtils2.showWarning(this, "积分不足")
            return
        }

        // 确认对话框
        showExchangeConfirm(item)
    }

    /**
     * 显示兑换确认
     */
    private fun showExchangeConfirm(item: PointExchangeItemBean) {
        // The exchange runs only from the positive button, and cancelling leaves all state
        // unchanged.
        AlertDialog.Builder(this)
            .setTitle("确认兑换")
            .setMessage("确定要花费 ${item.exp} 积分兑换 ${item.title} 吗？")
            .setPositiveButton("确认兑换") { _, _ ->
                performExchange(item)
            }
            .setNegativeButton("取消", null)
            .create()
            .show()
    }

    /**
     * 执行兑换
     */
    private fun performExchange(item: PointExchangeItemBean) {
        // Set before the request so that further taps are refused until one of the four callbacks
        // clears it, together with the selected id.
        isExchanging = true
        gridAdapter.setSelectedId(item.id)

        ApiService.exchange(item.id, object : ResultCallback() {
            override fun onSuccess(
                result: String,
                message: String,
                noNetwork: Boolean,
                isOutTime: Boolean
            ) {
                // Every callback clears the flag and the selection first, so a later tap or retry
                // is not blocked.
                isExchanging = false
                gridAdapter.setSelectedId(null)

                // 埋点
                trackExchange(item, true)

                // The server message is preferred over the default success text.
                if (message.isNotEmpty()) {
                    ToastUtils2.show(this@MemberExchangeActivity, message)
                } else {
                    ToastUtils2.show(this@MemberExchangeActivity, "兑换成功！")
                }

                // 兑换成功后刷新数据
                refreshAllData()
            }

            override fun onFailure(code: Int, msg: String) {
                super.onFailure(code, msg)
                isExchanging = false
                gridAdapter.setSelectedId(null)
                trackExchange(item, false)
                ToastUtils2.show(this@MemberExchangeActivity, msg.takeIf { it.isNotEmpty() } ?: "兑换异常，请重试")
            }

            override fun onError(response: Response<RespJsonBean?>) {
                super.onError(response)
                isExchanging = false
                gridAdapter.setSelectedId(null)
                trackExchange(item, false)
                ToastUtils2.show(this@MemberExchangeActivity, "兑换失败，请重试")
            }

            override fun onNetworkError() {
                super.onNetworkError()
                isExchanging = false
                gridAdapter.setSelectedId(null)
                trackExchange(item, false)
                ToastUtils2.show(this@MemberExchangeActivity, "网络连接失败，请检查网络设置")
            }
        })
    }

    /**
     * 刷新所有数据
     */
    private fun refreshAllData() {
        // 刷新用户信息与兑换项目
        loadUserInfo()
        // 刷新记录
        loadRecords()
    }

    /**
     * 获取当前积分
     */
    private fun getCurrentPoints(): Int {
        return try {
            // Any text that is not a plain integer gives 0, which makes every item with a positive
            // cost unaffordable.
            tvCurrentPoints?.text?.toString()?.toInt() ?: 0
        } catch (e: Exception) {
            0
        }
    }

    /**
     * 使用 UserBean 应用积分显示
     */
    private fun applyUserPointsValue(user: UserBean?) {
        user?.let {
            val points = it.benefit_points
            // Unlike the exp path in loadExchangeItems, this writes the value even when it is 0.
            tvCurrentPoints?.text = points.toString()
            gridAdapter.setUserPoints(points)
        }
    }

    /**
     * 埋点
     */
    private fun trackExchange(item: PointExchangeItemBean, result: Boolean) {
        try {
            mapOf(
                "item_id" to item.id,
                "item_title" to item.title,
                "item_cost" to item.exp,
                "success" to result,
                "user_points" to getCurrentPoints()
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
