// Stand-in for the maker's bridge framework (com.bytedance.sdk.xbridge.cn.storage.utils): the page storage that the storage methods read and write, and its namespaced form.
package com.bytedance.sdk.xbridge.cn.storage.utils

interface NativeStorage {
    fun setStorageItem(key: String?, data: Any?, expires: Long?, scope: String?, biz: String?): Boolean

    fun getStorageItem(key: String?, scope: String?, biz: String?): Any?

    fun removeStorageItem(key: String?): Boolean

    fun getStorageKeys(): Set<String>
}

interface NamespacedStorage : NativeStorage {
    fun setNamespacedItem(namespace: String, key: String?, data: Any?, expires: Long?, scope: String?, biz: String?): Boolean

    fun getNamespacedItem(namespace: String, key: String?, scope: String?, biz: String?): Any?

    fun removeNamespacedItem(namespace: String, key: String?): Boolean
}
