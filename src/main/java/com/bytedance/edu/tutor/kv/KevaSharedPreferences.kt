/*
 * Implements SharedPreferences on top of a Keva repository so callers can use the standard
 * preferences API. Construction first makes sure the shared KevaBuilder has a context, then opens
 * a repository whose name carries an environment prefix. Reads go straight to the repository, and
 * edits write through at once, leaving commit and apply nothing to do. Change listeners are not
 * supported.
 */
package com.bytedance.edu.tutor.kv

import android.app.Application
import android.content.Context
import android.content.SharedPreferences
import com.bytedance.keva.Keva
import com.bytedance.keva.KevaBuilder

class KevaSharedPreferences(context: Context?, name: String?, multiProcess: Boolean, developEv: DevelopEnvironment) : SharedPreferences {

    /**
     * Assigned in init before any other member can run, which the !! calls below rely on.
     */
    private var keva: Keva? = null

    /**
     * Process-wide one-time setup. The first call sets the flag and gives KevaBuilder a context.
     * Later calls see the volatile flag and skip the lock.
     */
    companion object Initializer {
        @JvmField
        @Volatile
        var initialized = false

        fun ensureInitialized(context: Context?) {
            if (!initialized) {
                synchronized(KevaSharedPreferences::class.java) {
                    initialized = true
                    KevaBuilder.getInstance().also {
                        // An Application is used as it is; any other context is replaced by its
                        // application context, and a null context passes null.
                        if (context is Application) {
                            it.setContext(context)
                        } else {
                            it.setContext(context?.applicationContext)
                        }
                    }
                }
            }
        }
    }

    init {
        Initializer.ensureInitialized(context)
        // For example, name "sp_home" with ONLINE opens repository "online_sp_home"; a null name
        // becomes the text "null" in the repository name.
        val evName = when (developEv) {
            DevelopEnvironment.BOE -> "boe_"
            DevelopEnvironment.PPE -> "ppe_"
            else -> "online_"
        }
        // repo mode: 1 when multi-process, 0 otherwise
        keva = Keva.getRepoFromSp(context, "$evName$name", if (multiProcess) 1 else 0)
    }

    override fun contains(key: String?): Boolean {
        return keva!!.contains(key)
    }

    override fun getBoolean(key: String?, defVale: Boolean): Boolean {
        return keva!!.getBoolean(key, defVale)
    }

    override fun getInt(key: String?, defValue: Int): Int {
        return keva!!.getInt(key, defValue)
    }

    override fun getAll(): MutableMap<String, *> {
        return keva!!.all
    }

    override fun getLong(key: String?, defValue: Long): Long {
        return keva!!.getLong(key, defValue)
    }

    override fun getFloat(key: String?, defValue: Float): Float {
        return keva!!.getFloat(key, defValue)
    }

    override fun getStringSet(key: String?, defValue: MutableSet<String>?): MutableSet<String> {
        return keva!!.getStringSet(key, defValue)
    }

    override fun getString(key: String?, defValue: String?): String? {
        return keva!!.getString(key, defValue)
    }

    /**
     * Each call returns a fresh editor bound to the same repository.
     */
    override fun edit(): SharedPreferences.Editor {
        return KevaEditor(keva!!)
    }

    /**
     * Registrations are ignored, so listeners never receive change callbacks.
     */
    override fun registerOnSharedPreferenceChangeListener(listener: SharedPreferences.OnSharedPreferenceChangeListener?) {
        // Not support listener
    }

    override fun unregisterOnSharedPreferenceChangeListener(listener: SharedPreferences.OnSharedPreferenceChangeListener?) {
        // Not support listener
    }

    /**
     * Every put, remove and clear reaches Keva when it is called and returns this for chaining, so
     * edits are not batched.
     */
    class KevaEditor(val keva: Keva) : SharedPreferences.Editor {
        override fun clear(): SharedPreferences.Editor {
            keva.clear()
            return this
        }

        override fun putLong(key: String?, value: Long): SharedPreferences.Editor {
            keva.storeLong(key, value)
            return this
        }

        override fun putInt(key: String?, value: Int): SharedPreferences.Editor {
            keva.storeInt(key, value)
            return this
        }

        override fun remove(key: String?): SharedPreferences.Editor {
            keva.erase(key)
            return this
        }

        override fun putBoolean(key: String?, value: Boolean): SharedPreferences.Editor {
            keva.storeBoolean(key, value)
            return this
        }

        override fun putStringSet(key: String?, values: MutableSet<String>?): SharedPreferences.Editor {
            keva.storeStringSet(key, values)
            return this
        }

        override fun putFloat(key: String?, value: Float): SharedPreferences.Editor {
            keva.storeFloat(key, value)
            return this
        }

        override fun putString(key: String?, value: String?): SharedPreferences.Editor {
            keva.storeString(key, value)
            return this
        }

        /**
         * Always true, since the writes have already happened.
         */
        override fun commit(): Boolean {
            return true
        }

        /**
         * Empty for the same reason as commit.
         */
        override fun apply() {

        }
    }
}
