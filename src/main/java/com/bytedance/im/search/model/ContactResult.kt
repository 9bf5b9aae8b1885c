/*
 * Pairs a contact with keyword positions and optional conversation and user ids. Its hand-built
 * toString prints keyWordsPos last, although it is the second constructor field.
 */
package com.bytedance.im.search.model

import com.bytedance.frameworks.apm.trace.MethodCollector

data class ContactResult(
    val contact: ContactMeta,
    val keyWordsPos: List<Pair<Int, Int>>,
    val conId: String?,
    val userId: String?
) {
    override fun toString(): String {
        MethodCollector.i(28694)
        val sb = StringBuilder()
        sb.append("ContactResult(")
        sb.append("contact=")
        sb.append(contact)
        sb.append(", ")
        sb.append("conId='")
        // A null conId is still wrapped in quotes and prints as conId='null'.
        sb.append(conId)
        sb.append("', ")
        sb.append("userId='")
        sb.append(userId)
        sb.append("', ")
        sb.append("keyWordsPos=")
        // Prints through List.toString, so [(0, 3)] appears as [(0, 3)].
        sb.append(keyWordsPos)
        sb.append(")")
        val string = sb.toString()
        MethodCollector.o(28694)
        return string
    }
}
