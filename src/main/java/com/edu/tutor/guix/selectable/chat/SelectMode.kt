/*
 * Selection modes, each carrying a lowercase string value that matches its name.
 */
package com.edu.tutor.guix.selectable.chat

//自由选择的几种方式
enum class SelectMode(val value: String) {
    LONG_PRESS("long_press"),
    STEP_QUESTION("step_question"),
    DRAG_PRESS("drag_press")
}
