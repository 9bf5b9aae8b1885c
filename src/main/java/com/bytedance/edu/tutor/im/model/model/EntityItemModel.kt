/*
 * Typing-capable chat item that wraps one card item entity of any type.
 */
package com.bytedance.edu.tutor.im.model.model

class EntityItemModel(
    val entity: BaseCardItemEntity<*>
) : ItemModel(), TypingCapable
