// Stand-in for the number parsing helper (package numberparse): a Long from text, or null.
package numberparse

fun parseLongOrNull(text: String?): Long? = text?.trim()?.toLongOrNull()
