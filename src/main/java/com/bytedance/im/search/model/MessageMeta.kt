/*
 * Describes one message entry: sender, conversation and message ids, a numeric type, a creation
 * time and text. Its hand-built toString quotes the String fields and leaves the two numbers bare.
 */
package com.bytedance.im.search.model

import com.bytedance.frameworks.apm.trace.MethodCollector

data class MessageMeta(
    val sender_id: String,
    val conversation_id: String,
    val message_id: String,
    val msgType: Int,
    val createTime: Long,
    val content: String
) {
    override fun toString(): String {
        MethodCollector.i(28793)
        val sb = StringBuilder()
        sb.append("MessageMeta(")
        sb.append("sender_id='")
        sb.append(sender_id)
        sb.append("', ")
        sb.append("conversation_id='")
        sb.append(conversation_id)
        sb.append("', ")
        sb.append("message_id='")
        sb.append(message_id)
        sb.append("', ")
        sb.append("msgType=")
        sb.append(msgType)
        sb.append(", ")
        // The label is create_time even though the property is createTime, so the output does not
        // mirror the field names.
        sb.append("create_time=")
        // A Long value of 1700 prints as create_time=1700, with no quotes or formatting.
        sb.append(createTime)
        sb.append(", ")
        sb.append("content='")
        sb.append(content)
        sb.append("')")
        val string = sb.toString()
        MethodCollector.o(28793)
        return string
    }
}
