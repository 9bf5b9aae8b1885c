/*
 * Defines the ISettings contract whose one getter returns the wiki preload config, or null.
 */
package com.bytedance.edu.tutor.settings

import com.bytedance.news.common.settings.api.annotation.ISettings

@com.bytedance.news.common.settings.api.annotation.a_2(a = "tutor_hybrid_business_settings")
interface TutorHybridBizSettings : ISettings {

    fun getWikiPreloadConfig(): WikiPreloadConfig?
}
