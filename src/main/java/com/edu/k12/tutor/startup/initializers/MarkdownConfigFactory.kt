package com.edu.k12.tutor.startup.initializers

import com.bytedance.apm.ApmTracker
import com.bytedance.edu.tutor.abtest.experiments.isMarkdownRepairEnabled
import com.bytedance.edu.tutor.appinfo.AppInfoService
import com.bytedance.edu.tutor.image.browse.ImageViewerLauncher
import com.bytedance.edu.tutor.image.loadBitmap
import com.bytedance.edu.tutor.settings.TutorMarkdownSettings
import com.bytedance.edu.tutor.settings.TutorSolutionSettings
import com.bytedance.edu.tutor.tools.AppContext
import com.bytedance.edu.tutor.tools.ScreenUtils
import com.bytedance.edu.tutor.tools.dpToPx
import com.bytedance.news.common.service.manager.lookup.getService
import com.bytedance.news.common.settings.SettingsManager
import com.edu.ev.latex.android.markdown.LatexFeatureFlags
import com.valreria.business.markdown.api.host.BitmapCallback
import com.valreria.business.markdown.api.host.ConfigProvider
import com.valreria.business.markdown.api.host.HtmlViewFactory
import com.valreria.business.markdown.api.host.MarkdownConfig
import com.valreria.business.markdown.api.view.custom.MarkdownImageInfo
import com.valreria.business.markdown.api.view.custom.MarkdownImageListener
import com.valreria.business.markdown.api.view.custom.MarkdownTheme
import com.ss.android.agilelogger.ALog
import hippo.api.turing.media.kotlin.GetLatexImageRequest
import hippo.api.turing.media.kotlin.LatexImg
import hippo.api.turing.user_api.kotlin.rpc.UserApiService
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject

class MarkdownConfigImpl : ConfigProvider {

    override fun getMarkdownSettings(): MarkdownConfig {
        return MarkdownSettingsImpl()
    }

    class MarkdownSettingsImpl : MarkdownConfig {
        override fun getDrawableCache(): MarkdownTheme? {
            return createRenderer()
        }

        class MarkdownRendererImpl : MarkdownTheme {

            override fun getImageListener(): MarkdownImageListener? {
                return ImageBrowseListener()
            }

            class ImageBrowseListener : MarkdownImageListener {
                override fun isEnabled(): Boolean {
                    return false
                }

                override fun onImageClick(
                    info: MarkdownImageInfo
                ) {
                    // 处理图片点击事件
                    ImageViewerLauncher.openWithBackground(info.items.map { it.url }, "#000000", "#FFFFFF", index = info.index.toInt())
                }
            }
        }

        fun createRenderer(): MarkdownRendererImpl {
            return MarkdownRendererImpl()
        }

        override fun getCacheSize(): Int {
            return 0
        }

        override fun isCacheEnabled(): Boolean {
            return true
        }

        override fun getPoolSize(): Int {
            return 100
        }

        override fun isReuseEnabled(): Boolean {
            return true
        }

        override fun getDataType(): String {
            return "^(\\\${1,2})[^\\\$](([^\\\$]*?)[^\\\$])?\\1"
        }

        override fun getAllowedTags(): List<String>? {
            return SettingsManager.obtain(TutorMarkdownSettings::class.java).getSettingsData()?.unSupportLatexCommandList
        }

        override fun isLatexEnabled(): Boolean {
            return true
        }

        override fun isHtmlEnabled(): Boolean {
            return SettingsManager.obtain(TutorMarkdownSettings::class.java)
                .getSettingsData()?.enableBlockFitCanvas ?: false
        }

        override fun isTableEnabled(): Boolean {
            return SettingsManager.obtain(TutorMarkdownSettings::class.java)
                .getSettingsData()?.blockEnable ?: false
        }

        override fun getHtmlTagHandlers(): List<HtmlViewFactory>? {
            return emptyList()
        }

        override fun getLatexFallbackAbility(): ((String, BitmapCallback) -> Unit)? {
            return { url, callBack ->
                val json = JSONObject()
                json.put("latex", url)
                json.put("did", getService(AppInfoService::class)?.getDeviceId())
                ApmTracker.monitorEvent("unSupport_latex_request", json, null, null)
                val request = GetLatexImageRequest()
                request.latexImg = LatexImg(url, ScreenUtils.getScreenWidth(AppContext.context()))

                CoroutineScope(Dispatchers.Main + SupervisorJob()).launch {
                    val response = try {
                        withContext(Dispatchers.IO) {
                            UserApiService.getLatexImageSync(request)
                        }
                    } catch (e: Throwable) {
                        callBack.onReady()
                        return@launch
                    }
                    val imgUrl = response.imgUrl
                    val width = response.width
                    val height = response.height
                    if (url.isEmpty() || width.isNullOrEmpty() || height.isNullOrEmpty()) {
                        callBack.onReady()
                        return@launch
                    }
                    ALog.e("MarkdownInitializer", "latex url:" + url)
                    val widthNumber = width.parseLeadingFloat() ?: 0f
                    val widthPx = widthNumber * dpToPx(16) * 0.5f
                    val heightNumber = height.parseLeadingFloat() ?: 0f
                    val heightPx = heightNumber * dpToPx(16) * 0.5f
                    val bitmap = withContext(Dispatchers.IO) {
                        imgUrl?.let {
                            loadBitmap(
                                it,
                                AppContext.context(),
                                widthPx.toInt(),
                                heightPx.toInt()
                            )
                        }
                    }
                    if (bitmap == null) {
                        callBack.onReady()
                        return@launch
                    }
                    callBack.drawBitmap(bitmap, widthPx, heightPx)
                }
            }
        }

        override fun isBlockMathEnabled(): Boolean {
            return LatexFeatureFlags.isOnetexAsyncParseEnabled()
        }

        override fun isSpoilerEnabled(): Boolean {
            return LatexFeatureFlags.isOnetexAsyncParseEnabled()
        }

        override fun isImageEnabled(): Boolean {
            return LatexFeatureFlags.isOnetexAsyncParseEnabled()
        }

        override fun isCodeHighlightEnabled(): Boolean {
            return isMarkdownRepairEnabled() && SettingsManager.obtain(TutorSolutionSettings::class.java)
                .settingsData?.openMarkdownRepair == true
        }

        override fun isSoftBreakEnabled(): Boolean {
            return isMarkdownRepairEnabled() && SettingsManager.obtain(TutorSolutionSettings::class.java)
                .settingsData?.openMarkdownRepair == true
        }

    }
}
