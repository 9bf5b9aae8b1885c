/*
 * Holds a prehandled result map together with its creation time.
 */
package com.bytedance.android.anniex.prehandle.model

data class PreHandleResult(
    val createTimeStamp: Long,
    val result: Map<String, Any?>
)
