/*
 * Binds a section title bean's name into a single text view of a list row.
 */
package app.ui.item

import android.view.View
import android.widget.TextView
import com.brimetia.qidu.bean.AppCenterTitleBean
import com.brimetia.qidu.view.list.VHDelegateImpl
import live.vsgja.cdcclm.R

class AppCenterTitleHolder : VHDelegateImpl<AppCenterTitleBean>() {
    /**
     * Null until initView runs. If the view is missing, binding just skips the text.
     */
    private var titleView: TextView? = null

    override fun getItemLayoutId(): Int = R.layout.item_app_center_title

    override fun initView(itemView: View) {
        titleView = itemView.findViewById(R.id.tv_title)
    }

    override fun onBindVH(item: AppCenterTitleBean, position: Int) {
        super.onBindVH(item, position)
        titleView?.text = item.name
    }
}
