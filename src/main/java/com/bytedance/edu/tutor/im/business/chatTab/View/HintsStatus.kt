/*
 * Loading states for hints: started, finished, network error or timeout, empty.
 */
package com.bytedance.edu.tutor.im.business.chatTab.View

enum class HintsStatus {
    START_LOAD, FINISH_LOAD, NET_ERROR_OR_OVERTIME, EMPTY_HINTS
}
