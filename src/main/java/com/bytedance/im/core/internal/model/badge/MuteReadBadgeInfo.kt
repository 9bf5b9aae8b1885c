/*
 * Gson-mapped pair of a badge type and its read-badge count, both defaulting to zero.
 */
package com.bytedance.im.core.internal.model.badge

import com.google.gson.annotations.SerializedName

data class MuteReadBadgeInfo(
    @SerializedName("type")
    var type: Int = 0,
    @SerializedName("read_badge_count")
    var readBadgeCount: Int = 0
)
