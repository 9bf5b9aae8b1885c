/*
 * Feeds a ViewPager2 with one EraseHandwritingFragment per page info, using page ids as item ids
 * so that fragments follow their pages when pages are removed. The names list, when given, runs
 * parallel to the page list by position and supplies each fragment's name.
 */
package com.bytedance.edu.tutor.handwriting

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.bytedance.frameworks.apm.trace.MethodCollector
import com.bytedance.rpc.model.kotlin.ErasePageInfo

class ErasePageAdapter(private val parentActivity: FragmentActivity,
                       private val names: MutableList<String>?,
                       private val pageInfoList: MutableList<ErasePageInfo>
) : FragmentStateAdapter(parentActivity) {
    init {
        MethodCollector.i(5136)
        MethodCollector.o(5136)
    }

    override fun getItemCount(): Int {
        MethodCollector.i(5156)
        val count = pageInfoList.size
        MethodCollector.o(5156)
        return count
    }

    override fun createFragment(position: Int): Fragment {
        MethodCollector.i(5228)
        val name = names?.getOrNull(position)
        val info = pageInfoList.getOrNull(position)
        val fragment = EraseHandwritingFragment.newInstance(name, info?.pageId)
        MethodCollector.o(5228)
        return fragment
    }

    /**
     * Must agree with getItemId, because FragmentStateAdapter uses both to decide which fragments
     * to keep after the data changes.
     */
    override fun containsItem(itemId: Long): Boolean {
        MethodCollector.i(5307)
        val contains = pageInfoList.any { it.pageId == itemId }
        MethodCollector.o(5307)
        return contains
    }

    override fun getItemId(position: Int): Long {
        MethodCollector.i(5373)
        // Indexes directly, so unlike the other lookups it throws for a position outside the list.
        val id = pageInfoList[position].pageId
        MethodCollector.o(5373)
        return id
    }

    fun getPageInfo(position: Int) : ErasePageInfo? {
        MethodCollector.i(5438)
        val pageInfo = pageInfoList.getOrNull(position)
        MethodCollector.o(5438)
        return pageInfo
    }

    fun removeItem(position: Int) {
        MethodCollector.i(5515)
        // Out-of-range positions are ignored; for example, with three pages, removeItem(1) leaves
        // two, trims names at 1 and notifies a removal at 1.
        if (position >= 0 && position < itemCount) {
            if (position < pageInfoList.size) pageInfoList.removeAt(position)
            if (this.names != null && position < this.names.size) this.names.removeAt(position)
            notifyItemRemoved(position)
        }
        MethodCollector.o(5515)
    }
}
