/*
 * Two content tabs, each carrying its display title as a string.
 */
package com.bytedance.edu.tutor.solution.wrongquestion.model

enum class WrongBookContentTab(val title: String) {
    NOTE("我的笔记"),
    ANALYSIS("答案解析")
}
