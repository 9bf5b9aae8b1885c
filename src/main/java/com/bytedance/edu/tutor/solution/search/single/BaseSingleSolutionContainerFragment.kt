/*
 * Runs a single-answer solution page. It reads a scheme model from the arguments, starts loading
 * through the view model, and reacts to its live data by switching the loading container, top view
 * and bottom actions between loading, failure and success states. A draggable bottom sheet lies
 * over a question image, and its slide callback fades an overlay and a mask. In the same callback
 * it either shifts the image down or scales it, depending on the layout mode that applyImageLayout
 * chose. LaTeX question text is drawn into a bitmap and sent back through the same image layout
 * path, and the bottom buttons open a QA chat dialog or route to photo search.
 */
package com.bytedance.edu.tutor.solution.search.single

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Rect
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.bytedance.common.utility.clipboard.ClipboardHelper
import com.bytedance.edu.tutor.TutorTracker
import com.bytedance.edu.tutor.appinfo.AppInfoService
import com.bytedance.edu.tutor.feedback.ResultPageConfigHelper
import com.bytedance.edu.tutor.framework.base.page.BaseFragment
import com.bytedance.edu.tutor.im.business.qaChat.QAChatDialogFragment
import com.bytedance.edu.tutor.image.SimpleDrawViewWrapper
import com.bytedance.edu.tutor.roma.PhotoSearchSchemeModel
import com.bytedance.edu.tutor.roma.QuestionSolutionActivitySchemaModel
import com.bytedance.edu.tutor.router.TutorRouter
import com.bytedance.edu.tutor.solution.IBaseSolutionActivity
import com.bytedance.edu.tutor.solution.LoadingStage
import com.bytedance.edu.tutor.solution.R
import com.bytedance.edu.tutor.solution.bottomsheet.SolutionBottomSheet
import com.bytedance.edu.tutor.solution.entity.ImageDisplayInfo
import com.bytedance.edu.tutor.solution.fragment.QuestionSolutionFragment
import com.bytedance.edu.tutor.solution.loading.PageIntentionError
import com.bytedance.edu.tutor.solution.loading.PageLoadFailNotRetry
import com.bytedance.edu.tutor.solution.loading.PageLoadFailRetry
import com.bytedance.edu.tutor.solution.loading.PageLoadFinish
import com.bytedance.edu.tutor.solution.loading.PageLoadSuccess
import com.bytedance.edu.tutor.solution.loading.PageLoading
import com.bytedance.edu.tutor.solution.loading.PageLoadingContainer
import com.bytedance.edu.tutor.tools.hide
import com.bytedance.edu.tutor.tools.click
import com.bytedance.edu.tutor.tools.show
import com.bytedance.edu.tutor.tools.toPx
import com.bytedance.edu.tutor.tools.dpToPxFloat
import com.bytedance.edu.tutor.utils.StepLogger
import com.bytedance.edu.tutor.utils.TutorLogger
import com.bytedance.news.common.service.manager.ext.getService
import com.edu.ev.latex.android.LatexTextView
import com.edu.tutor.guix.toast.TutorToast
import com.edu.tutor.guix.toast.TutorToastDuration
import com.edu.tutor.guix.view.wrapRootView
import com.edu.tutor.guix.selectable.ScrollableInfoProvider
import com.edu.tutor.guix.selectable.ScrollableInfo
import com.ixlaren.photo.uikit.ai.AiCleanUtils
import hippo.api.ai_tutor.biz.kotlin.EntranceType
import hippo.api.common.question_search_common.kotlin.QaEntranceStatus
import java.lang.ref.WeakReference
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import org.json.JSONException
import org.json.JSONObject

/**
 * 单一解答模式基类，提供 UI 适配、Bottom Sheet、与 Search 相关的公共能力。
 */
abstract class BaseSingleSolutionContainerFragment : BaseFragment(), IBaseSolutionActivity, ScrollableInfoProvider {

    companion object

    /**
     * Filled in onCreate from the "KEY_SCHEME_MODEL" argument and null when that argument is
     * absent; initData binds it to the view model and navigateToPhotoSearch reads its enter type
     * and extra params.
     */
    private var schemeModel: QuestionSolutionActivitySchemaModel? = null
    /**
     * Created in setupBottomSheet only when bottomSheetView is set, so every later sheet call
     * becomes a no-op if the subclass leaves that view null.
     */
    protected var bottomSheet: SolutionBottomSheet? = null
    /**
     * Held weakly, and its callbacks run only while it still refers to a QuestionSolutionFragment.
     */
    protected var parentFragmentRef: WeakReference<Fragment>? = null
    /**
     * Set by the slide listener as the computed sheet height minus the reported slide offset, so
     * it shrinks as the slide offset grows.
     */
    protected var sheetOffset: Float = 0f
    protected var container: ViewGroup? = null
    protected var topView: View? = null
    protected var bottomSheetView: View? = null
    protected var overlayView: View? = null
    /**
     * Hidden while loading and shown on either success state; in local builds a long press on it
     * copies debug ids.
     */
    protected var bottomActionView: View? = null
    protected var closeView: View? = null
    protected var loadingContainer: PageLoadingContainer? = null
    protected var imageWrapper: SimpleDrawViewWrapper? = null
    protected var latexView: LatexTextView? = null
    protected var bottomButton: TextView? = null
    protected var searchAgainView: View? = null
    /**
     * Its alpha and its enabled flag are driven only by applySheetAlpha.
     */
    protected var bottomMask: View? = null

    // 图片布局方式
    // 1  按屏幕宽度铺满
    // 2  按容器高度缩放
    protected var layoutMode: Int = 1
        /**
         * Written only by applyImageLayout; the slide listener reads it to choose between shifting
         * the image margin and interpolating its scale.
         */
        private set
    /**
     * Meaningful in mode 2 only: it is the factor that makes the scaled image exactly as wide as
     * the screen, and mode 1 resets it to 1.
     */
    protected var scale: Float = 1f
        private set


    /**
     * The scheme model is read here, before any view exists, so that initData can bind it when
     * loading starts.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        schemeModel = arguments?.getParcelable(
            "KEY_SCHEME_MODEL"
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        viewGroup: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // A null root from the base class stays null; otherwise the root is passed through
        // wrapRootView and the result is returned.
        val rootView = super.onCreateView(inflater, viewGroup, savedInstanceState)
        return rootView?.let { rv ->
            wrapRootView(rv)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Reports the result-show stage as soon as the view hierarchy exists, independent of load
        // state.
        trackResultShow()
    }

    /**
     * Order matters: bindContent must assign the protected view fields first, because
     * setupBottomSheet and bindBottomButton read them and silently skip any that are still null.
     */
    override fun initViews() {
        bindContent()
        topView?.translationY = 1.dpToPxFloat()
        setupBottomSheet()
        bindBottomButton();
    }
    /**
     * Schema binding and detection creation happen only for a BaseSingleSolutionViewModel, but
     * startLoad is called for any view model.
     */
    override fun initData() {
        (viewModel as? BaseSingleSolutionViewModel)?.bindSchema(schemeModel)
        (viewModel as? BaseSingleSolutionViewModel)?.getOrCreateDetection()
        viewModel.startLoad()

    }

    /**
     * Gates only the item_show event in updateBottomButton, so that event is sent at most once per
     * fragment instance however often the button is refreshed.
     */
    private var hasReportedShow = false

    override fun initObservers() {
        // A true value refreshes the button and fires the subclass hook; a false value does
        // nothing, so a button that is already shown stays as it is.
        viewModel.bottomReadyLiveData().observe(viewLifecycleOwner) { ready ->
            if (ready) {
                updateBottomButton()
                onBottomContentShown()
            }
        }
        viewModel.loadingStatusLiveData().observe(viewLifecycleOwner) { state ->
            TutorLogger.logWithTag("QuestionSolution", "loadingStatusLiveData observestatus:$state");
            // While loading, hideBottomActions also turns sheet dragging off, so the sheet cannot
            // be pulled over the loading container.
            if (state == PageLoading){
                hideBottomActions()
                topView?.hide()
                loadingContainer?.show()
                loadingContainer?.showState(PageLoading, viewModel.loadingScene())
            } else if (state == PageLoadFailRetry) {
                topView?.hide()
                loadingContainer?.show()
                loadingContainer?.showState(PageLoadFailRetry, viewModel.loadingScene()) {
                    (viewModel as? BaseSingleSolutionViewModel)?.getOrCreateDetection()
                    val extraMap = JSONObject()
                    viewModel.appendTrackParams(extraMap, "fail_try_again")
                    TutorTracker.onEvent("click_button", extraMap)
                }
                viewModel.reportLoadingStage(LoadingStage.LoadPieceId, "fail_overall_retry" )
            } else if (state == PageIntentionError) {
                topView?.hide()
                loadingContainer?.show()
                loadingContainer?.showState(PageIntentionError, viewModel.loadingScene()) {
                    navigateToPhotoSearch()
                    val extraMap = JSONObject()
                    viewModel.appendTrackParams(extraMap, "intention_recognition_error")
                    TutorTracker.onEvent("click_button", extraMap)
                }
                viewModel.reportLoadingStage(LoadingStage.LoadPieceId, "intention_recognition_error" )
            } else if (state == PageLoadFailNotRetry) {
                topView?.hide()
                loadingContainer?.show()
                loadingContainer?.showState(PageLoadFailNotRetry, viewModel.loadingScene()) {
                    navigateToPhotoSearch()
                    val extraMap = JSONObject()
                    viewModel.appendTrackParams(extraMap, "fail_search_again" )
                    TutorTracker.onEvent("click_button", extraMap)
                }
                viewModel.reportLoadingStage(LoadingStage.LoadPieceId, "fail_not_retry" )
            }else if (state == PageLoadSuccess) {
                bottomActionView?.show()
                loadingContainer?.showState(PageLoadSuccess, viewModel.loadingScene())
                topView?.show()
                StepLogger.log("submit-image-get-answer","load piece id")
                viewModel.reportLoadingStage(
                    LoadingStage.LoadPieceId, "success", viewModel.currentResultItem()?.searchItemResult?.resultId)
            } else if (state == PageLoadFinish) {
                bottomActionView?.show()
                topView?.show()
                loadingContainer?.showState(PageLoadSuccess, viewModel.loadingScene())
                updateBottomButton();
                onBottomContentShown()
                StepLogger.log("submit-image-get-answer","load piece id")
                viewModel.reportLoadingStage(
                    LoadingStage.LoadPieceId, "success", viewModel.currentResultItem()?.searchItemResult?.resultId)
            }
        }
        // A redirect replaces this page: the schema is opened and the hosting activity finishes
        // right after.
        viewModel.redirectSchemaLiveData().observe(viewLifecycleOwner) { url ->
            TutorRouter.openSchema(context, url)
            activity?.finish()
        }

        // The search id is written onto the chat item before the dialog is built, and the dialog
        // is shown as a child of this fragment and tagged with its class name.
        viewModel.qaChatLiveData().observe(viewLifecycleOwner) { item ->
            item.searchID =
                viewModel.searchId().toString()

            QAChatDialogFragment(item).also { fragment ->
                bindTrackChild(fragment)
                val bundle = Bundle()
                bundle.putString("page_name", "qa_in_photo_search")
                bundle.putString("enter_from", currentPageName())
                fragment.arguments = bundle
                // Closing the chat is passed on to the parent only when it is still alive and is a
                // QuestionSolutionFragment.
                fragment.setOnCloseCallback { (parentFragmentRef?.get() as? QuestionSolutionFragment)?.onQaChatClosed() }
                fragment.show(childFragmentManager, QAChatDialogFragment::class.java.simpleName)
            }
        }

        // 图片
        viewModel.imageInfoLiveData().observe(viewLifecycleOwner) { param1 ->
            applyImageLayout(param1)
        }

        (viewModel as? BaseSingleSolutionViewModel)?.getQuestionText()?.observe(viewLifecycleOwner) { str ->
            latexView?.setTextParseInterceptor {
                // Launching on a main scope delays the capture until after the interceptor has
                // returned the text unchanged, so the view holds the parsed text before it is
                // drawn.
                MainScope().launch {
                    captureLatexBitmap()
                }
                it
            }
            latexView?.setLaTeXText(str)
        }
    }


    /**
     * Open so that subclasses can rebind; it wires the bottom, search-again, debug long-press and
     * close actions in turn.
     */
    open fun bindBottomButton() {
        bottomButton?.let { btn ->

            btn.click {
                // Taps are ignored while the first question's QA entrance is still Loading, so
                // repeated taps cannot open several chats.
                var qaStatus = viewModel.currentResultItem()?.searchItemResult?.qaEntranceStatus
                //添加 首题Loading中 循环点击 检测
                if (qaStatus == QaEntranceStatus.Loading){
                    return@click
                }

                val extraMap = JSONObject()
                viewModel.appendTrackParams(extraMap, "bottom_dialogue_explanation")
                TutorTracker.onEvent("click_button",extraMap)
                viewModel.enterQaChat(
                    EntranceType.SearchFixed,
                    null
                )


                (parentFragmentRef?.get() as? QuestionSolutionFragment)?.onQaEntranceClick()
            }
        }
        // Reports the item_show event when the button is already visible at bind time; this report
        // does not consult hasReportedShow.
        if (bottomButton?.visibility == View.VISIBLE) {
            val extraMap = JSONObject()
            viewModel.appendTrackParams(extraMap)
            extraMap.put("item_type", "bottom_dialogue_explanation")
            TutorTracker.onEvent("item_show",extraMap)
        }
        searchAgainView?.let { btn ->
            btn.click {
                onSearchAgainClick()
                navigateToPhotoSearch()
            }
        }
        if (searchAgainView?.visibility == View.VISIBLE) {
            trackSearchAgainShow()
        }

        // 本地包：长按复制调试信息
        val tags = getService(AppInfoService::class)
        // Only local builds get the long-press handler, which shows the detection, search and
        // result ids in a toast, logs them and copies them to the clipboard.
        if(tags?.isLocal == true){
            bottomActionView?.setOnLongClickListener { view ->
                var msg = "已复制到粘贴板" +
                "\ndetectionId:${viewModel.detectionId()}" +
                "\nsearchId:${viewModel.searchId()}" +
                "\nresultId:${viewModel.resultId()}"
                TutorToast.show(msg, duration = TutorToastDuration.Long)
                TutorLogger.log(msg)
                ClipboardHelper.copyText(
                    context, "", msg
                )
                return@setOnLongClickListener true }
        }
        // The close view simply finishes the hosting activity.
        closeView?.let { btn ->
            btn.click {
                activity?.finish()
            }
        }
    }
    /**
     * By default this only tracks the tap; the caller always navigates to photo search right after
     * it returns.
     */
    open fun onSearchAgainClick(){
        val extraMap = JSONObject()
        viewModel.appendTrackParams(extraMap, "search_again")
        TutorTracker.onEvent("click_button", extraMap)
    }
    /**
     * Declared to throw because JSONObject.put can throw JSONException.
     */
    @Throws(JSONException::class)
    open fun trackSearchAgainShow(){
        val extraMap = JSONObject()
        viewModel.appendTrackParams(extraMap)
        extraMap.put("item_type", "search_again")
        TutorTracker.onEvent("item_show", extraMap)
    }
    /**
     * Passes the new scrolling child to the sheet and requests a layout on the container so the
     * sheet measures it again.
     */
    override fun updateScrollingChild(view: View?) {
        bottomSheet?.setScrollingChild(view)
        container?.requestLayout()
    }

    override fun navigateToPhotoSearch() {
        // When the page was entered from photo search with is_from_tab equal to "1", finishing is
        // enough and no new photo search page is opened.
        if(schemeModel?.enterType == QuestionSolutionActivitySchemaModel.EnterType.PhotoSearch) {
            var isFromTab = (schemeModel?.schemaExtraParams?: emptyMap())["is_from_tab"] ?: ""
            if(isFromTab == "1"){
                activity?.finish()
                return
            }
        }
        // Sets the clean source and opens photo search as a result-page entry, then finishes this
        // activity in every case.
        AiCleanUtils.setSource(1)

        TutorRouter.open(
            PhotoSearchSchemeModel(
                PhotoSearchSchemeModel.EnterType.PhotoSearchResult,
                PhotoSearchSchemeModel.EnterFrom.PhotoSearchResult,
                PhotoSearchSchemeModel.EnterMethod.Other
            )
        )
        activity?.finish()
    }

    /**
     * Open, with three outcomes: Loading gives a visible button that is disabled, at half alpha
     * and with loading text; Completed or QA enabled gives an enabled, fully opaque button; any
     * other status hides it.
     */
    open fun updateBottomButton() {
        val entranceStatus = viewModel.currentResultItem()?.searchItemResult?.qaEntranceStatus

        if (entranceStatus == QaEntranceStatus.Loading) {
            bottomButton?.show()

            bottomButton?.isEnabled = false
            bottomButton?.alpha = 0.5f
            bottomButton?.text = getString(R.string.solution_bottom_bot_btn_loading)
            bottomButton?.requestLayout()
            return
        } else if (entranceStatus == QaEntranceStatus.Completed || viewModel.isQaEnabled()) {
            bottomButton?.show()

            bottomButton?.isEnabled = true
            bottomButton?.alpha = 1f
            val uxString = ResultPageConfigHelper.getConfig()
            // Uses the configured navigation message when ResultPageConfigHelper provides one and
            // falls back to the string resource otherwise.
            bottomButton?.text = uxString?.navigationButtonMessage ?: getString(R.string.solution_bottom_bot_btn)
            bottomButton?.requestLayout()
        } else {
            bottomButton?.hide()
        }
        if (bottomButton?.visibility == View.VISIBLE) {
            if (!hasReportedShow) {
                hasReportedShow = true
                val extraMap = JSONObject()
                viewModel.appendTrackParams(extraMap)
                extraMap.put("item_type", "bottom_dialogue_explanation")
                TutorTracker.onEvent("item_show",extraMap)
            }
        }
    }


    /**
     * Subclasses must inflate or find their views here and assign the protected fields, because
     * initViews reads them right after this returns.
     */
    abstract fun bindContent()
    open fun onBottomContentShown() = Unit
    /**
     * The vertical band runs from 120dp below the bottom sheet's top in window coordinates down to
     * the top view's window y. For example, a sheet at y 800 at density 3 gives a top of
     * 800+360=1160. A null view leaves its coordinate at 0.
     */
    override val scrollableInfo: ScrollableInfo get() {
        val topLoc = IntArray(2)
        bottomSheetView?.getLocationInWindow(topLoc)
        val topPair = topLoc[1] + 120.toPx()

        val botLoc = IntArray(2)
        topView?.getLocationInWindow(botLoc)
        val botPair = botLoc[1]

        return ScrollableInfo(
            Rect(0, topPair, 0, botPair),
            null
        )
    }

    /**
     * The RESULT_SHOW stage is reported only when the view model has a nonzero start timestamp;
     * the step logs are written every time.
     */
    private fun trackResultShow() {
        StepLogger.log("submit-image-get-answer", "解题结果页Fragment View创建成功-resultShow")
        StepLogger.log("submit-image-get-answer-multi", "解题结果页Fragment View创建成功-resultShow开始")
        StepLogger.log("submit-image-get-answer-homework", "解题结果页Fragment View创建成功-resultShow开始")
        if (viewModel.startTimestamp() != 0L){
            viewModel.reportLoadingStage(LoadingStage.RESULT_SHOW, "success" )
        }
    }

    private fun setupBottomSheet() {
        // The sheet peeks at 104dp and starts with dragging disabled until a loaded state shows
        // the bottom actions.
        bottomSheetView?.let { v -> bottomSheet = SolutionBottomSheet(v, 3) }
        bottomSheet?.setPeekHeight(104.toPx())
        hideBottomActions()
        bottomSheet?.setOnSlideListener { sliderOffset ->
            val bottomSheetHeight =
                (bottomSheetView?.height ?: 0) - 158.toPx()
            val threshold = bottomSheetHeight / 2
            val miniHeight = 104.toPx()
            val sheetHeight = bottomSheetHeight.toFloat()
            sheetOffset = sheetHeight - sliderOffset
            overlayView?.let { overlay ->
                overlay.alpha =
                    if (sheetOffset <= threshold) {
                        1 - sheetOffset / threshold
                    } else {
                        0f
                    }
            }
            // This ratio is 1 at slide offset zero and falls toward 0 as the slide offset
            // approaches the computed sheet height.
            val effectiveOffset = sheetOffset / sheetHeight
            // 根据偏移设置遮罩透明度
            applySheetAlpha(effectiveOffset)
            // In mode 1, once the sheet area plus the 104dp peek covers more than the image
            // height, the image moves down by half the excess. For example, an image 600px high
            // with a 208px peek and sheetOffset 500 gives a margin of (708−600)/2=54.
            if (layoutMode == 1) {
                val layoutParams = imageWrapper?.layoutParams as? FrameLayout.LayoutParams
                val imageH = imageWrapper?.height ?: 0
                if (sheetOffset + miniHeight > imageH) {
                    val scrollX = ((sheetOffset + miniHeight - imageH) / 2).toInt()
                    layoutParams?.topMargin = scrollX
                } else {
                    layoutParams?.topMargin = 0
                }
                imageWrapper?.layoutParams = layoutParams
            } else {
                // In mode 2 the scale is interpolated between 1 at ratio 1 and the full scale at
                // ratio 0. For example, scale 1.5 at ratio 0.4 gives 1+0.6×0.5=1.3.
                val a = 1 - effectiveOffset
                val targetScal = 1 + a * (scale - 1)
                imageWrapper?.scaleX = targetScal
                imageWrapper?.scaleY = targetScal
            }
        }
    }

    /**
     * The mask stays opaque below 0.7, clear above 0.8, and is linear in between, so 0.75 gives
     * alpha 0.5. It is disabled once fully clear so that it stops taking touches.
     */
    private fun applySheetAlpha(effectiveOffset: Float) {
        val threshold = 0.7f
        val upper = 0.8f
        val alpha = when {
            effectiveOffset < threshold -> 1f
            effectiveOffset > upper -> 0f
            else -> 1f - ((effectiveOffset - threshold) / (upper - threshold))
        }
        bottomMask?.apply {
            this.alpha = alpha
            isEnabled = alpha > 0f  // 透明时禁用点击
        }
    }

    /**
     * Dragging and bottom-action visibility are switched together by this pair of methods.
     */
    protected fun hideBottomActions() {
        bottomSheet?.setDraggable(false)
        bottomActionView?.hide()
    }

    protected fun showBottomActions() {
        bottomSheet?.setDraggable(true)
        bottomActionView?.show()
    }

    // 适配图片展示, 分别处理竖向图片和横向图片
    private fun applyImageLayout(param1: ImageDisplayInfo) {
        // app占用的绝对高度
        val deadH = getScreenHeight() + getStatusBarHeight()
        // 截图容器最大高度为上述高度减去154dp
        val imageContainerH = deadH - 154.toPx()

        // 宽/高
        val imageContainerRatio = getScreenWidth().toFloat() / imageContainerH.toFloat()
        // Images at least as wide, relative to height, as the container use mode 1 and fill the
        // screen width. For example, with 1080×2340, a 90px status bar and 462px for 154dp, the
        // container is 1968 high with ratio 0.549, and an image ratio of 0.75 gives a height of
        // 1440.
        if (param1.aspectRatio >= imageContainerRatio) {
            layoutMode = 1
            scale = 1f
            imageWrapper?.apply {
                scaleX = 1f
                scaleY = 1f
            }
            var longImageWrapperLayoutParams = imageWrapper?.layoutParams as? FrameLayout.LayoutParams
            longImageWrapperLayoutParams?.width = getScreenWidth()
            val imageHight = (getScreenWidth() / param1.aspectRatio).toInt();
            longImageWrapperLayoutParams?.height = imageHight
            longImageWrapperLayoutParams?.gravity = Gravity.TOP
            // 图片高度小于104dp时向下移动使其居中
            if (imageHight < 104.toPx()) {
                longImageWrapperLayoutParams?.topMargin = (104.toPx() - imageHight) / 2
            }
            imageWrapper?.layoutParams = longImageWrapperLayoutParams
            // 显示图片
            showImageBitmap(param1)
        } else {
            // Narrower images are fitted to the container height and centred. For example, ratio
            // 0.4 gives width 787 and scale 1080/787≈1.37, so the scaled width matches the screen.
            layoutMode = 2
            var longImageWrapperLayoutParams = imageWrapper?.layoutParams as? FrameLayout.LayoutParams
            longImageWrapperLayoutParams?.height = imageContainerH
            longImageWrapperLayoutParams?.width = (param1.aspectRatio * imageContainerH).toInt()
            // 在父布局内水平居中
            longImageWrapperLayoutParams?.gravity = Gravity.CENTER_HORIZONTAL
            imageWrapper?.layoutParams = longImageWrapperLayoutParams
            scale = (getScreenWidth().toFloat() / (imageContainerH.toFloat() * param1.aspectRatio)).toFloat();
            imageWrapper?.apply {
                scaleX = scale
                scaleY = scale
            }
            // 显示图片
            showImageBitmap(param1)

        }

    }


    /**
     * Bitmap.createBitmap throws for a zero width or height, so an unmeasured view defers the
     * capture to its next layout. The fallback of 1 applies only when latexView is absent.
     */
    private fun captureLatexBitmap() {
        val tv = latexView as? TextView
        if (tv != null && (tv.width == 0 || tv.height == 0)) {
            // The listener removes itself before capturing again, so each deferral fires once; if
            // the view is still unmeasured after that layout, a new listener is added.
            tv.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                override fun onLayoutChange(
                    v: View, left: Int, top: Int, right: Int, bottom: Int,
                    oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int
                ) {
                    v.removeOnLayoutChangeListener(this)
                    captureLatexBitmap()
                }
            })
            return
        }
        // 1. 获取 TextView 的宽高
        val width = (latexView as? TextView)?.width ?: 1
        val height = (latexView as? TextView)?.height ?: 1

        // 2. 计算宽高比
        val aspectRatio = width.toFloat() / height.toFloat()

        // 3. 创建 Bitmap
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)

        // 4. 创建 Canvas 并绘制 TextView 的内容
        val canvas = Canvas(bitmap)
        (latexView as? TextView)?.draw(canvas)

        // The text bitmap goes through the same layout path as a photo, and its ratio picks the
        // mode; for example, 900×300 gives ratio 3, which is mode 1.
        applyImageLayout(ImageDisplayInfo(aspectRatio, null, null, bitmap))
    }




    // 获取屏幕高度
    private fun getScreenHeight(): Int {
        // Without a context both screen sizes are 0, which yields a zero container ratio and a
        // zero image height in mode 1.
        return context?.resources?.displayMetrics?.heightPixels ?: 0
    }

    // 获取屏幕宽度
    private fun getScreenWidth(): Int {
        return context?.resources?.displayMetrics?.widthPixels ?: 0
    }

    // 获取状态栏高度
    private fun getStatusBarHeight(): Int {
        val context = context ?: return 0
        // Looks up the platform status_bar_height dimension and returns 0 when no context is
        // attached or the resource is not found.
        val resourceId = context.resources.getIdentifier("status_bar_height", "dimen", "android")
        return if (resourceId > 0) {
            context.resources.getDimensionPixelSize(resourceId)
        } else {
            0
        }
    }

    /**
     * The source is picked in order, bitmap first, then URI, then URL, and the method returns
     * after the first one that is present.
     */
    private fun showImageBitmap(param1: ImageDisplayInfo) {
        param1.bitmap?.let { bitmap ->
            imageWrapper?.setImageBitmap(bitmap)
            return
        }
        param1.uri?.let { uri ->
            imageWrapper?.setImageURI(uri)
            return
        }
        // 加载图片地址
        imageWrapper?.let {
            it.loadUrl(param1.url)
        }

    }
}
