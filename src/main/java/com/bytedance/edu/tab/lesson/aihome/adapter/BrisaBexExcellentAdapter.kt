/*
 * Binds each course-list item class to its row delegate, so one list can mix banners, headers,
 * single lessons, packages and footer text. The three click callbacks go only to the delegates of
 * clickable rows; the main banner gets onHighlightClick.
 */
package com.bytedance.edu.tab.lesson.aihome.adapter

import com.bytedance.pony.xspace.widgets.recyclerview.multitype.MultiTypeAdapter
import itembinder.BannerHeaderDelegate
import itembinder.CoursePackageDelegate
import itembinder.FooterTextDelegate
import itembinder.MainBannerDelegate
import itembinder.SingleLessonDelegate
import itemmodel.BannerHeaderItem
import itemmodel.CourseListItem
import itemmodel.CoursePackageItem
import itemmodel.FooterTextItem
import itemmodel.MainBannerItem
import itemmodel.SingleLessonItem

class BrisaBexExcellentAdapter(
    onHighlightClick: (MainBannerItem) -> Unit,
    onCourseClick: (SingleLessonItem) -> Unit,
    onPackageClick: (CoursePackageItem) -> Unit
) : MultiTypeAdapter() {

    init {
        register(MainBannerItem::class.java, MainBannerDelegate(onHighlightClick))
        register(BannerHeaderItem::class.java, BannerHeaderDelegate())
        register(SingleLessonItem::class.java, SingleLessonDelegate(onCourseClick))
        register(CoursePackageItem::class.java, CoursePackageDelegate(onPackageClick))
        register(FooterTextItem::class.java, FooterTextDelegate())
    }

    /**
     * Replaces the whole list and redraws every row, so no per-item change animation runs.
     */
    fun updateItems(newItems: List<CourseListItem>) {
        setItems(newItems)
        notifyDataSetChanged()
    }
}
