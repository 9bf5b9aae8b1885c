/*
 * Fetches chat feature flags from the server and serves them through a fallback chain.
 * initFeatureConfig keeps a successful response in memory and writes each non-null flag to a local
 * SharedPreferences file. The getters read the in-memory response first, then the stored value,
 * then a fixed default.
 */
package com.bytedance.edu.tutor.config

import com.bytedance.edu.tutor.kv.SharedPreferencesCache
import com.bytedance.edu.tutor.tools.AppContext
import com.bytedance.edu.tutor.utils.isSuccess

import hippo.ai_tutor.api.kotlin.GetBrisaBexConfRequest
import hippo.ai_tutor.api.kotlin.GetBrisaBexConfResponse
import hippo.ai_tutor.api.kotlin.rpc.BrisaBexApiService
import hippo.api.common.ai_tutor_common.kotlin.TextType

class FeatureConfigServiceImpl : FeatureConfigService {

    /**
     * 配置相关的sp存储
     */
    private val keyChatHyperLinkSwitch = "chat_hyper_link_switch"
    private val keyChatRenderType = "chat_render_text_type"

    private val configSP by lazy {
        SharedPreferencesCache.getPreferences(
            AppContext.application(),
            "tutor_feature_config_sp_local",
            false
        )
    }

    private var cache: GetBrisaBexConfResponse? = null

    override suspend fun initFeatureConfig() {
        BrisaBexApiService.getBrisaBexConfSync(hippo.ai_tutor.api.kotlin.GetBrisaBexConfRequest()).also {
            if (it.statusInfo.isSuccess()) {
                cache = it
            }
            // Flags present on the response are stored whatever its statusInfo says. Only the
            // in-memory cache depends on success.
            it.hyperlinkJumpSwitch?.let { hyperlinkJumpSwitch ->
                configSP.edit().putBoolean(keyChatHyperLinkSwitch, hyperlinkJumpSwitch).apply()
            }
            it.imTextRendererType?.let { renderType ->
                configSP.edit().putInt(keyChatRenderType, renderType.value).apply()
            }
        }
    }

    /**
     * Falls back to preferences when no response is cached or the cached hyperlinkJumpSwitch is
     * null. It is false if the flag was never stored.
     */
    override val chatHyperLinkSwitch: Boolean
        get() = cache?.hyperlinkJumpSwitch ?: configSP.getBoolean(keyChatHyperLinkSwitch, false)

    override val chatRenderType: TextType
        get() = cache?.imTextRendererType ?: configSP.getInt(keyChatRenderType, TextType.Markdown.value).let {
            // A stored int that TextType does not recognise also becomes Markdown.
            TextType.findByValue(it) ?: TextType.Markdown
        }
}
