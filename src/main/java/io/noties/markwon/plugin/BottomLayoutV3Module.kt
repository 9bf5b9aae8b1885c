/*
 * Checks whether the text at index opens a code fence: it counts the run of backticks and tildes
 * there and returns a BitmapResult with the fence character, run length and indent, or null when
 * the run does not qualify.
 */
package io.noties.markwon.plugin

import com.bytedance.frameworks.apm.trace.MethodCollector
import org.commonmark.internal.util.Parsing

internal fun parseFenceOpener(
        content: CharSequence,
        index: Int,
        indent: Int): BitmapResult? {
    MethodCollector.i(27782)
    var backticks = 0
    var tildes = 0
    val length = content.length
    // The run ends at the first other character, so "~~~ a" gives tildes = 3.
    for (i in index until length) {
        val c = content[i]
        when (c) {
            '`' -> backticks++
            '~' -> tildes++
            else -> break
        }
    }

    var fenceChar: Char? = null
    var count = 0
    // A mixed run such as "~~`" counts both kinds and fits neither branch, so it yields null.
    if (tildes >= 3 && backticks == 0) {
        count = tildes
        fenceChar = '~'
    } else if (backticks >= 3 && tildes == 0) {
        fenceChar = '`'
        count = backticks

        // spec:
        // If the info string comes after a backtick fence, it may not contain any backtick
        // characters.
        val rest = Parsing.find('`', content, index + backticks)
        // Any backtick after the run rejects the fence, so "```a`b" returns null.
        if (rest != -1) {
            fenceChar = null
        }
    }

    val result: BitmapResult?
    if (fenceChar != null) {
        result = BitmapResult(fenceChar, count, indent)
    } else {
        result = null
    }
    MethodCollector.o(27782)
    return result
}
