package com.ixlaren.photo.json

import java.time.OffsetDateTime

/**
 * The token's expiry as epoch milliseconds: an ISO-8601 time such as "2026-12-15T10:00:00+08:00",
 * or a number of seconds or milliseconds. Anything else counts as already expired (0).
 */
fun String?.toExpiredTime(): Long {
    val text = this?.trim().orEmpty()
    text.toLongOrNull()?.let { return if (it < 100_000_000_000L) it * 1000 else it }
    return try {
        OffsetDateTime.parse(text).toInstant().toEpochMilli()
    } catch (e: Exception) {
        0L
    }
}
