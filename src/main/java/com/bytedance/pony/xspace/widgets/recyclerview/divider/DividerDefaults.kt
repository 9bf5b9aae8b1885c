package com.bytedance.pony.xspace.widgets.recyclerview.divider

/**
 * Utility object for normalizing divider configuration values.
 */
object DividerDefaults {
    /**
     * Ensures non-negative value for divider size parameters.
     * @param size Input value to be normalized
     * @return The value itself if positive, otherwise 0
     */
    @JvmStatic
    fun nonNegative(size: Int) = size.coerceAtLeast(0)
}
