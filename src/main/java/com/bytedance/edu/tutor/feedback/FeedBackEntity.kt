/*
 * Pairs a nullable Long id with a nullable QuestionSearchFeedback model.
 */
package com.bytedance.edu.tutor.feedback

import com.bytedance.rpc.model.kotlin.QuestionSearchFeedback

data class FeedBackEntity(val id: Long?, val feedBack: QuestionSearchFeedback?)
