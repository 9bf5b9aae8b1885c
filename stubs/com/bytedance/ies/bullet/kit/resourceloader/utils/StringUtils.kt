// Stand-in for the maker's resource-loader string helpers (com.bytedance.ies.bullet.kit.resourceloader.utils.StringUtils): emptiness checks, as RichTextChecker tells.
package com.bytedance.ies.bullet.kit.resourceloader.utils

object StringUtils {
    @JvmStatic
    fun isNotEmpty(value: CharSequence?): Boolean = RichTextChecker.isValid(value)

    @JvmStatic
    fun isValid(value: CharSequence?): Boolean = RichTextChecker.isValid(value)
}
