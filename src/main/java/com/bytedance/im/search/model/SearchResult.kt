/*
 * Combines the contact and message hit lists into one result. Its toString nests each element's
 * own toString, so every field of every hit appears in the output.
 */
package com.bytedance.im.search.model

import com.bytedance.frameworks.apm.trace.MethodCollector

data class SearchResult(
    val contactResult: List<ContactResult>,
    val messageResult: List<MessageResult>
) {
    override fun toString(): String {
        MethodCollector.i(28795)
        val sb = StringBuilder()
        sb.append("SearchResult(")
        sb.append("contactResult=")
        // An empty list prints as [].
        sb.append(contactResult)
        sb.append(", messageResult=")
        sb.append(messageResult)
        sb.append(")")
        val string = sb.toString()
        MethodCollector.o(28795)
        return string
    }
}
