/*
 * Callbacks that receive a text element's schema on click or long click.
 */
package com.bytedance.edu.tutor.im.common.card.widgets

interface TextActionListener {
    fun onTextClick(schema: String)
    fun onTextLongClick(schema: String)
}
