/*
 * Callback contract whose single method is the release hook.
 */
package com.bytedance.android.anniex.lite.flow.base

interface DispatchCallback {
    fun release()
}
