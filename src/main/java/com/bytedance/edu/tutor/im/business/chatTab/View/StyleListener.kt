/*
 * Callbacks for a style panel showing, hiding, and text or style items selected or changed;
 * onStyleChange animates by default.
 */
package com.bytedance.edu.tutor.im.business.chatTab.View

interface StyleListener {
    fun onHide()
    fun onItemChanged(item: TextItem, position: Int)
    fun onStyleSelected(item: StyleItem, position: Int)
    fun onStyleChange(item: StyleItem, position: Int, animate: Boolean = true)
    fun onShow()
    fun onItemSelected(item: TextItem, position: Int)
}
