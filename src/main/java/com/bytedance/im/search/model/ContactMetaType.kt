/*
 * Maps integer codes 0–2 to enum constants.
 */
package com.bytedance.im.search.model

enum class ContactMetaType(val value: Int) {
    SINGLE_CHAT(0),
    GROUP(1),
    FRIEND(2);
    companion object {
        /**
         * Throws NoSuchElementException when no constant has the code.
         */
        fun fromValue(value: Int): ContactMetaType = ContactMetaType.values().first { it.value == value }
    }
}
