/*
 * Builds a GuideConf from a GuidanceConfig, giving null when guideModule or guideText is null or
 * empty; numeric fields are narrowed with toInt and list stays null.
 */
package com.jalmeria.study.guide

import com.jalmeria.study.util.VersionCodeParser
import hippo.api.turing.user_frame.kotlin.GuidanceConfig

fun GuidanceConfig.toGuideConf(newcomer: Boolean): GuideConf? {
    val module = guideModule
    val words = guideText
    if (module.isNullOrEmpty() || words.isNullOrEmpty()) {
        return null
    }
    return GuideConf(
        newcomer,
        module,
        words,
        guideLevel.toInt(),
        guideCnt.toInt(),
        intervalSeconds.toInt(),
        guideVersion
    )
}

fun parseVersionCode(s: String?): Int {
    return VersionCodeParser.parseVersionCode(s)
}
