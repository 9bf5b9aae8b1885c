/*
 * Pairs a message with its keyword positions and renders both through a hand-built toString.
 */
package com.bytedance.im.search.model

import com.bytedance.frameworks.apm.trace.MethodCollector

data class MessageResult(
    val message: MessageMeta,
    val keyWordsPos: List<Pair<Int, Int>>
) {
    override fun toString(): String {
        MethodCollector.i(28794)
        val sb = StringBuilder()
        sb.append("MessageResult(")
        // The message field is printed under the label contact=, not message=.
        sb.append("contact=")
        sb.append(message)
        sb.append(", ")
        sb.append("keyWordsPos=")
        sb.append(keyWordsPos)
        sb.append(")")
        val string = sb.toString()
        MethodCollector.o(28794)
        return string
    }
}
