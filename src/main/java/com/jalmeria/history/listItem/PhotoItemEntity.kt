/*
 * Carries one history list entry's ids, image size, timestamp, translation result and display
 * flags, and takes part in selection through the overridden checked flag.
 */
package com.jalmeria.history.listItem

import hippo.api.ai_tutor.pic_translate.kotlin.VlmTranslateResult
import hippo.api.common.question_search_common.kotlin.SearchContentType

/**
 * As a data class, equals and hashCode include the mutable var fields, so changing one of them
 * changes both results.
 */
data class PhotoItemEntity(
    val searchId: Long?,
    val questionText: String?,
    val photoUrl: String?,
    val type: SearchContentType?,
    val width: Int = 0,
    val height: Int = 0,
    val date: Long = -1,
    val schema: String?,
    val queryId: Long? = -1,
    var hasTrackShow: Boolean = false,
    var index: Int = 0,
    var itemLabel: String? = "",
    var hasBadge: Boolean = false,
    var noticeId: Long? = null,
    val translateId: Long? = null,
    val vlmTranslateResult: VlmTranslateResult? = null,

    override var checked: Boolean = false
) : CheckableListItem()
