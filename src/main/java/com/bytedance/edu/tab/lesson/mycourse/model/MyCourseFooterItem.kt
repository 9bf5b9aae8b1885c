/*
 * Paging footer row, which the diff callback redraws only when footerState changes.
 */
package com.bytedance.edu.tab.lesson.mycourse.model

import androidx.annotation.Keep

/**
 * Adapter 层使用的分页 footer。
 */
@Keep
data class MyCourseFooterItem(
    val footerState: FooterState,
) {
    @Keep
    enum class FooterState {
        Loading,
        End,
        Error,
    }
}
