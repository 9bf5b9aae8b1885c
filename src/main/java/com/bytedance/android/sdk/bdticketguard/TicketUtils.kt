/*
 * Shared date pattern, plus a masker that hides the middle of a ticket string.
 */
package com.bytedance.android.sdk.bdticketguard

import java.text.SimpleDateFormat

val dateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss Z")

fun maskTicket(ticket: String?): String {
    // A null ticket yields the text "null", and an empty ticket is returned as it is.
    return if (ticket.isNullOrEmpty()) {
        ticket.toString()
    } else {
        val length = ticket.length
        // A ticket of 40 characters keeps its first 10 and last 10, so 20 are hidden.
        if (length < 30) {
            "*****"
        } else {
            val sb = StringBuilder()
            sb.append(ticket.substring(0, 10)) // 前10个字符
                .append("*****") // 间隔5个*
                .append(ticket.substring(length - 10, length)) // 后10个字符
            sb.toString()
        }
    }
}
