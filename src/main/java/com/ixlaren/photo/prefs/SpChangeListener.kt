/*
 * Callback receiving an SpBase and the key passed with the change.
 */
package com.ixlaren.photo.prefs

interface SpChangeListener {
    fun onChanged(sp: SpBase, key: String)
}
