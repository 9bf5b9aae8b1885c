// Stand-in for the maker's hybrid container kit's text helpers (com.bytedance.ies.bullet.kit.resourceloader.utils.text): whether a text holds something, as RichTextChecker tells.
package com.bytedance.ies.bullet.kit.resourceloader.utils.text

import com.bytedance.ies.bullet.kit.resourceloader.utils.RichTextChecker

fun CharSequence?.validAll(): Boolean = RichTextChecker.isValid(this)
