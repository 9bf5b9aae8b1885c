// Stand-in for the maker's resource-loader url check extension (com.bytedance.ies.bullet.kit.resourceloader.common.util): valid as RichTextChecker decides.
package com.bytedance.ies.bullet.kit.resourceloader.common.util

import com.bytedance.ies.bullet.kit.resourceloader.utils.RichTextChecker

fun CharSequence?.isValidUrl(): Boolean = RichTextChecker.isValidUrl(this)
