/*
 * Holds process-wide feedback state in one singleton: the feedback config per type, feedback
 * entities keyed by resource id, a list of feedback ids already recorded, and the result page
 * config. clear() resets all four together.
 */
package com.bytedance.edu.tutor.feedback

import com.bytedance.rpc.model.kotlin.FeedbackType
import hippo.api.ai_tutor.conversation.kotlin.FeedbackConf
import hippo.api.turing.question_search.question.kotlin.ResultPageConfig

object FeedbackCache {
    private var resultPageConfig: ResultPageConfig? = null
    private val feedbackConfigs: MutableMap<FeedbackType, FeedbackConf> = mutableMapOf()
    private val feedbackEntities: MutableMap<String, FeedBackEntity> = mutableMapOf()
    /**
     * This is a list, not a set. Adding the same id twice keeps both entries, and a null id can be
     * stored and later matched by containsFeedbackId.
     */
    private val feedbackIds: MutableList<Long?> = mutableListOf()
    fun getResultPageConfig(): ResultPageConfig? {
        return resultPageConfig
    }

    fun clear() {
        feedbackConfigs.clear()
        feedbackEntities.clear()
        feedbackIds.clear()
        resultPageConfig = null
    }

    fun addFeedbackId(feedbackId: Long?) {
        feedbackIds.add(feedbackId)
    }

    fun containsFeedbackId(feedbackId: Long?): Boolean {
        return feedbackIds.contains(feedbackId)
    }

    /**
     * Replaces the whole map, so types missing from configs are dropped rather than kept from an
     * earlier call.
     */
    fun setFeedbackConfigs(configs: Map<FeedbackType, FeedbackConf>) {
        feedbackConfigs.clear()
        feedbackConfigs.putAll(configs)
    }

    fun getFeedbackConf(type: FeedbackType): FeedbackConf? {
        return try {
            feedbackConfigs[type]
        } catch (e: Exception) {
            null
        }
    }

    fun putFeedbackEntity(resourceId: String, entity: FeedBackEntity) {
        feedbackEntities[resourceId] = entity
    }

    /**
     * Keys are never null, so a null resourceId finds no entity and null is returned.
     */
    fun getFeedbackEntity(resourceId: String?): FeedBackEntity? {
        return try {
            feedbackEntities[resourceId]
        } catch (e: Exception) {
            null
        }
    }

    fun removeFeedbackEntity(resourceId: String) {
        feedbackEntities.remove(resourceId)
    }

    fun setResultPageConfig(config: ResultPageConfig?) {
        resultPageConfig = config
    }
}
