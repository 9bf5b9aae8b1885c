/*
 * Click-action holder that also carries a button id, label text and integer style value.
 */
package com.bytedance.edu.tutor.im.business.chatTab.View

class TextActionButton(
    val buttonId: Int,
    val buttonText: String,
    val style: Int,
    private val onClickAction: () -> Unit
) : ClickActionHolder(onClickAction) {

    override fun getOnClickAction(): () -> Unit {
        return onClickAction
    }
}
