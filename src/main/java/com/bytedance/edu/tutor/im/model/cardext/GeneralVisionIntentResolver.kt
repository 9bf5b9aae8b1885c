/*
 * Resolves a general vision intention as a string. It first tries the strategy intention parsed
 * from the scheme model's intend JSON, then maps a feature group to an Intention value, and
 * returns an empty string otherwise.
 */
package com.bytedance.edu.tutor.im.model.cardext

import com.bytedance.edu.tutor.gson.GsonFactory
import com.bytedance.edu.tutor.libra.FeatureLibraService
import com.bytedance.edu.tutor.roma.GeneralVisionResultSchemeModel
import com.bytedance.news.common.service.manager.lookup.getService
import hippo.api.turing.question_search.algorithm_detection.kotlin.IntentExtraInfo
import hippo.message.ai_tutor_im.message.kotlin.Intention

/**
 * 解析Roma中的intent，得到GeneralVision策略意图枚举类Intention的value
 */
object GeneralVisionIntentResolver {

  fun resolveGeneralVisionIntention(schemeModel: GeneralVisionResultSchemeModel): String {
    //根据intent中的字段，优先判断意图
    GsonFactory.fromJson<IntentExtraInfo>(schemeModel.intend, IntentExtraInfo::class.java)
      ?.generalVisionStrategyIntention?.let {
        // A non-null strategy intention ends the method here, so the group lookup is skipped.
        return it.toString()
      }

    //再根据FeatureLibraService中的分组，提供出兜底
    getService(FeatureLibraService::class)?.getGeneralVisionGroup()?.let { group ->
      when (group) {
        "1" -> Intention.KnowledgeQA_Vlm.value.toString()
        "2", "3" -> Intention.KnowledgeQA_NoSearch.value.toString()
        else -> ""
      }
    }?.let {
      // Any non-null group returns here: group "1" maps to KnowledgeQA_Vlm, and "2" or "3" map to
      // KnowledgeQA_NoSearch.
      return it
    }

    // Reached only when the service or its group is null.
    return ""
  }

}
