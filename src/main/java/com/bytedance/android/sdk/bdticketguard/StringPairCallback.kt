/*
 * Interface with one method that receives a key and a string value.
 */
package com.bytedance.android.sdk.bdticketguard

interface StringPairCallback {
    fun onStringPair(key: String, value: String)
}
