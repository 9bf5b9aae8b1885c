// Stand-in for the maker's JS bridge SDK (com.bytedance.sdk.xbridge.cn.runtime.depend): the key-value storage that the host lends bridge methods.
package com.bytedance.sdk.xbridge.cn.runtime.depend

interface IHostExternalStorageDepend {
    fun readStorageValue(key: String): Any?

    fun removeStorageValue(key: String): Boolean

    fun setStorageValue(key: String, value: Any?): Boolean
}
