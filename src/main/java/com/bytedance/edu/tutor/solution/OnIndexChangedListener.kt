/*
 * Callback through which the title switcher reports index changes made by its arrows.
 */
package com.bytedance.edu.tutor.solution

interface OnIndexChangedListener {
    fun onIndexChanged(event: TitleIndexChangeEvent)
}
