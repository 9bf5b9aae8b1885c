/*
 * Callbacks for clearing writing hint labels and adding one at a position.
 */
package com.bytedance.edu.tutor.im.business.chatTab.View

interface ItemActionListener {
    fun onClear()
    fun onItemAdded(label: WritingHintView.Label, position: Int)
    fun onItemAddedAnimated(label: WritingHintView.Label, position: Int, animate: Boolean)
}
