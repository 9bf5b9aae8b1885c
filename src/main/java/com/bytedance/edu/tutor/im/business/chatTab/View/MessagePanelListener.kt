/*
 * Callbacks for refreshing a panel and recommend items attaching or detaching.
 */
package com.bytedance.edu.tutor.im.business.chatTab.View

import com.bytedance.edu.tutor.im.tools.RecommendItem

interface MessagePanelListener {
    fun onRefresh()
    fun onAttach(item: RecommendItem, position: Int)
    fun onDetach(item: RecommendItem, position: Int)
}
