/*
 * Holds a search id and its question-search feedback, both nullable, with a shorter toString.
 */
package com.bytedance.edu.tutor.solution.search.single

import com.bytedance.rpc.model.kotlin.QuestionSearchFeedback

data class FeedBackEntity(val searchId: Long?, val feedBack: QuestionSearchFeedback?) {
    override fun toString(): String {
        return "FeedBackEntity(id=$searchId, feedBack=$feedBack)"
    }
}
