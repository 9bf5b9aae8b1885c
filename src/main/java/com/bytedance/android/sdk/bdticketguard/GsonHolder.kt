/*
 * Lazily builds one Gson instance, shared by the whole package, on first read.
 */
package com.bytedance.android.sdk.bdticketguard

import com.google.gson.Gson

val gson: Gson by lazy {
    Gson()
}
