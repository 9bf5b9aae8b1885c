package com.bytedance.edu.tutor.solution.correct

import android.os.Handler
import android.os.Looper
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.activity.viewModels
import androidx.core.content.res.ResourcesCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.viewpager2.widget.ViewPager2
import com.bytedance.edu.tutor.framework.base.page.BaseActivity
import com.bytedance.edu.tutor.im.business.qaChat.ChatStateValue
import com.bytedance.edu.tutor.im.business.qaChat.config.ChatConfigCallback
import com.bytedance.edu.tutor.solution.CorrectSolutionCallbacks
import com.bytedance.edu.tutor.solution.behavior.CorrectSheetBehavior
import com.bytedance.edu.tutor.solution.widget.GestureCropImageView
import com.bytedance.edu.tutor.tools.UiUtil
import com.bytedance.edu.tutor.tools.dp
import com.bytedance.edu.tutor.tools.dpFloat
import com.bytedance.edu.tutor.tools.expandTouchArea
import com.bytedance.edu.tutor.tools.gone
import com.bytedance.edu.tutor.tools.setClickListener
import com.bytedance.edu.tutor.tools.visible
import com.bytedance.edu.tutor.utils.AppLogger
import com.edu.tutor.guix.anim.Interpolators
import com.edu.tutor.guix.selectable.SelectableCallback
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.tabs.TabLayout
import hippo.api.turing.question_search.question.kotlin.QuestionSearchType
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class PageCorrectingActivity : BaseActivity(), ChatConfigCallback, CorrectSolutionCallbacks,
    SelectableCallback {

    companion object

    val viewModel: CorrectActivityViewModel by viewModels()
    var currentStage: CorrectSheetBehavior? = null

    var viewPager: ViewPager2? = null
    var tabLayout: TabLayout? = null
    val enableGuide = false
    var isInputBarVisible = false
    var guideLectureVisible = false

    var pageOffset = 0F

    private var currentPosition = 0

    var isFirstLoad: Boolean = true
    var isCorrectingMode: Boolean = false

    val animDuration = 400L
    private val mainHandler = Handler(Looper.getMainLooper())
    private val pendingPositions: Set<Int> = emptySet()

    val chatObserver: Observer<ChatStateValue> = Observer { }

    private fun initBottomSheet() {
        val peak = if (enableGuide) {
            BottomSheetBehavior.STATE_COLLAPSED
        } else {
            BottomSheetBehavior.STATE_HIDDEN
        }
        val sheet = findViewById<LinearLayout>(R.id.bottom_sheet)
        val behavior = CorrectSheetBehavior(sheet, peak)

        currentStage = behavior

        behavior.peekHeight = 104.dp

        behavior.halfExpandedRatio = 0.25f
        hideInputOverlay()

        behavior.setOnStateChangedListener { old, new ->
            AppLogger.debug("old = $old, new = $new")
            updateSheetIcon(new)
            if (!isFirstLoad) {
                // restore the view model's selection when no crop is selected
                if (findViewById<GestureCropImageView>(R.id.cropView)?.currentSelectCrop == null) {
                    findViewById<GestureCropImageView>(R.id.cropView)?.setSelectRectNoCallback(viewModel.selectedRectIndex)
                    findViewById<GestureCropImageView>(R.id.cropView)?.setSelectRect(viewModel.selectedRectIndex)
                }
            }
            onSheetStateChanged(new)

            // Only ever set to true here; the reset to false happens once during setup.
            if(new == BottomSheetBehavior.STATE_EXPANDED || new == BottomSheetBehavior.STATE_HALF_EXPANDED) {
                viewModel.isSheetExpanded.value = true
            }
            // 首次拉开抽屉
            if(!isFirstLoad && (new == BottomSheetBehavior.STATE_HALF_EXPANDED || new == BottomSheetBehavior.STATE_EXPANDED)) {
                val currentConId = viewModel.pieces.getOrNull(0)?.conversationId
                AppLogger.info("首次拉开抽屉, conId = $currentConId")
                if(currentConId != null) {
                    val isMental = viewModel.pieces.getOrNull(0)?.searchType == QuestionSearchType.MentalCalculation
                    // Mental-calculation pieces are checked through the helper; other pieces use
                    // their own flag.
                    val inWrongBook = if(isMental) isPieceInWrongBook(viewModel.pieces.getOrNull(0)) else viewModel.pieces.getOrNull(0)?.inWrongBook
                    updateInputBarGuide(currentConId, isMental, inWrongBook)
                }
                if(guideLectureVisible) {
                    chatObserver.onChanged(ChatStateValue(currentConId?.toString() ?: "", showBall = true, shouldUpdate = true))
                }
            }
            // Ends the first-load phase on the scripted HIDDEN to COLLAPSED step, on any user
            // drag, or at once when the guide is on.
            if ((old == BottomSheetBehavior.STATE_HIDDEN && new == BottomSheetBehavior.STATE_COLLAPSED) || new == BottomSheetBehavior.STATE_DRAGGING || enableGuide) {
                isFirstLoad = false
            }
        }

        behavior.setOnSlideListener { offset ->
            pageOffset = offset
            // The first slide after loading leaves correcting mode: tabs come back, the overall
            // view hides and the pager backgrounds are restored.
            if (!isFirstLoad && isCorrectingMode) {
                isCorrectingMode = false
                tabLayout?.let { it.visible() }
                findViewById<CorrectOverallView>(R.id.correctOverallView)?.let {
                    it.gone()
                }
                findViewById<FrameLayout>(R.id.fdViewPagerContainer)?.background = ResourcesCompat.getDrawable(resources, R.drawable.samllwhite_corners_bg,null)
                viewPager?.background = ResourcesCompat.getDrawable(resources,R.color.fog_gray_white_to_fog_gray_900,null)
                showBottomLayout()
                refreshGuideLectureEntrance2()
            }
            val cropTotalHeight = (findViewById<LinearLayout>(R.id.bottom_sheet)?.height ?: 0) - resources.getDimensionPixelSize(R.dimen.cta_collapsed_height)
            // Int minus Float gives a Float, so a zero height yields Infinity or NaN rather than
            // an exception. Example: sheet 1000, collapsed height 200, offset 200 gives (800 -
            // 200) / 800 = 0.75.
            val realOffset = (cropTotalHeight - offset) / cropTotalHeight

            onSheetSlide(realOffset)
            // The action bar shows until the sheet is 90% of the way by this measure.
            val isShow = realOffset < 0.9f
            updateActionBar(isShow, viewModel.questionId().toString(), true)
        }

        viewModel.isSheetExpanded.value = false

        findViewById<CorrectOverallView>(R.id.correctOverallView)?.apply {
            setOnCorrectAgainListener {
                onNavigateBack()

                viewModel.trackAction("batch_another", this@PageCorrectingActivity)
            }

            setOnLottieAnimEndListener {
                if (enableGuide) {
                    if (currentStage?.state == BottomSheetBehavior.STATE_COLLAPSED) {
                        currentStage?.state = BottomSheetBehavior.STATE_HALF_EXPANDED
                    }
                }
            }
        }

        // 绑定点击
        findViewById<ImageView>(R.id.ugIvSheetIcon)?.let {

            it.setClickListener {
                // A tap only opens the sheet from COLLAPSED to HALF_EXPANDED, and only while it is
                // interactive.
                if (currentStage?.isInteractive() == true) {
                    if (currentStage?.state == BottomSheetBehavior.STATE_COLLAPSED) {
                        currentStage?.state = BottomSheetBehavior.STATE_HALF_EXPANDED
                    }
                }
            }

            it.expandTouchArea(left = 10.dp)
        }



        // 动画
        findViewById<LinearLayout>(R.id.bottom_sheet)
            ?.setTranslationY(resources.getDimensionPixelSize(R.dimen.cta_collapsed_height).toFloat())
        // Sheet starts shifted down by the collapsed height and slides up to 32dp over
        // animDuration.
        findViewById<LinearLayout>(R.id.bottom_sheet)
            .animate()
            .translationY(32.dpFloat)
            .setDuration(animDuration)
            .setInterpolator(Interpolators.standard())
            .start()
        // The input bar counts as visible only once the entry animation has had time to finish.
        lifecycleScope.launch {
            delay(animDuration)
            isInputBarVisible = true
        }
        // Collapsing after 100ms makes the HIDDEN to COLLAPSED change that clears isFirstLoad;
        // dragging is then switched off.
        mainHandler.postDelayed({
            currentStage?.state = BottomSheetBehavior.STATE_COLLAPSED
            currentStage?.isDraggable = false
        }, 100)
    }

    fun updateSheetIcon(new: Int) {
        if (new == BottomSheetBehavior.STATE_COLLAPSED) {
            findViewById<ImageView>(R.id.ugIvSheetIcon)?.setImageResource(R.drawable.ugc_down_icon)
        } else {
            findViewById<ImageView>(R.id.ugIvSheetIcon)?.setImageResource(R.drawable.ugc_arrow_up_icon)
        }
    }

    fun onSheetSlide(offset: Float) {
        setMaskAlpha(
            when {
                // Mask is opaque below 0.7, clear above 0.8, and fades linearly between, so 0.75
                // gives alpha 0.5.
                offset < 0.7f -> 1f
                offset > 0.8f -> 0f
                else -> 1f - (offset - 0.7f) / (0.8f - 0.7f)
            }
        )
    }

    /**
     * 更新cropView高度
     */
    fun onSheetStateChanged(state: Int) {
        // Repeated reports of the same state are ignored.
        if (currentPosition == state) return
        if (!pendingPositions.contains(state)) return
        currentPosition = state

        // Uses the screen height when the sheet has not been laid out yet.
        val totalVisibleHeight = findViewById<LinearLayout>(R.id.bottom_sheet).height.takeIf { it > 0 } ?: UiUtil.getScreenHeight(this)
        val bottomPosition: Number? = when (state) {
            BottomSheetBehavior.STATE_EXPANDED -> {
                currentStage?.let {
                    totalVisibleHeight - it.expandedOffset - it.bottomOffset
                }

            }
            BottomSheetBehavior.STATE_HALF_EXPANDED -> {
                currentStage?.let {
                    // Example: total 2000 with ratio 0.25 gives 500 minus bottomOffset.
                    it.halfExpandedRatio * totalVisibleHeight - it.bottomOffset
                }

            }
            else -> 0F
        }
        bottomPosition?.let {
            val isPeek = it == 0F
            findViewById<GestureCropImageView>(R.id.cropView).updateContentBottom(it.toInt(), isPeek)
        }

    }
}
