/*
 * Declares start and stop notifications for an InputPanelItem, each with a startBy value.
 */
package com.bytedance.edu.tutor.im.listener

import com.bytedance.edu.tutor.im.tools.InputPanelItem

interface MessageStatusListener {
    fun notifyStop(item: InputPanelItem, startBy: Int)
    fun notifyStart(item: InputPanelItem, startBy: Int)
}
