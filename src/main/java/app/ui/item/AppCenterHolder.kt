/*
 * Binds one cell of the app-center grid and opens the cell's link when it is tapped. initView
 * looks up the icon and name views once, and onBindVH fills them from the bean each time the cell
 * is reused. Both views are nullable, so the name update is skipped if binding happens before
 * initView.
 */
package app.ui.item

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.image.ImageLoader
import app.util.AppLauncher
import app.util.ImageUrlUtil
import com.brimetia.qidu.bean.AppCenterItemBean
import com.brimetia.qidu.view.list.VHDelegateImpl
import live.vsgja.cdcclm.R

open class AppCenterHolder : VHDelegateImpl<AppCenterItemBean>() {
    private var iconView: ImageView? = null
    private var nameView: TextView? = null
 
    override fun getItemLayoutId(): Int {
        return R.layout.item_app_center_grid_cell
    }

    override fun onBindVH(item: AppCenterItemBean, position: Int) {
        super.onBindVH(item, position)
        ImageLoader.load(iconView,item.getImg_url())
        nameView?.text = (ImageUrlUtil.sanitize(item.getTitle()))
    }

    override fun onItemClick(view: View, item: AppCenterItemBean, position: Int) {
        super.onItemClick(view, item, position)
        // A null or empty link makes the tap do nothing beyond the base-class handling.
        if (!TextUtils.isEmpty(item.getLink_url())) {
            AppLauncher.openUrl(context,item.getLink_url())
        }
    }

    override fun initView(itemView: View) {
        iconView = itemView.findViewById(R.id.img_app)
        nameView = itemView.findViewById(R.id.tv_app_name)
    }
}
