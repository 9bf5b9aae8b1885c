// Stand-in for the maker's resource-loader string extensions (com.bytedance.ies.bullet.kit.resourceloader.common.utils): hasContent, non-empty as RichTextChecker decides.
package com.bytedance.ies.bullet.kit.resourceloader.common.utils

import com.bytedance.ies.bullet.kit.resourceloader.utils.RichTextChecker

fun CharSequence?.hasContent(): Boolean = RichTextChecker.hasContent(this)
