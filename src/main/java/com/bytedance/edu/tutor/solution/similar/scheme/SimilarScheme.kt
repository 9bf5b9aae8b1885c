package com.bytedance.edu.tutor.solution.similar.scheme

/**
 * 相似题列表
 *
 * @param similarList 相似题列表
 * @param index 当前展示第一个，从0开始，默认为0
 * @param fromSearchId 来源searchId
 * @param fromResultId 来源resultId
 * @param enterFrom 搜索来源label
 * @param fromWrongQuestion true 表示相似题是从错题列表进入的
 */
data class SimilarScheme(
    val similarList: List<SolutionInfo> = listOf(),
    val index: Int = 0,
    val fromSearchId: Long = 0,
    val fromResultId: Long = 0,
    val enterFrom: String = "",
    val fromWrongQuestion: Boolean = false,
) : SchemeSource
