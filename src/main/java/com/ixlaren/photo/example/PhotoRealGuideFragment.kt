/*
 * Shows a guide screen with an example photo and lets the user submit that example as if it had
 * been taken, running it through the shared photo processing pipeline. Launch arguments pick the
 * search mode, single or whole-page mode, and whether the host is the home page. These choose the
 * example image, the hint and title text, and the bottom button margin. Tapping the button starts
 * a spinner, preprocesses the example through the guide view model, then feeds each state from the
 * activity-scoped process view model into handleImageProcessStatus. A Success routes to a result
 * page, the crop page or a parent listener, then pops this fragment; Idle, PredictError and
 * PredictComplete only stop the spinner, and Start is ignored.
 */
package com.ixlaren.photo.example

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.graphics.Canvas
import android.graphics.Paint
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ReplacementSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.bytedance.edu.tutor.camera.component.PhotoProcessViewModel
import com.bytedance.edu.tutor.camera.component.SearchState
import com.bytedance.edu.tutor.framework.base.track.BaseStatisticsFragment
import com.bytedance.edu.tutor.framework.base.vm.safeLaunch
import com.bytedance.edu.tutor.roma.EnterFrom
import com.bytedance.edu.tutor.roma.EnterMethod
import com.bytedance.edu.tutor.roma.EnterType
import com.bytedance.edu.tutor.roma.PageSearchActivitySchemaModel
import com.bytedance.edu.tutor.roma.PhotoSearchSchemeModel
import com.bytedance.edu.tutor.roma.QuestionSolutionActivitySchemaModel
import com.bytedance.edu.tutor.router.SchemeRouter
import com.bytedance.edu.tutor.tools.ScreenUtils
import com.bytedance.edu.tutor.tools.UtilsContext
import com.bytedance.edu.tutor.tools.dpToPx
import com.bytedance.edu.tutor.tools.setClickListener
import com.bytedance.edu.tutor.tools.setMargins
import com.bytedance.edu.tutor.tools.setSize
import com.edu.tutor.guix.toast.ToastManager
import com.google.gson.Gson
import com.ixlaren.photo.R
import com.ixlaren.photo.crop.PhotoCropData
import com.ixlaren.photo.databinding.FragmentPhotoRealGuideBinding
import com.ixlaren.photo.model.PageType
import com.ixlaren.photo.model.PicFrom
import com.ixlaren.photo.model.SearchMode
import com.ixlaren.photo.process.ButtonClickEvent
import com.ixlaren.photo.process.EmptyEvent
import com.ixlaren.photo.process.PhotoSearchConfig
import com.ixlaren.photo.process.PhotoSearchViewModel
import com.ixlaren.photo.process.SearchPayload
import com.ixlaren.photo.take.PhotoTakeListener
import com.ixlaren.photo.uikit.ai.AISearchDetailMode
import com.ixlaren.photo.uikit.ai.SearchModeSettings
import com.ixlaren.photo.upload.DisplayUtils
import com.ixlaren.photo.util.gone
import com.ixlaren.photo.util.invisible
import com.ixlaren.photo.util.show
import com.ss.android.agilelogger.ALog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.withContext

class PhotoRealGuideFragment : BaseStatisticsFragment() {

    /**
     * Non-null only between onCreateView and onDestroyView, so every later use goes through a null
     * check and becomes a no-op once the view is gone.
     */
    private var binding: FragmentPhotoRealGuideBinding? = null
    var searchMode: SearchMode = SearchMode.AI_QA
    /**
     * Scoped to the activity, so it is the same instance the host screens use for their own photo
     * processing.
     */
    val processViewModel by activityViewModels<PhotoProcessViewModel>()

    /**
     * Kept so stopLoading and onDestroyView can cancel the infinite rotation; a running
     * ValueAnimator.INFINITE animator would otherwise never end on its own.
     */
    private var rotationAnimator: ObjectAnimator? = null
    var singleMode: Boolean = true
    private var isHome = true
    /**
     * Lazily created and scoped to the activity, so the first access must happen while the
     * fragment is attached, or requireActivity throws.
     */
    val guideViewModel: PhotoRealGuideViewModel by lazy {
        ViewModelProvider(requireActivity()).get(PhotoRealGuideViewModel::class.java)
    }

    companion object {
        /**
         * 更新例图视图布局
         *
         * @param fragment 拍照引导Fragment实例
         * @param binding Fragment视图绑定对象
         * @param buttonBottomMargin 按钮距离底部的边距
         */
        private fun updateExampleLayout(
            fragment: PhotoRealGuideFragment, binding: FragmentPhotoRealGuideBinding, buttonBottomMargin: Int
        ) {
            // 检查Fragment和上下文有效性
            if (!fragment.isAdded || fragment.context == null) return
            
            // 计算屏幕宽度和布局参数
            val sw = ScreenUtils.getScreenWidth(fragment.requireContext())
            // With a density of 3, these three values come to 72, 276 and 252 px.
            val padding = 24.dpToPx()
            val closeButtonBottom = 92.dpToPx()
            val arrowQuestionGap = 84.dpToPx()
            // Example at density 3 on the home page (margin 222 px): container height 2400 with
            // top padding 100 gives 2400 - 100 - 276 - (222 + 252) = 1550 px left for the image.
            val availableHeight = binding.guideContainer.height - binding.guideContainer.getPaddingTop() - closeButtonBottom - (buttonBottomMargin + arrowQuestionGap)
            
            // 设置例图宽高比例（684:1000）
            val arrowWidth = 0.684f
            // Height the image would need to fill the width between the side paddings; for a 1080
            // px screen, (1080 - 144) / 0.684 ≈ 1368.4.
            val arrowMaxHeight = (sw - padding * 2) / arrowWidth
            // Takes the smaller of the width-limited and space-limited heights; in the example
            // 1368.4 ≤ 1550, so the height is 1368 and the width is 1368 * 0.684 truncated to 935.
            val arrowHeight = (if(arrowMaxHeight <= availableHeight) arrowMaxHeight else availableHeight).toInt()
            binding.ivExamplePic.setSize((arrowHeight * arrowWidth).toInt(), arrowHeight)

            // 根据搜索模式和单题/多题模式选择例图
            binding.ivExamplePic.setImageResource(
                when (fragment.searchMode) {
                    SearchMode.AI_QA -> if (fragment.singleMode) R.drawable.ic_camera_ai_qa_guide_one else R.drawable.ic_photo_ai_qa_guide_pic
                    SearchMode.HOMEWORK_CORRECTION -> R.drawable.ic_photo_homework_guide_pic
                    SearchMode.ESSAY_CORRECTION -> R.drawable.ic_photo_essay_guide_pic
                    else -> R.drawable.ic_camera_ai_qa_guide_one
                }
            )

            // 显示标题文本
            binding.guideTitle.show()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Missing arguments fall back to defaults: AI_QA when the mode string is absent or not
        // recognised by findByValue3, single mode unless aiMode is present and not 1, and home
        // page unless isHome is false.
        val sm = (arguments?.getString("searchMode") ?: "")
        searchMode = SearchMode.findByValue3(sm) ?: SearchMode.AI_QA
        singleMode = (arguments?.getInt("aiMode", 1) ?: 1) == 1
        isHome = arguments?.getBoolean("isHome", true) ?: true
        ALog.d("PhotoRealGuideFragment","PhotoRealGuideFragment onCreate searchMode = $searchMode, isSingle = $singleMode")
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        val binding = FragmentPhotoRealGuideBinding.inflate(inflater, container, false)
        this.binding = binding
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding?.let {
            initView(it)
        }
    }

    private fun initView(binding: FragmentPhotoRealGuideBinding) {
        // Reports an EmptyEvent through PhotoSearchConfig each time the view is set up.
        PhotoSearchConfig.trackEvent(EmptyEvent(),context)
        DisplayUtils.applyStatusBarPadding(binding.guideContainer)
        // 计算底部拍照按钮间距（首页与非首页间距不同）
        val bottomButtonMargin = (if(isHome) 74 else 20).dpToPx()
        // The same margin is passed to updateExampleLayout below, so the example image shrinks by
        // however much room the button takes.
        binding.secondImage.setMargins(bottom = bottomButtonMargin)
        if(isHome) {
            binding.secondImage.setImageResource(R.drawable.ic_photo_home_cut)
        }
        // 拍照按钮点击：处理例图并发起识别
        binding.secondImage.setClickListener {
            PhotoSearchConfig.trackEvent(ButtonClickEvent("submit"),binding.secondImage.context)
            startLoading()
            // preprocessGuidePic returns a pair, or null on failure; first is handed on as the
            // bitmap argument of handleImageProcessStatus, and second is the input to
            // startPhotoProcess.
            lifecycleScope.safeLaunch(Dispatchers.Main) {
                val result = guideViewModel.preprocessGuidePic(binding.secondImage.context, searchMode, singleMode)
                if(result == null) {
                   withContext(Dispatchers.Main) {
                       // 例图处理失败，提示识别出错
                       handleImageProcessStatus(SearchState.Idle("识别出错，请重试"), "")
                   }
                    return@safeLaunch
                }
                // Shadows the fragment's searchMode, so processing uses the mode held by the
                // shared search view model, which may be null.
                val searchMode = searchViewModel?.searchMode
                // Only the LIGHTNING_WRITER mode in a VLM scene is treated as VLM; every other
                // combination passes false.
                val isVlm = searchMode == SearchMode.LIGHTNING_WRITER && searchViewModel?.isVlmScene() == true
                // Each emitted state is handled in turn; the collection is launched in the
                // fragment's lifecycleScope, not the view's, so it can outlive the view.
                processViewModel.startPhotoProcess(
                    result.second,
                    PicFrom.OTHER,
                    false,
                    searchMode,
                    0,
                    isVlm,
                    searchViewModel?.enterMethod
                ).onEach {
                    withContext(Dispatchers.Main) {
                        handleImageProcessStatus(it, result.first)
                    }
                }.launchIn(lifecycleScope)
            }
        }
        // 根据搜索模式设置提示文本（作文批改在 AI 两侧加入间距）
        binding.hintText.text = when (searchMode) {
            SearchMode.AI_QA -> if (singleMode) "点击体验单题答疑" else "点击体验整页搜题"
            SearchMode.HOMEWORK_CORRECTION -> "点击体验作业批改"
            SearchMode.ESSAY_CORRECTION -> {
                val text = "点击体验 AI 批改和润色"
                val spannable = SpannableStringBuilder(text)
                // In "点击体验 AI 批改和润色", AI starts at index 5, so the spans cover the space at 4 and
                // the space at 7, replacing each full-width space with a narrower gap.
                val alphaStart = text.indexOf("AI")
                spannable.setSpan(
                    LeadingSpacerSpan(),
                    alphaStart - 1,
                    alphaStart,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                spannable.setSpan(
                    TrailingSpacerSpan(),
                    alphaStart + 2,
                    alphaStart + 3,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                spannable
            }
            else -> ""
        }
        // 等待样式与布局更新后再刷新例图
        binding.ivExamplePic.post {
            // The fragment instance is passed explicitly because updateExampleLayout lives in the
            // companion object and reads searchMode and singleMode from it.
            updateExampleLayout(this, binding, bottomButtonMargin)
        }

        // 关闭按钮点击事件 - 移除当前Fragment
        binding.exampleClose.setClickListener { 
            PhotoSearchConfig.trackEvent(ButtonClickEvent("close"),context)
            removeSelf() 
        }
        
        // 设置标题文本（根据搜索模式差异化）
        binding.guideTitle.text = when (searchMode) {
            SearchMode.AI_QA, SearchMode.HOMEWORK_CORRECTION -> "支持小初高全科题目"
            SearchMode.ESSAY_CORRECTION -> "支持中英文作文"
            else -> "支持小初高全科题目"
        }
    }

    // 移除自身Fragment
    fun removeSelf() {
        // Popping the back stack after the state is saved throws IllegalStateException, so the
        // call is skipped rather than risk a crash.
        if (!isAdded || isStateSaved) {
            return
        }
        ALog.d("PhotoRealGuideFragment","real guide removeSelf")
        // Pops by the entry name "PhotoRealGuideFragment" inclusive, which assumes the fragment
        // was added under that back stack name; the entry and any above it are removed.
        parentFragmentManager.popBackStack("PhotoRealGuideFragment", FragmentManager.POP_BACK_STACK_INCLUSIVE)
    }

    // 开始加载状态（显示加载动画）
    fun startLoading() {
        // The take-photo button and its frame are hidden while the spinner turns, which also keeps
        // the button from being tapped again during processing.
        binding?.secondImage?.invisible()
        binding?.frameContainer?.invisible()
        binding?.firstImage?.let {
            it.show()
            // One full turn per 1000 ms with a linear interpolator, repeated until cancelled.
            rotationAnimator = ObjectAnimator.ofFloat(it, "rotation", 0f, 360f).apply {
                duration = 1000
                repeatCount = ValueAnimator.INFINITE
                interpolator = LinearInterpolator()
                start()
            }
        }
    }

    // 停止加载状态（恢复拍照按钮）
    private fun stopLoading() {
        binding?.secondImage?.show()
        binding?.frameContainer?.show()
        // The animator is cancelled only when the spinner view still exists; once the view is
        // destroyed, onDestroyView has already cancelled it.
        binding?.firstImage?.let {
            rotationAnimator?.cancel()
            it.gone()
        }
    }

    // 处理图片处理状态的回调
    fun handleImageProcessStatus(state: SearchState, bitmap: String) {
        ALog.i("PhotoRealGuideFragment", "handleImageProcessStatus: ${state.javaClass.simpleName} ${(state as? SearchState.Success)?.isDirectToResult} isHome=$isHome")
        // 根据状态类型处理
        when (state) {
            is SearchState.Success -> {}
            is SearchState.Idle -> {
                stopLoading()
                // A blank or null query shows no toast; the failure path above passes its retry
                // message through this field.
                if(!state.query.isNullOrBlank()) {
                    ToastManager.show(state.query)
                }
                return
            }

            is SearchState.Start -> {
                return
            }
            is SearchState.PredictError -> {
                stopLoading()
                return
            }
            is SearchState.PredictComplete -> {
                stopLoading()
                return
            }
        }
        // Stored before routing because openScheme and the result pages read the payload back from
        // searchViewModel rather than from this state.
        searchViewModel?.searchPayload = state.searchPayload
        if(state.isDirectToResult) {
            // 直接跳转结果页
            openScheme()
        }else if(isHome) {
            // 首页打开裁剪页
            openCropScheme(state.searchPayload)
        } else {
            // 向上查找实现 PhotoTakeListener 的父 Fragment，找不到再取 Activity
            val listener = if (isAdded) {
                // Walks up the parent chain and stops at the first ancestor implementing
                // PhotoTakeListener; if none is found, the activity is tried, and if neither
                // implements it, nothing is notified.
                var fragment: Fragment? = parentFragment
                while (fragment != null && fragment !is PhotoTakeListener) {
                    fragment = fragment.parentFragment
                }
                (fragment as? PhotoTakeListener) ?: (activity as? PhotoTakeListener)
            } else null
            listener?.onPageBound(null, state.searchPayload)
        }
        // Runs after every Success route, so the spinner stops and the guide leaves the back stack
        // whichever page was opened.
        stopLoading()
        removeSelf()
    }

    private fun openCropScheme(payload: SearchPayload?) {
        // Page type, mode and payload are written to the shared holder before the route opens, so
        // the holder already carries them when the crop page starts.
        PhotoTakeListener.SearchStateHolder.setPageType(PageType.Crop)
        PhotoTakeListener.SearchStateHolder.setSearchMode(searchViewModel?.searchMode)
        PhotoTakeListener.SearchStateHolder.setProcessor(payload)
        SchemeRouter.openRoma(PhotoSearchSchemeModel(
            EnterType.QaHomepage,
            EnterFrom.QaHomepage,
            EnterMethod.Other,
        ))
    }

    // 打开结果页面（根据搜索模式跳转）
    private fun openScheme() {
        val bitmap = searchViewModel?.searchPayload?.getOffsetBitmap()
        // Multi-question data comes from PhotoCropData; the single-question case uses the payload
        // in searchViewModel.
        val isMultiMode = PhotoCropData.isMultiQuestion()
        when (searchMode) {
            SearchMode.AI_QA, SearchMode.PAGE_SEARCH -> {
                val schemaExtraParams = linkedMapOf<String, String>()
                schemaExtraParams["is_from_tab"] = "1"
                schemaExtraParams["photo_enter_method_for_tracker"] =
                    "${EnterFrom.QaHomepage.value}+${EnterMethod.Other.value ?: ""}"
                schemaExtraParams["timestamp_for_photo"] =
                    System.currentTimeMillis().toString()
                schemaExtraParams["image_uuid"] = PhotoSearchConfig.sourcePage
                schemaExtraParams["single_to_whole"] = if (!isMultiMode) "0" else "1"

                val finalBitmap = if (isMultiMode) {
                    PhotoCropData.getBitmap(PhotoSearchConfig.sourcePage)
                } else {
                    searchViewModel?.searchPayload?.originalBitmap?.bitmap
                }

                // Width over height of the chosen bitmap, with 1 substituted for a missing one;
                // for example, 1080×1920 gives 0.5625, and a null bitmap gives 1.0.
                schemaExtraParams["image_radio"] = ((finalBitmap?.width ?: 1) * 1.0f / (finalBitmap?.height
                    ?: 1)).toString()
                schemaExtraParams["image_local_file_path"] =
                    (if (isMultiMode) PhotoCropData.getSavePath() else bitmap?.savePath) ?: ""
                // Gson serialises a null list as the string "null".
                schemaExtraParams["image_rects"] = Gson().toJson(if (isMultiMode) PhotoCropData.getCropRects() else searchViewModel?.searchPayload?.cropBoxes)
                if(searchViewModel?.searchPayload?.hasCropText() == true) {
                    schemaExtraParams["distortion_type"] = "2"
                }
                
                // True only when the mode is not PAGE_SEARCH, the detail mode is not WHOLE and the
                // crop is not multi-question; in that case the question solution page opens,
                // otherwise the page search result.
                val isNotSingle = searchMode != SearchMode.PAGE_SEARCH && SearchModeSettings.currentDetailMode() != AISearchDetailMode.WHOLE && !isMultiMode
                if (isNotSingle) {
                    val detectionId = PhotoCropData.getDetectionId()
                    val newBitmap = searchViewModel?.searchPayload?.cropBitmap
                    // When the crop has a saved file, its path and ratio replace the values
                    // computed from the full image; a zero height gives a ratio of "1".
                    if (newBitmap != null && newBitmap.savePath.isNotEmpty()) {
                        schemaExtraParams["image_local_file_path"] = newBitmap.savePath
                        schemaExtraParams["image_radio"] = (if (newBitmap.bitmap.height > 0) newBitmap.bitmap.width * 1.0 / newBitmap.bitmap.height
                            else 1).toString()
                    }
                    
                    val schemeModel = QuestionSolutionActivitySchemaModel(
                        null,
                        QuestionSolutionActivitySchemaModel.EnterType.PhotoSearch,
                        detectionId ?: "",
                        QuestionSolutionActivitySchemaModel.ResultPageType.Conversation,
                        schemaExtraParams
                    )
                    SchemeRouter.openRomaFromFragment(schemeModel, this)
                } else {
                    val detectionId = PhotoCropData.getDetectionId()
                    val schemeModel = PageSearchActivitySchemaModel(
                        detectionId = detectionId ?: "",
                        enterType = PageSearchActivitySchemaModel.EnterType.PhotoSearch,
                        resultPageType = PageSearchActivitySchemaModel.ResultPageType.Conversation,
                        schemaExtraParams = schemaExtraParams
                    )
                    SchemeRouter.openRomaFromFragment(schemeModel, this)
                }
                ALog.d("SearchPayload", "openScheme schemaExtraParams $schemaExtraParams")
            }
            SearchMode.HOMEWORK_CORRECTION -> {
                // Falls back to the global context when the fragment is no longer attached to an
                // activity.
                searchViewModel?.gotoHomeworkCorrectResult(activity ?: UtilsContext.context(), true)
            }
            else -> {}
        }
    }

    override fun onDestroyView() {
        // Cancelling before the binding is cleared stops the infinite animation from holding on to
        // the destroyed spinner view.
        rotationAnimator?.cancel()
        rotationAnimator = null
        binding = null
        super.onDestroyView()
    }
    
    /**
     * Replaces one character with a blank gap of 3 dp (for example, 9 px at a density of 3),
     * narrower than the space it covers.
     */
    class LeadingSpacerSpan : ReplacementSpan() {
        override fun getSize(
            paint: Paint,
            text: CharSequence?,
            start: Int,
            end: Int,
            fm: Paint.FontMetricsInt?
        ): Int {
            // 宽度取 20dp 的 0.15 倍
            return (20.dpToPx() * 0.15).toInt()
        }

        override fun draw(
            canvas: Canvas,
            text: CharSequence?,
            start: Int,
            end: Int,
            x: Float,
            top: Int,
            y: Int,
            bottom: Int,
            paint: Paint
        ) {
            // 这个空格不绘制，只占位
        }
    }

    /**
     * Same 3 dp gap as LeadingSpacerSpan, applied to the space after AI.
     */
    class TrailingSpacerSpan : ReplacementSpan() {
        override fun getSize(
            paint: Paint, text: CharSequence?, start: Int, end: Int,
            fm: Paint.FontMetricsInt?
        ): Int {
            return (20.dpToPx() * 0.15).toInt()
        }

        override fun draw(
            canvas: Canvas, text: CharSequence?, start: Int, end: Int,
            x: Float, top: Int, y: Int, bottom: Int, paint: Paint
        ) {
            // 占位不绘制
        }
    }

    /**
     * Resolved on first access and cached; if activity is null at that moment, getInstance
     * receives null and the cached result is used from then on.
     */
    val searchViewModel : PhotoSearchViewModel? by lazy { 
        PhotoSearchViewModel.getInstance(activity)
    }
}
