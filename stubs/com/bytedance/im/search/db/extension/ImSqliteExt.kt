// Stand-in for the maker's native full-text extension of the IM search (library im_sqlite_ext), which can't be had: its SQL
// functions on the platform SQLite's FTS4 with its ICU tokenizer, which splits Chinese text into words as the extension's
// tokenizer does. simple_query(key) makes the typed key a full-text query: each of its words, split the same way, found
// as a word or the start of one; simple_highlight_pos(table, column) gives the character ranges
// "start,end;start,end" of the found words in that column of the row. The platform takes only one-argument functions,
// so the WCDB stand-in rewrites a call of the second into one over FTS4's offsets() and the column's text.
package com.bytedance.im.search.db.extension

import android.icu.text.BreakIterator
import java.util.Locale
import java.util.function.UnaryOperator

object ImSqliteExt {
    private val highlightCall = Regex("""simple_highlight_pos\(\s*(\w+)\s*,\s*(\d+)\s*\)""")

    fun install(db: android.database.sqlite.SQLiteDatabase) {
        db.setCustomScalarFunction("simple_query", UnaryOperator { key -> query(key ?: "") })
        db.setCustomScalarFunction("simple_highlight_pos", UnaryOperator { arg -> highlight(arg ?: "") })
    }

    /** The statement with each highlight call given its column number, the row's offsets and the column's text. */
    fun rewrite(sql: String, columnName: (table: String, index: Int) -> String): String =
        highlightCall.replace(sql) {
            val (table, column) = it.destructured
            "simple_highlight_pos($column || char(1) || offsets($table) || char(1) || $table.${columnName(table, column.toInt())})"
        }

    private fun query(key: String): String {
        val words = BreakIterator.getWordInstance(Locale.CHINESE).apply { setText(key) }
        val found = generateSequence(words.first() to words.next()) { (_, end) -> end to words.next() }
            .takeWhile { (_, end) -> end != BreakIterator.DONE }
            .map { (start, end) -> key.substring(start, end) }
            .filter { it.any(Char::isLetterOrDigit) }
            .joinToString(" ") { "$it*" }
        // A key without words finds nothing.
        return found.ifEmpty { "\"\"" }
    }

    /** From "column \u0001 offsets \u0001 text": the character ranges of the matches in that column. */
    private fun highlight(arg: String): String {
        val parts = arg.split('\u0001', limit = 3)
        if (parts.size < 3) return ""
        val bytes = parts[2].toByteArray(Charsets.UTF_8)
        fun chars(byteOffset: Int) = String(bytes, 0, byteOffset.coerceAtMost(bytes.size), Charsets.UTF_8).length
        // offsets() gives four numbers a match: its column, its query term, its byte offset and its size in bytes.
        return parts[1].trim().split(' ').filter { it.isNotEmpty() }.map { it.toInt() }.chunked(4)
            .filter { it.size == 4 && it[0] == parts[0].toInt() }
            .joinToString(";") { "${chars(it[2])},${chars(it[2] + it[3])}" }
    }
}
