// Stand-in for the maker's IM SDK conversation key-value table (com.bytedance.im.core.internal.db.IMConversationKvDao):
// keeps each conversation's values in memory, by conversation id and key.
package com.bytedance.im.core.internal.db

import java.util.concurrent.ConcurrentHashMap

object IMConversationKvDao {
    private val values = ConcurrentHashMap<String, String>()

    /** Keeps [value] under the conversation and key; a null value removes it. */
    @JvmStatic
    fun setValue(conversationId: String?, key: String, value: String?) {
        val id = "$conversationId/$key"
        if (value == null) values.remove(id) else values[id] = value
    }

    @JvmStatic
    fun getValue(conversationId: String?, key: String): String? = values["$conversationId/$key"]
}
