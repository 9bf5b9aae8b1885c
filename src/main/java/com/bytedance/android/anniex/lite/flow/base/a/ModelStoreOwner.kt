/*
 * Holds one AnnieXModelStore; clear clears and drops every model in it.
 */
package com.bytedance.android.anniex.lite.flow.base.a

/**
 * 资源提供储存
 */
open class ModelStoreOwner {
    val store = AnnieXModelStore()

    open fun clear() {
        store.clearModels()
    }
}
