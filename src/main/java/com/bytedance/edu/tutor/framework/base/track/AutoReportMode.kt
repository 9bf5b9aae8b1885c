/*
 * Page report modes as bit values; All is 7, which is 1 + 2 + 4.
 */
package com.bytedance.edu.tutor.framework.base.track

enum class AutoReportMode(@JvmField val value: Int) {
    None(0),
    EnterPage(1),
    LeavePage(2),
    StayPage(4),
    All(7)
}
