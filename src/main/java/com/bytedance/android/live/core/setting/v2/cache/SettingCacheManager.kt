/*
 * Routes setting writes and reads to one of five stores chosen by a cache type: a
 * LocalSettingStore for LOCAL, and four ConcurrentHashMaps for MEMORY, TEMP, SHARE and DISK.
 * applyOperation passes a whole batch map to the matching store, and getValue and hasKey read back
 * from the store named by the same type. The four maps exist only inside this object's memory.
 * LOCAL has its own read paths: getLocalValue, hasLocalKey and getLocalValues.
 */
package com.bytedance.android.live.core.setting.v2.cache

import com.bytedance.android.live.core.setting.v2.switchmap.LocalSettingStore
import java.lang.reflect.Type
import java.util.concurrent.ConcurrentHashMap

class SettingCacheManager : ICacheManger {
    private val localStore = LocalSettingStore()
    /**
     * Each map backs one cache type. ConcurrentHashMap rejects null keys and values, and the batch
     * maps hold only non-null Any values.
     */
    private val memoryCache = ConcurrentHashMap<String, Any>()
    private val tempCache = ConcurrentHashMap<String, Any>()
    private val sharedCache = ConcurrentHashMap<String, Any>()
    private val diskCache = ConcurrentHashMap<String, Any>()

    /**
     * The result comes from the chosen store. The four map branches always return true, so only
     * the LOCAL branch can pass on a false from the store.
     */
    override fun applyOperation(
        type: ICacheManger.CacheType, operation: ICacheManger.Operation, map: Map<String, Any>
    ): Boolean {
        return when (type) {
            ICacheManger.CacheType.LOCAL -> {
                localStore.update(operation, map)
            }
            ICacheManger.CacheType.MEMORY -> {
                updateMemoryCache(operation, map)
            }
            ICacheManger.CacheType.TEMP -> {
                updateTempCache(operation, map)
            }
            ICacheManger.CacheType.SHARE -> {
                updateSharedCache(operation, map)
            }
            ICacheManger.CacheType.DISK -> {
                updateDiskCache(operation, map)
            }
        }
    }

    /**
     * This goes through localStore.getValue, while getValue with LOCAL calls localStore.get, so
     * the two LOCAL reads use different store methods.
     */
    override fun <T> getLocalValue(key: String, value: T, type: Type?): Any? {
        return localStore.getValue(key, value, type)
    }

    override fun hasLocalKey(key: String): Boolean {
        return localStore.containsKey(key)
    }

    /**
     * Only the LOCAL branch uses value and type. The map branches ignore both and return null when
     * the key is absent.
     */
    override fun <T> getValue(key: String, value: T, type: Type?, valueCacheType: ICacheManger.CacheType): Any? {
        return when (valueCacheType) {
            ICacheManger.CacheType.LOCAL -> {
                localStore.get(key, value, type)
            }
            ICacheManger.CacheType.MEMORY -> {
                memoryCache[key]
            }
            ICacheManger.CacheType.TEMP -> {
                tempCache[key]
            }
            ICacheManger.CacheType.SHARE -> {
                sharedCache[key]
            }
            ICacheManger.CacheType.DISK -> {
                diskCache[key]
            }
        }
    }

    /**
     * LOCAL falls into the else branch and gives false even if localStore holds the key, so
     * callers must use hasLocalKey for LOCAL.
     */
    override fun hasKey(key: String, valueCacheType: ICacheManger.CacheType): Boolean {
        return when (valueCacheType) {
            ICacheManger.CacheType.TEMP -> {
                tempCache.containsKey(key)
            }
            ICacheManger.CacheType.MEMORY -> {
                memoryCache.containsKey(key)
            }
            ICacheManger.CacheType.SHARE -> {
                sharedCache.containsKey(key)
            }
            ICacheManger.CacheType.DISK -> {
                diskCache.containsKey(key)
            }
            else -> {
                false
            }
        }
    }

    override fun getLocalValues(): Map<String, Any> {
        return localStore.getAll()
    }

    /**
     * DELETE uses only the keys of map and ignores its values, so passing "a" to 1 removes "a"
     * whatever value is stored. APPEND overwrites keys that already exist. An empty map changes
     * nothing and still returns true.
     */
    private fun updateMemoryCache(
        operation: ICacheManger.Operation, map: Map<String, Any>
    ): Boolean {
        when (operation) {
            ICacheManger.Operation.DELETE -> {
                map.forEach {
                    memoryCache.remove(it.key)
                }
            }
            ICacheManger.Operation.APPEND -> {
                memoryCache.putAll(map)
            }
        }

        return true
    }

    /**
     * Follows the same DELETE and APPEND rules as updateMemoryCache, applied to tempCache.
     */
    private fun updateTempCache(
        operation: ICacheManger.Operation, map: Map<String, Any>
    ): Boolean {
        when (operation) {
            ICacheManger.Operation.DELETE -> {
                map.forEach {
                    tempCache.remove(it.key)
                }
            }
            ICacheManger.Operation.APPEND -> {
                tempCache.putAll(map)
            }
        }

        return true
    }

    /**
     * Follows the same rules, applied to sharedCache.
     */
    private fun updateSharedCache(
        operation: ICacheManger.Operation, map: Map<String, Any>
    ): Boolean {
        when (operation) {
            ICacheManger.Operation.DELETE -> {
                map.forEach {
                    sharedCache.remove(it.key)
                }
            }
            ICacheManger.Operation.APPEND -> {
                sharedCache.putAll(map)
            }
        }

        return true
    }

    /**
     * Follows the same rules, applied to diskCache.
     */
    private fun updateDiskCache(
        operation: ICacheManger.Operation, map: Map<String, Any>
    ): Boolean {
        when (operation) {
            ICacheManger.Operation.DELETE -> {
                map.forEach {
                    diskCache.remove(it.key)
                }
            }
            ICacheManger.Operation.APPEND -> {
                diskCache.putAll(map)
            }
        }

        return true
    }

}
