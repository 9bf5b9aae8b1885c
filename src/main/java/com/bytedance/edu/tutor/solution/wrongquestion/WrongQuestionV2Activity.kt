/*
 * Shows a user's wrong questions one per page in a horizontal pager, with a title bar for counting
 * and stepping between them and a popup tool menu for moving, relabeling and deleting the current
 * question. The view model owns the question list and the current index. The activity collects the
 * view model's count, index and detail-request flows to refresh the adapter, pager and title, and
 * observes deleteEvent for delete progress. Page changes flow back to the view model through
 * notifyIndexChange and trigger prefetches near either end of the list. Label-panel submits set
 * viewModel.flag, and onDestroy reads that flag to broadcast a change event when the page
 * finishes.
 */
package com.bytedance.edu.tutor.solution.wrongquestion

import android.os.Bundle
import android.os.Parcelable
import android.util.Size
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.viewpager2.widget.ViewPager2
import com.brisabex.hippo.R
import com.bytedance.edu.tutor.framework.base.page.BaseActivity
import com.bytedance.edu.tutor.framework.base.track.PageTrackConfig
import com.bytedance.edu.tutor.libra.FeatureLibraService
import com.bytedance.edu.tutor.roma.WrongQuestionV2ActivitySchemaModel
import com.bytedance.edu.tutor.solution.jsb.ContentHeightChangedV2
import com.bytedance.edu.tutor.solution.wrongquestion.viewmodel.DeleteQuestionEvent
import com.bytedance.edu.tutor.solution.wrongquestion.viewmodel.WrongQuestionV2VM
import com.bytedance.edu.tutor.solution.wrongquestion.widget.ToolWindowListener
import com.bytedance.edu.tutor.solution.wrongquestion.widget.SwitchListener
import com.bytedance.edu.tutor.solution.wrongquestion.widget.WrongQuestionTitleView
import com.bytedance.edu.tutor.solution.wrongquestion.widget.WrongQuestionToolWindow
import com.bytedance.edu.tutor.wrongquestion.BookInfo
import com.bytedance.edu.tutor.wrongquestion.WrongQuestionLabelFragment
import com.bytedance.edu.tutor.wrongquestion.WrongQuestionLabelPanelEnterType
import com.bytedance.edu.tutor.wrongquestion.savebook.SaveToWrongBookHelper
import com.bytedance.edu.tutor.wrongquestion.savebook.SaveToWrongBookEnterFrom
import com.bytedance.edu.tutor.xbridge.idl.event.WrongBookTagsChangedEvent
import com.bytedance.edu.tutor.xbridge.idl.event.WrongQuestionChangeEvent
import com.bytedance.edu.tutor.xbridge.idl.event.WrongQuestionOpenTagPanelEvent
import com.bytedance.sysoptimizer.EnterTransitionCrashOptimizer
import com.edu.k12.hippo.model.kotlin.Grade
import com.edu.k12.hippo.model.kotlin.Subject
import com.edu.k12.hippo.model.kotlin.Term
import com.edu.tutor.guix.button.TutorButtonStyle
import com.edu.tutor.guix.dialog.TutorAlert
import com.edu.tutor.guix.dialog.TutorAlertButton
import com.edu.tutor.guix.dialog.TutorAlertButtonStyle
import com.edu.tutor.guix.widget.TutorLoadingView
import com.ss.android.agilelogger.ALog
import contentheight.ContentHeightOwner
import decor.DecorViewUtil
import hippo.api.ai_tutor.wrong_book.kotlin.WrongQuestionTagPanelOptionType
import hippo.api.ai_tutor.wrong_book.kotlin.WrongQuestionTagPanelScene
import kotlinx.coroutines.launch
import org.json.JSONObject
import scrollable.ScrollableInfo
import scrollable.ScrollableOwner
import servicelocator.ServiceLocator
import sse.WrongBookSseLoader
import tagpanel.OnLabelSubmitListener
import tagpanel.WrongQuestionOpService
import threading.MainThreadHelper
import toast.TutorToast
import uiext.gone
import uiext.setOnClick
import uiext.toDp
import uiext.visible

/**
 * Also serves as ContentHeightOwner by relaying height events through a LiveData, and as
 * ScrollableOwner without any scrollable info.
 */
class WrongQuestionV2Activity : BaseActivity(), ContentHeightOwner, ScrollableOwner {
    /**
     * Lazy without synchronization, so it must only be touched from the main thread, as every
     * caller in this class is.
     */
    private val viewModel: WrongQuestionV2VM by lazy(LazyThreadSafetyMode.NONE) {
        ViewModelProvider(this).get(WrongQuestionV2VM::class.java)
    }
    /**
     * Created and bound to the view model on first use, which is the first non-mental detail
     * request in sendWrongBookSse.
     */
    private val sseSender: WrongBookSseLoader by lazy(LazyThreadSafetyMode.NONE) {
        WrongBookSseLoader(this).apply {
            bindViewModel(viewModel)
        }
    }

    /**
     * Read once from the "param_schema_model" extra; it is null when the extra is missing or holds
     * another Parcelable type.
     */
    private val cachedSchemaModel: WrongQuestionV2ActivitySchemaModel? by lazy {
        intent?.extras?.getParcelable<Parcelable>("param_schema_model") as? WrongQuestionV2ActivitySchemaModel
    }

    private var viewPager: ViewPager2? = null
    private var titleView: WrongQuestionTitleView? = null
    private var popupWindow: PopupWindow? = null
    private var adapter: WrongQuestionV2Adapter? = null
    private var loadingView: TutorLoadingView? = null
    private var labelFragment: WrongQuestionLabelFragment? = null
    private var labelPanelShown = false

    /**
     * Filled with postValue, so postContentHeight can be called from any thread; if several events
     * are posted before the main thread dispatches, observers see only the latest.
     */
    private val contentHeightData: MutableLiveData<ContentHeightChangedV2> = MutableLiveData()

    //标题栏左右切换按钮触发的翻页，不再上报滑动埋点
    private var pageSwitchPending: Boolean = false

    /**
     * Always null; this page exposes no scrollable information to its owner interface.
     */
    override fun getScrollableInfo(): ScrollableInfo? {
        return null
    }

    override fun providePageName(): String = "wrong_questions_detail"

    override fun provideSubPageName(): String = "wrong_question_detail"
    override fun getContentHeightData(): LiveData<ContentHeightChangedV2> = contentHeightData
    private fun getSchemaModel(): WrongQuestionV2ActivitySchemaModel? {
        return cachedSchemaModel
    }

    override fun postContentHeight(event: ContentHeightChangedV2) {
        contentHeightData.postValue(event)
    }

    override fun provideLayoutResId(): Int? {
        return R.layout.wrong_question_activity_v2
    }

    override fun providePageTrackConfig(): PageTrackConfig {
        // search_id is added only for a positive wrongQuestionId; a null current model or an id of
        // 0 takes the early return, whose map omits that key but keeps the book and count params.
        val searchId = viewModel.currentModel?.wrongQuestionId?.takeIf { it > 0 } ?: return super.providePageTrackConfig().addParams(
            mapOf(
                "book_id" to getSchemaModel()?.bookId,
                "book_key" to getSchemaModel()?.bookKey,
                "question_num" to viewModel.questionNum
            )
        )
        return super.providePageTrackConfig().addParams(
            mapOf(
                "search_id" to searchId,
                "book_id" to getSchemaModel()?.bookId,
                "book_key" to getSchemaModel()?.bookKey,
                "question_num" to viewModel.questionNum
            )
        )
    }

    override fun initPageState() {
        super.initPageState()
        // Both callbacks are empty, so the outcome of this request is ignored here; onModify
        // issues the same request with real callbacks.
        WrongQuestionOpService.onEditTagsRequest(
            WrongQuestionTagPanelScene.WrongQuestionEditTags,
            action = {},
            fallback = {}
        )
        // The schema must reach the view model before the pager and title are built, since the
        // title reads totalCount from the same schema and the adapter reads the view model's list.
        viewModel.applySchema(getSchemaModel())
        initViewPager()
        initTitleView()
        initLoadingView()
    }

    override fun onDestroy() {
        // flag is set by the label-panel submit listener and is the only condition besides
        // isFinishing for the change broadcast below.
        ALog.i(TAG, "onDestroy start, isFinishing:$isFinishing, needNotifyChange:${viewModel.flag}.")
        super.onDestroy()

        // isFinishing filters out destruction for configuration changes, so the event is sent only
        // when the page really closes.
        if (isFinishing && viewModel.flag) {
            WrongQuestionChangeEvent().send()
        }
        ALog.i(TAG, "onDestroy end.")
    }

    override fun onStop() {
        super.onStop()
        //转场崩溃优化开启时，手动派发一次 OnPreDraw
        if (EnterTransitionCrashOptimizer.getContext() != null) {
            try {
                DecorViewUtil.getDecorView(window).viewTreeObserver.dispatchOnPreDraw()
            } catch (e: Throwable) {
            }
        }
    }

    /**
     * Registers pageChangeCallback here, so the callback only fires once this has run.
     */
    private fun initViewPager() {
        viewPager = findViewById(R.id.vp)
        adapter = WrongQuestionV2Adapter(this)
        viewPager?.apply {
            isUserInputEnabled = true
            this.adapter = this@WrongQuestionV2Activity.adapter
            offscreenPageLimit = ViewPager2.OFFSCREEN_PAGE_LIMIT_DEFAULT
            registerOnPageChangeCallback(pageChangeCallback)
        }
    }

    /**
     * Reports drag-driven page changes, keeps the view model's index in sync and asks for more
     * data when the visible page nears either end of the loaded list.
     */
    private val pageChangeCallback= object : ViewPager2.OnPageChangeCallback() {
        override fun onPageSelected(position: Int) {
            super.onPageSelected(position)
            val last = viewModel.currentIndex
            // A title-bar switch sets this flag before changing the index, so the next selection
            // only clears it instead of reporting a second swipe.
            if(pageSwitchPending){
                pageSwitchPending = false
            }else if(last != position){ // 左右拖动页卡
                // Direction comes from comparing indices: moving from currentIndex 3 to position 2
                // gives "swipe_left", from 3 to 4 gives "swipe_right".
                viewModel.reportClick(
                    mapOf("button_type" to if (last > position) "swipe_left" else "swipe_right"),this@WrongQuestionV2Activity)
            }
            viewModel.notifyIndexChange(position)
            // With ten loaded items, lastIndex is 9, so selecting page 8 or 9 prefetches toward
            // the end; with an empty list, lastIndex is -1 and no position matches.
            if (position == viewModel.wrongQuestionList.lastIndex || position == viewModel.wrongQuestionList.lastIndex - 1) {
                ALog.i(TAG,"prefetch front:false, index:$position")
                viewModel.prefetchWrongBook(false)
            }
            if (position == 0) {
                ALog.i(TAG,"prefetch front:true, index:$position")
                viewModel.prefetchWrongBook(true)
            }
        }

        // Scroll events repeat many times per drag, so prefetchWrongBook(false) or
        // prefetchWrongBook(true) can be called repeatedly while the user drags on the last or
        // first page.
        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            super.onPageScrolled(position, positionOffset, positionOffsetPixels)
            if (position == viewModel.wrongQuestionList.lastIndex) {
                viewModel.prefetchWrongBook(false)
            }
            if (position == 0) {
                viewModel.prefetchWrongBook(true)
            }
        }
    }

    private fun initLoadingView() {
        // Without the iv_submit container, loadingView stays null and the delete-progress handling
        // simply shows nothing.
        val parent = findViewById<ViewGroup>(R.id.iv_submit) ?: return
        TutorLoadingView(this).apply {
            // The spinner stays hidden until a delete starts; onDeleteEvent shows it on START and
            // hides it on SUCCESS or FAIL.
            setLoadingSize(Size(24.toDp(), 24.toDp()))
            gone()
        }.let {
            loadingView = it
            parent.addView(it, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        }
    }

    private fun initTitleView() {
        titleView = findViewById(R.id.title_bar)
        titleView?.apply {
            // Initial count comes from the schema's totalCount; countFlow replaces it with
            // viewModel.questionNum after each list update.
            getSchemaModel()?.let { updateCount(it.totalCount) }
            //设置
            getToolEntry()?.setOnClick(this@WrongQuestionV2Activity::onToolClick)
            //返回按钮
            getBackView()?.setOnClick(this@WrongQuestionV2Activity::onBackClick)
            //左右切换
            setOnSwitchListener(object : SwitchListener {
                override fun onSwitch(isLeft: Boolean) {
                    // Clamped to 0 and questionNum - 1: with five questions at index 4, a right
                    // tap gives min(5, 4) = 4.
                    val toIndex =
                        if (isLeft) (viewModel.currentIndex - 1).coerceAtLeast(0) else
                            (viewModel.currentIndex + 1).coerceAtMost(
                                viewModel.questionNum - 1
                            )
                    // An unchanged target means the user is already at an edge, so nothing is
                    // reported or moved.
                    if (toIndex == viewModel.currentIndex) return
                    viewModel.reportClick(mapOf("button_type" to if (isLeft) "swipe_left" else "swipe_right"),this@WrongQuestionV2Activity)
                    pageSwitchPending = true
                    viewModel.notifyIndexChange(toIndex)
                }
            })
        }
    }

    override fun initExtras(savedInstanceState: Bundle?) {
        super.initExtras(savedInstanceState)
        // The adapter is null-safe here; if it is not created yet, the list reaches it later
        // through the countFlow collector.
        adapter?.updateData(viewModel.wrongQuestionList)
        observeViewModel()
    }

    private fun observeViewModel() {
        // deleteEvent is LiveData tied to this lifecycle, while the flows below are collected in
        // lifecycleScope until the activity is destroyed.
        viewModel.deleteEvent.observe(this) { onDeleteEvent(it) }
        lifecycleScope.launch {
            // Each emission is the index to show after the list changed; the adapter is refreshed
            // first so that index exists in the pager.
            viewModel.countFlow.collect {
                adapter?.updateData(viewModel.wrongQuestionList)
                // ViewPager2 ignores setCurrentItem for the item it already shows, so
                // onPageSelected will not fire; this repeats its end-of-list prefetch for that
                // case.
                if (viewPager?.currentItem == it && (it == viewModel.wrongQuestionList.lastIndex || it == viewModel.wrongQuestionList.lastIndex - 1)) {
                    viewModel.prefetchWrongBook(false)
                }
                // A negative index, such as -1 for an empty list, is clamped to 0; the jump is not
                // animated because the data set just changed.
                viewPager?.setCurrentItem(it.coerceAtLeast(0), false)
                titleView?.updateCount(viewModel.questionNum)
                ALog.i("cb_cb","titleView:$titleView,count:${viewModel.questionNum}")
            }
        }
        lifecycleScope.launch {
            // Emitted after notifyIndexChange; the title shows absoluteIndex while the pager uses
            // the list-relative index, and this jump animates.
            viewModel.indexFlow.collect { index ->
                ALog.i(TAG,"indexChangeEvent collect: $index.")
                titleView?.updateIndex(viewModel.absoluteIndex)
                viewPager?.setCurrentItem(index)
            }
        }
        lifecycleScope.launch {
            // Each requested id is passed to sendWrongBookSse.
            viewModel.detailRequestFlow.collect { searchId ->
                sendWrongBookSse(searchId)
            }
        }
    }

    /**
     * Stops silently when the id is not in the loaded list or the question is mental, so only
     * other questions open an SSE request through the lazily built sender.
     */
    public fun sendWrongBookSse(searchId: Long) {
        val model = viewModel.findWrongQuestionById(searchId) ?: return
        if (model.isMental) return
        sseSender.request(WrongBookSSEParams(searchId))
    }

    /**
     * 工具窗按钮点击事件
     */
    private fun onToolClick(view: View) {
        // Reported before the popup appears, so the click is tracked even if showing it fails.
        viewModel.reportClick(mapOf("button_type" to "setting"),this@WrongQuestionV2Activity)
        showToolWindow(view)
    }

    private fun onBackClick(view: View) {
        finish()
    }

    /**
     * 删除错题结果事件处理
     */
    private fun onDeleteEvent(event: DeleteQuestionEvent?) {
        ALog.i(TAG, "deleteQuestionEvent: $event")
        // A null event and any other value fall through to the empty branch and change nothing.
        when (event) {
            DeleteQuestionEvent.START -> {
                loadingView?.run {
                    visible()
                    startLoading()
                }
            }
            DeleteQuestionEvent.SUCCESS -> {
                TutorToast.show("删除成功")
                loadingView?.gone()
                // When the last question was deleted there is nothing left to page through, so the
                // activity closes.
                if (viewModel.questionNum < 1) finish()
            }
            DeleteQuestionEvent.FAIL -> {
                TutorToast.show("删除失败")
                loadingView?.gone()
            }
            else -> {

            }
        }
    }

    /**
     * 工具窗
     */
    private fun showToolWindow(anchor: View) {
        // The popup and its listener are built once and reused; the listener reads
        // viewModel.currentModel at click time, so reuse still acts on the current page.
        if (popupWindow == null) {
            val toolWindow = WrongQuestionToolWindow(this).apply {
                // 设置窗口监听
                setListener(object : ToolWindowListener {
                    override fun onMove() {
                        ALog.i("[wrong_question][title_module]", "move button click.")
                        viewModel.reportClick(
                            mapOf(
                                "button_type" to "move",
                                "item_type" to "setting"
                            ),this@WrongQuestionV2Activity
                        )
                        // The popup is dismissed first, so it closes even when there is no current
                        // question and the handler returns early.
                        popupWindow?.dismiss()
                        val searchId = viewModel.currentModel?.wrongQuestionId ?: return
                        val fromBookId = viewModel.getWrongQuestionDetail(searchId)?.wrongQuestionContent?.bookId
                        // selectBook suspends while the book chooser is open, which is why the
                        // rest runs in lifecycleScope.
                        lifecycleScope.launch {
                            val result = SaveToWrongBookHelper.selectBook(this@WrongQuestionV2Activity, null, fromBookId, SaveToWrongBookEnterFrom.WRONG_QUESTION_DETAIL)
                            if(result.canceled){
                                viewModel.reportClick(mapOf(
                                    "button_type" to  "choice_book_exit",
                                    "item_type" to "move_book"
                                ),this@WrongQuestionV2Activity)
                                return@launch
                            }
                            // The confirm event is reported for any non-canceled result, before
                            // the success and target checks below.
                            viewModel.reportClick(mapOf(
                                "button_type" to  "choice_book_confirm",
                                "item_type" to "move_book"
                            ),this@WrongQuestionV2Activity)
                            val targetBookId = result.customizeBook?.customizedBookId
                            // Moving into the same book is skipped: from book 7 to book 7 nothing
                            // is sent; a null fromBookId with a non-null target still moves.
                            if (result.success && targetBookId != null && targetBookId != fromBookId) {
                                viewModel.moveQuestion(searchId, targetBookId, onSuccess = {
                                    TutorToast.show("移动成功")
                                    if (viewModel.questionNum < 1) finish()
                                }, onFail = {
                                    TutorToast.show("移动失败，请重试")
                                })
                            }
                        }
                    }

                    override fun onModify() {
                        ALog.i("[wrong_question][title_module]", "modify button click.")
                        viewModel.reportClick(
                            mapOf(
                                "button_type" to "modify_tips",
                                "item_type" to "setting"
                            ),this@WrongQuestionV2Activity)
                        popupWindow?.dismiss()
                        // Subject, grade, term, book and tags are read from the cached detail at
                        // tap time; any of them may be null when the detail is not loaded.
                        val searchId = viewModel.currentModel?.wrongQuestionId ?: return
                        val isMentalQuestion = viewModel.currentModel?.isMental ?: false
                        val subject = viewModel.getWrongQuestionDetail(searchId)?.wrongQuestionContent?.subject
                        val grade = viewModel.getWrongQuestionDetail(searchId)?.wrongQuestionContent?.grade
                        val term = viewModel.getWrongQuestionDetail(searchId)?.wrongQuestionContent?.term
                        val book = viewModel.getWrongQuestionDetail(searchId)?.wrongQuestionContent?.bookId
                        val userTuringTags = viewModel.getWrongQuestionDetail(searchId)?.wrongQuestionContent?.turingTagList?.mapNotNull{it.turingTagId}
                        if (isMentalQuestion) {
                            // Mental questions use an event keyed by the id string instead of the
                            // native label panel.
                            WrongQuestionOpenTagPanelEvent(searchId.toString()).send()
                        } else {
                            // The first open goes through onEditTagsRequest; labelPanelShown is
                            // only set in openLabelPanel, so a request that falls back to the
                            // error toast is retried on the next tap.
                            if (!labelPanelShown) {
                                WrongQuestionOpService.onEditTagsRequest(
                                    WrongQuestionTagPanelScene.WrongQuestionEditTags,
                                    action = {
                                        openLabelPanel(searchId, subject, grade, term, book, userTuringTags)
                                    },
                                    fallback = { showNetworkErrorToast() }
                                )
                            } else {
                                // Later opens skip the request and show the panel directly with
                                // the same listener.
                                labelFragment = WrongQuestionLabelFragment.showLabelPanel(
                                    searchIds = listOf(searchId),
                                    enterType = WrongQuestionLabelPanelEnterType.WRONG_QUESTION_DETAIL.value,
                                    subject = subject,
                                    grade = grade,
                                    term = term,
                                    book = book,
                                    userTuringTags = userTuringTags,
                                    onSubmitListener = onSubmitListener
                                )
                            }
                        }
                    }

                    override fun onDelete() {
                        ALog.i("[wrong_question][title_module]", "delete button click.")
                        viewModel.reportClick(
                            mapOf(
                                "button_type" to "delete_wrong_question",
                                "item_type" to "setting"
                            ),this@WrongQuestionV2Activity)
                        popupWindow?.dismiss()
                        // The id is read when the user confirms, not when the menu was tapped; the
                        // outcome arrives through deleteEvent and is handled in onDeleteEvent.
                        TutorAlert(context).apply {
                            setTitleText("确认删除错题？")
                            setPositiveButton(TutorAlertButton("删除", TutorAlertButtonStyle(TutorButtonStyle.Warning)) {
                                dismiss()
                                val searchId = viewModel.currentModel?.wrongQuestionId ?: 0L
                                viewModel.deleteWrongQuestion(searchId)
                            })
                            setNegativeButton(TutorAlertButton("取消", TutorAlertButtonStyle(TutorButtonStyle.Gray)) {
                                dismiss()
                            })
                            show()
                        }
                    }
                })
            }
            popupWindow = PopupWindow(toolWindow, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                isOutsideTouchable = true
            }
        }

        // Evaluated on every show, so the move button follows the current flag; a missing service
        // counts as false and hides it.
        val isNewTabGroup =
            ServiceLocator.getService(FeatureLibraService::class)?.isNewLearnTabGroup ?: false
        (popupWindow?.contentView as? WrongQuestionToolWindow)?.apply {
            setMoveVisible(isNewTabGroup)  // 新的学习tab下显示移动按钮
        }
        // Drops the popup below the anchor, shifted 5 dp left and 10 dp up.
        popupWindow?.showAsDropDown(anchor, (-5).toDp(), (-10).toDp())
    }

    //打开标签面板
    private fun openLabelPanel(searchId: Long, subject: Int?, grade: Int?, term: Int?, book: Long?, userTuringTags: List<Long>?) {
        // Set before posting, so later opens take the direct path in onModify even while this
        // panel is still being shown.
        labelPanelShown = true
        // runOnUiThread runs at once on the main thread and posts otherwise, so the request's
        // action callback may come from any thread.
        runOnUiThread {
            labelFragment = WrongQuestionLabelFragment.showLabelPanel(
                listOf(searchId),
                enterType = WrongQuestionLabelPanelEnterType.WRONG_QUESTION_DETAIL.value,
                subject = subject,
                grade = grade,
                term = term,
                book = book,
                userTuringTags = userTuringTags,
                onSubmitListener = onSubmitListener
            )
        }
    }

    /**
     * Posted to the main thread for the same reason: the fallback callback's thread is not fixed.
     */
    private fun showNetworkErrorToast() =
        MainThreadHelper.post { TutorToast.show("网络错误，请稍后") }

    /**
     * Shared by both panel-opening paths; submit and onDismiss both broadcast the current tag list
     * and emit the first search id.
     */
    private val onSubmitListener = object : OnLabelSubmitListener {
        override fun submit(
            book: BookInfo,
            searchIds: List<Long>?,
            subject: Subject?,
            grade: Grade?,
            term: Term?,
            userTuringTags: List<Long>,
            shouldEditTuringTags: Boolean,
            shouldUseTuringTags: Boolean,
        ) {
            viewModel.reportClick(mapOf(
                "button_type" to  "confirm",
                "item_type" to "modify_label"
            ),this@WrongQuestionV2Activity)
            // Marks that labels changed, so onDestroy broadcasts WrongQuestionChangeEvent when the
            // page finishes.
            viewModel.flag = true
            // labels is null, and the five reload options name every panel field this submit can
            // change.
            viewModel.updateQuestionLabels(
                searchIds = searchIds,
                book = book.bookId,
                subject = subject,
                grade = grade,
                term = term,
                labels = null,
                userTuringTags = userTuringTags,
                reloadOptions = listOf(
                    WrongQuestionTagPanelOptionType.Subject,
                    WrongQuestionTagPanelOptionType.CustomizeBook,
                    WrongQuestionTagPanelOptionType.Grade,
                    WrongQuestionTagPanelOptionType.Term,
                    WrongQuestionTagPanelOptionType.UserTuringTag,
                ),
            )
            // emit suspends, so it is launched in lifecycleScope; a null or empty id list emits
            // null.
            lifecycleScope.launch {
                viewModel.searchIdFlow.emit(searchIds?.firstOrNull())
            }
            ALog.i(TAG, "modify panel submit: $shouldEditTuringTags")
            if (shouldEditTuringTags) {
                // Each tag becomes a JSON object whose id is a string, or null when the tag has no
                // id, paired with its name.
                val tags = WrongQuestionOpService.getTuringTags().map { JSONObject().apply {
                    put("id", it.turingTagId?.toString())
                    put("name", it.name)
                } }
                WrongBookTagsChangedEvent(tags).send()
            }
        }

        override fun onClose() {
            viewModel.reportClick(mapOf(
                "button_type" to  "close",
                "item_type" to "modify_label"
            ),this@WrongQuestionV2Activity)
        }

        // Dismissal without submit only refreshes state when turing tags were used; it neither
        // updates labels nor sets flag.
        override fun onDismiss(searchIds: List<Long>?, shouldUseTuringTags: Boolean) {
            if (shouldUseTuringTags) {
                lifecycleScope.launch {
                    viewModel.searchIdFlow.emit(searchIds?.firstOrNull())
                }
                val tags = WrongQuestionOpService.getTuringTags().map { JSONObject().apply {
                    put("id", it.turingTagId?.toString())
                    put("name", it.name)
                } }
                WrongBookTagsChangedEvent(tags).send()
            }
        }
    }

    /**
     * TAG is used for this class's own logs; the tool-menu and count logs use their own literal
     * tags.
     */
    companion object {
        private const val TAG = "WrongQuestionV2Activity"
    }
}
