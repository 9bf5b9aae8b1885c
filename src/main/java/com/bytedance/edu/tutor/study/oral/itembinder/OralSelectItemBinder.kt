package com.bytedance.edu.tutor.study.oral.itembinder

import com.bytedance.edu.tutor.tools.dp

/**
 * Binds the topic rows of the oral practice settings list; the sizes of one row and of the divider
 * between rows let the list scroll to a chosen topic.
 */
class OralSelectItemBinder {
    companion object {
        fun itemHeight(): Int = 48.dp

        fun dividerHeight(): Int = 1.dp
    }
}
