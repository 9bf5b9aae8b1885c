package com.jalmeria.historyv2.model

/**
 * Each entry carries its own Int, so reordering entries leaves value unchanged.
 */
enum class DeleteMode(val value: Int) {
    Close(0), // 关闭
    Unselect(value = 1), //未选中
    Selected(value = 2) //已选中
}
