/*
 * Uses the parent holder's binding and tap with a row layout instead.
 */
package app.ui.item

import live.vsgja.cdcclm.R

/**
 * Full-width row for one app: the grid cell's views and tap, laid out in a row.
 */
class AppCenterItemHolder : AppCenterHolder() {
    override fun getItemLayoutId(): Int = R.layout.item_app_center_row
}
