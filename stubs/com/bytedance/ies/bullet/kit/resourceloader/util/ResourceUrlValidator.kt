// Stand-in for the maker's resource-loader text check (com.bytedance.ies.bullet.kit.resourceloader.util.ResourceUrlValidator):
// a string is valid when it holds at least one character, as RichTextChecker decides.
package com.bytedance.ies.bullet.kit.resourceloader.util

import com.bytedance.ies.bullet.kit.resourceloader.utils.RichTextChecker

object ResourceUrlValidator {
    @JvmStatic
    fun isValid(value: CharSequence?): Boolean = RichTextChecker.isValid(value)
}
