/*
 * Turns &lt;, &gt; and non-breaking spaces into plain characters, and checks strings against
 * substring filters.
 */
package com.edu.ev.latex.android.d

/**
 * 补充字符映射
 */
class HtmlEntityDecoder {

    private var bypassFilter = false

    private var filterList: List<String> = ArrayList()

    companion object {
        private val entities = hashMapOf(
                "&lt;" to "<",
                "&gt;" to ">",
                "\u00a0" to " "
        )

    }

    /**
     * Null yields an empty string; every occurrence is replaced, so "a&lt;b&gt;c" becomes "a<b>c".
     */
    fun unescapeHtml(input: String?): String {
        if (input == null) {
            return ""
        }
        var result: String = input
        val copyEntities = HashMap(entities)
        for ((key, value) in copyEntities) {
            if (result.contains(key)) {
               result = result.replace(key, value)
            }
        }
        return result
    }

    /**
     * Null counts as a match; otherwise bypassFilter, or any filter occurring as a substring of
     * the input, makes one.
     */
    fun matchesFilter(input: String?): Boolean {
        if (input == null) {
            return true
        }
        return bypassFilter || filterList.any { f -> input.contains(f) }
    }
}
