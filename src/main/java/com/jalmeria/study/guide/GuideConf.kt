/*
 * Holds one guide entry, optionally with nested child entries in list. context is true only when
 * list has entries. isDebugEnabled then checks the children recursively for non-newcomers;
 * otherwise it requires a non-empty module and guideWords.
 */
package com.jalmeria.study.guide

import com.bytedance.edu.tutor.track.Trace
import com.jalmeria.study.card.toFeatureKey

data class GuideConf(
    val newcomer: Boolean, // 是否新人
    val module: String,
    val guideWords: String, // 引导语
    val level: Int,
    val cnt: Int,
    val limitInterval: Int, // 引导语使用间隔时间数值
    val requireVersion: String?,
    val list: List<GuideConf>? = null
) {
    class TrackPair {
        var primaryTrace: Trace? = null
        var secondaryTrace: Trace? = null
    }

    var track: TrackPair? = null

    /**
     * Falls back to an empty string when toFeatureKey returns null.
     */
    val moduleName: String = module.toFeatureKey() ?: ""
    val requireVersionCode = parseVersionCode(requireVersion)
    val context: Boolean
        get() = !list.isNullOrEmpty()

    fun isDebugEnabled(): Boolean {
        return if (!newcomer && context) {
            !list.isNullOrEmpty() && list.any { it.isDebugEnabled() }
        } else {
            module.isNotEmpty() && guideWords.isNotEmpty()
        }
    }
}
