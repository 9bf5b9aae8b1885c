/*
 * Describes one handwriting-erase record as a selectable list row, with its cover image size
 * defaulting to zero when unknown.
 */
package com.jalmeria.history.listItem

data class HandWriteEraseItemEntity(
    val eraseId: Long,
    val coverUrl: String,
    val date: Long,
    val pageNum: Long,
    val width: Int = 0, //封面图的宽度
    val height: Int = 0, //封面图的高度
    val schema: String? = null,
    var hasTrackShow: Boolean = false,
    var index: Int = 0,
    override var checked: Boolean = false
) : CheckableListItem()
