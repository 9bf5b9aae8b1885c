package com.bytedance.edu.tab.lesson.aihome

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.viewpager2.widget.ViewPager2

/**
 * The lesson tab's home: one pager page per BrisaBexHomeTab (premium courses, my courses).
 */
class BrisaBexHomeContainerFragment : Fragment() {
    private var pager: ViewPager2? = null
    private val homeViewModel by viewModels<BrisaBexHomeContainerViewModel>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        ViewPager2(inflater.context).apply {
            id = View.generateViewId()
            adapter = BrisaBexSubTabAdapter(this@BrisaBexHomeContainerFragment)
            pager = this
        }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A sub page's request for another tab (by its sub page name) switches the pager.
        viewLifecycleOwner.lifecycleScope.launchWhenStarted {
            homeViewModel.stateFlow.collect { state ->
                BrisaBexHomeTab.values().find { it.subPageName == state.requestedSubPage }
                    ?.let { onTabRequested(it.index) }
            }
        }
    }

    override fun onDestroyView() {
        pager = null
        super.onDestroyView()
    }

    fun getSelectedSubPageName(): String =
        BrisaBexHomeTab.getByIndexOrDefault(pager?.currentItem ?: 0).subPageName

    fun onTabRequested(index: Int) {
        val tab = BrisaBexHomeTab.getByIndexOrNull(index) ?: return
        pager?.setCurrentItem(tab.index, false)
    }
}
