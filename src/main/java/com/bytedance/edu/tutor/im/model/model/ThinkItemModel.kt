/*
 * Typing-capable chat item that holds an entity along with its thinking text and its normal text.
 */
package com.bytedance.edu.tutor.im.model.model

class ThinkItemModel(
    val entity: BaseCardItemEntity<*>,
    val thinkText: String,
    val normalText: String
) : ItemModel(), TypingCapable
