package com.bytedance.edu.tutor.feedback

/**
 * The value parameter is not stored; TutorStarListView maps attribute ints 0 to 4 to these
 * constants by hand.
 */
enum class StarJustifyMode(value: Int) {
    // 元素放在容器中间
    Center(0),
    // 元素从头部开始填充
    Start(1),
    // 元素从底部开始填充
    End(2),
    // 每个元素左右两侧的间距相等
    SPACE_AROUND(3),
    // 元素之间的间距相等
    SPACE_BETWEEN(4)
}
