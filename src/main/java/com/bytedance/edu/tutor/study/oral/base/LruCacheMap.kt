package com.bytedance.edu.tutor.study.oral.base

class LruCacheMap<K, V>(private val maxEntries: Int) : LinkedHashMap<K, V>() {

    // 重写父类方法
    override fun removeEldestEntry(eldest: MutableMap.MutableEntry<K, V>): Boolean {
        // Insertion order: once size exceeds maxEntries, the oldest put is dropped.
        return size > maxEntries
    }
}
