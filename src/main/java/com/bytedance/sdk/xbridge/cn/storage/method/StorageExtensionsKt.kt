/*
 * Adds setItem, getItem and removeItem to NativeStorage. Each one uses the namespaced call when it
 * is given a non-empty namespace and the storage also implements NamespacedStorage, and uses the
 * plain call otherwise. Each one wraps its work between MethodCollector.i and MethodCollector.o
 * with the same id.
 */
package com.bytedance.sdk.xbridge.cn.storage.method

import com.bytedance.frameworks.apm.trace.MethodCollector
import com.bytedance.sdk.xbridge.cn.storage.utils.NamespacedStorage
import com.bytedance.sdk.xbridge.cn.storage.utils.NativeStorage

internal fun NativeStorage.setItem(
    namespace: String?,
    key: String?,
    data: Any?,
    expires: Long?,
    scope: String?,
    biz: String?
): Boolean {
    MethodCollector.i(46508)
    // A null or empty namespace, or a storage without namespace support, falls back to the plain
    // store and drops the namespace. For example, a null namespace with a NamespacedStorage still
    // calls setStorageItem.
    val result = if (!namespace.isNullOrEmpty() && this is NamespacedStorage) {
        setNamespacedItem(namespace, key, data, expires, scope, biz)
    } else {
        setStorageItem(key, data, expires, scope, biz)
    }
    // The result is held in a local, so o runs after the storage call and before the return.
    MethodCollector.o(46508)
    return result
}

internal fun NativeStorage.getItem(
    namespace: String?,
    key: String?,
    scope: String?,
    biz: String?
): Any? {
    MethodCollector.i(46509)
    val result = if (!namespace.isNullOrEmpty() && this is NamespacedStorage) {
        getNamespacedItem(namespace, key, scope, biz)
    } else {
        getStorageItem(key, scope, biz)
    }
    MethodCollector.o(46509)
    return result
}

internal fun NativeStorage.removeItem(namespace: String?, key: String?): Boolean {
    MethodCollector.i(46510)
    // removeItem takes no scope or biz, so only the namespace and the key choose the entry to
    // remove.
    val result = if (!namespace.isNullOrEmpty() && this is NamespacedStorage) {
        removeNamespacedItem(namespace, key)
    } else {
        removeStorageItem(key)
    }
    MethodCollector.o(46510)
    return result
}
