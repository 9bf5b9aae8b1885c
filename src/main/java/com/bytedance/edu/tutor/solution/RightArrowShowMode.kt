/*
 * Chooses which view state the switcher's right arrow uses to show availability.
 */
package com.bytedance.edu.tutor.solution

enum class RightArrowShowMode {
    ENABLE, //激活显示
    SELECTED //选中显示
}
