/*
 * Holds the arguments for opening the refer input: ids, reason, carried-in text and two optional
 * callbacks.
 */
package com.bytedance.edu.tutor.solution.solution_v2.viewmodel

import android.text.Spannable

data class OpenReferInputModel (
    val pieceId: Long?,
    val resultId: Long? = null,
    val mode: String, // 唤起原因
    val selectText: Spannable?,// 从输入框带入的字符
    val onDismissEnd: (() -> Unit)?,// 输入框关闭并完全销毁
    val onCancelSelect: (() -> Unit)?,// 取消选中输入框出现
)
