/*
 * Stores one string under a fixed preferences key through PrefsStore and deletes it again; both
 * methods use the same key, so each save replaces the previous value.
 */
package com.bytedance.ug.sdk.deeplink

import android.content.Context

import com.bytedance.frameworks.apm.trace.MethodCollector
import com.bytedance.ug.sdk.deeplink.util.PrefsStore

object DeeplinkErrorStore {

    fun saveLastError(context: Context, ttcb: String) {
        MethodCollector.i(28101)
        PrefsStore.get(context).putString("KEY_LAST_CB_D_EEROR_TTCB_CONTENT", ttcb)
        MethodCollector.o(28101)
    }

    fun clearLastError(context: Context) {
        MethodCollector.i(28139)
        PrefsStore.get(context).remove("KEY_LAST_CB_D_EEROR_TTCB_CONTENT")
        MethodCollector.o(28139)
    }
}
