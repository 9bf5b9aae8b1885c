/*
 * Describes an entry with a title, subtitle and schema, and passes resultId up to BaseInfo.
 */
package com.bytedance.edu.tutor.solution.solution_v2.viewmodel

data class SimilarEntranceInfo(
    override val resultId: Long?,
    val title: String?,
    val subTitle: String?,
    val schema: String?
) : BaseInfo(resultId)
