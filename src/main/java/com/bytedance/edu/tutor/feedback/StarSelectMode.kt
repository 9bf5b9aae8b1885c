package com.bytedance.edu.tutor.feedback

// Single 单选
// AUTO_SELECT_LOW_POSITION 支持选中多个 Item
enum class StarSelectMode(value: Int) {
    /**
     * Tapping an item selects it and clears every other item.
     */
    Single(0),
    //　自动选择当前点击以下位置的星星（包含自身）
    AUTO_SELECT_LOW_POSITION(1),
}
