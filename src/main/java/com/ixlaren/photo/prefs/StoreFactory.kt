/*
 * Creates a new PreferenceStore on each call, named "default_sp" unless a name is given.
 */
package com.ixlaren.photo.prefs

object StoreFactory {
    fun create(name: String = "default_sp"): PreferenceStore {
        return PreferenceStore(name)
    }
}
