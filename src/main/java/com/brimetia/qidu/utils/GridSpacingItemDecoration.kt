/*
 * Sets offsets for a grid so that every gap between two columns equals spacing. Each cell's share
 * of the gap depends on its column, which is the adapter position modulo spanCount. The two flags
 * switch horizontal and vertical offsets on separately, and includeEdge adds spacing on the outer
 * sides as well.
 */
package com.brimetia.qidu.utils

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Even spacing between the columns and rows of a grid; includeEdge also spaces the outer edges.
 */
class GridSpacingItemDecoration(
    private val spanCount: Int,
    private val spacing: Int,
    private val includeEdge: Boolean,
    private val shouldApplyLeftRightMargins: Boolean,
    private val shouldApplyTopBottomMargins: Boolean
) : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        val column = position % spanCount
        if (shouldApplyLeftRightMargins) {
            if (includeEdge) {
                // For spanCount 3 and spacing 30, columns get left/right 30/10, 20/20 and 10/30.
                // Each inner gap is 10+20=30 and both edges are 30. Each product is divided before
                // subtracting, as integers.
                outRect.left = spacing - column * spacing / spanCount
                outRect.right = (column + 1) * spacing / spanCount
            } else {
                // In the same example without edges, the columns get 0/20, 10/10 and 20/0, so
                // inner gaps are still 30 and the edges are 0.
                outRect.left = column * spacing / spanCount
                outRect.right = spacing - (column + 1) * spacing / spanCount
            }
        }
        if (shouldApplyTopBottomMargins) {
            if (includeEdge) {
                // Only the first row gets a top offset, while every row's bottom offset separates
                // it from the row below.
                if (position < spanCount) outRect.top = spacing
                outRect.bottom = spacing
            } else if (position >= spanCount) {
                outRect.top = spacing
            }
        }
    }
}
