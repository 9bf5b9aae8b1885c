package com.bytedance.edu.tutor.study.oral.base

class LruCacheMap<K, V>(private val maxEntries: Int) : LinkedHashMap<K, V>(16, 0.75f, true) {

    // 重写父类方法
    override fun removeEldestEntry(eldest: MutableMap.MutableEntry<K, V>): Boolean {
        // Access order: once size exceeds maxEntries, the least recently used entry is dropped.
        return size > maxEntries
    }
}
