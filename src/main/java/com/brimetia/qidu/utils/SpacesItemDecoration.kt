/*
 * Gives every item the same four offsets whatever its position or layout. Two neighbours are
 * therefore separated by bottom plus top, or right plus left.
 */
package com.brimetia.qidu.utils

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Adds the same space, in px, around every item.
 */
class SpacesItemDecoration(
    private val spaceLeftPx: Int,
    private val spaceTopPx: Int,
    private val spaceRightPx: Int,
    private val spaceBottomPx: Int
) : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        outRect.set(spaceLeftPx, spaceTopPx, spaceRightPx, spaceBottomPx)
    }
}
