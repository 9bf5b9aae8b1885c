/*
 * Pairs a monitor object with a nullable Boolean result that starts as null.
 */
package com.bytedance.android.sdk.bdticketguard

internal class SyncFlag {
    val lock = Any()
    var result: Boolean? = null
}
