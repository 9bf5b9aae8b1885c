package com.bytedance.edu.tutor.solution.solution_v2.viewmodel

import hippo.api.turing.question_search.detection.kotlin.WikiContent

/**
 * showWiki is a var inside equals and hashCode, so toggling it changes both.
 */
data class WikiInfo(
    override val resultId: Long?,
    val wikiContent: WikiContent?,
    var showWiki: Boolean = false
) : BaseInfo(resultId)
