package com.ixlaren.photo.note

/**
 * 错题标签信息
 * 包含学期、年级、学科、教材及用户标签
 */
data class WrongQuestionLabel(
    var term: Int = 0,
    var grade: Int = 0,
    var subject: Int = 0,
    var bookId: Long? = null,
    val userTuringTags: MutableList<Long> = mutableListOf(),
)
