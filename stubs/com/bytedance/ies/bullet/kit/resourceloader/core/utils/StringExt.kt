// Stand-in for the maker's resource-loader string extension (com.bytedance.ies.bullet.kit.resourceloader.core.utils): the non-empty check on a nullable string.
package com.bytedance.ies.bullet.kit.resourceloader.core.utils

fun CharSequence?.isNotNullOrEmpty(): Boolean = !isNullOrEmpty()
