/*
 * Wraps one WritingRecord as a selectable list row; the title, content, time and schema fields
 * fall back to empty or zero when not given.
 */
package com.jalmeria.history.listItem

import com.edu.k12.hippo.model.kotlin.Subject
import hippo.api.turing.writing.kotlin.WritingRecord

data class FlashWritingEntity(
    val rawData: WritingRecord,
    val title: String = "",
    val content: String = "",
    val createTime: Long = 0L,
    val schema: String = "",
    var hasTrackShow: Boolean = false,
    var index: Int = 0,
    var subject: Subject? = null,
    override var checked: Boolean = false
) : CheckableListItem()
