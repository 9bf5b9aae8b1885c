/*
 * Binds a solution page's image area: it shows the search image in a gesture crop view over a
 * blurred copy, draws the question boxes on it, and turns taps and box edits into index changes in
 * BaseSolutionVM and target states in BottomSheetStateDispatcher. createView finds the container,
 * then wires click, crop configuration and observers before orientation adaptation starts. Two
 * state flows gate the work: imageLoadedFlow turns true once a bitmap is on screen, and
 * cropReadyFlow turns true once rects, piece states and correct content have been pushed after a
 * loading status arrives. In portrait, bottom-sheet states move the crop view's bottom padding;
 * landscape gives the container half the screen width and no padding.
 */
package com.bytedance.edu.tutor.solution.solution_v2.module

import android.graphics.Rect
import android.util.Size
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.widget.FrameLayout

import androidx.core.view.OneShotPreDrawListener
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.lifecycleScope

import com.brisabex.hippo.R
import com.bytedance.apm.b_2
import com.bytedance.edu.tutor.TutorEventTracker
import kotlinx.coroutines.cancel
import com.bytedance.edu.tutor.framework.base.vm.ViewModelUtil.safeLaunch
import com.bytedance.edu.tutor.solution.correct.OverallCorrectState
import com.bytedance.edu.tutor.solution.entity.ImageWrapper
import com.bytedance.edu.tutor.solution.solution_v2.viewmodel.BaseSolutionVM
import com.bytedance.edu.tutor.solution.solution_v2.viewmodel.BottomSheetStateDispatcher
import com.bytedance.edu.tutor.solution.solution_v2.viewmodel.ChangeSource
import com.bytedance.edu.tutor.solution.solution_v2.viewmodel.LocalEnterType
import com.bytedance.edu.tutor.solution.solution_v2.viewmodel.MultiQuestionVM
import com.bytedance.edu.tutor.solution.solution_v2.viewmodel.OrientationAdaptVM
import com.bytedance.edu.tutor.solution.solution_v2.viewmodel.typeIds
import com.bytedance.edu.tutor.solution.solution_v2.widget.SolutionImageContainer
import com.bytedance.edu.tutor.solution.v3.detail.RegenerateType
import com.bytedance.edu.tutor.solution.widget.CropBizScene
import com.bytedance.edu.tutor.solution.widget.GestureCropImageView
import com.bytedance.edu.tutor.solution.toPieceEntities
import com.bytedance.edu.tutor.tools.application
import com.bytedance.edu.tutor.tools.hide
import com.bytedance.edu.tutor.tools.show
import com.bytedance.edu.tutor.tools.setClickListener
import com.bytedance.edu.tutor.tools.ScreenUtils
import com.bytedance.edu.tutor.utils.TutorLogger
import com.bytedance.edu.tutor.widget.BlurImageView
import com.edu.tutor.guix.style.UiUtils
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.ixlaren.photo.crop.rectToPoints
import com.ixlaren.photo.upload.BitmapUtils2
import com.ss.android.agilelogger.ALog

import hippo.api.common.question_search_common.kotlin.SearchContentType
import hippo.api.turing.question_search.detection.kotlin.DetectionType
import hippo.api.turing.question_search.detection.kotlin.GenSearchPieceSceneType
import hippo.api.turing.question_search.detection.kotlin.ReasoningType

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import org.json.JSONObject

class MultiImageContainerModule(
    private val containerViewId: Int,
    mContext: ModuleHost
) : UIModule(mContext) {

    /** 框选图片readyflow */
    val imageLoadedFlow = MutableStateFlow(false)
    /**
     * Becomes true inside the loadingStatus observer's updateCropView, after the crop view has its
     * rects and piece states; selections coming from page scrolls on first show wait for it.
     * Nothing here sets it back to false.
     */
    val cropReadyFlow = MutableStateFlow(false)
    private var initialized = true
    /**
     * Timer that clears the crop view's modify-requesting flag 5 seconds after a box edit; each
     * new edit cancels and replaces it, so an older timer cannot clear the flag of a newer
     * request.
     */
    var imageJob: Job? = null
    /** 图片容器 */
    var imageContainer: SolutionImageContainer? = null
        /**
         * Assigned only in createView; until then, or when the id is not found, every view getter
         * returns null and the calls made through ?. do nothing.
         */
        private set

    /**
     * All three ViewModels come from moduleContext cast to ViewModelStoreOwner, so a host that is
     * not one fails with ClassCastException on first access; any code asking the same owner gets
     * the same instances. LazyThreadSafetyMode.NONE does no locking.
     */
    val solutionVm by lazy(LazyThreadSafetyMode.NONE) {
        ViewModelProvider(moduleContext as ViewModelStoreOwner).get(BaseSolutionVM::class.java)
    }
    val multiQuestionVm by lazy(LazyThreadSafetyMode.NONE) {
        ViewModelProvider(moduleContext as ViewModelStoreOwner).get(MultiQuestionVM::class.java)
    }
    val bottomSheetDispatcher by lazy(LazyThreadSafetyMode.NONE) {
        ViewModelProvider(moduleContext as ViewModelStoreOwner).get(BottomSheetStateDispatcher::class.java)
    }

    /**
     * The container must be found first, since every view getter searches inside it.
     */
    override fun createView(viewGroup: ViewGroup?) {
        // 绑定 图片容器 模块
        imageContainer = viewGroup?.findViewById(containerViewId)

        initViews()
        enableOrientationAdapt()
    }

    private fun initViews() {
        getBottomSheetView()?.setClickListener {
            bottomSheetDispatcher.setTargetState(BottomSheetBehavior.STATE_HALF_EXPANDED)
        }
        // Runs before observeData, so touch on the crop view stays disabled until the
        // loadingStatus observer enables it.
        configureCropView()
        observeData()
    }

    /**
     * Called again for every backgroundImageLiveData value: it reinstalls every crop-view callback
     * and reloads the image. The callbacks read view-model state when they fire, not when they are
     * installed.
     */
    fun bindCropListeners(imageWrapper: ImageWrapper) {
        getCropImageView()?.apply {
            // The reported question number is 1-based (index 0 gives question_num 1);
            // ai_analysis_tag is 1 only when the crop view says the label at that index is shown.
            setOnAnalysisLabelShowed {
                if (solutionVm.detectionType == DetectionType.Correct) {
                    solutionVm.trackItemShow(
                        hashMapOf(
                            "item_type" to "question",
                            "question_num" to it + 1,
                            "ai_analysis_tag" to (if (getCropImageView()?.isAnalysisLabelShown(it) == true) 1 else 0)
                        ),
                        appContext
                    )
                }
            }
            setImageSource(imageWrapper)
            // Acts when a different box is tapped, or the current box while the sheet is
            // cancelable; for the current box it also half-expands the sheet and applies that
            // padding at once. Example: currentIndex 2, tap 2, not cancelable, so nothing happens.
            setClickRectListener { index ->
                /**
                 * 用户点击未选中的框选区域，半展开问题卡或问题详情卡片
                 */
                if (solutionVm.currentIndex != index || bottomSheetDispatcher.isCancelable) {
                    if (solutionVm.currentIndex == index) {
                        bottomSheetDispatcher.setTargetState(BottomSheetBehavior.STATE_HALF_EXPANDED)
                        onBottomSheetStateChanged(BottomSheetBehavior.STATE_HALF_EXPANDED)
                    }
                    solutionVm.currentIndex = index
                    // The sub-question index is written only when subQuestionIndexList already has
                    // a slot at index; the getOrNull guard keeps set from throwing
                    // IndexOutOfBoundsException.
                    val subCount = this.findRectIndex(index)
                    solutionVm.subQuestionIndexList.getOrNull(index)?.let {
                        solutionVm.subQuestionIndexList[index] = subCount
                    }
                    solutionVm.mentalCalculationIndex = subCount
                    multiQuestionVm.changeSource = ChangeSource.PICTURE_AREA
                    // currentIndex is set synchronously beforehand, so observers of the posted
                    // value already see the new index.
                    solutionVm.indexLiveData.postValue(index)
                }
            }
            // Both indices must be non-null. The question index is posted only when it changes,
            // while selectedIndexLiveData is set directly with value, which LiveData allows only
            // on the main thread.
            setClickSubRectListener { index, subIndex ->
                if (index != null && subIndex != null) {
                    if (solutionVm.currentIndex != index) {
                        solutionVm.currentIndex = index
                        solutionVm.indexLiveData.postValue(index)
                    }
                    solutionVm.selectedIndexLiveData.value = subIndex
                    solutionVm.mentalCalculationIndex = subIndex
                    updatePieceSelection(index, subIndex)
                    solutionVm.subQuestionIndexList.getOrNull(index)?.let {
                        solutionVm.subQuestionIndexList[index] = subIndex
                    }
                    if (bottomSheetDispatcher.state == BottomSheetBehavior.STATE_COLLAPSED) {
                        bottomSheetDispatcher.setTargetState(BottomSheetBehavior.STATE_HALF_EXPANDED)
                    }
                    solutionVm.trackClickButton("sub_question", appContext)
                }
            }
            setOnModifyLimitTriggered {
                appContext.let { context ->
                    JSONObject().apply {
                        // item_type is put after fillTrackParams, so it replaces any item_type
                        // that call wrote.
                        solutionVm.fillTrackParams(this)
                        put("item_type", "modify_limit_trigger")
                        TutorEventTracker.trackEvent("item_show", this, context = context)
                    }
                }
            }
            // Fires after the user changes a box. A null pieceId matches no piece, so the content
            // edits below are skipped, yet regenerateSearchPiece is still called with a null
            // piece.
            setRequestCallback { pieceId, rectF ->
                TutorLogger.verbose( "触发了框选变动")
                if (bottomSheetDispatcher.state ==  BottomSheetBehavior.STATE_COLLAPSED) {
                    bottomSheetDispatcher.setTargetState(BottomSheetBehavior.STATE_HALF_EXPANDED)
                }
                solutionVm.trackClickButton("modify_range", appContext)
                val piece = solutionVm.questionPieceList.find { pieceId != null && it.pieceId == pieceId }
                val imageContent = piece?.searchContent
                // When the background image has a local URI, the piece is re-requested from it and
                // the URL is cleared; otherwise the image source is kept. Rotation is dropped and
                // pos set from the new rect. A null rect leaves pos null.
                val backgroundUri = solutionVm.backgroundImageLiveData.value?.imageUri
                if (backgroundUri != null) {
                    imageContent?.image?.firstOrNull()?.imageUri = backgroundUri.toString()
                    imageContent?.image?.firstOrNull()?.imageUrl = ""
                }
                imageContent?.rotatedInfo = null
                // The float rect is rounded to integers before conversion; RectF(10.4, 20.6,
                // 100.5, 200.2) becomes Rect(10, 21, 101, 200).
                imageContent?.pos = rectF?.let { rect -> rectToPoints(Rect().also { rect.round(it) })}
                // The requesting flag is raised here and cleared only by the 5-second timer below;
                // cancelling the previous job first keeps an older timer from clearing it early.
                getCropImageView()?.setModifyRequesting(true)
                imageJob?.cancel("")
                imageJob = safeLaunch(lifecycleOwner.lifecycleScope) {
                    delay(5 * 1000)
                    getCropImageView()?.setModifyRequesting(false)
                }
                TutorLogger.verbose("开始重新请求id")
                solutionVm.regenerateSearchPiece(piece, RegenerateType.MODIFY_BOX, GenSearchPieceSceneType.QuestionBoxAdjust,
                    SearchContentType.Image, reasoningType = ReasoningType.ReasoningTypeOFF)
            }
        }
    }

    /**
     * Each getter searches the container on every call, returning null when the container or the
     * child is missing.
     */
    fun getBlurImageView(): BlurImageView? = imageContainer?.findViewById(R.id.viewBgImage)

    fun getCropImageView(): GestureCropImageView? = imageContainer?.findViewById(R.id.cropImageView)

    fun getBottomSheetView(): View? = imageContainer?.findViewById(R.id.cl_bottom_sheet)

    // 配置裁剪视图
    private fun configureCropView() {
        // Touch starts disabled. The scene is Page_Correct for Correct detection and Page_Search
        // otherwise; only MultiQuestion boxes are movable, and MultiQuestion or Correct use stable
        // size. MultiQuestion applies half-expanded padding at once, subject to the checks in
        // onBottomSheetStateChanged.
        getCropImageView()?.apply {
            setTouchEnable(false)
            setBizScene(
                if (solutionVm.detectionType == DetectionType.Correct) CropBizScene.Page_Correct
                else CropBizScene.Page_Search
            )
            setMovable(solutionVm.detectionType == DetectionType.MultiQuestion)
            setSafePaddingBottom(UiUtils.dpToPx(16))
            if (solutionVm.detectionType == DetectionType.MultiQuestion) {
                onBottomSheetStateChanged(BottomSheetBehavior.STATE_HALF_EXPANDED)
            }
            setUseStableSize(solutionVm.detectionType == DetectionType.MultiQuestion ||
                        solutionVm.detectionType == DetectionType.Correct
            )
        }
    }


    /**
     * Portrait shows the sheet view only when expanded, fills the parent, keeps a 74 dp bottom
     * margin and restores the padding of lastStateIndex (0 when stateMap has none). Landscape
     * hides the sheet view, pins the container to the start at half the screen width (1080 px
     * gives 540 px) and drops margin and padding.
     */
    override fun onOrientationChanged(orientation: OrientationAdaptVM.Orientation) {
        val imageContainer = imageContainer ?: return
        ALog.d("OrientationAdapt", "orientationFlow: ${orientation.name}")
        getCropImageView()?.setLandscapeLayout(orientation == OrientationAdaptVM.Orientation.Horizontal)
        if (orientation == OrientationAdaptVM.Orientation.Vertical) {
            when (bottomSheetDispatcher.state) {
                BottomSheetBehavior.STATE_EXPANDED -> {
                    getBottomSheetView()?.show()
                }

                else -> {
                    getBottomSheetView()?.hide()
                }
            }
            imageContainer.layoutParams = FrameLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT)
            val layoutParams = FrameLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT)
                .apply {
                    bottomMargin = UiUtils.dpToPx(74)
                }
            getBlurImageView()?.layoutParams = layoutParams
            getCropImageView()?.layoutParams = layoutParams

            val currentPadding = bottomSheetDispatcher.stateMap[bottomSheetDispatcher.lastStateIndex] ?: 0
            getCropImageView()?.setWindowPaddingBottom(currentPadding)
            ALog.e("MultiImageContainerModule","onOrientationUpdate: ${bottomSheetDispatcher.lastStateIndex}, isLandscape: false, paddingBottom: $currentPadding")
        } else {
            getBottomSheetView()?.hide()
            val fragmentWidth = (ScreenUtils.getScreenWidth(appContext) * 0.5).toInt()
            imageContainer.layoutParams = FrameLayout.LayoutParams(
                fragmentWidth,
                MATCH_PARENT
            ).apply { gravity = Gravity.START }
           val layoutParams = FrameLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT).apply {
                bottomMargin = 0
            }
            getBlurImageView()?.layoutParams = layoutParams
            getCropImageView()?.layoutParams = layoutParams
            getCropImageView()?.setWindowPaddingBottom(0)
            ALog.e("MultiImageContainerModule","onOrientationUpdate: ${bottomSheetDispatcher.lastStateIndex}, isLandscape: true, paddingBottom: 0")
          }

        // Only after an image is loaded: waits for the next pre-draw so the container reports its
        // new width and height, then resizes, refreshes and reselects the crop.
        if (imageLoadedFlow.value) {
            OneShotPreDrawListener.add(imageContainer) {
                getCropImageView()?.setViewSize(Size(imageContainer.width, imageContainer.height))
                getCropImageView()?.refreshCrop()
                getCropImageView()?.selectRect(refresh = true)
            }
        }
    }

    /**
     * 监听搜题数据
     */
    private fun observeData() {
        // Each background image reinstalls the crop callbacks and reloads the bitmap through
        // bindCropListeners.
        solutionVm.backgroundImageLiveData.observe(lifecycleOwner, Observer {
            bindCropListeners(it)
        })
        // On first show in Correct detection, unless entered from LearnHistory, scroll indices are
        // ignored. Otherwise, if the crop is not ready on first show, a collector selects the
        // index once cropReadyFlow turns true; if it is already ready, selection is immediate.
        solutionVm.pageScrollLiveData.observe(lifecycleOwner) { index ->
            if (solutionVm.detectionType == DetectionType.Correct &&
                solutionVm.isFirstShow &&
                solutionVm.enterType != LocalEnterType.LearnHistory) {
                return@observe
            } else {
                if (solutionVm.isFirstShow && !cropReadyFlow.value) {
                    safeLaunch(lifecycleOwner.lifecycleScope) {
                        cropReadyFlow.collectLatest {
                            if (it) selectIndex(index)
                        }
                    }
                }
                if (cropReadyFlow.value) {
                    selectIndex(index)
                }
            }
        }
        safeLaunch(lifecycleOwner.lifecycleScope) {
            // Null ranges are dropped; each pair is a question index and sub index, and the
            // question box is also selected unless the sheet is collapsed.
            solutionVm.rangeFlow.filterNotNull().collect {
                getCropImageView()?.setSubRectIndex(it.first, it.second)
                if (bottomSheetDispatcher.state != BottomSheetBehavior.STATE_COLLAPSED) {
                    setSelectedIndex(it.first)
                }
            }
        }

        // Every sheet state updates the padding and, in portrait, shows the sheet view only when
        // expanded. When the sheet cannot be dragged and the crop has no selection, currentIndex
        // is selected and shown again.
        bottomSheetDispatcher.currentState.observe(lifecycleOwner, Observer { state ->
            onBottomSheetStateChanged(state)
            if (!isLandscapeMode()) {
                when (state) {
                    BottomSheetBehavior.STATE_EXPANDED -> {
                        getBottomSheetView()?.show()
                    }

                    else -> {
                        getBottomSheetView()?.hide()
                    }
                }
            }
            if (!bottomSheetDispatcher.isDraggable) {
                if (getCropImageView()?.getCurrentSelectCrop() == null) {
                    getCropImageView()?.setSelectRectNoCallback(solutionVm.currentIndex)
                    getCropImageView()?.showSelectRect(solutionVm.currentIndex)
                }
            }
        })
        safeLaunch(lifecycleOwner.lifecycleScope, Dispatchers.Main) {
            solutionVm.overallCorrectStateFlow.collect {
                // Finish or SolveRateLimit clears the selection; in landscape, Finish or NoAnswer
                // then restores currentIndex if nothing is selected, so Finish in landscape ends
                // with a selection.
                if (it == OverallCorrectState.Finish || it == OverallCorrectState.SolveRateLimit) {
                    getCropImageView()?.resetSelection()
                }
                if ((it == OverallCorrectState.Finish || it == OverallCorrectState.NoAnswer)
                    && isLandscapeMode()) {
                    if (getCropImageView()?.getCurrentSelectCrop() == null) {
                        getCropImageView()?.setSelectRectNoCallback(solutionVm.currentIndex)
                        getCropImageView()?.showSelectRect(solutionVm.currentIndex)
                    }
                }
            }
        }

        // The status value itself is ignored: any emission enables touch, then pushes rects, piece
        // states and each piece's correct content once the image is loaded, waiting for
        // imageLoadedFlow when it is not.
        solutionVm.loadingStatus.observe(lifecycleOwner) {
            fun updateCropView() {
                getCropImageView()?.setCropRect(solutionVm.questionRects)
                getCropImageView()?.setRectsAndState(
                    solutionVm.questionPieceList.toPieceEntities(),
                    solutionVm.overallCorrectState
                )
                solutionVm.questionPieceList.forEachIndexed { index, questionPiece ->
                    getCropImageView()?.updateCorrectContent(
                        index,
                        questionPiece.correctContent,
                        solutionVm.overallCorrectState
                    )
                }
                // A MutableStateFlow emit never suspends; the launch only supplies the coroutine
                // that emit needs.
                safeLaunch(lifecycleOwner.lifecycleScope) {
                    cropReadyFlow.emit(true)
                }
            }
            getCropImageView()?.setTouchEnable(true)
            if (imageLoadedFlow.value) {
                updateCropView()
            } else {
                safeLaunch(lifecycleOwner.lifecycleScope) {
                    imageLoadedFlow.collectLatest {
                        if (it) updateCropView()
                    }
                }
            }
        }
        safeLaunch(lifecycleOwner.lifecycleScope, Dispatchers.Main) {
            // A null update or null updateIndex refreshes and reports every piece; otherwise only
            // that index, with its chunk type. it!! cannot throw there, because a non-null
            // updateIndex comes from a non-null it. An out-of-range index passes null content and
            // a null pieceId.
            solutionVm.correctStatusUpdateFlow.collect {
                val updateIndex = it?.updateIndex
                if (updateIndex == null) {
                    solutionVm.questionPieceList.forEachIndexed { index, questionPiece ->
                        getCropImageView()?.updateCorrectContent(
                            index,
                            questionPiece.correctContent,
                            solutionVm.overallCorrectState
                        )
                        solutionVm.reportBlankOutputLoading(questionPiece.pieceId)
                    }
                } else {
                    val questionPiece = solutionVm.questionPieceList.getOrNull(updateIndex)
                    getCropImageView()?.updateCorrectContent(
                        updateIndex,
                        questionPiece?.correctContent,
                        solutionVm.overallCorrectState,
                        it!!.chunkType
                    )
                    solutionVm.reportBlankOutputLoading(questionPiece?.pieceId)
                }
            }
        }
    }

    /**
     * The box is always set as selected, and also selected through selectRect when the sheet is
     * half or fully expanded. If the crop's current question is already index it stops; otherwise
     * a collapsed sheet is raised to half-expanded with padding applied at once.
     */
    private fun selectIndex(index: Int) {
        getCropImageView()?.setSelectRect(index)
        if(bottomSheetDispatcher.state == BottomSheetBehavior.STATE_HALF_EXPANDED ||
            bottomSheetDispatcher.state == BottomSheetBehavior.STATE_EXPANDED) {
            setSelectedIndex(index)
        }

        if (getCropImageView()?.getCurrentSelectQuestionIndex() == index) return
        if (bottomSheetDispatcher.state == BottomSheetBehavior.STATE_COLLAPSED) {
            bottomSheetDispatcher.setTargetState(BottomSheetBehavior.STATE_HALF_EXPANDED)
            onBottomSheetStateChanged(BottomSheetBehavior.STATE_HALF_EXPANDED)
        }
    }

    /**
     * A ready bitmap is shown at once and marks the image loaded, with only the blur done on IO;
     * this path does not push rects, which the loadingStatus observer does. Without a bitmap the
     * whole load runs on IO.
     */
    private fun setImageSource(sourcePair: ImageWrapper) {
        var isNeedLoadShowBitmap = true
        if (sourcePair.bitmap != null) {
            isNeedLoadShowBitmap = false
            getCropImageView()?.setImageBitmap(sourcePair.bitmap)
            safeLaunch(lifecycleOwner.lifecycleScope) {
                imageLoadedFlow.emit(true)
            }
        }
        lifecycleOwner.lifecycleScope.launch(Dispatchers.IO) {
            if (isNeedLoadShowBitmap) {
                doShowImageAndBlurBG(sourcePair)
            } else {
                getBlurImageView()?.setBlurBitmap(sourcePair.bitmap)
            }
        }
    }

    // 绑定图片/模糊背景/可点击区域
    suspend fun doShowImageAndBlurBG(searchImage: ImageWrapper) {
        // A local URI wins over the URL; with neither, the result is null. The loaded pair holds
        // the bitmap first and an error message second.
        val pair = if (searchImage.imageUri == null) {
            searchImage.imageUrl?.let { url ->
                BitmapUtils2.loadBitmapFromUrl(url, application(), 0, 0)
            }
        } else {
            BitmapUtils2.loadBitmapResultFromUri(searchImage.imageUri, application(), 0, 0)
        }
        // The error event carries the URL and message, but the code goes on and sets null bitmaps
        // on both views.
        if (pair?.first == null) {
            b_2.a(
                "search_result_image_load_error", JSONObject().apply {
                    put("image_url", searchImage.imageUrl)
                    put("error_msg", pair?.second)
                }, null, null
            )
        }
        getBlurImageView()?.setBlurBitmap(pair?.first)
        withContext(Dispatchers.Main) {
            getCropImageView()?.setImageBitmap(pair?.first)

            // Suspends on the main thread until rectReadyChannel yields an element and consumes
            // it, so each load needs its own send. The post then runs after pending layout, pushes
            // rects and states, and marks the image loaded.
            solutionVm.rectReadyChannel.receive()
            imageContainer?.post {
                getCropImageView()?.setCropRect(solutionVm.questionRects)
                solutionVm.trackSplitBoxLoading(appContext)
                getCropImageView()?.setRectsAndState(
                    solutionVm.questionPieceList.toPieceEntities(),
                    solutionVm.overallCorrectState
                )
                safeLaunch(lifecycleOwner.lifecycleScope) {
                    imageLoadedFlow.emit(true)
                }
            }
        }
    }

    /**
     * A null index is ignored.
     */
    fun setSelectedIndex(index: Int?) {
        if (index == null) return
        getCropImageView()?.selectRect(index)
    }


    /**
     * Same as the rangeFlow handler: sets the sub box, and selects the question box unless the
     * sheet is collapsed.
     */
    fun updatePieceSelection(index: Int, subIndex: Int) {
        getCropImageView()?.setSubRectIndex(index, subIndex)
        if(bottomSheetDispatcher.state != BottomSheetBehavior.STATE_COLLAPSED) {
            setSelectedIndex(index)
        }
    }

    /**
     * Ignored in landscape, for the state already applied, or for states outside typeIds.
     * Otherwise lastStateIndex is recorded and the padding animated, with the flag true when the
     * padding is 0; a state missing from stateMap gives 0. A negative padding is recorded but not
     * animated.
     */
    fun onBottomSheetStateChanged(state: Int) {
        if (isLandscapeMode()) return
        val paddingBottom = bottomSheetDispatcher.stateMap[state] ?: 0
        if (bottomSheetDispatcher.lastStateIndex == state || !typeIds.contains(state)) {
            return
        }
        ALog.e("MultiImageContainerModule","onBottomSheetStateChanged: $state, isLandscape: ${isLandscapeMode()}, paddingBottom: $paddingBottom")
        bottomSheetDispatcher.lastStateIndex = state
        when {
            paddingBottom >= 0 -> {
                getCropImageView()?.animateWindowPadding(paddingBottom, paddingBottom == 0)
            }
        }
    }

    /**
     * Horizontal orientation counts as landscape; every padding and sheet-visibility decision
     * depends on this check.
     */
    private fun isLandscapeMode() = getOrientation() == OrientationAdaptVM.Orientation.Horizontal

    override fun onDestroy() {

    }
}
