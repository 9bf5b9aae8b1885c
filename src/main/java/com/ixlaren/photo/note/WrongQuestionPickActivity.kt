/*
 * Runs a paged screen where the user marks question boxes on several photos and then either saves
 * them to a wrong-question notebook or creates a question paper, depending on the scene.
 * WrongQuestionPickVM holds all state. It is filled from the launching intent in onCreate.
 * initData wires the title bar, the ViewPager2 and the bottom bar to it, and onPageCreated
 * requests each original image. User actions write view-model fields or emit page indexes into its
 * flows. The collectors started in initObserver react on the main thread by refreshing the title
 * and bottom bars, and they drop events for pages other than the current one. The upload and
 * paper-creation flows drive a loading overlay, navigation and finish().
 */
package com.ixlaren.photo.note

import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout

import androidx.activity.OnBackPressedCallback
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.viewpager2.widget.ViewPager2

import com.SystemApiHooks
import com.brisabex.hippo.R
import com.bytedance.edu.tutor.framework.base.page.BaseActivity
import com.bytedance.edu.tutor.framework.base.track.TrackParams
import com.bytedance.edu.tutor.framework.base.vm.safeLaunch
import com.bytedance.edu.tutor.gson.JsonConverter
import com.bytedance.edu.tutor.webview.WebViewLinks
import com.bytedance.edu.tutor.roma.EnterFrom
import com.bytedance.edu.tutor.roma.EnterMethod
import com.bytedance.edu.tutor.roma.EnterType
import com.bytedance.edu.tutor.roma.PhotoSearchSchemeModel
import com.bytedance.edu.tutor.router.SchemeRouter
import com.bytedance.edu.tutor.solution.OnIndexChangedListener
import com.bytedance.edu.tutor.solution.TitleIndexChangeEvent
import com.bytedance.edu.tutor.tools.PadAdapterType
import com.bytedance.edu.tutor.tools.PadAdjustType
import com.bytedance.edu.tutor.tools.PadViewConfig
import com.bytedance.edu.tutor.tools.dpToPx
import com.bytedance.edu.tutor.tools.hide
import com.bytedance.edu.tutor.tools.show
import com.bytedance.edu.tutor.xbridge.idl.event.WrongQuestionRecordResultJSBEvent
import com.bytedance.edu.tutor.xbridge.idl.event.WrongbookChangeSubjectJSBEvent
import com.bytedance.router.Router
import com.bytedance.sysoptimizer.EnterTransitionCrashOptimizer
import com.edu.tutor.guix.dialog.AlertAction
import com.edu.tutor.guix.dialog.TutorAlert
import com.edu.tutor.guix.placeholder.ToastLoadingView
import com.edu.tutor.guix.toast.ToastManager
import com.ixlaren.photo.note.WrongQuestionPickVM.PickScene
import com.ixlaren.photo.search.PhotoSearchFacade
import com.ixlaren.photo.upload.DisplayUtils
import com.ss.android.agilelogger.ALog

import hippo.api.ai_tutor.wrong_book.kotlin.ImageSelectPolicy

import kotlin.math.max

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.collect

import org.json.JSONArray
import org.json.JSONObject

class WrongQuestionPickActivity : BaseActivity() {

    /**
     * Backs findCachedView by mapping a view id to the first non-null view found for it. Nothing
     * in this class removes entries, so cached views stay referenced while the activity lives.
     */
    val viewCache: MutableMap<Int, View> = LinkedHashMap()

    /**
     * Obtained through ViewModelProvider, so it is scoped to this activity and kept across
     * configuration changes. LazyThreadSafetyMode.NONE skips locking, so the first access is
     * expected on the main thread.
     */
    val viewModel: WrongQuestionPickVM by lazy(LazyThreadSafetyMode.NONE) {
        ViewModelProvider(this)[WrongQuestionPickVM::class.java]
    }

    /**
     * Only onPageSelected changes state. The other two overrides log and defer to the base
     * callback.
     */
    private var pageChangeListener : ViewPager2.OnPageChangeCallback = object : ViewPager2.OnPageChangeCallback() {
        override fun onPageScrolled(
            position: Int,
            positionOffset: Float,
            positionOffsetPixels: Int
        ) {
            ALog.i(TAG, "on page scrolled: position:$position, positionOffset:$positionOffset, positionOffsetPixels:$positionOffsetPixels.")
            super.onPageScrolled(position, positionOffset, positionOffsetPixels)
        }

        override fun onPageSelected(position: Int) {
            ALog.i(TAG, "on page selected: $position.")
            // This is where a swipe reaches the view model. The title, the bottom bar and
            // getPageInfo all read currentIndex back.
            viewModel.currentIndex = position
            super.onPageSelected(position)
        }

        override fun onPageScrollStateChanged(state: Int) {
            ALog.i(TAG, "on page scroll state changed: $state.")
            super.onPageScrollStateChanged(state)
        }
    }

    companion object {
        const val TAG = "[wrong_question_pick][activity]"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        ALog.i(TAG, "onCreate start.")
        // Reading the intent before super.onCreate makes photoPaths and pickScene available to any
        // setup the base class runs inside it.
        viewModel.initFromIntent(intent)
        super.onCreate(savedInstanceState)
        // The callback is registered as enabled and is tied to this activity's lifecycle. System
        // back and the title back icon both end in handleBackPress, so they share the same
        // state-dependent exit logic.
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                ALog.i(TAG, "system onBackPressed.")
                handleBackPress()
            }
        })
        ALog.i(TAG, "onCreate end.")
    }

    override fun getLayoutId(): Int? {
        return R.layout.lf
    }

    override fun initData() {
        ALog.i(TAG, "initView start.")
        // Each view is looked up with ?.let, so a missing view skips only its own wiring.
        findViewById<WrongQuestionPickTitleView>(R.id.a8m)?.let {
            DisplayUtils.applyStatusBarPadding(it)
            it.setOnIndexChangedListener(object : OnIndexChangedListener {
                override fun onIndexChanged(event: TitleIndexChangeEvent) {
                    ALog.i(TAG, "title switch index change: $event.")
                    // The title reports a 1-based index. newIndex 3 selects page 2, and newIndex 0
                    // is clamped by max to page 0.
                    viewModel.currentIndex = max(0, event.newIndex - 1)
                }
            })
            it.setOnBackClickListener {
                ALog.i(TAG, "title back icon onBackClick.")
                handleBackPress()
            }
            // The page count comes from photoPaths, the same list the pager adapter receives, so
            // the two stay the same length.
            it.setPageCount(viewModel.photoPaths.size)
            it.setOnImageToggleClick { policy ->
                ALog.i(TAG, "onImageToggleClick policy:$policy.")
                viewModel.tryChangeImageSelectPolicy(policy)
                // PreferHWRemoval is tracked as closing the original image. Any other policy is
                // tracked as viewing it.
                viewModel.trackClickButton(viewModel.currentIndex, mutableMapOf("button_type" to if (policy == ImageSelectPolicy.PreferHWRemoval) "close_original_image" else "view_original_image"), this)
            }
            // The image toggle is hidden for the default and notebook-home scenes, so only the
            // other scenes keep it.
            if (viewModel.pickScene is PickScene.DefaultScene || viewModel.pickScene is PickScene.WrongBookHomeScene) {
                ALog.i(TAG, "showImageToggle.")
                it.hideBitmapToggle()
            }
            it.setPageState(viewModel.getCurrentPageState())
        }

        findViewById<ViewPager2>(R.id.a8n)?.let {
            // The adapter is built on the same photoPaths list, so the pager position and the
            // view-model page index refer to the same photo.
            val adapter = WrongQuestionPickAdapter(this)
            adapter.setItems(viewModel.photoPaths)
            it.adapter = adapter
            it.isUserInputEnabled = true
            // Pages within ten positions of the current one stay created while swiping.
            it.offscreenPageLimit = 10
            it.registerOnPageChangeCallback(pageChangeListener)
        }

        findViewById<WrongQuestionPickBottomView>(R.id.a8h)?.let {
            // Every branch first tracks the click and then acts. Actions that emit into a flow do
            // so inside lifecycleScope, because emit can suspend.
            it.setOnBottomButtonClickListener { buttonType ->
                ALog.i(TAG, "onBottomButtonClick type:$buttonType")
                when (buttonType) {
                    BottomButtonType.EDIT_RECT -> {
                        viewModel.trackClickButton(viewModel.currentIndex, mutableMapOf("button_type" to "modify_item"), this)
                        // Only the current page enters box editing. The merge branch below
                        // switches every page.
                        viewModel.tryChangePageState(viewModel.currentIndex, PickPageState.EDIT_RECT)
                        viewModel.trackEnterSubPage(viewModel.currentIndex, context = this)
                    }
                    BottomButtonType.MERGE_RECT -> {
                        viewModel.trackClickButton(viewModel.currentIndex, mutableMapOf("button_type" to "merged_question"), this)
                        viewModel.setAllPageStates(PickPageState.MERGE_RECT)
                        viewModel.trackEnterSubPage(viewModel.currentIndex, context = this)
                    }
                    BottomButtonType.SUBMIT -> {
                        // The two flags are reported from values set earlier. isPagerReady becomes
                        // true after ADD_DONE, and hasPendingUpload becomes true after MERGE_DONE.
                        viewModel.trackClickButton(viewModel.currentIndex, mutableMapOf<String, Any>(
                            "button_type" to "save",
                            "save_item_num" to viewModel.getMaxSelectionOrder(),
                            "if_modify_item" to if (viewModel.isPagerReady) 1 else 0,
                            "if_merged_question" to if (viewModel.hasPendingUpload) 1 else 0
                        ), this)
                        // The outcome arrives asynchronously. Paper creation reports on
                        // pagerStateFlow and notebook upload reports on uploadStateFlow, and both
                        // are collected in initObserver.
                        if (viewModel.pickScene == PickScene.AiGenerateScene) {
                            viewModel.questionPaperCreate()
                        } else {
                            viewModel.uploadToNoteBook()
                        }
                    }
                    BottomButtonType.DELETE_RECT -> {
                        viewModel.trackClickButton(viewModel.currentIndex, mutableMapOf("button_type" to "delete_box"), this)
                        lifecycleScope.safeLaunch {
                            // The emitted value is the page index that the delete applies to.
                            viewModel.selectCountFlow.emit(viewModel.currentIndex)
                        }
                    }
                    BottomButtonType.ADD_RECT -> {
                        viewModel.trackClickButton(viewModel.currentIndex, mutableMapOf("button_type" to "add_box"), this)
                        lifecycleScope.safeLaunch {
                            viewModel.labelPanelFlow.emit(viewModel.currentIndex)
                        }
                    }
                    BottomButtonType.ADD_DONE -> {
                        // Set before tracking, so a later SUBMIT reports if_modify_item as 1.
                        viewModel.isPagerReady = true
                        viewModel.trackClickButton(viewModel.currentIndex, mutableMapOf("button_type" to "save"), this)
                        lifecycleScope.safeLaunch {
                            viewModel.pageSwitchFlow.emit(viewModel.currentIndex)
                        }
                    }
                    BottomButtonType.MERGE_DONE -> {
                        viewModel.hasPendingUpload = true
                        viewModel.trackClickButton(viewModel.currentIndex, mutableMapOf<String, Any>(
                            "button_type" to "save",
                            "merged_num" to viewModel.getMergingCount()
                        ), this)
                        // Returns all pages to IDLE. The back-press exit from merge mode makes the
                        // same call with the third argument false instead of true.
                        viewModel.setAllPageStates(PickPageState.IDLE, true, true)
                    }
                    else -> {}
                }
            }
            // Seeds the bottom bar with the current page's state before any flow event arrives.
            it.setState(viewModel.getCurrentPageState())
        }

        // Collectors start after the views are wired, so the first events find their listeners in
        // place.
        initObserver()
        ALog.i(TAG, "initView end.")
    }

    override fun onPageCreated(savedInstanceState: Bundle?) {
        ALog.i(TAG, "initData start.")
        super.onPageCreated(savedInstanceState)
        // One download per photo, keyed by its index so each result can be matched to its page.
        viewModel.photoPaths.forEachIndexed { index, s ->
            viewModel.downloadOriginImage(index, s)
        }
        ALog.i(TAG, "initData end.")
    }

    private fun initObserver() {
        ALog.i(TAG, "initObserver start.")
        // Each collector runs in its own lifecycleScope coroutine, so it stops when the activity
        // is destroyed.
        lifecycleScope.safeLaunch(Dispatchers.Main) {
            viewModel.currentIndexFlow.collect {
                ALog.i(TAG, "receive page index changed: $it.")
                viewModel.trackClickButton(it, mutableMapOf("button_type" to "change_page"), this@WrongQuestionPickActivity)
                // When the change came from a swipe the pager already shows that page, so
                // setCurrentItem is skipped.
                if (findViewById<ViewPager2>(R.id.a8n)?.currentItem != it) {
                    findViewById<ViewPager2>(R.id.a8n)?.setCurrentItem(it)
                }
                findViewById<WrongQuestionPickTitleView>(R.id.a8m)?.let { view ->
                    view.setCurrentPage(it)
                    view.setImagePolicy(viewModel.getCurrentPolicy())
                }
                findViewById<WrongQuestionPickBottomView>(R.id.a8h)?.setState(viewModel.getCurrentPageState())
                findViewById<WrongQuestionPickTitleView>(R.id.a8m)?.setPageState(viewModel.getCurrentPageState())
                // Box editing is disabled for any page listed in selectedPages and enabled for the
                // rest.
                if (viewModel.selectedPages.contains(it)) {
                    findViewById<WrongQuestionPickBottomView>(R.id.a8h).setEditEnabled(false)
                } else {
                    findViewById<WrongQuestionPickBottomView>(R.id.a8h).setEditEnabled(true)
                }
            }
        }

        lifecycleScope.safeLaunch(Dispatchers.Main) {
            viewModel.pageStateChangeFlow.collect {
                // Events carry a page index. The bars show only the current page, so events for
                // other pages are dropped.
                if (it != viewModel.currentIndex) {
                    ALog.i(TAG, "receive page state changed: $it, but current index is ${viewModel.currentIndex}, return.")
                    return@collect
                }
                ALog.i(TAG, "receive page state changed: $it.")

                val pageState = viewModel.getCurrentPageState()
                // Swiping is turned off while the current page is in box-edit state, which keeps
                // the user on that page until editing ends.
                val isReadyForMergeAndEdit = !pageState.isEditRect()

                setViewPagerSlideState(isReadyForMergeAndEdit)

                findViewById<WrongQuestionPickTitleView>(R.id.a8m)?.setPageState(pageState)

                findViewById<WrongQuestionPickBottomView>(R.id.a8h)?.let { bottomView ->
                    val activeCount = viewModel.getActiveRectCount(it)
                    // Delete needs at least one active box on the page. Submit needs
                    // getMergingCount above 1, so a count of 1 leaves it disabled and 2 enables
                    // it.
                    bottomView.setDeleteEnabled(activeCount > 0)
                    bottomView.setMergeEnabled(viewModel.canRecordMore())
                    bottomView.setSubmitEnabled(viewModel.getMergingCount() > 1)
                    bottomView.updateSubmitButton(viewModel.getMaxSelectionOrder(), viewModel.pickScene)
                    bottomView.setState(pageState)
                    if (viewModel.selectedPages.contains(viewModel.currentIndex)) {
                        bottomView.setEditEnabled(false)
                    } else {
                        bottomView.setEditEnabled(true)
                    }
                }
            }
        }

        lifecycleScope.safeLaunch(Dispatchers.Main) {
            // The emitted value is unused. Any emission just refreshes the merge and submit
            // controls.
            viewModel.questionPaperFlow.collect {
                ALog.i(TAG, "receive merge count changed event.")
                findViewById<WrongQuestionPickBottomView>(R.id.a8h)?.let { bottomView ->
                    bottomView.setMergeEnabled(viewModel.canRecordMore())
                    bottomView.setSubmitEnabled(viewModel.getMergingCount() > 1)
                    bottomView.updateSubmitButton(viewModel.getMaxSelectionOrder(), viewModel.pickScene)
                }
            }
        }

        lifecycleScope.safeLaunch(Dispatchers.Main) {
            viewModel.uploadStateFlow.collect {
                ALog.i(TAG, "receive upload state changed: $it.")
                when (it) {
                    PickPageUploadState.START -> {
                        ALog.i(TAG, "upload start.")
                        // Each START adds a new loading view. hideLoading removes every child at
                        // once.
                        showLoading()
                    }

                    PickPageUploadState.FAIL -> {
                        ALog.i(TAG, "upload fail.")
                        hideLoading()
                        // The activity stays open after a failure, so the user can submit again.
                        ToastManager.show("保存失败，请重试")
                    }

                    PickPageUploadState.SUCCESS -> {
                        ALog.i(TAG, "upload success.")
                        hideLoading()
                        try {
                            // The notification is sent before the record event, with the current
                            // subject value and 0.
                            WrongbookChangeSubjectJSBEvent(viewModel.subjectValue, 0).send()
                            val jsonObj = JSONObject()
                            // Each result is serialized with JsonConverter and parsed back into a
                            // JSONObject, so it is embedded in the data array as an object rather
                            // than as a string.
                            val recordData = viewModel.recordResults.map {
                                JSONObject(JsonConverter.toJson(it))
                            }
                            val jsonArray = JSONArray()
                            recordData.forEach {
                                jsonArray.put(it)
                            }
                            jsonObj.put("data", jsonArray)
                            ALog.i(TAG, "send wrong question record result jsb event, data: $jsonObj.")
                            WrongQuestionRecordResultJSBEvent(jsonObj).send()
                            // Only the notebook-home scene shows the completion toast and opens
                            // the notebook list. The first result's book is JSON-encoded and then
                            // URL-encoded into a query parameter, and nothing opens when there is
                            // no result or no book.
                            if (viewModel.pickScene is PickScene.WrongBookHomeScene) {
                                ToastManager.show("添加完成")
                                val book = viewModel.recordResults.firstOrNull()?.book
                                if (book != null) {
                                    Router.buildRoute(this@WrongQuestionPickActivity, "sslocal://webview?url=https%3A%2F%2Fweb.example%2Fedu%2Fwrong-question-book%2Fhome%2Fv3%2Flist%2Findex.html&should_full_screen=1&need_login=1&hide_nav_bar=1&enter_from=study_homepage&wbq_book=${
                                        Uri.encode(JsonConverter.toJson(book), "UTF-8")
                                    }&wbq_version=3&is_support_knowledge_point_display=${book.isSupportKnowledgePointDisplay ?: false}").open()
                                }
                            }
                        } catch (e: Exception) {
                            // Failures while building or sending the events are only logged,
                            // because finish() below runs whether or not the try block succeeds.
                            ALog.e(TAG, "send wrong question record result jsb event failed.", e)
                        }

                        finish()
                    }

                    else -> {}
                }
            }
        }

        lifecycleScope.safeLaunch(Dispatchers.Main) {
            viewModel.mergeStateFlow.collect {
                if (it != viewModel.currentIndex) {
                    ALog.i(TAG, "receive slice empty event, but current index is ${viewModel.currentIndex}, return.")
                    return@collect
                }
                ALog.i(TAG, "receive slice empty event.")
                findViewById<WrongQuestionPickBottomView>(R.id.a8h)?.setDeleteEnabled(false)
            }
        }

        lifecycleScope.safeLaunch(Dispatchers.Main) {
            viewModel.editFlow.collect {
                if (it != viewModel.currentIndex) {
                    ALog.i(TAG, "receive add slice event, but current index is ${viewModel.currentIndex}, return.")
                    return@collect
                }
                ALog.i(TAG, "receive add slice event.")
                findViewById<WrongQuestionPickBottomView>(R.id.a8h)?.setDeleteEnabled(true)
            }
        }

        // lifecycleScope already dispatches on the main thread, so this collector touches views
        // without naming Dispatchers.Main.
        lifecycleScope.safeLaunch {
            viewModel.pagerStateFlow.collect {
                when (it) {
                    QuestionPagerState.START -> {
                        ALog.i(TAG, "question paper create start.")
                        showLoading()
                    }

                    QuestionPagerState.FAIL -> {
                        ALog.i(TAG, "question paper create fail.")
                        hideLoading()
                        ToastManager.show("出题失败，请重试")
                    }

                    QuestionPagerState.SUCCESS -> {
                        ALog.i(TAG, "question paper create success.paper_id=${viewModel.lastBookId}&stream_key=${viewModel.lastSceneTag}")
                        hideLoading()
                        // The current time is appended as is_new, so each opening gets a distinct
                        // URL. The stream key is URL-encoded, while the paper id is inserted as it
                        // is.
                        SchemeRouter.openScheme(
                            this@WrongQuestionPickActivity,
                            WebViewLinks.getSimilarQuestionUrl() +
                                "&is_new=${System.currentTimeMillis()}" +
                                "&question_paper_id=${viewModel.lastBookId}" +
                                "&stream_key=${Uri.encode(viewModel.lastSceneTag)}" +
                                "&auto_play_bgm=1"
                        )
                        finish()
                    }

                    else -> {}
                }
            }
        }

        lifecycleScope.safeLaunch(Dispatchers.Main) {
            viewModel.imageResultFlow.collect {
                // Each emission is a pair whose first element is the page index. Only a change for
                // the visible page updates the toggle icon.
                if (viewModel.currentIndex != it.first) {
                    ALog.i(TAG, "receive image select policy changed, but current index is ${viewModel.currentIndex}, return.")
                    return@collect
                }
                ALog.i(TAG, "receive image select policy changed: ${viewModel.getCurrentPolicy()}.")
                findViewById<WrongQuestionPickTitleView>(R.id.a8m)?.setImagePolicy(viewModel.getCurrentPolicy())
            }
        }
        ALog.i(TAG, "initObserver end.")
    }

    /**
     * Confirming emits the current index on selectionFlow and then returns the page to IDLE, which
     * ends box editing. Cancel does nothing, so the page stays in edit state.
     */
    private fun showExitEditModeDialog() {
        TutorAlert(this).apply {
            setTitle("放弃题框编辑？")
            setOkAction(AlertAction("放弃") {
                lifecycleScope.safeLaunch {
                    viewModel.selectionFlow.emit(viewModel.currentIndex)
                }
                viewModel.tryChangePageState(viewModel.currentIndex, PickPageState.IDLE)
            })
            setCancelAction(AlertAction("取消") {})
        }.show()
    }

    /**
     * Called from the page-state collector to lock swiping during box editing and to unlock it
     * afterwards.
     */
    fun setViewPagerSlideState(enable: Boolean) {
        ALog.i(TAG, "changeViewPagerSlideState enable:$enable.")
        findViewById<ViewPager2>(R.id.a8n)?.isUserInputEnabled = enable
    }

    fun handleBackPress() {
        ALog.i(TAG, "onBackPressed current page state:${viewModel.getCurrentPageState()}.")
        // The exit click is tracked on every back press, including presses that only leave a mode.
        viewModel.trackClickButton(viewModel.currentIndex, mutableMapOf("button_type" to "exit"), this)
        when (viewModel.getCurrentPageState()) {
            PickPageState.EDIT_RECT -> {
                showExitEditModeDialog()
            }

            PickPageState.MERGE_RECT -> {
                // Leaving merge mode returns every page to IDLE and keeps the activity open.
                viewModel.setAllPageStates(PickPageState.IDLE, true, false)
            }

            else -> {
                // In idle state the photo-search entry is reopened for the default, notebook-home
                // and AI-generate scenes, and any other scene just finishes. In the notebook
                // scenes the optional customizeBook is passed along as JSON.
                val scene = viewModel.pickScene
                if (scene == PickScene.DefaultScene || scene == PickScene.WrongBookHomeScene) {
                    SchemeRouter.openRoma(
                        PhotoSearchSchemeModel(
                            EnterType.WrongbookList,
                            if (scene == PickScene.WrongBookHomeScene) EnterFrom.WrongQuestionHome else EnterFrom.WrongQuestionsCollection,
                            EnterMethod.Other,
                            customizeBook = viewModel.customizeBook?.let { JsonConverter.toJson(it) }
                        )
                    )
                } else if (scene == PickScene.AiGenerateScene) {
                    SchemeRouter.openRoma(
                        PhotoSearchSchemeModel(
                            EnterType.AiGenQuestions,
                            EnterFrom.AiGenQuestions,
                            EnterMethod.Other
                        )
                    )
                }
                finish()
            }
        }
    }

    override fun getPageName(): String {
        // The AI-generate scene gets its own page name. Every other scene shares the record page
        // name.
        return if (viewModel.pickScene == PickScene.AiGenerateScene) "question_select_page" else "wrong_questions_record"
    }

    override fun getPageInfo(): TrackParams {
        // Adds the view model's parameters for whichever page is currently shown.
        return super.getPageInfo().addParams(viewModel.buildTrackParams(viewModel.currentIndex))
    }

    override fun onStop() {
        super.onStop()
        // Forces a pre-draw pass on the decor view after stopping, guarding against enter-transition crashes.
        if (EnterTransitionCrashOptimizer.getContext() != null) {
            // The pre-draw dispatch runs only when the optimizer has a context and the API level
            // is 21 or higher. Any Throwable is swallowed, so onStop cannot fail here.
            if (Build.VERSION.SDK_INT >= 21) {
                try {
                    SystemApiHooks.getDecorView(window).viewTreeObserver.dispatchOnPreDraw()
                } catch (e: Throwable) {
                }
            }
        }
    }

    override fun findCachedView(layoutId: Int): View? {
        // The first lookup uses findViewById. Only non-null results are cached, so an id that is
        // not found is looked up again on every call.
        var view = viewCache[layoutId]
        if (view == null) {
            view = findViewById(layoutId)
            if (view != null) {
                viewCache[layoutId] = view
            }
        }
        return view
    }

    fun showLoading() {
        val container = findViewById<FrameLayout?>(R.id.a8g) ?: return
        // The title is set only when the created view is a ToastLoadingView. Other view types are
        // added without it.
        val view = PhotoSearchFacade.getPhotoApi().createLoadingView(this)
        (view as? ToastLoadingView)?.setLoadingTitle("保存中")
        // The view is centred in its container, and the container is made visible after the view
        // is added.
        container.addView(view, FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.WRAP_CONTENT,
            FrameLayout.LayoutParams.WRAP_CONTENT
        ).apply {
            gravity = Gravity.CENTER
        })
        container.show()
    }

    fun hideLoading() {
        // Returns quietly when the container is absent, which is also why onDestroy can call this
        // unconditionally.
        val container = findViewById<FrameLayout?>(R.id.a8g) ?: return
        container.hide()
        container.removeAllViews()
    }

    override fun onDestroy() {
        // Clears any overlay left from an upload or paper creation that was still running when the
        // activity was destroyed.
        hideLoading()
        super.onDestroy()
    }

    override fun providePadAdapterViews(): MutableList<PadViewConfig> {
        val views = mutableListOf<PadViewConfig>()
        // On pads the pager is widened by 20 dp over the base landscape and portrait widths and is
        // adjusted by margin. The non-null assertions make a missing view throw here.
        views.add(
            PadViewConfig(
                viewId = findViewById<ViewPager2>(R.id.a8n)?.id!!,
                adapterType = PadAdapterType.Normal().apply {
                    changeWidth(landscapeWidth() + dpToPx(20), portraitWidth() + dpToPx(20))
                },
                adjustType = PadAdjustType.MARGIN,
            )
        )
        // The bottom bar is widened by 32 dp in both orientations and keeps the default adjust
        // type.
        views.add(
            PadViewConfig(
                viewId = findViewById<WrongQuestionPickBottomView>(R.id.a8h)?.id!!,
                adapterType = PadAdapterType.Normal().apply {
                    changeWidth(landscapeWidth() + dpToPx(32), portraitWidth() + dpToPx(32))
                },
            )
        )
        return views
    }
}
