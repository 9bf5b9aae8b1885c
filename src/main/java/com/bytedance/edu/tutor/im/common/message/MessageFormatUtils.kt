/*
 * Helpers that classify messages by subtype and rewrite input text through a format string.
 * formatWithPlaceholder changes the message itself, so calling it twice formats text that is
 * already formatted.
 */
package com.bytedance.edu.tutor.im.common.message

import java.util.Locale

// 将消息文本按 format 格式化并写回，返回原文本和格式化后的文本
fun ImMessage.formatWithPlaceholder(format: String): Pair<String, String> {

    var current = ""
    // Example: with format "Q: %s" and text "hi", the text becomes "Q: hi" and the pair is ("hi",
    // "Q: hi"). Null text formats as "Q: ".
    val formated = when {
        this is ReplaceableTextMessage -> {
            val original = this.text ?: ""
            current = original
            val result = String.format(Locale.getDefault(), format, original)
            this.text = result
            result
        }
        this is FileTextMessage -> {
            val original = this.text
            current = original
            val result = String.format(Locale.getDefault(), format, original)
            this.text = result
            result
        }
        this is InputResultMessage -> {
            val original = this.result.text
            current = original
            val result = String.format(Locale.getDefault(), format, original)
            this.result.text = result
            result
        }
        else -> {

            // Other types are left unchanged. Because current is still empty, the pair is ("", the
            // format applied to "").
            String.format(Locale.getDefault(), format, current)
        }
    }

    return Pair(current, formated)
}

fun MessageMarker.isIntentPending(): Boolean {
    // A ReplaceableTextMessage is pending when extras is null, lacks this key or maps it to an
    // empty string. File text, placeholder and input result messages are always pending.
    if (this is ReplaceableTextMessage && extras?.get("a:intend").isNullOrEmpty()) {
        return true
    } else if (this is FileTextMessage || this is PlaceholderMessage || this is InputResultMessage) {
        return true
    }
    return false
}

fun ImMessage.isInputMessage(): Boolean {
    return this is ReplaceableTextMessage || this is FileTextMessage || this is PlaceholderMessage || this is InputResultMessage
}
