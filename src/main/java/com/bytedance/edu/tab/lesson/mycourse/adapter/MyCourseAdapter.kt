/*
 * Shows a list mixing date headers, course cards and a paging footer, with each item class bound
 * to its own delegate. The constructor's click callbacks go straight to the card and footer
 * delegates. updateItems replaces the list and animates only the rows that changed.
 */
package com.bytedance.edu.tab.lesson.mycourse.adapter

import android.view.View
import androidx.recyclerview.widget.DiffUtil
import com.bytedance.edu.tab.lesson.mycourse.model.CourseCardItem
import com.bytedance.edu.tab.lesson.mycourse.model.DateHeaderItem
import com.bytedance.edu.tab.lesson.mycourse.model.MyCourseDiffUtilCallback
import com.bytedance.edu.tab.lesson.mycourse.model.MyCourseFooterItem
import com.bytedance.pony.xspace.widgets.recyclerview.multitype.MultiTypeAdapter
import delegate.CourseCardDelegate
import delegate.DateHeaderDelegate
import delegate.FooterDelegate

/**
 * 我的课程 Adapter。MultiTypeAdapter + 3 种 ItemViewDelegate + Diff 动画。
 */
class MyCourseAdapter(
    onCourseClick: (CourseCardItem) -> Unit,
    onCourseLongClick: (View, CourseCardItem) -> Unit,
    onPrimaryActionClick: (CourseCardItem) -> Unit,
    onFooterRetryClick: () -> Unit,
) : MultiTypeAdapter() {

    init {
        register(DateHeaderItem::class.java, DateHeaderDelegate())
        register(CourseCardItem::class.java, CourseCardDelegate(onCourseClick, onCourseLongClick, onPrimaryActionClick))
        register(MyCourseFooterItem::class.java, FooterDelegate(onFooterRetryClick))
    }

    /**
     * Diffs the adapter's current items against a snapshot of newItems, sets the snapshot, then
     * dispatches. The list must be set before dispatching so the adapter's counts already match
     * what the change notifications describe.
     */
    fun updateItems(newItems: List<Any>) {
        val newImmutableItems = newItems.toList()
        val diffResult = DiffUtil.calculateDiff(
            MyCourseDiffUtilCallback(items, newImmutableItems),
        )
        setItems(newImmutableItems)
        diffResult.dispatchUpdatesTo(this)
    }
}
