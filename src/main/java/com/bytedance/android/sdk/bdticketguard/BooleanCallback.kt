/*
 * Interface with one method that receives a Boolean result, which may be null.
 */
package com.bytedance.android.sdk.bdticketguard

interface BooleanCallback {
    fun onResult(result: Boolean?)
}
