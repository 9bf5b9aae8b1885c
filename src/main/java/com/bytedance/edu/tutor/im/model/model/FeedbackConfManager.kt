/*
 * Holds two process-wide caches: parsed feedback configurations keyed by their raw JSON text, and
 * feedback icon states keyed by uuid. Lookups go through getFeedbackConf, which parses only on a
 * cache miss. Icon states are only returned after putIconState has stored them.
 */
package com.bytedance.edu.tutor.im.model.model

import com.google.gson.Gson
import hippo.api.ai_tutor.conversation.kotlin.FeedbackConf

object FeedbackConfManager {
    // 用于缓存经过解析后的反馈配置
    private var configCache = hashMapOf<String, FeedbackConf>()

    // 用于缓存降级的Icon状态
    private val iconStateCache = hashMapOf<String, FeedBackIconState>()

    fun getFeedbackConf(feedbackConfString: String?): FeedbackConf? {
        feedbackConfString ?: return null
        if (feedbackConfString.isEmpty()) {
            return null
        }
        // A string that fails to parse is never cached, so every lookup of it parses it again.
        return configCache[feedbackConfString] ?: parseFeedbackConf(feedbackConfString)
    }

    fun parseFeedbackConf(feedbackConfString: String): FeedbackConf? {
        val conf = try {
            Gson().fromJson(feedbackConfString, FeedbackConf::class.java)
        } catch (e: Exception) {
            // Any parse exception becomes null instead of propagating to the caller.
            null
        }
        conf?.let {
            configCache[feedbackConfString] = it
        }
        return conf
    }

    fun getIconState(uuid: String): FeedBackIconState? {
        return iconStateCache[uuid]
    }

    fun putIconState(uuid: String, feedBackIconState: FeedBackIconState) {
        iconStateCache[uuid] = feedBackIconState
    }

}
