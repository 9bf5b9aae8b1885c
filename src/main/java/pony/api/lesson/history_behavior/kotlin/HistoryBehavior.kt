package pony.api.lesson.history_behavior.kotlin

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * 历史行为
 */
data class HistoryBehavior(@SerializedName("history_behavior_type") var historyBehaviorType: HistoryBehaviorType? = null, // 行为类型
                           @SerializedName("content") var content: String? = null, // 内容
                           @SerializedName("create_time_ms") var createTimeMs: Long? = null // 创建时间，毫秒
) : Serializable
