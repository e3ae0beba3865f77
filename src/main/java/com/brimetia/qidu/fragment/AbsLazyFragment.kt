/*
 * Runs loadData once, on the first onResume rather than at creation. isVisibleToUser is true only
 * between onResume and onPause.
 */
package com.brimetia.qidu.fragment

/**
 * Loads its data the first time it is shown, not when it is created.
 */
abstract class AbsLazyFragment : AbsFragment() {
    var isVisibleToUser = false
    /**
     * This flag is never reset, so data is not loaded again when the view is recreated.
     */
    private var isLoaded = false

    abstract fun loadData()

    override fun onResume() {
        super.onResume()
        isVisibleToUser = true
        if (!isLoaded) {
            isLoaded = true
            loadData()
        }
    }

    override fun onPause() {
        super.onPause()
        isVisibleToUser = false
    }
}
