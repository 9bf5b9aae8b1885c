/*
 * Merges another object's options into this one key by key, passing each matching pair and the
 * overwrite flag to mergeFrom.
 */
package com.bytedance.ies.bullet.core.kit.merge

abstract class AbstractMergeable<T: Mergeable<T>>: Mergeable<T> {

    open fun merge(other: T, overwrite: Boolean) {
        other.options().forEach { entry ->
            val key = entry.key
            val mine = options()[key]
            val others = entry.value
            // Keys that are missing or null on either side are skipped, so merging never adds
            // options here.
            if (mine != null && others != null) {
                mine.mergeFrom(others, overwrite)
            }
        }
    }

}
