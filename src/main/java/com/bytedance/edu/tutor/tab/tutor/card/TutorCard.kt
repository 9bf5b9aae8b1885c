/*
 * A Serializable sealed card holding either a fixed query or a function card, so a when over it
 * needs only these two cases.
 */
package com.bytedance.edu.tutor.tab.tutor.card

import hippo.api.ai_tutor.live_tutor.kotlin.FixedQuery
import hippo.api.ai_tutor.live_tutor.kotlin.FunctionCard
import java.io.Serializable

sealed class TutorCard: Serializable {
    data class Query(val fixedQuery: FixedQuery): TutorCard()
    data class Function2(val functionCard: FunctionCard): TutorCard()
}
