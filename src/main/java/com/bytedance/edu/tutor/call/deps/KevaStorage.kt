/*
 * Backs the SDK's string key-value store with Keva, opening the named repository on every call and
 * reading or writing one key in it.
 */
package com.bytedance.edu.tutor.call.deps

import com.bytedance.keva.Keva
import com.valreria.im.depend.KeyValueStore

object KevaStorage : KeyValueStore {
    private fun getRepo(repo: String?): Keva {
        return Keva.getRepo(repo, 0)
    }

    override fun putString(key: String, value: String, repo: String) {
        getRepo(repo).storeString(key, value)
    }

    /**
     * defaultValue is passed through to Keva as the fallback for this key.
     */
    override fun getString(key: String, defaultValue: String, repo: String): String {
        return getRepo(repo).getString(key, defaultValue)
    }
}
