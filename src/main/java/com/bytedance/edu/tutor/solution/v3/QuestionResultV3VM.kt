/*
 * Holds the state of a question result screen. Nine replaying shared flows carry pieces of
 * solution content, and three lazily created typing services stream text; bindDataSource wires
 * each service's rhythm controller and data source. processStemImageBrightness loads a stem bitmap
 * on IO, brightens it by its average brightness, stores a Base64 copy in processedImageUri and
 * emits the bitmap on Main through brightnessBitmapFlow. prefetchImage warms the Fresco memory
 * cache.
 */
package com.bytedance.edu.tutor.solution.v3

import android.graphics.Bitmap
import android.net.Uri
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.bytedance.edu.tutor.framework.base.vm.safeLaunch
import com.bytedance.edu.tutor.settings.TutorSolutionSettings
import com.bytedance.edu.tutor.settings.TutorSolutionSettingsData
import com.bytedance.edu.tutor.solution.getConcatenatedBitmap
import com.bytedance.edu.tutor.solution.solution_v2.viewmodel.AnalysisInfo
import com.bytedance.edu.tutor.solution.solution_v2.viewmodel.AnswerInfo
import com.bytedance.edu.tutor.solution.solution_v2.viewmodel.AvatarInfo
import com.bytedance.edu.tutor.solution.solution_v2.viewmodel.BaseContentInfo
import com.bytedance.edu.tutor.solution.solution_v2.viewmodel.RecommendQuestionInfo
import com.bytedance.edu.tutor.solution.solution_v2.viewmodel.StemInfo
import com.bytedance.edu.tutor.solution.solution_v2.viewmodel.StreamingStatus
import com.bytedance.edu.tutor.solution.solution_v2.viewmodel.TutorItemEntranceInfo
import com.bytedance.edu.tutor.solution.solution_v2.viewmodel.WikiInfo
import com.bytedance.edu.tutor.solution.solution_v2.viewmodel.WrongQuestionStemInfo
import com.bytedance.edu.tutor.solution.v3.typing.RhythmDependencies
import com.bytedance.edu.tutor.solution.v3.util.adjustContrastBrightness
import com.bytedance.edu.tutor.solution.v3.util.getAverageBrightness
import com.bytedance.edu.tutor.typing.enumeration.TypingMode
import com.bytedance.edu.tutor.typing.service.TypingService
import com.bytedance.edu.tutor.util.BitmapUtils
import com.bytedance.news.common.settings.SettingsManager
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.imagepipeline.request.ImageRequestBuilder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.withContext

class QuestionResultV3VM : ViewModel() {
    @Volatile
    var processedImageUri: String? = null

    /**
     * The lazy block reads the settings object once, on the first getSettings call, and keeps that
     * object for the life of the ViewModel.
     */
    private val settingsLazy = lazy { SettingsManager.get(TutorSolutionSettings::class.java).settingsData }

    private fun getSettings(): TutorSolutionSettingsData? = settingsLazy.value

    // 数据流
    val stemInfoFlow = MutableSharedFlow<StemInfo>(replay = 10)
    /**
     * Each content flow replays its last 10 values, so a collector that subscribes late still
     * receives recent items.
     */
    val wrongQuestionStemInfoFlow = MutableSharedFlow<WrongQuestionStemInfo>(replay = 10)
    val answerInfoFlow = MutableSharedFlow<AnswerInfo>(replay = 10)
    val baseContentInfoFlow = MutableSharedFlow<BaseContentInfo>(replay = 10)
    /**
     * Analysis content replays 30 values instead of 10.
     */
    val analysisInfoFlow = MutableSharedFlow<AnalysisInfo>(replay = 30)
    val wikiInfoFlow = MutableSharedFlow<WikiInfo>(replay = 10)
    val avatarInfoFlow = MutableSharedFlow<AvatarInfo>(replay = 10)
    val tutorItemEntranceInfoFlow = MutableSharedFlow<TutorItemEntranceInfo>(replay = 10)
    val recommendQuestionInfoFlow = MutableSharedFlow<RecommendQuestionInfo>(replay = 10)

    var streamingStatus: StreamingStatus = StreamingStatus.INIT

    /**
     * Has no replay and no buffer, so a bitmap emitted while nothing is collecting is dropped.
     */
    val brightnessBitmapFlow = MutableSharedFlow<Bitmap>()

    /**
     * 打字机模块
     * */
    private val quicklyAnalysisService = lazy {
        // The random UUID gives each service instance its own input text. Quick analysis uses
        // mask-erasure typing.
        TypingService.create().apply {
            setInputText("quicklyAnalysis-${java.util.UUID.randomUUID()}")
            setMode(TypingMode.MaskErasureTypingMode)
        }
    }

    fun getQuicklyAnalysisService() = quicklyAnalysisService.value

    private val deepThinkingService = lazy {
        TypingService.create().apply {
            setInputText("deepThinking-${java.util.UUID.randomUUID()}")
            // Deep thinking uses flush typing, unlike the two analysis services.
            setMode(TypingMode.FlushTypingMode)
        }
    }

    fun getDeepThinkingService() = deepThinkingService.value

    private val deepAnalysisService = lazy {
        TypingService.create().apply {
            setInputText("deepAnalysis-${java.util.UUID.randomUUID()}")
            setMode(TypingMode.MaskErasureTypingMode)
        }
    }

    fun getDeepAnalysisService() = deepAnalysisService.value

    /**
     * Calling this creates all three services. Quick analysis reads from typingDataSource and may
     * use the rhythm tracker. Deep thinking and deep analysis both read from typingLocalSource.
     */
    fun bindDataSource(dataSource: RhythmDependencies) {
        getQuicklyAnalysisService().let { host ->
            host.setRhythmController(chooseRhythmController(true, dataSource))
            host.setDataSource(dataSource.typingDataSource)
        }

        getDeepThinkingService().let { host ->
            host.setRhythmController(chooseRhythmController(false, dataSource))
            host.setDataSource(dataSource.typingLocalSource)
        }

        getDeepAnalysisService().let { host ->
            host.setRhythmController(chooseRhythmController(false, dataSource))
            host.setDataSource(dataSource.typingLocalSource)
        }
    }

    private fun chooseRhythmController(
        useRhythmTracker: Boolean,
        assist: RhythmDependencies
    ): com.bytedance.edu.tutor.typing.rhythm.ITypingRhythmController {
        // Missing settings count as disabled.
        val enableTypingTracker = getSettings()?.enableTypingV2OutputStrategy == true
        // When enabled, quick analysis gets rhythmTracker and the other two get typingRhythm. When
        // disabled, all three share assist.rhythmState.
        return if (enableTypingTracker) {
            if (useRhythmTracker) assist.rhythmTracker else assist.typingRhythm
        } else {
            assist.rhythmState
        }
    }

    fun processStemImageBrightness(
        imageUri: String?,
        boundRect: android.graphics.Rect?,
        processRect: android.graphics.Rect?
    ) {
        // Null or empty URIs return before any coroutine starts.
        if (imageUri.isNullOrEmpty()) return
        viewModelScope.safeLaunch(Dispatchers.IO) {
            val bitmap = getConcatenatedBitmap(imageUri, boundRect, processRect) ?: return@safeLaunch
            // A recycled or zero-sized bitmap is ignored, and nothing is emitted.
            if (bitmap.isRecycled || bitmap.width <= 0 || bitmap.height <= 0) return@safeLaunch
            val brightness = bitmap.getAverageBrightness()
            // A negative brightness emits the bitmap unchanged and leaves processedImageUri as it
            // was.
            if (brightness < 0) {
                withContext(Dispatchers.Main) { brightnessBitmapFlow.emit(bitmap) }
                return@safeLaunch
            }
            // 亮度越高，这里的提亮程度就要越低
            val brightMax = 200f
            val brightThreshold = 250
            // The added brightness falls linearly with the measured brightness. For example, 0
            // gives 200, 100 gives 200 − 80 = 120, and 240 gives 8. At 250 and above the value is
            // pinned to 0, so it never goes negative.
            val nextBrightness = when {
                brightness >= brightThreshold -> 0f
                else -> brightness * -0.8f + brightMax
            }
            val processedBitmap = bitmap.adjustContrastBrightness(
                contrast = 1f,
                brightness = nextBrightness
            )
            processedImageUri = BitmapUtils.encodeToBase64(processedBitmap)
            // Emission runs on Main, so collectors receive the bitmap there, after
            // processedImageUri has already been set.
            withContext(Dispatchers.Main) { brightnessBitmapFlow.emit(processedBitmap) }
        }
    }

    /**
     * Fetches the image only when it is not already in Fresco's bitmap memory cache. A null caller
     * context is passed to the prefetch.
     */
    fun prefetchImage(imageUrl: String) {
        val uri = Uri.parse(imageUrl)
        if (!Fresco.getImagePipeline().isInBitmapMemoryCache(uri)) {
            val imageRequest = ImageRequestBuilder.newBuilderWithSource(uri).build()
            Fresco.getImagePipeline().prefetchToBitmapCache(imageRequest, null)
        }
    }
}
