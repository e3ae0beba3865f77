/*
 * Gives fragments a fixed order for building their screen. onCreateView inflates the layout that
 * getLayoutId names, without attaching it to the container. Once the view exists, onViewCreated
 * sets isViewCreated and hands the view to initView. onDestroyView clears the flag again, so a
 * subclass can check it before touching views that may already be gone.
 */
package com.brimetia.qidu.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment

/**
 * Base fragment: inflates its layout and lets it set up its views; the tab name is its part of
 * the page name.
 */
abstract class AbsFragment : Fragment() {
    var isViewCreated = false

    abstract fun getLayoutId(): Int

    abstract fun initView(view: View)

    open fun getTabName(): String? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(getLayoutId(), container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        isViewCreated = true
        initView(view)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        isViewCreated = false
    }
}
