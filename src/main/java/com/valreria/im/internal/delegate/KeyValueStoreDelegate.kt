/*
 * Forwards string reads and writes to the host KeyValueStore, prefixing the repo name with
 * FlowIMSDK, so repo "audio" is stored as "FlowIMSDKaudio".
 */
package com.valreria.im.internal.delegate

import com.valreria.im.FlowSdk
import com.valreria.im.depend.KeyValueStore

public object KeyValueStoreDelegate : KeyValueStore {

    private val delegate: KeyValueStore = FlowSdk.getDependencies().keyValueStore

    override fun putString(key: String, value: String, repo: String) {
        delegate.putString(key, value, "FlowIMSDK" + repo)
    }

    override fun getString(key: String, defValue: String, repo: String): String {
        return delegate.getString(key, defValue, "FlowIMSDK" + repo)
    }
}
