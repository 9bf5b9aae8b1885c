/*
 * Receives item-list updates: a full reset, or a per-item change, insert or update with a
 * long-press flag.
 */
package com.bytedance.edu.tutor.im.common.util

interface DataCallback<T> {

    fun onReset()

    fun onItemChanged(item: T)
    fun onItemInserted(item: T, isLongPress: Boolean)
    fun onItemUpdated(item: T, isLongPress: Boolean)

}
