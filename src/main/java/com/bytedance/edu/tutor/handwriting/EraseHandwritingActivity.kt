/*
 * Shows the result of a handwriting-erasure batch as a swipeable pager of pages and drives the
 * whole screen from the shared EraseHandWritingManager. onCreate reads the erase id and the
 * batch's photo paths from the intent and subscribes to a JS event; initData collects the
 * manager's status flow and switches among the loading, error and success layouts, building the
 * adapter once the batch succeeds. Per-page results come from the manager's statusMap, keyed by
 * page id. updateBottomControls and updatePageIndicator combine that status with the view model's
 * selecting and adjusting flags to decide which toolbars, arrows and titles show, so every mode
 * change calls both. Buttons switch modes, delete pages, retry processing and export pages to a
 * web view, sending it the data under a random nonce.
 */
package com.bytedance.edu.tutor.handwriting

import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import androidx.activity.viewModels
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.lifecycleScope
import androidx.viewpager2.widget.ViewPager2
import com.bytedance.edu.tutor.component.ComponentLookup
import com.bytedance.edu.tutor.framework.base.page.BaseActivity
import com.bytedance.edu.tutor.framework.base.track.TrackParams
import com.bytedance.edu.tutor.handwriting.manager.EraseHandWritingManager
import com.bytedance.edu.tutor.handwriting.manager.EraseRequestStatus
import com.bytedance.edu.tutor.imageUploader.UploadConfig
import com.bytedance.edu.tutor.router.SchemeRouter
import com.bytedance.edu.tutor.tools.PadAdapterType
import com.bytedance.edu.tutor.tools.PadAdjustType
import com.bytedance.edu.tutor.tools.PadViewConfig
import com.bytedance.edu.tutor.tools.setClickListener
import com.bytedance.edu.tutor.utils.PadAdapter
import com.bytedance.edu.tutor.utils.TutorLogger
import com.bytedance.ies.xbridge.event.EventCenter
import com.bytedance.ies.xbridge.event.Js2NativeEvent
import com.bytedance.ies.xbridge.event.JsEventSubscriber
import com.bytedance.rpc.model.kotlin.CreateEraseResponse
import com.bytedance.rpc.model.kotlin.ErasePageInfo
import com.bytedance.rpc.model.kotlin.PageProcessStatus
import com.bytedance.rpc.model.kotlin.SubmitPageResponse
import com.edu.tutor.guix.dialog.AlertAction
import com.edu.tutor.guix.dialog.TutorAlert
import com.ixlaren.photo.databinding.EraseHandwritingActivityBinding
import com.ixlaren.photo.util.gone
import com.ixlaren.photo.util.invisible
import com.ixlaren.photo.util.show
import java.net.URLEncoder
import java.util.UUID
import kotlinx.coroutines.launch
import org.json.JSONArray
import org.json.JSONObject

class EraseHandwritingActivity : BaseActivity() {
    val viewModel by viewModels<EraseHandwritingViewModel>()

    var binding: EraseHandwritingActivityBinding? = null

    /**
     * Stays null until the batch Success arrives, so every use goes through ?. with a fallback
     * count such as 0 or 1.
     */
    var adapter: ErasePageAdapter? = null
    /**
     * Copied out of the manager's batch map. Its order matches the adapter's pages, which is why
     * removePageAt can remove from both lists by the same index.
     */
    var photoPaths: MutableList<String>? = null
    /**
     * Set only for a positive intent id. Otherwise it stays null and is passed as is to the export
     * scheme and to leave-page reports.
     */
    var eraseId: Long? = null

    // 用于跟踪滚动状态
    var lastPageIndex: Int? = null

    /**
     * Set by the JS subscriber when the export web page reports a shared PDF, then acted on at the
     * next onResume.
     */
    var pdfShared = false

    // 1 为 normal 状态，其他为 loading 或 error 状态
    var eraseLoadingStatus = 0

    /**
     * Runs from onResume, so it takes effect when the user returns from the export web view. It
     * opens the photo search entry and closes this screen.
     */
    private fun handlePdfShared() {
        if (pdfShared) {
            SchemeRouter.openScheme(this, "sslocal://photosearch?enter_type=hand_erase&enter_from=study_homepage")
            finish()
        }
    }

    private val jsEventSubscriber: JsEventSubscriber = object : JsEventSubscriber {
        override fun onReceiveJsEvent(jsEvent: Js2NativeEvent) {
            // Only this event name sets the flag. onCreate registers under the same name and
            // onDestroy unregisters under it.
            if (jsEvent.eventName == "handwritingErasurePdfShared") {
                pdfShared = true
            }
        }
    }

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)

        viewModel.loadStartTime = System.currentTimeMillis()

        // A default of -1 means the extra is absent. Only positive ids are kept, so 0 or a missing
        // value leaves eraseId null.
        val eraseId = intent.getLongExtra("key_erase_id", -1)
        if (eraseId > 0) {
            this.eraseId = eraseId
        }

        // The intent carries a key into batchPhotosMap rather than the paths themselves.
        // toMutableList makes a separate list, so later removals here leave the map's list
        // unchanged.
        photoPaths = EraseHandWritingManager.batchPhotosMap[intent.getStringExtra("key_photos_path")]?.toMutableList()
        viewModel.enterFrom = intent.getStringExtra("key_enter_from")

        // Paired with the unregister call in onDestroy.
        EventCenter.registerJsEventSubscriber("handwritingErasurePdfShared", jsEventSubscriber)
    }

    override fun onResume() {
        super.onResume()

        handlePdfShared()
    }

    override fun onDestroy() {
        // 重置事件状态管理器
        EraseHandWritingManager.reset()
        EventCenter.unregisterJsEventSubscriber("handwritingErasurePdfShared", jsEventSubscriber)
        super.onDestroy()
    }

    override fun getLayoutId() = R.layout.erase_handwriting_activity

    /**
     * The layout must contain the ConstraintLayout with id akh, because the !! throws otherwise.
     * That view gets pad margin adjustment.
     */
    override fun providePadAdapterViews() = mutableListOf(
        PadViewConfig(
            findCachedView<ConstraintLayout>(com.brisabex.hippo.R.id.akh)!!.id,
            PadAdapterType.Normal(),
            PadAdjustType.MARGIN
        )
    )

    override fun getReportTag(): String {
        return viewModel.getSubPageName()
    }

    /**
     * source_from is derived from enterFrom: the album and camera values get their own labels, and
     * any other value, including null, is reported as history.
     */
    override fun getPageInfo(): TrackParams {
        return super.getPageInfo().addParams(
            mutableMapOf<String, Any?>().apply {
                put("source_from", when (viewModel.enterFrom) {
                    "enter_from_album" -> "相册选图"
                    "enter_from_camera" -> "拍照"
                    else -> "历史记录"
                })
            }
        )
    }

    /**
     * The erase id pair is appended after whatever the caller passed before the list goes to the
     * base report.
     */
    override fun reportLeavePage(vararg params: Pair<String, Any?>) {
        super.reportLeavePage(*(params.toMutableList() + Pair("erase_id", eraseId)).toTypedArray())
    }

    /**
     * super is not called, so the back key never closes the screen by itself. In adjust or select
     * mode it leaves that mode, and only handleBackPress's final branch calls finish.
     */
    override fun onBackPressed() {
        // 拦截物理返回按钮，复用正常返回的逻辑
        handleBackPress()
    }

    override fun initPage() {
        binding = EraseHandwritingActivityBinding.bind(findViewById(2131428443))
    }

    override fun initView() {
        // ViewPager2 keeps up to ten pages on each side of the current one attached rather than
        // recycling them.
        binding?.pageViewPager?.offscreenPageLimit = 10
        binding?.pageViewPager?.isUserInputEnabled = true
        binding?.pageViewPager?.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                // onPageChanged runs before lastPageIndex is updated, so the swipe report below
                // still compares against the previous page.
                onPageChanged(position)

                // 直接记录界面上发生的滚动行为
                val lastIndex = lastPageIndex
                // Example: moving from index 2 to 3 reports page_swipe_right against page 2's
                // info. Arrow-button page changes also come through here, so they are reported as
                // swipes too.
                if (lastIndex != null && position != lastIndex) {
                    viewModel.reportButtonClick(
                        viewModel.pageInfos.getOrNull(lastIndex),
                        if (position > lastIndex) "page_swipe_right" else "page_swipe_left",
                        context = this@EraseHandwritingActivity
                    )
                }

                lastPageIndex = position
                viewModel.currentIndex = position
            }
        })

        // busyState is true while a finger is down on sideImage. Any action other than DOWN or
        // MOVE, such as UP or CANCEL, clears it. Returning true consumes every event.
        binding?.sideImage?.setOnTouchListener { _, motionEvent ->
            if (motionEvent.action == MotionEvent.ACTION_DOWN) {
                viewModel.busyState.postValue(true)
            } else if (motionEvent.action != MotionEvent.ACTION_MOVE) {
                viewModel.busyState.postValue(false)
            }
            true
        }
        binding?.iconImageTwo?.setClickListener {
            // Example: with 3 pages and index 2 showing, nextIndex 3 is not below 3, so nothing
            // happens. With no adapter the count is 0 and the arrow does nothing.
            val nextIndex = (binding?.pageViewPager?.currentItem ?: 0) + 1
            if (nextIndex < (adapter?.itemCount ?: 0)) {
                binding?.pageViewPager?.currentItem = nextIndex
            }
        }
        binding?.iconImageOne?.setClickListener {
            // Stops at the first page. On index 0, prevIndex -1 is ignored.
            val prevIndex = (binding?.pageViewPager?.currentItem ?: 0) - 1
            if (prevIndex >= 0) {
                binding?.pageViewPager?.currentItem = prevIndex
            }
        }
        // Deletes the current page. With one page or none it returns early, matching
        // updatePageIndicator, which disables this button when total is 1 or less.
        binding?.closeImage?.setClickListener {
            // 只有多图时才显示确认弹窗
            if ((adapter?.itemCount ?: 0) <= 1) {
                return@setClickListener
            }

            TutorAlert(this).apply {
                setTitle(getString(R.string.erase_handwriting_delete_page_title))
                // The index is read when the user confirms, not when the dialog opens.
                setOkAction(AlertAction(getString(R.string.erase_handwriting_delete_page_confirm), onClick = {
                    val index = binding?.pageViewPager?.currentItem ?: 0
                    viewModel.reportButtonClick(
                        viewModel.pageInfos.getOrNull(index),
                        "confirm",
                        "delete_confirm_popup",
                        this@EraseHandwritingActivity
                    )

                    // 删除当前图片
                    removePageAt(index)
                }))
                setCancelAction(AlertAction("取消", onClick = {
                    viewModel.reportButtonClick(
                        viewModel.pageInfos.getOrNull(binding?.pageViewPager?.currentItem ?: 0),
                        "cancel",
                        "delete_confirm_popup",
                        this@EraseHandwritingActivity
                    )
                }))
                show()
            }

            // These reports run right after show(), before the user answers the dialog.
            viewModel.reportButtonClick(
                viewModel.pageInfos.getOrNull(binding?.pageViewPager?.currentItem ?: 0),
                "delete_current_page",
                context = this
            )

            viewModel.reportItemShow(
                viewModel.pageInfos.getOrNull(binding?.pageViewPager?.currentItem ?: 0),
                "delete_confirm_popup",
                this
            )
        }

        // Restarts processing for the whole remaining photo list with the same erase id. A null or
        // empty list does nothing.
        binding?.skipButton?.setClickListener {
            photoPaths?.let {
                if (it.isEmpty()) {
                    return@setClickListener
                }

                // 重新触发图片处理
                EraseHandWritingManager.startProcessErase(it, eraseId)
            }
        }

        // Retries enhancement for the adapter's page at the current position. That info is null if
        // no adapter exists yet.
        binding?.nextButton?.setClickListener {
            // 重新触发增强
            EraseHandWritingManager.startRetryEnhanceImage(currentPageInfo())

            viewModel.reportButtonClick(
                viewModel.pageInfos.getOrNull(binding?.pageViewPager?.currentItem ?: 0),
                null,
                "offline_fallback_click",
                this
            )
        }

        // 选择题目
        binding?.undoButton?.setClickListener {
            // Both refresh calls follow the mode change because each reads the view model's
            // selecting flag.
            viewModel.enterSelectMode()
            updateBottomControls()

            updatePageIndicator(binding?.pageViewPager?.currentItem ?: 0, adapter?.itemCount ?: 1)

            viewModel.reportButtonClick(
                viewModel.pageInfos.getOrNull(binding?.pageViewPager?.currentItem ?: 0),
                "export_erase_question",
                context = this
            )
        }

        // 编辑题框
        binding?.eraseOptionLayout?.setClickListener {
            // Entering adjust mode makes updateBottomControls turn off swiping and show the edit
            // toolbar.
            viewModel.enterAdjustMode()
            updateBottomControls()

            updatePageIndicator(binding?.pageViewPager?.currentItem ?: 0, adapter?.itemCount ?: 1)

            viewModel.reportButtonClick(
                viewModel.pageInfos.getOrNull(binding?.pageViewPager?.currentItem ?: 0),
                "edit_question_box",
                context = this
            )
        }

        // 删除题框
        binding?.toolbarLayout?.setClickListener {
            // Needs a successful SubmitPageResponse for the current page in statusMap. Otherwise
            // the click does nothing.
            val pageId = findPageInfo()?.pageId ?: return@setClickListener

            viewModel.clearPageEdits(pageId)

            viewModel.reportButtonClick(
                viewModel.pageInfos.getOrNull(binding?.pageViewPager?.currentItem ?: 0),
                "delete_box",
                null,
                this
            )
        }

        // 重新框题
        binding?.headerLayout?.setClickListener {
            // Same requirement as delete: without a processed page info the click is ignored.
            val pageId = findPageInfo()?.pageId ?: return@setClickListener

            viewModel.refreshPage(pageId)

            viewModel.reportButtonClick(
                viewModel.pageInfos.getOrNull(binding?.pageViewPager?.currentItem ?: 0),
                "reframe_box_click",
                null,
                this
            )
        }

        // 完成题框编辑
        binding?.clearButton?.setClickListener {
            // exitAdjustMode gets true here. The discard path in handleBackPress passes false. The
            // page count falls back to pageInfos' size when there is no adapter.
            viewModel.clearState()
            viewModel.exitAdjustMode(true)
            updateBottomControls()

            updatePageIndicator(
                binding?.pageViewPager?.currentItem ?: 0,
                adapter?.itemCount ?: viewModel.pageInfos.size
            )

            viewModel.reportButtonClick(
                viewModel.pageInfos.getOrNull(binding?.pageViewPager?.currentItem ?: 0),
                "edit_question_box_finish",
                null,
                this
            )
        }

        // 导出题目
        binding?.saveButton?.setClickListener {
            // Used in select mode. false makes exportQuestions add per-page column and slice data.
            exportQuestions(false)
        }

        // 整页导出
        binding?.confirmButton?.setClickListener {
            // true makes exportQuestions send only each page's final image and page id, with
            // export type 1.
            exportQuestions(true)

            viewModel.reportButtonClick(
                viewModel.pageInfos.getOrNull(binding?.pageViewPager?.currentItem ?: 0),
                "export_erase_page",
                null,
                this
            )
        }

        // 返回按钮
        binding?.backImage?.setClickListener {
            handleBackPress()
        }

        // The divider shows only on pads and is never hidden here.
        if (PadAdapter.isPad) {
            binding?.dividerView?.show()
        }

        // The screen starts in the loading layout until the status flow emits.
        applyLoadingLayout()
    }

    override fun initData() {
        // Collection lasts for the lifecycle scope. Each emission reapplies a layout, so the
        // screen follows every status the manager publishes.
        lifecycleScope.launch {
            EraseHandWritingManager.statusFlow.collect { status ->
                when (status) {
                    // 请求完成
                    is EraseRequestStatus.Success<*> -> {
                        // The batch's page list fills the pager, one page per photo in order.
                        (status.data as? CreateEraseResponse)?.let {
                            // pageInfos and the adapter are filled from the same response list, so
                            // their indices line up. The adapter gets its own copy of photoPaths,
                            // so removePageAt must remove from both.
                            viewModel.pageInfos.addAll(it.pageInfoList)
                            adapter = ErasePageAdapter(this@EraseHandwritingActivity, photoPaths?.toMutableList(), it.pageInfoList.toMutableList())
                            binding?.pageViewPager?.adapter = adapter
                        }
                        // 1 means normal, -1 error and 0 loading. It is set before
                        // applySuccessLayout because updatePageIndicator inside it enables the
                        // close button and arrows only when the value is 1.
                        eraseLoadingStatus = 1
                        applySuccessLayout()
                    }

                    // 请求异常
                    is EraseRequestStatus.Error -> {
                        eraseLoadingStatus = -1
                        applyErrorLayout()
                    }

                    else -> {
                        // Any status other than Success or Error, such as an in-progress one, puts
                        // the screen back into the loading state.
                        eraseLoadingStatus = 0
                        applyLoadingLayout()
                    }
                }
            }
        }

        // Each question-box event refreshes the controls, so the export button's selected count
        // and enabled state stay current.
        viewModel.questionBoxEvents.observe(this) { event ->
            updateBottomControls()
            updatePageIndicator(
                binding?.pageViewPager?.currentItem ?: 0,
                adapter?.itemCount ?: viewModel.pageInfos.size
            )
            val pageInfo = viewModel.pageInfos.first { it.pageId == event?.pageId }
            viewModel.reportButtonClick(
                pageInfo,
                if (event?.selection?.isSelected == true) "select_question" else "unselect_question",
                context = this
            )
        }
    }

    /**
     * Content views are made invisible, not gone, so they keep their space. The close button is
     * disabled because no page can be deleted yet.
     */
    fun applyLoadingLayout() {
        binding?.overlayFrame?.show()
        binding?.cardContainer?.show()
        binding?.errorLayout?.gone()
        binding?.pageViewPager?.invisible()
        binding?.contentFrame?.invisible()
        binding?.tipLayout?.invisible()
        binding?.subtitleText?.invisible()
        binding?.closeImage?.isEnabled = false
    }

    /**
     * Differs from the loading layout only in hiding the card and showing the error layout.
     */
    fun applyErrorLayout() {
        binding?.overlayFrame?.show()
        binding?.cardContainer?.gone()
        binding?.errorLayout?.show()
        binding?.pageViewPager?.invisible()
        binding?.contentFrame?.invisible()
        binding?.tipLayout?.invisible()
        binding?.subtitleText?.invisible()
        binding?.closeImage?.isEnabled = false
    }

    /**
     * Only the overlay and pager are set here. Toolbars, page count and arrows come from the two
     * refresh calls that follow.
     */
    fun applySuccessLayout() {
        binding?.cardContainer?.gone()
        binding?.overlayFrame?.gone()
        binding?.pageViewPager?.show()

        updateBottomControls()
        updatePageIndicator(binding?.pageViewPager?.currentItem ?: 0, adapter?.itemCount ?: 1)
    }

    fun onPageChanged(position: Int) {
        updatePageIndicator(position, adapter?.itemCount ?: 1)
        updateBottomControls()
    }

    /**
     * findPageInfo must run before adapter.removeItem because it reads the adapter at this index.
     * The view model is updated only when the page has a successful submit response. The adapter
     * and photoPaths always lose the item at this index.
     */
    fun removePageAt(index: Int) {
        // 从列表中删除
        val pageInfo = findPageInfo(index)
        if (pageInfo != null) {
            viewModel.removePage(pageInfo.pageId)
        }
        adapter?.removeItem(index)
        photoPaths?.removeAt(index)

        updateBottomControls()

        // The current item is read after removal, so the indicator shows whatever page the pager
        // sits on once the item is gone.
        updatePageIndicator(
            binding?.pageViewPager?.currentItem ?: 0,
            adapter?.itemCount ?: viewModel.pageInfos.size
        )
    }

    /**
     * position is zero-based and total is a count. Example: position 0 of 3 shows "1" and "3",
     * shows the x/x layout and dims the previous arrow.
     */
    fun updatePageIndicator(position: Int, total: Int) {
        TutorLogger.info("开始更新翻页器，当前页面：${position + 1}，总页数：$total")

        binding?.hintText?.text = (position + 1).toString()
        binding?.footerText?.text = total.toString()

        // 根据总页数决定显示逻辑
        if (total <= 1) {
            // 只有1页时，隐藏x/x，展示title
            binding?.tipLayout?.gone()
            // Shown when there is at most one page. Adjust mode replaces this text at the end of
            // the method.
            binding?.subtitleText?.text = "手写擦除"
            binding?.subtitleText?.show()

            TutorLogger.info("只有1页，隐藏x/x，展示title")
        } else {
            // 大于1页时，展示x/x
            binding?.tipLayout?.show()
            binding?.subtitleText?.gone()

            TutorLogger.info("大于1页，展示 x/x")
        }

        // 关闭按钮，只在正常状态下才可以点击，并且只有多于1页时才可以关闭
        binding?.closeImage?.isEnabled = eraseLoadingStatus == 1 && total > 1
        // Hidden, not just disabled, in select and adjust modes.
        binding?.closeImage?.visibility =
            if (!viewModel.selecting && !viewModel.adjusting) View.VISIBLE else View.GONE

        // Outside the normal state, the arrows are invisible and swiping is off regardless of page
        // count.
        if (eraseLoadingStatus != 1) {
            binding?.iconImageOne?.invisible()
            binding?.iconImageTwo?.invisible()
            binding?.pageViewPager?.isUserInputEnabled = false

            TutorLogger.debug("在loading和error状态下，翻页器不能点击，也不能手动翻页, eraseLoadingStatus = $eraseLoadingStatus")
        } else {
            binding?.iconImageOne?.show()
            binding?.iconImageTwo?.show()
            // In adjust mode swiping stays as it was, because updateBottomControls turns it off
            // for that mode.
            if (!viewModel.adjusting) {
                binding?.pageViewPager?.isUserInputEnabled = true
            }

            TutorLogger.debug("在normal状态下，翻页器可以点击，也可以手动翻页, eraseLoadingStatus = $eraseLoadingStatus")
        }


        // 更新按钮状态
        binding?.iconImageOne?.alpha = if (position == 0) 0.5f else 1.0f
        // Example: with total 3, position 2 dims the next arrow. With total 1, position 0 dims
        // both arrows.
        binding?.iconImageTwo?.alpha = if (position == total - 1) 0.5f else 1.0f

        // Runs last, so even with many pages adjust mode hides x/x and shows the editing title.
        if (viewModel.adjusting) {
            binding?.tipLayout?.gone()
            binding?.subtitleText?.text = "编辑题框"
            binding?.subtitleText?.show()
        }
    }

    /**
     * The bottom area is chosen from the current page's manager status. Error or a Fail page shows
     * the fallback side bar. A Success page shows the normal bottom bar unless a mode is active.
     * Anything else hides the content frame. The select and adjust blocks then override these
     * choices.
     */
    fun updateBottomControls() {
        val position = binding?.pageViewPager?.currentItem ?: 0
        val currentProgress = adapter?.getPageInfo(position)

        // The key is the page id as a string, the same form that findPageInfo and exportQuestions
        // use.
        val status = EraseHandWritingManager.statusMap[currentProgress?.pageId.toString()]
        val pageInfo = ((status as? EraseRequestStatus.Success<*>)?.data as? SubmitPageResponse)?.pageInfo
        if (status is EraseRequestStatus.Error || pageInfo?.status == PageProcessStatus.Fail) {
            binding?.contentFrame?.show()
            binding?.bottomLayout?.gone()
            binding?.sideBarLayout?.show()
            binding?.sideLayout?.gone()
            binding?.eraseToolLayout?.gone()
            binding?.sideImage?.gone()

            // Reported on every refresh while the current page is in the failed state, not once
            // per page.
            viewModel.reportItemShow(
                viewModel.pageInfos.getOrNull(binding?.pageViewPager?.currentItem ?: 0),
                "offline_fallback",
                this
            )
        } else if (pageInfo?.status == PageProcessStatus.Success) {
            if (!viewModel.selecting && !viewModel.adjusting) {
                binding?.contentFrame?.show()
                binding?.bottomLayout?.show()
                binding?.sideBarLayout?.gone()
                binding?.sideLayout?.gone()
                binding?.eraseToolLayout?.gone()
                binding?.sideImage?.show()
            }
        } else {
            binding?.contentFrame?.invisible()
        }

        // 选择题目交互状态
        if (viewModel.selecting) {
            binding?.contentFrame?.show()
            binding?.bottomLayout?.gone()
            binding?.sideBarLayout?.gone()
            binding?.sideLayout?.show()

            // Example: 2 selected questions give "导出题目(2)" with the button enabled. With 0 the
            // label has no count and the button is disabled.
            val selectedCount = viewModel.getSelectedQuestionCount()
            if (selectedCount > 0) {
                binding?.saveButton?.text = "导出题目($selectedCount)"
                binding?.saveButton?.isEnabled = true
            } else {
                binding?.saveButton?.text = "导出题目"
                binding?.saveButton?.isEnabled = false
            }

            binding?.eraseToolLayout?.gone()
            binding?.sideImage?.gone()
        }

        // 框调整交互状态
        if (viewModel.adjusting) {
            binding?.contentFrame?.show()
            binding?.bottomLayout?.gone()
            binding?.sideBarLayout?.gone()
            binding?.sideLayout?.gone()

            binding?.eraseToolLayout?.show()
            binding?.sideImage?.gone()
            binding?.pageViewPager?.isUserInputEnabled = false
        } else {
            // Outside adjust mode this turns swiping back on. Whichever of this method and
            // updatePageIndicator runs last sets isUserInputEnabled.
            binding?.pageViewPager?.isUserInputEnabled = true
        }
    }

    /**
     * Returns the adapter's page info from the batch response. findPageInfo instead returns the
     * processed page info from statusMap.
     */
    fun currentPageInfo(): ErasePageInfo? {
        val position = binding?.pageViewPager?.currentItem ?: 0
        return adapter?.getPageInfo(position)
    }

    /**
     * position defaults to the pager's current item. The result is null unless the manager holds a
     * Success whose data is a SubmitPageResponse.
     */
    fun findPageInfo(position: Int? = null): ErasePageInfo? {
        val currentPosition = position ?: binding?.pageViewPager?.currentItem ?: 0
        val currentProgress = adapter?.getPageInfo(currentPosition)
        val status = EraseHandWritingManager.statusMap[currentProgress?.pageId.toString()] as? EraseRequestStatus.Success<*>
        val response = status?.data as? SubmitPageResponse
        return response?.pageInfo
    }

    /**
     * Steps back one level at a time. Adjust mode asks before discarding edits, select mode is
     * left directly, and only the normal state reports exit and closes the screen.
     */
    fun handleBackPress() {
        if (viewModel.adjusting) {
            TutorAlert(this).apply {
                setTitle("放弃题框编辑？")
                setOkAction(AlertAction("放弃", onClick = {
                    // 直接退出调整模式，不确认
                    viewModel.exitAdjustMode(false)
                    updateBottomControls()
                    updatePageIndicator(binding?.pageViewPager?.currentItem ?: 0, adapter?.itemCount ?: 1)

                    viewModel.reportButtonClick(
                        viewModel.pageInfos.getOrNull(binding?.pageViewPager?.currentItem ?: 0),
                        "confirm",
                        "edit_confirm_popup",
                        this@EraseHandwritingActivity
                    )
                }))
                setCancelAction(AlertAction("取消", onClick = {
                    viewModel.reportButtonClick(
                        viewModel.pageInfos.getOrNull(binding?.pageViewPager?.currentItem ?: 0),
                        "cancel",
                        "edit_confirm_popup",
                        this@EraseHandwritingActivity
                    )
                }))
                show()
            }

            // Reported right away while the discard dialog is still open.
            viewModel.reportButtonClick(
                viewModel.pageInfos.getOrNull(binding?.pageViewPager?.currentItem ?: 0),
                "return_to_previous",
                null,
                this
            )

            viewModel.reportItemShow(
                viewModel.pageInfos.getOrNull(binding?.pageViewPager?.currentItem ?: 0),
                "edit_confirm_popup",
                this
            )
        } else if (viewModel.selecting) {
            // 退出选择题目交互状态
            viewModel.reportButtonClick(
                viewModel.pageInfos.getOrNull(binding?.pageViewPager?.currentItem ?: 0),
                "return_to_previous",
                null,
                this
            )

            viewModel.exitSelectMode()
            updateBottomControls()

            // 更新页面指示器
            updatePageIndicator(binding?.pageViewPager?.currentItem ?: 0, adapter?.itemCount ?: 1)
        } else {
            viewModel.reportButtonClick(
                viewModel.pageInfos.getOrNull(binding?.pageViewPager?.currentItem ?: 0),
                "exit",
                null,
                this
            )

            finish()
        }
    }

    /**
     * The same random nonce goes into the opened web view scheme and into the sent export data.
     * The page is opened before the data is built and sent.
     */
    fun exportQuestions(isSingleQuestion: Boolean) {
        val nonce = UUID.randomUUID().toString()
        val config = ComponentLookup.findComponent(UploadConfig::class.java)
        // When UploadConfig is missing or isBoe is not true, the second address is used.
        val url = if (config?.isBoe() == true) {
            "https://test.tutor.example/edu/turing/wrong-question-book/handwriting-erasure-pdf/index.html"
        } else {
            "https://tutor.example/edu/turing/wrong-question-book/handwriting-erasure-pdf/index.html"
        }
        // The page address is URL-encoded because it is nested as a query parameter inside the
        // scheme.
        val schema = "sslocal://webview?show_loading=1" +
                "&hide_nav_bar=1" +
                "&should_full_screen=1" +
                "&url=${URLEncoder.encode(url, "UTF-8")}" +
                "&disable_webview_select_menus=1" +
                "&need_login=1" +
                "&disable_bounce=1" +
                "&nnid=$nonce" +
                "&eraseid=${eraseId}"
        SchemeRouter.openScheme(this, schema)

        // Keeps pageInfos' order but drops pages without a successful SubmitPageResponse. Example:
        // pages A, B and C with B failed give two entries, A and C.
        val fullPageList = viewModel.pageInfos.map { it.pageId }.mapNotNull { pageId ->
            val status = EraseHandWritingManager.statusMap[pageId.toString()] as? EraseRequestStatus.Success<*> ?: return@mapNotNull null
            (status.data as? SubmitPageResponse)?.pageInfo
        }

        // true gives type 1 and false gives type 2. The flag also picks which of the two data
        // shapes below is built.
        val exportType = if (isSingleQuestion) 1 else 2
        // 根据导出类型选择数据
        val data = if (isSingleQuestion) {
            // 整页导出
            fullPageList.map { pageInfo ->
                JSONObject().apply {
                    put("href", pageInfo.finalImg?.imageUrl)
                    put("width", pageInfo.finalImg?.width)
                    put("height", pageInfo.finalImg?.height)
                    put("pageid", pageInfo.pageId)
                }
            }
        } else {
            // 逐题导出
            fullPageList.map { pageInfo ->
                JSONObject().apply {
                    put("href", pageInfo.finalImg?.imageUrl)
                    put("width", pageInfo.finalImg?.width)
                    put("height", pageInfo.finalImg?.height)
                    put("pageid", pageInfo.pageId)
                    // pageColumn comes from the processed response. The column count used for
                    // sorting below comes from the view model's copy and defaults to 1 when that
                    // page or its crop result is missing.
                    put("pageColumn", pageInfo.cropResult?.columnNum)

                    // 最新的列信息
                    val columnNum = viewModel.pageInfos.find { it.pageId == pageInfo.pageId }?.cropResult?.columnNum ?: 1
                    // Multi-column pages keep the image view's selection order. Single-column
                    // pages are sorted by top. Example: tops 300 and 120 export as 120 then 300.
                    val quesList = viewModel.imageViews[pageInfo.pageId]?.getSelectionInfo()
                        ?.let { if (columnNum > 1) it else it.sortedBy { question -> question.top } }
                        ?.map { question ->
                            JSONObject().apply {
                                put("top", question.top)
                                put("left", question.left)
                                put("width", question.width)
                                put("height", question.height)
                                // Slices include both selected and unselected boxes, each with its
                                // selected flag.
                                put("selected", question.isSelected)
                            }
                        }

                    put("slices", JSONArray(quesList))
                }
            }
        }

        TutorLogger.info("导出题目，数据为：$data")

        // 通知前端
        try {
            // A failure to send is only logged. The web view has already been opened by then.
            HandwritingErasurePdfData(nonce, exportType, data).send()
        } catch (e: Exception) {
            TutorLogger.error("导出题目失败，数据为：$data, 异常为：$e")
        }
    }

    override fun getPageName() = "handwriting_erase_result"

    private val cachedViews = mutableMapOf<Int, View>()

    @Suppress("UNCHECKED_CAST")
    @JvmName("findCachedViewOfType")
    private fun <T : View> findCachedView(id: Int): T? {
        // A found view is cached under its id. Lookups that find nothing are retried through
        // findViewById on each call.
        return cachedViews[id] as? T ?: findViewById<T>(id)?.also { this.cachedViews[id] = it }
    }

    companion object
}
