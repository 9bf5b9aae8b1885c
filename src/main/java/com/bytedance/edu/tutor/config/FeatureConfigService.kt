/*
 * Service contract for the chat feature flags, loaded by initFeatureConfig.
 */
package com.bytedance.edu.tutor.config

import com.bytedance.news.common.service.manager.IService

import hippo.api.common.ai_tutor_common.kotlin.TextType

interface FeatureConfigService: IService {

    val chatHyperLinkSwitch: Boolean

    val chatRenderType: TextType

    suspend fun initFeatureConfig()
}
