/*
 * Makes HTML div markup render cleanly. Each closing div tag with at least three more characters
 * after it gets a blank line after it, unless one is already there. Any closing div tag that comes
 * right after a '>' gets an object replacement character placed in front of it.
 */
package com.edu.ev.latex.android.markdown

import com.bytedance.frameworks.apm.trace.MethodCollector

internal fun fixDivNewlines(content: String): String {
    MethodCollector.i(689)
    val result = StringBuilder(content)

    // 在每个 </div> 之后补齐换行
    var pos = -1
    while (result.indexOf("</div>", pos).also { pos = it } != -1) {
        pos += "</div>".length
        // Example: "</div>abc" gets one newline, and then a second because 'a' follows it, giving
        // "</div>\n\nabc". "</div>\nab" gets only one, because the second check sees the newline
        // that was already there.
        if (pos < result.length - 2 && result.substring(pos, pos + 2) != "\n\n") {
            result.insert(pos, "\n")
            if (result[pos + 1] != '\n') {
                result.insert(pos, "\n")
            }
        }
    }
    // 紧跟在 > 之后的 </div> 前插入占位字符
    pos = -1
    while (result.indexOf("</div>", pos).also { pos = it } != -1) {
        if (pos > 0 && result.substring(pos - 1, pos) == ">") {
            result.insert(pos, "\uFFFC")
        }
        // After an insert, pos points at the new character, so adding the tag length stops inside
        // the same tag and the next search moves past it.
        pos += "</div>".length
    }
    val formatted = result.toString()
    MethodCollector.o(689)
    return formatted
}
