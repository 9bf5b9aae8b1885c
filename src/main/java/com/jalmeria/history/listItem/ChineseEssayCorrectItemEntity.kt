/*
 * Holds one corrected Chinese essay as a selectable list row, pairing fixed essay data with
 * mutable display state.
 */
package com.jalmeria.history.listItem

import com.edu.k12.hippo.model.kotlin.Subject
import ixleno.turing_essay_correct.kotlin.CnCorrectReport

/**
 * As a data class, its equality covers the mutable checked, index and hasTrackShow flags, so
 * toggling any of them changes equals and hashCode.
 */
data class ChineseEssayCorrectItemEntity(
    val title: String,
    val content: String,
    val createTime: String,
    val score: String,
    val correctReport: CnCorrectReport?,
    val reportDetailSchema: String,
    val essayId: Long,
    var hasTrackShow: Boolean = false,
    var index: Int = 0,
    var subject: Subject? = null,
    val correctedCount: Int? = null,
    val totalCount: Int? = null,
    var hasBadge: Boolean = false,
    var noticeId: Long? = null,
    var createdAt: Long? = null,
    override var checked: Boolean = false
) : CheckableListItem()
