/*
 * Implements Android SharedPreferences over a PreferenceStore that StoreFactory creates only on
 * the first read or edit, so constructing this object costs nothing. Every getter forwards to the
 * store and maps a null key to the empty string. Edits go through an editor that writes each put
 * straight into the store, so changes are visible at once and commit and apply have nothing left
 * to do. Change listeners are accepted but never kept or called.
 */
package com.ixlaren.photo.prefs

import android.content.SharedPreferences

class LazySharedPreferences(
    fileName: String
) : SharedPreferences {

    /**
     * Kotlin's lazy defaults to synchronized mode, so concurrent first accesses still create only
     * one store.
     */
    private val storeLazy: Lazy<PreferenceStore> = lazy {
        StoreFactory.create(fileName)
    }

    private val store: PreferenceStore
        get() = storeLazy.value

    override fun getAll(): Map<String, *> {
        return store.getAll()
    }

    override fun getString(key: String?, defValue: String?): String? {
        // A null key is read as "", so getString(null, d) and getString("", d) return the same
        // value.
        return store.getString(key ?: "", defValue)
    }

    override fun getStringSet(key: String?, defValues: MutableSet<String>?): MutableSet<String>? {
        return store.getStringSet(key ?: "", defValues)
    }

    override fun getInt(key: String?, defValue: Int): Int {
        return store.getInt(key ?: "", defValue)
    }

    override fun getLong(key: String?, defValue: Long): Long {
        return store.getLong(key ?: "", defValue)
    }

    override fun getFloat(key: String?, defValue: Float): Float {
        return store.getFloat(key ?: "", defValue)
    }

    override fun getBoolean(key: String?, defValue: Boolean): Boolean {
        return store.getBoolean(key ?: "", defValue)
    }

    override fun contains(key: String?): Boolean {
        return store.contains(key ?: "")
    }

    override fun edit(): SharedPreferences.Editor {
        // Each call returns a new editor bound to the same store, and the editor holds no pending
        // state, so edits from separate editors interleave directly.
        return EditorImpl(store)
    }

    override fun registerOnSharedPreferenceChangeListener(listener: SharedPreferences.OnSharedPreferenceChangeListener?) {
        // Change listeners are not supported.
    }

    override fun unregisterOnSharedPreferenceChangeListener(listener: SharedPreferences.OnSharedPreferenceChangeListener?) {
        // Change listeners are not supported.
    }

    private class EditorImpl(private val store: PreferenceStore) : SharedPreferences.Editor {
        override fun putString(key: String?, value: String?): SharedPreferences.Editor {
            // A null value removes the key, so a later getString
            // returns defValue.
            if (value == null) store.remove3(key ?: "") else store.setString(key ?: "", value)
            return this
        }

        override fun putStringSet(
            key: String?,
            values: MutableSet<String>?
        ): SharedPreferences.Editor {
            // A null set removes the key.
            if (values == null) store.remove3(key ?: "") else store.setStringSet(key ?: "", values)
            return this
        }

        /**
         * Primitive values cannot be null, so unlike putString these always set the key and never
         * remove it.
         */
        override fun putInt(key: String?, value: Int): SharedPreferences.Editor {
            store.setInt(key ?: "", value)
            return this
        }

        override fun putLong(key: String?, value: Long): SharedPreferences.Editor {
            store.setLong(key ?: "", value)
            return this
        }

        override fun putFloat(key: String?, value: Float): SharedPreferences.Editor {
            store.setFloat(key ?: "", value)
            return this
        }

        override fun putBoolean(key: String?, value: Boolean): SharedPreferences.Editor {
            store.setBoolean(key ?: "", value)
            return this
        }

        override fun remove(key: String?): SharedPreferences.Editor {
            store.remove3(key ?: "")
            return this
        }

        override fun clear(): SharedPreferences.Editor {
            // The store call runs now, so order in a chain matters: putInt("a", 1).clear() reaches
            // the store before clear3, while clear().putInt("a", 1) reaches it after.
            store.clear3()
            return this
        }

        /**
         * Always true, because there is no pending batch: every put already reached the store when
         * it was called.
         */
        override fun commit(): Boolean {
            return true
        }

        override fun apply() {
            // Values are written to the store as they are put.
        }
    }
}
