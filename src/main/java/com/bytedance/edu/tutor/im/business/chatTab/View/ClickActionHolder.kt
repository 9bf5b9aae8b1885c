/*
 * Wraps a no-argument click callback and exposes it through an overridable getter.
 */
package com.bytedance.edu.tutor.im.business.chatTab.View

open class ClickActionHolder(private val onClickAction: () -> Unit) {

    open fun getOnClickAction(): () -> Unit{
        return onClickAction
    }
}
