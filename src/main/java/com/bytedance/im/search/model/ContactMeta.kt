/*
 * Holds one contact entry's id, type, subtype and text. Its toString builds the text by hand
 * between two trace markers and quotes only the String fields.
 */
package com.bytedance.im.search.model

import com.bytedance.frameworks.apm.trace.MethodCollector

data class ContactMeta(
    val itemId: String,
    val type: ContactMetaType,
    val subType: ContactMetaSubType,
    val content: String
) {
    override fun toString(): String {
        // The marker id 28708 matches the o call below, so both ends of this method are traced
        // under one id.
        MethodCollector.i(28708)
        val sb = StringBuilder()
        sb.append("ContactMeta(")
        sb.append("itemId='")
        sb.append(itemId)
        sb.append("', ")
        sb.append("type=")
        sb.append(type)
        sb.append(", ")
        sb.append("subType=")
        sb.append(subType)
        sb.append(", ")
        sb.append("content='")
        // With content "Ann", this part prints content='Ann').
        sb.append(content)
        sb.append("')")
        val string = sb.toString()
        MethodCollector.o(28708)
        return string
    }
}
