/*
 * Row text with optional bind and click callbacks that receive the position and item.
 */
package com.bytedance.edu.tutor.im.business.chatTab.View

class TextItem {

    var text: String = ""
    var onItemClick: ((position : Int,TextItem) -> Unit)? = null
    var onBind: ((position : Int,TextItem) -> Unit)? = null
}
