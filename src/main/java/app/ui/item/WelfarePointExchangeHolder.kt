/*
 * Shows the points-exchange items as a two-column grid nested inside one cell of an outer list.
 * initView creates the grid, its spacing and the adapter once. onBindVH passes the bean's item
 * list to that adapter only when the bean is present, the list is non-empty and the adapter
 * exists. Otherwise the grid keeps its earlier contents.
 */
package app.ui.item

import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.util.DataValidator
import app.util.DensityUtils
import app.util.ListUtil
import app.util.RecyclerUtils
import com.brimetia.qidu.adapter.WelfareExchangeItemAdapter
import com.brimetia.qidu.bean.PointExchangeBean
import com.brimetia.qidu.utils.GridSpacingItemDecoration
import com.brimetia.qidu.view.list.VHDelegateImpl
import live.vsgja.cdcclm.R

class WelfarePointExchangeHolder : VHDelegateImpl<PointExchangeBean>() {
    private var recyclerView: RecyclerView? = null
    private var adapter: WelfareExchangeItemAdapter? = null
 
    override fun getItemLayoutId(): Int {
        return R.layout.item_welfare_point_exchange
    }

    override fun onBindVH(item: PointExchangeBean, position: Int) {
        super.onBindVH(item, position)
        if (DataValidator.isNotNull(item) && ListUtil.isNotEmpty(
                item.itemBeanList
            ) && null != adapter
        ) {
            adapter?.refreshAddItems(item.itemBeanList)
        }
    }

    override fun initView(itemView: View) {
        recyclerView = itemView.findViewById(R.id.recyclerView)
        val layoutManager = GridLayoutManager(context, 2)
        adapter = WelfareExchangeItemAdapter()

        recyclerView?.let {
            // Nested scrolling is turned off so the grid does not take scroll gestures away from
            // the outer list.
            it.isNestedScrollingEnabled = false
            // The span count of 2 matches the GridLayoutManager's two columns. The gap is 10 dp,
            // converted to pixels for the device density.
            val itemDecoration = GridSpacingItemDecoration(
                2,
                DensityUtils.dp2px(context, 10f),
                true, true, true
            )
            it.addItemDecoration(itemDecoration)
        }
        // The layout manager and adapter are attached through RecyclerUtils.setup after the
        // decoration is added, not by setting them directly on the view.
        RecyclerUtils.setup(recyclerView, layoutManager, null, adapter)
    }
}
