/*
 * Supplies a ViewModelStore on demand. Each read calls ownerProducer again and returns that
 * owner's store, so the owner is resolved at access time rather than at construction.
 */
package com.ixlaren.photo.note

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

class ViewModelStoreProvider(private val ownerProducer: () -> ViewModelStoreOwner) : Function0<ViewModelStore> {
    val viewModelStore: ViewModelStore
        get() = ownerProducer().viewModelStore

    override fun invoke(): ViewModelStore {
        return viewModelStore
    }
}
