/*
 * Value object used as a cache key. equals compares all five fields, and hashCode folds the same
 * five fields with a multiplier of 31, so instances that agree on every field are equal and hash
 * alike. Two entries that differ only in lifecycleType, for example, are different keys.
 */
package com.bytedance.otis.ultimate.inflater

internal class CacheInfo(@JvmField val layoutId: Int,
                         @JvmField val layoutName: String,
                         @JvmField val orientation: Int,
                         @JvmField val withLifecycle: Boolean,
                         @JvmField val lifecycleType: String?) {
    override fun equals(other: Any?): Boolean {
        return this === other || (other is CacheInfo
                && layoutId == other.layoutId
                && layoutName == other.layoutName
                && orientation == other.orientation
                && withLifecycle == other.withLifecycle
                && lifecycleType == other.lifecycleType)
    }

    override fun hashCode(): Int {
        var result = layoutId.hashCode()
        result = 31 * result + layoutName.hashCode()
        result = 31 * result + orientation.hashCode()
        // a boolean contributes 1 or 0
        result = 31 * result + (if (withLifecycle) 1 else 0)
        // A null lifecycleType adds 0, so it hashes like any type whose hash is 0.
        result = 31 * result + (lifecycleType?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "CacheInfo(layoutId=$layoutId, layoutName=$layoutName, orientation=$orientation, withLifecycle=$withLifecycle, lifecycleType=$lifecycleType)"
    }
}
