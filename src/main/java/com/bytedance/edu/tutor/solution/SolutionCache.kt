/*
 * Stores per-piece solution data in the "question_solution" preferences: a count of image
 * regenerations for each piece id, and a string set recording each piece's last chosen reasoning
 * model. cachePieceModel writes entries in the "pieceId_timestamp_modelValue" layout, and
 * getPieceModel parses that same layout.
 */
package com.bytedance.edu.tutor.solution

import com.bytedance.edu.tutor.kv.SharedPreferencesCache
import com.bytedance.edu.tutor.tools.AppContext
import com.ss.android.agilelogger.ALog
import hippo.api.turing.question_search.detection.kotlin.ReasoningType

object SolutionCache {

    private val prefs by lazy {
        SharedPreferencesCache.getPreferences(AppContext.application(), "question_solution", false)
    }

    fun getRegenImageCount(pieceId: Long): Int = prefs.getInt("regen_llm_image_count:$pieceId", 0)

    /**
     * Reads the value, then writes it with apply(), so the write is asynchronous; the first call
     * for a piece stores 1.
     */
    fun incrementRegenImageCount(pieceId: Long) {
        val key = "regen_llm_image_count:$pieceId"
        var count = prefs.getInt(key, 0)
        prefs.edit().putInt(key, ++count).apply()
    }

    /**
     * 缓存 piece 的当前模型
     * @param pieceId Long piece id
     * @param model 当前模型
     */
    fun cachePieceModel(pieceId: Long, model: ReasoningType) {
        try {
            // The set from getStringSet is copied before it is edited, because the stored instance
            // must not be modified in place.
            val models = prefs.getStringSet("piece_current_model", mutableSetOf()) ?.toMutableSet() ?: mutableSetOf()
            // Drops this piece's earlier entry so each piece keeps one; the trailing underscore
            // stops piece 12 from matching "123_...".
            models.removeAll { it.startsWith("${pieceId}_") }
            if (models.size >= 50) {
                // When the set is full, removes the entry with the smallest timestamp in segment
                // 1, which is the oldest write.
                models.minByOrNull { item -> item.split("_").getOrNull(1) ?.toLong() ?: 0L } ?.let { models.remove(it) }
            }
            models.add("${pieceId}_${System.currentTimeMillis()}_${model.value}")
            prefs.edit().putStringSet("piece_current_model", models).apply()
        } catch (e: Exception) {
            ALog.e("BaseSolutionVM", "cache piece current model error piece id:$pieceId, current model is:$model.", e)
        }
    }

    /**
     * 遍历获取缓存的 piece 的当前模型
     * @param pieceId Long piece id
     * @return ReasoningType 当前模型
     */
    fun getPieceModel(pieceId: Long): ReasoningType? {
        val models = prefs.getStringSet("piece_current_model", mutableSetOf()) ?: return null
        val match = models.find { element ->
            element.startsWith("${pieceId}_")
        }
        match ?.let {
            // Segment 2 holds model.value; if that segment is missing, ReasoningTypeOFF's value is
            // used.
            return ReasoningType.findByValue(it.split("_").getOrNull(2) ?.toInt() ?: ReasoningType.ReasoningTypeOFF.value)
        }
        return null
    }
}
