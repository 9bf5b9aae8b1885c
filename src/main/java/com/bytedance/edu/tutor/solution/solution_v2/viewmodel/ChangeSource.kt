/*
 * Marks whether a change came from the picture area or a tab click.
 */
package com.bytedance.edu.tutor.solution.solution_v2.viewmodel

enum class ChangeSource {
    PICTURE_AREA, CLICK_TAB
}
