package com.edu.tutor.guix.button

/**
 * @Description : 按钮大小
 */
enum class TutorButtonSize {
    /**
     * Listed largest to smallest. ButtonThemes2 supplies each entry's dimensions.
     */
    Extreme, //超大
    Large, //大
    Medium, //中
    Small, //小
    Mini, //微型
    Tiny //超微型
}
