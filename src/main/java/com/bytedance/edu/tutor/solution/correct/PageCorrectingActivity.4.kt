package com.bytedance.edu.tutor.solution.correct

import android.util.Base64
import android.view.View
import android.widget.ImageView
import android.widget.Space
import android.widget.TextView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.view.updateLayoutParams
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.viewpager2.widget.ViewPager2
import com.bytedance.edu.common.roma.util.RomaRouter
import com.bytedance.edu.tutor.framework.base.page.BaseActivity
import com.bytedance.edu.tutor.framework.base.vm.safeLaunch
import com.bytedance.edu.tutor.im.business.qaChat.EntranceStrategy
import com.bytedance.edu.tutor.im.business.qaChat.config.ChatConfigCallback
import com.bytedance.edu.tutor.report.ReportHelper
import com.bytedance.edu.tutor.roma.PageCorrectActivitySchemaModel
import com.bytedance.edu.tutor.solution.CorrectSolutionCallbacks
import com.bytedance.edu.tutor.solution.LoadingStage
import com.bytedance.edu.tutor.solution.R
import com.bytedance.edu.tutor.solution.behavior.CorrectSheetBehavior
import com.bytedance.edu.tutor.solution.cache.SolutionResultCache
import com.bytedance.edu.tutor.solution.solution_v2.viewmodel.BackgroundPhotoType
import com.bytedance.edu.tutor.solution.solution_v2.viewmodel.BackgroundPhotoTypeHelper
import com.bytedance.edu.tutor.solution.widget.GestureCropImageView
import com.bytedance.edu.tutor.solution.widget.SolutionActionBar
import com.bytedance.edu.tutor.solution.widget.SolutionBarListener
import com.bytedance.edu.tutor.tools.ViewAnimationUtils
import com.bytedance.edu.tutor.tools.dp
import com.bytedance.edu.tutor.utils.AppLogger
import com.bytedance.edu.tutor.utils.EventTracker
import com.edu.tutor.guix.selectable.SelectableCallback
import com.google.android.material.tabs.TabLayout
import com.ixlaren.photo.crop.PhotoCropStore
import com.ixlaren.photo.process.ImageProcessUtils
import com.ss.android.agilelogger.ALog
import hippo.api.turing.question_search.detection.kotlin.DetectionType
import java.lang.ref.WeakReference
import java.util.HashMap
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class PageCorrectingActivity : BaseActivity(), ChatConfigCallback, CorrectSolutionCallbacks, SelectableCallback {

    companion object

    var viewPager: ViewPager2? = null
    var tabLayout: TabLayout? = null
    var bottomLayoutShown = false
    var guideLectureVisible = true
    var resultLoaded = false
    var isAutoScroll = false
    var tabsInitialized = false

    val animDuration = 1000L

    val fragmentRefs = mutableMapOf<Int, WeakReference<Fragment>>()
    var currentStage: CorrectSheetBehavior? = null

    val pageState = SolutionResultCache()

    val isRecordPage = false
    val conversationFlags = ConcurrentHashMap<String, Boolean>()
    val canInputObserver = Observer<CanInputModel> { }

    // 自动朗读开关按钮
    private fun setupAutoSpeechToggle() {
        val ivAutoSpeech = findViewById<ImageView>(R.id.iv_voice_mode)
        ivAutoSpeech?.let { ViewAnimationUtils.show(it) }
        updateVoiceIcon(null)
        ivAutoSpeech?.let {
            ViewAnimationUtils.onClick(it) {
                setAutoSpeechEnabled(!isAutoSpeechEnabled())
            }
        }
    }

    // 背景图切换按钮
    private fun setupBackgroundPhotoButton() {
        val btn = findViewById<TextView>(R.id.btn_background_photo)
        btn?.let {
            when (viewModel.backgroundPhotoType) {
                BackgroundPhotoType.CORRECT_PHOTO -> {
                    it.text = "使用矫正图"
                    ViewAnimationUtils.show(it)
                }
                BackgroundPhotoType.ORIGINAL_PHOTO -> {
                    it.text = "使用原图"
                    ViewAnimationUtils.show(it)
                }
                // The else branch leaves the button's current visibility untouched.
                BackgroundPhotoType.None -> ViewAnimationUtils.gone(it)
                else -> {}
            }

            // The show event is reported only when one of the two photo types made the button
            // visible.
            if(it.visibility == View.VISIBLE) {
                viewModel.reportItemShow(mutableMapOf<String, String>().apply {
                    put("item_type", if (BackgroundPhotoTypeHelper.isCorrectPhoto(viewModel.backgroundPhotoType)) { "use_corrected_image" } else { "use_original_image" })
                }, it.context)
            }
            ViewAnimationUtils.onClick(it) {
                // 点击背景图按钮
                jumpDistortionImageSearch()
                viewModel.reportButtonClick(mutableMapOf<String, String>().apply {
                    put("button_type", if (BackgroundPhotoTypeHelper.isCorrectPhoto(viewModel.backgroundPhotoType)) { "use_corrected_image" } else { "use_original_image" })
                }, it.context)
            }
        }

    }

    /**
     * 跳转畸变图搜页面
     */
    fun jumpDistortionImageSearch() {
        // Nothing happens when no background photo type is set, so the button click is a no-op in
        // that state.
        val imageSearchType = viewModel.backgroundPhotoType.takeIf { it != BackgroundPhotoType.None } ?: return
        val currentMessageId = viewModel.messageId
        val param = mutableMapOf<String, String>()
        // 矫正判题
        if (viewModel.detectionType() == DetectionType.Correct) {
            lifecycleScope.safeLaunch {
                PhotoCropStore.setCorrectImage(viewModel.correctImageBase64)
                // A null message id counts as 0, so the page has no message yet. Only then, and
                // only for the corrected photo, is a local file needed for the next page.
                if ((currentMessageId ?: 0L) <= 0L && imageSearchType == BackgroundPhotoType.CORRECT_PHOTO) {
                    if (viewModel.imageLocalFilePath.isNullOrEmpty()) {
                        // Base64 decoding and the file write run off the main thread. The path is
                        // cached on the view model, so a second click reuses it instead of writing
                        // a new file.
                        withContext(Dispatchers.IO) {
                            // 将base64转换成文件
                            viewModel.imageLocalFilePath = saveDecodedImage(viewModel.correctImageBase64)
                        }
                    }
                }
                PhotoCropStore.setOriginImage(viewModel.originImage)

                // "1" requests the corrected photo and "2" the original one.
                param["distortion_type"] =
                    if (imageSearchType == BackgroundPhotoType.CORRECT_PHOTO) "1" else "2"
                param["related_detection_id"] = viewModel.detectionId.toString()
                // Passed as an empty string when decoding failed or was not needed, so the key is
                // always present.
                param["image_local_file_path"] = viewModel.imageLocalFilePath ?: ""
                param["is_from_tab"] = viewModel.isFromTab.toString()
                viewModel.imageRadio?.let { param["image_radio"] = it }

                RomaRouter.open(
                    PageCorrectActivitySchemaModel(
                        currentMessageId?.toString() ?: "",
                        PageCorrectActivitySchemaModel.EnterType.Correct,
                        PageCorrectActivitySchemaModel.ResultPageType.Conversation,
                        param
                    ), this@PageCorrectingActivity, false
                )

                // The new page replaces this one. Finishing only after the router call keeps
                // this@PageCorrectingActivity valid as the launching context.
                finish()
            }
        }
    }

    /**
     * 将 Base64 字符串解码并保存到本地
     * @param imageBase64 Base64 字符串
     * @return 保存的文件路径，失败时返回 null
     */
    fun saveDecodedImage(imageBase64: String?): String? {
        // Any decode or save exception is swallowed, and the caller gets null instead.
        return runCatching {
            var filePath: String? = null
            // This checks the view model's image rather than the argument, so a null argument with
            // a non-null view model image still reaches decode.
            if (viewModel.correctImageBase64 == null) {
                return@runCatching filePath
            }
            val byteArray = Base64.decode(imageBase64, Base64.NO_WRAP)
            // The millisecond timestamp keeps each saved file name distinct, for example
            // distortion_1700000000000.jpg.
            val filename = "distortion_${System.currentTimeMillis()}.jpg"
            ImageProcessUtils.saveImage(
                filename,
                byteArray,
            )
        }.getOrNull()
    }

    // 调整measureFlag的底部间距
    private fun adjustMeasureFlagMargin() {
        findViewById<Space>(R.id.measure_flag).updateLayoutParams<CoordinatorLayout.LayoutParams> {
            bottomMargin = 62.dp
        }
    }


    // 设置ActionBar监听器
    private fun setupActionBar() {
        findViewById<SolutionActionBar?>(R.id.action_bar)?.apply {
            setOnSolutionBarListener(object : SolutionBarListener {

                override fun onGuideEntranceClick(view: View) {
                    openGuidedExplanation(EntranceStrategy.ActionBarEntry)
                }

                override fun onGuideEntranceShow(conversationId: String) {
                    viewModel.reportItemShow(HashMap<String, String>().apply {
                        put("item_type", "guided_explanation")
                        put("show_position", EntranceStrategy.ActionBarEntry.value)
                    }, this@PageCorrectingActivity)
                    }
            })
        }
    }

    private var showCurPosition = 0



    private fun reportResultPageShow() {
        // A zero start time means no loading was tracked, so no result-page stage is reported.
        if (viewModel.loadingStartTime == 0L) {
            return
        }
        // 结果页渲染
        viewModel.reportLoadingStage(LoadingStage.RESULT_PAGE_SHOW, "success")
    }

    private fun initViewPager() {
        viewPager = findViewById<ViewPager2>(R.id.view_pager)
        tabLayout = findViewById(R.id.tab_layout)

        val adapter = PieceFragmentAdapter()
        viewPager?.adapter = adapter
        viewPager?.isUserInputEnabled = true
        viewPager?.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                // Selecting the tab fires onTabSelected, which keeps the tabs, the crop rect and
                // the question state in step with swiping.
                tabLayout?.getTabAt(position)?.select()
            }
        })

        tabLayout?.addOnTabSelectedListener(
            object : TabLayout.OnTabSelectedListener {
                override fun onTabSelected(tab: TabLayout.Tab?) {
                    ReportHelper.onUserActive(this@PageCorrectingActivity)
                    // Reselecting the first tab does not mark a switch or change the question.
                    if (tab != null && tab.position != 0) {
                        viewModel.hasSwitchedTab = true
                        switchToOtherQuestion()
                        refreshQuestionEntrances()
                    }

                    viewModel.currentTabPosition = tab?.position ?: 0
                    val tabView = (tab?.customView as? CorrectingQuestionTabView)
                    tab?.let {
                        // Tab numbers shown to the user are 1-based, so position 0 is styled as 1.
                        tabView?.setSelectedStyle(tab.position + 1)
                    }

                    // When the change comes from code (isAutoScroll), the crop rect and result
                    // panel are already set by the caller. Updating them here again would fight
                    // that scroll.
                    if (!isAutoScroll) {
                        findViewById<GestureCropImageView?>(R.id.cropImageView)?.apply {
                            setSelectRect(tab?.position ?: 0)
                        }
                    }

                    if (!isAutoScroll) {
                        // The bottom result panel is refreshed only in stages 6 and 3.
                        if (currentStage?.stage == 6 || currentStage?.stage == 3) {
                            showBottomLayout()
                            refreshQuestionResult(tab?.position)
                        }
                    }

                    //展示导学课入口
                    refreshGuideLectureEntrance()

                    // A manual tab choice while in stage 4 moves the sheet to stage 6. Automatic
                    // scrolls never do.
                    if (!isAutoScroll && currentStage?.stage == 4) {
                        currentStage?.stage = 6
                        updateSolutionStage(6)
                    }
                    // The flag covers exactly one selection event and is cleared after it.
                    if (isAutoScroll) {
                        isAutoScroll = false
                    }

                    isInWrongBook()
                    ALog.i("PAGE_CORRECT", "add wrong book button show");
                    viewModel.reportButtonShow("add_to_wrong_question", context = this@PageCorrectingActivity)
                    tab?.position?.run {
                        viewModel.selectQuestion(this)
                    }
                    findViewById<TextView>(R.id.tv_title)?.apply {
                        //标注conversation id
                        text = "${viewModel.currentTabPosition}, conId = ${viewModel.currentConversationId()}"
                    }

                    refreshCurrentQuestionState()
                    updateActionBar(true, viewModel.currentConversationId().toString())

                    // Only the first visit to each conversation is timed. Later switches back keep
                    // the original time.
                    if (pageState.getShowTime(viewModel.currentConversationId()) == null) {
                        // 记录切换到该题目的时间
                        pageState.putShowTime(viewModel.currentConversationId(), System.currentTimeMillis())
                        AppLogger.info("切换到Tab ${tab?.position}，当前时间是 " + System.currentTimeMillis())
                    }
                    // The question-number drawing trace ends when the first tab is selected.
                    if (tab?.position == 0) {
                        EventTracker.trace(
                            "show-correction-questions-number",
                            "绘制题号",
                            isEnd = true)
                    }
                }

                override fun onTabUnselected(tab: TabLayout.Tab?) {
                    val tabView = (tab?.customView as? CorrectingQuestionTabView)
                    tab?.let {
                        tabView?.setUnselectedStyle(tab.position + 1)
                    }
                }

                override fun onTabReselected(tab: TabLayout.Tab?) {
                }
            }
        )
    }
}
