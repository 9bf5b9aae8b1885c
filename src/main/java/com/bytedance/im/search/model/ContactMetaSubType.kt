/*
 * Maps integer codes 0–2 to enum constants.
 */
package com.bytedance.im.search.model

enum class ContactMetaSubType(val value: Int) {
    ConversationName(0),

    ConversationUserRemarkName(1),

    UserName(2);

    companion object {
        /**
         * Throws NoSuchElementException when no constant has the code.
         */
        fun fromValue(value: Int): ContactMetaSubType =
            ContactMetaSubType.values().first { it.value == value }
    }
}
