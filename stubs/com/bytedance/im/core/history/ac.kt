// Stand-in for the maker's IM SDK: 'ac' is the SDK's short name of its message model observer, told by the message model 'au' when its conversation's messages are sent, added, got, queried, loaded, updated, deleted or cleared.
package com.bytedance.im.core.history

interface ac {
    /** A message's send ended (sent or failed). */
    fun a(type: Int, message: ImMessage?, result: bk?)

    /** A message was added to the conversation. */
    fun a(type: Int, message: ImMessage?)

    fun a(message: ImMessage?, firstMap: Map<String, MutableList<ar>>?, secondMap: Map<String, MutableList<ar>>?)

    fun a(message: ImMessage?, flag: Boolean)

    /** Messages came in from the IM server. */
    fun a(messages: List<ImMessage>?, from: Int, extra: bd)

    /** A message was deleted. */
    fun a(message: ImMessage?)

    /** The model's list was queried. */
    fun a(list: List<ImMessage>?, type: Int, from: String?)

    /** An older page was loaded. */
    fun a(list: List<ImMessage>?, fromCache: Boolean)

    /** A newer page was loaded. */
    fun b(list: List<ImMessage>?, fromCache: Boolean)

    /** Messages were updated. */
    fun a(list: List<ImMessage>?, extras: Map<String, MutableMap<String, String>>?, updateType: Int)

    fun b(message: ImMessage?)

    /** The conversation's messages were cleared. */
    fun a(conversationId: String?, isClear: Boolean)
}
