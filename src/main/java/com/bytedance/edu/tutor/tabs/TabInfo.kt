/*
 * Read-only description of one tab: identity, ordering values, badge count and its screen
 * fragment.
 */
package com.bytedance.edu.tutor.tabs

import com.bytedance.edu.tutor.ScreenBaseFragment

interface TabInfo {
    val id: Long
    val priority: Int
    val badgeCount: Int
    val key: String
    val fragment: ScreenBaseFragment
    val order: Int
}
