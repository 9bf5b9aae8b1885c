/*
 * Holds the state of a screen where the user picks question regions from one or more photos, with
 * nearly all data kept in maps keyed by page position: detection results, corrected images,
 * editable rectangles, page states and label settings. initFromIntent fills the photo list, entry
 * scene, label slots and page states. UI calls then toggle rectangles, run merges, switch the
 * correction policy and edit labels. Selection spans all pages: selectionOrder numbers questions
 * from 1 upward, rectangles merged into one question share an order, and xNumber counts the parts
 * of that merged question. Changes reach observers only through the MutableSharedFlow fields, and
 * network work is delegated to helper blocks that are handed this view model.
 */
package com.ixlaren.photo.note

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.RectF
import android.text.TextUtils
import android.util.Base64

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.bytedance.edu.tutor.TutorEventTracker
import com.bytedance.edu.tutor.framework.base.vm.safeLaunch
import com.bytedance.edu.tutor.framework.base.vm.viewModelApiCall
import com.bytedance.edu.tutor.json.putAll
import com.bytedance.edu.tutor.roma.WrongQuestionPickSchemeModel
import com.bytedance.edu.tutor.wrongquestion.BookInfo
import com.bytedance.edu.tutor.wrongquestion.WrongQuestionLabelCallback
import com.bytedance.edu.tutor.wrongquestion.WrongQuestionLabelFragment
import com.bytedance.edu.tutor.wrongquestion.WrongQuestionLabelManager
import com.bytedance.edu.tutor.wrongquestion.WrongQuestionLabelPanelEnterType
import com.bytedance.edu.tutor.xbridge.idl.event.WrongQuestionRecordResultEventData
import com.edu.k12.hippo.model.kotlin.Subject
import com.edu.tutor.guix.toast.ToastManager
import com.google.gson.Gson
import com.valreria.im.internal.util.isNonEmpty
import com.ixlaren.photo.model.SearchMode
import com.ixlaren.photo.question_edit.QuestionEditInfo
import com.ixlaren.photo.question_edit.QuestionEditOverlayView
import com.ss.android.agilelogger.ALog

import hippo.api.ai_tutor.wrong_book.kotlin.CustomizeBook
import hippo.api.ai_tutor.wrong_book.kotlin.ImageSelectPolicy
import hippo.api.ai_tutor.wrong_book.kotlin.WrongQuestionTagPanelScene
import hippo.api.turing.question_search.algorithm_detection.kotlin.QuestionDetectionResponse
import hippo.api.turing.question_search.algorithm_detection.kotlin.SubjectExtraInfo

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import org.json.JSONObject

/**
 * A rectangle with xNumber 0 is a single-region question; a rectangle with xNumber above 0 is one
 * part of a merged question whose parts all carry the same selectionOrder.
 */
class WrongQuestionPickVM : ViewModel() {

    var hasPendingUpload: Boolean = false

    /**
     * During a merge this holds the xNumber the next merged rectangle will receive. startMerge
     * sets it to 1, each accepted rectangle raises it and each removal lowers it, so it is one
     * more than the number of parts.
     */
    private var mergeCount = 0

    /**
     * The selectionOrder shared by every rectangle of the merge in progress; it is 0 when no merge
     * is active, which endMerge uses as its guard.
     */
    private var mergeOrder = 0

    /**
     * The setter logs every assignment, even when the value is unchanged, but only a real change
     * updates the field and emits it.
     */
    var currentIndex: Int = 0
        set(value) {
            ALog.i(TAG, "page index changed old:$field, new:$value.")
            if (field == value) {
                return
            }
            field = value
            // MutableSharedFlow() has no replay and no buffer, so an index emitted while nothing
            // collects is dropped rather than stored.
            viewModelScope.safeLaunch { currentIndexFlow.emit(currentIndex) }
        }
    var isPagerReady: Boolean = false
    var labelConfigLoaded: Boolean = false
    var customizeBook: CustomizeBook? = null
    var pendingSubject: Int? = null
    var lastBookId: Long? = null
    var lastSceneTag: String? = null
    var labelPanelShown: Boolean = false
    var labelMode: LabelMode = LabelMode.Visible

    /**
     * A photo's index in this list is the page position used as the key in every per-page map
     * below.
     */
    val photoPaths = mutableListOf<String>()
    val currentIndexFlow = MutableSharedFlow<Int>()
    val searchTabQuality: Int = SearchMode.WRONGBOOK.tabQuality
    var pickScene: PickScene = PickScene.DefaultScene

    // 出题-位置: 检测结果
    val detectionResponses = hashMapOf<Int, QuestionDetectionResponse?>()
    // 出题-检测+校正 信息
    var subjectExtraInfos = hashMapOf<Int, SubjectExtraInfo>()
    // 出题-支持的校正策略
    val selectImageModels = hashMapOf<Int, SelectImageModel>()
    // 出题-矩形框
    val pageRectInfo = hashMapOf<Int, MutableList<QuestionEditInfo>>()
    var selectedPages = mutableListOf<Int>()
    val uploadStateFlow = MutableSharedFlow<PickPageUploadState>()
    // 科目
    var subjectValue: Int = Subject.Math.value
    var recordResults = mutableListOf<WrongQuestionRecordResultEventData>()
    val pagerStateFlow = MutableSharedFlow<QuestionPagerState>()
    // 页面状态
    private val pageStates = hashMapOf<Int, PickPageState>()
    val pageStateChangeFlow = MutableSharedFlow<Int>()
    /**
     * Filled by downloadOriginImage and read back as a cache, so each page's original image is
     * downloaded at most once while it stays here.
     */
    val originBitmaps = hashMapOf<Int, Bitmap>()
    val originImageLoadedFlow = MutableSharedFlow<Int>()
    val imageResultFlow = MutableSharedFlow<Pair<Int, Bitmap?>>()
    val labelConfigs = hashMapOf<Int, WrongQuestionLabel>()
    val labelListUpdateFlow = MutableSharedFlow<Int>()
    val noteBookUploadFlow = MutableSharedFlow<Unit>()
    val questionPaperFlow = MutableSharedFlow<Unit>()
    val selectCountFlow = MutableSharedFlow<Int>()
    val labelPanelFlow = MutableSharedFlow<Int>()
    val pageSwitchFlow = MutableSharedFlow<Int>()
    val selectionFlow = MutableSharedFlow<Int>()
    val mergeStateFlow = MutableSharedFlow<Int>()
    val editFlow = MutableSharedFlow<Int>()


    // 初始化数据
    fun initFromIntent(intent: Intent?) {
        // The direct path list wins; the parcelable model is used only when that extra is absent,
        // with its null paths dropped. With neither present the list becomes empty and every
        // per-page map built below stays empty too.
        val photos = intent?.getStringArrayListExtra("key_photos_path")
            ?: intent?.getParcelableExtra<WrongQuestionPickSchemeModel>("param_schema_model")?.photosPath?.filterNotNull()
            ?: emptyList()
        photoPaths.clear()
        photoPaths.addAll(photos)

        // 根据传过来的的场景记录对应的场景值
        pickScene = when (intent?.getStringExtra("key_scene_type")) {
            "AI_GEN_QUESTIONS" -> PickScene.AiGenerateScene
            "WRONG_BOOK_HOME" -> PickScene.WrongBookHomeScene
            else -> PickScene.DefaultScene
        }

        try {
            val customizeBookJson = intent?.getStringExtra("key_customize_book")
            // When the extra is missing or empty, customizeBook keeps whatever value it had
            // before. A parse failure is only logged, so the screen still opens without a book.
            if (customizeBookJson.isNonEmpty()) {
                customizeBook = Gson().fromJson<CustomizeBook?>(
                    customizeBookJson,
                    CustomizeBook::class.java
                )
            }
            ALog.i(TAG, "init错题本信息成功, customizeBook: ${customizeBook}")
        } catch (e: Exception) {
            ALog.e(TAG, "init错题本信息失败", e)
        }

        // Each photo gets a fresh label slot, so labels from a previous intent never leak into new
        // pages.
        labelConfigs.clear()
        photoPaths.forEachIndexed { index, _ ->
            labelConfigs[index] = WrongQuestionLabel()
        }

        // 标签配置加载后填充默认年级和学期
        requestLabelConfig(onSuccess = {
            labelConfigs.entries.forEach { (position, label) ->
                val defaultGrade = WrongQuestionLabelManager.defaultGrade
                // A missing default grade or term is stored as 0.
                label.grade = defaultGrade?.value ?: 0
                val defaultTerm = WrongQuestionLabelManager.defaultTerm
                label.term = defaultTerm?.value ?: 0
                updateLabelList(position)
            }
        })
        // requestLabelConfig runs its callback at once when the config is already loaded, and
        // later otherwise. Page states are reset here either way, whether or not that request
        // succeeds.
        resetPageStates()
    }

    /**
     * Recording can continue only when at least one rectangle is still active, fewer than 20
     * question orders are in use, and at least one active rectangle is still unselected. With no
     * rectangles at all it returns false.
     */
    fun canRecordMore(): Boolean {
        return getTotalActiveRects() > 0
                && getMaxSelectionOrder() < 20
                && !isAllRectsUnselected()
    }

    // 获取当前支持的校正策略
    fun getCurrentPolicy(): ImageSelectPolicy {
        // Pages without a SelectImageModel yet are reported as using handwriting removal.
        return selectImageModels[currentIndex]?.currentPolicy
            ?: ImageSelectPolicy.PreferHWRemoval
    }

    // 校正接口请求
    fun requestRecognition(position: Int, bitmap: Bitmap?) {
        // A recycled bitmap can no longer be read, so the request is skipped and only logged.
        if (bitmap == null || bitmap.isRecycled) {
            ALog.e(TAG, "position:$position do request error, bitmap is null or recycled.")
            return
        }
        ALog.i(TAG, "position:$position do request start.")
        viewModelApiCall(DoRequestBlock(bitmap, this, position))
    }

    // 复制当前页的矩形框
    fun getPageRects(position: Int): List<QuestionEditInfo>? {
        // Each rectangle is copied with a new RectF, so the caller can edit the copy without
        // touching the stored state until it passes the list back through setPageRects.
        return pageRectInfo[position]?.map {
            QuestionEditInfo(
                rect = RectF(it.rect),
                isSelected = it.isSelected,
                xNumber = it.xNumber,
                isDelete = it.isDelete,
                selectionOrder = it.selectionOrder,
                isMerging = it.isMerging,
                isEdited = it.isEdited
            )
        }
    }

    // 更新当前页的矩形框，并清除已删除框所在序号的选中状态
    fun setPageRects(position: Int, infos: List<QuestionEditInfo>) {
        // Nothing is stored for a position that has no list yet; only pages already present in
        // pageRectInfo can be replaced here.
        pageRectInfo[position]?.clear()
        pageRectInfo[position]?.addAll(infos)
        // A deleted rectangle that was selected frees its whole question. Every rectangle on any
        // page that shares its selectionOrder is cleared, so the other parts of a merged question
        // are cleared too. Remaining orders are not compacted here.
        val deletedOrders = pageRectInfo[position]
            ?.filter { it.isDelete && it.selectionOrder > 0 }
            ?.map { it.selectionOrder }
            ?.toSet()
        if (!deletedOrders.isNullOrEmpty()) {
            pageRectInfo.values.flatten().forEach { info ->
                if (deletedOrders.contains(info.selectionOrder)) {
                    info.selectionOrder = 0
                    info.xNumber = 0
                    info.isSelected = false
                }
            }
        }
    }

    // 点击题目块: 矩形框 | 选中题目
    fun toggleRectSelection(
        position: Int,
        rectIndex: Int,
        isSelected: Boolean,
        mode: QuestionEditOverlayView.EditMode,
        requireActivity: FragmentActivity
    ): Pair<QuestionEditInfo?, Boolean> {
        // The second value is true only on the two deselect paths. Every limit rejection and every
        // successful selection returns false.
        var shouldNotify = true
        val isMergeMode = mode == QuestionEditOverlayView.EditMode.MERGE
        val isSelectMode = mode == QuestionEditOverlayView.EditMode.SELECT
        val rect = pageRectInfo[position]?.getOrNull(rectIndex)
        if (isMergeMode) {
            // mergeOrder is the max order plus 1, taken at startMerge. A merge that would go past
            // order 20 is refused and the tapped rectangle is shown unselected.
            if (mergeOrder > 20) {
                // 超过最大合并数量
                ToastManager.show("一次最多可以录入20题")
                shouldNotify = false
                rect?.isSelected = false

                trackItemShow(
                    position = position,
                    params = mapOf("item_type" to "select_limit_popup"),
                    context = requireActivity
                )
                return Pair(rect, shouldNotify)
            }
            // After a merged part is removed, the remaining parts of the current merge are
            // renumbered by their old xNumber. For example, parts 1 and 3 become 1 and 2, and
            // mergeCount, now lowered, hands out 3 next.
            if (!isSelected) {
                // 取消合并样式
                if (rect != null) {
                    rect.isSelected = false
                    rect.selectionOrder = 0
                    rect.xNumber = 0
                    mergeCount--
                }
                val remainingRects = pageRectInfo.values.flatten()
                    .filter { it.selectionOrder == mergeOrder }
                    .sortedBy { it.xNumber }

                remainingRects.forEachIndexed { index, info ->
                    info.xNumber = index + 1
                }
                return Pair(rect, shouldNotify)
            }
            if (rect != null) {
                // 合并样式
                if (mergeCount > 5) {
                    ToastManager.show("最多可以合并5块题目区域")
                    rect.isSelected = false
                    rect.selectionOrder = 0
                    rect.xNumber = 0
                } else {
                    rect.isSelected = true
                    rect.selectionOrder = mergeOrder
                    rect.xNumber = mergeCount
                    mergeCount++
                }
            }
        } else if (isSelectMode) {
            // Deselecting a part of a merged question (xNumber above 0) unselects all rectangles
            // with that order on every page. A single rectangle clears only itself.
            if (!isSelected) {
                if ((rect?.xNumber ?: 0) > 0) {
                    val selectionOrder = rect?.selectionOrder
                    pageRectInfo.values.flatten().forEach {

                        if (selectionOrder != null && it.selectionOrder == selectionOrder) {
                            it.xNumber = 0
                            it.isSelected = false
                            it.selectionOrder = 0
                        }
                    }
                } else {
                    rect?.isSelected = false
                    rect?.selectionOrder = 0
                }
                // Removing an order leaves a gap, so the orders are compacted to keep the
                // numbering continuous.
                reassignSelectionOrders()
                return Pair(rect, shouldNotify)
            } else {
                // New selections take the next order after the highest one in use. Once 20 orders
                // exist the tap is refused, and the toast text depends on the entry scene.
                val maxOrder = getMaxSelectionOrder()
                if (rect != null) {
                    if (maxOrder >= 20) {
                        if (pickScene == PickScene.AiGenerateScene) {
                            ToastManager.show("每次最多选择20题")
                        } else {
                            ToastManager.show("一次最多可以录入20题")
                        }
                        rect.isSelected = false
                        rect.selectionOrder = 0
                        shouldNotify = false
                        trackItemShow(
                            position = position,
                            params = mapOf("item_type" to "select_limit_popup"),
                            context = requireActivity
                        )
                        return Pair(rect, shouldNotify)
                    }
                    rect.isSelected = true
                    rect.selectionOrder = maxOrder + 1
                }
            }
        }
        // Also reached in any mode other than MERGE or SELECT, which changes nothing.
        return Pair(rect, false)
    }

    /**
     * Maps the distinct orders of the selected, undeleted rectangles onto 1..n in ascending order.
     * For example, orders {2, 5, 5, 7} become {1, 2, 2, 3}, so merged parts keep sharing one
     * number.
     */
    fun reassignSelectionOrders() {
        val selectedRects = pageRectInfo.values.flatten()
            .filter { it.isSelected && !it.isDelete && it.selectionOrder > 0 }
        if (selectedRects.isEmpty()) return

        val uniqueOrderOnce = selectedRects.map { it.selectionOrder }
            .toSet()
            .sorted()

        val map = uniqueOrderOnce.withIndex().associate { (index, originalOnce) ->
            originalOnce to (index + 1)
        }
        selectedRects.forEach { rect ->
            map[rect.selectionOrder]?.let { newOrder ->
                rect.selectionOrder = newOrder
            }
        }
    }

    // 当前页: 获取矩形框的数量
    fun getPageRectCount(position: Int): Int {
        return pageRectInfo[position]?.size ?: 0
    }

    // 当前页: 获取当前页的矩形框数量: 活跃的框 (不包含删除的框)
    fun getActiveRectCount(position: Int): Int {
        return pageRectInfo[position]?.filter { !it.isDelete }?.size ?: 0
    }

    // 所有页: 活跃的框数量
    fun getTotalActiveRects(): Int {
        return pageRectInfo.values.flatten().filter { !it.isDelete }.size
    }

    // 所有矩形框是否都已删除或已选中
    fun isAllRectsUnselected(): Boolean {
        // True when every rectangle is deleted or selected, and also true when there are no
        // rectangles. canRecordMore negates it to require at least one free rectangle.
        return pageRectInfo.values.flatten()
            .all { it.isDelete || it.isSelected }
    }

    // 当前合并状态
    fun getMergingCount(): Int {
        // Counts rectangles flagged for the current merge that the user has actually selected.
        return pageRectInfo.values
            .flatten()
            .filter { it.isMerging && it.isSelected && !it.isDelete }
            .size
    }

    // 当前选择的矩形框
    fun getMaxSelectionOrder(): Int {
        // Returns 0 when nothing is selected, so the first selection gets order 1.
        return pageRectInfo.values.flatten()
            .filter { it.isSelected && !it.isDelete }
            .map { it.selectionOrder }
            .maxOrNull() ?: 0
    }

    /**
     * Only rectangles that are neither selected nor deleted become merge candidates. Ones that
     * already belong to a question keep their order and cannot join the merge.
     */
    private fun startMerge() {
        mergeCount = 1
        mergeOrder = getMaxSelectionOrder() + 1
        pageRectInfo.values.flatten().filter { !it.isSelected && !it.isDelete }.forEach {
            it.isMerging = true
        }
    }

    /**
     * Cleanup runs only while a merge is active. Every rectangle loses its merge flag; when
     * isCancel is true, the rectangles that took mergeOrder are unselected as well. The counters
     * are reset in all cases.
     */
    private fun endMerge(isCancel: Boolean) {
        if (mergeCount > 0 && mergeOrder > 0) {
            pageRectInfo.values.flatten().filter { it.isMerging }.forEach {
                it.isMerging = false
                if (it.selectionOrder == mergeOrder && isCancel) {
                    it.xNumber = 0
                    it.selectionOrder = 0
                    it.isSelected = false
                }
            }
        }
        mergeCount = 0
        mergeOrder = 0
    }

    fun uploadToNoteBook() {
        // START is emitted before the call so observers can show progress; the request and the
        // error handling both live in helper blocks that receive this view model.
        viewModelScope.safeLaunch { uploadStateFlow.emit(PickPageUploadState.START) }
        viewModelApiCall {
            request { UploadToNoteBookBlock(this@WrongQuestionPickVM)() }
            onError { UploadErrorHandler(this@WrongQuestionPickVM)(it) }
        }
    }

    fun questionPaperCreate() {
        // START is emitted before the request, as in uploadToNoteBook.
        viewModelScope.safeLaunch { pagerStateFlow.emit(QuestionPagerState.START) }
        viewModelApiCall {
            request { QuestionPaperCreateCoroutine(this@WrongQuestionPickVM)() }
            onError { QuestionPaperCreateErrorCoroutine(this@WrongQuestionPickVM)(it) }
        }
    }

    /**
     * A page without a recorded state reports ERROR.
     */
    fun getCurrentPageState(): PickPageState {
        return pageStates[currentIndex] ?: PickPageState.ERROR
    }

    /**
     * Every photo position starts in INIT, which lets tryChangePageState refuse merge or forced
     * idle requests until the page has progressed.
     */
    private fun resetPageStates() {
        pageStates.clear()
        for ((index, _) in photoPaths.withIndex()) {
            pageStates[index] = PickPageState.INIT
        }
    }

    fun setAllPageStates(
        state: PickPageState,
        forceChange: Boolean = false,
        isCancel: Boolean = false,
    ) {
        // Merge bookkeeping on the rectangles is started or ended once, before the new state is
        // applied to each page.
        if (state == PickPageState.MERGE_RECT) {
            startMerge()
        } else {
            endMerge(!isCancel)
        }
        for (position in pageStates.keys) {
            tryChangePageState(position, state, forceChange)
        }
    }

    fun tryChangePageState(
        position: Int,
        state: PickPageState,
        forceChange: Boolean = false,
    ) {
        ALog.i(TAG, "tryChangePageState position:$position, state:$state.")
        // May be null for a position that was never initialised; such a position is added to the
        // map by the assignments below.
        val currentState = pageStates[position]
        if (currentState == state) {
            ALog.i(
                TAG,
                "tryChangePageState position:$position, state:$state, but current state is same, return."
            )
            return
        }

        // When isAtLeastIdle is false for the current state, a forced idle request and any merge
        // request are dropped; other requests fall through.
        if (!currentState.isAtLeastIdle()) {
            if (state.isIdle() && forceChange) {
                ALog.i(
                    TAG,
                    "tryChangePageState position:$position, state:$state, but current state is not init, return."
                )
                return
            }
            if (state.isMergeRect()) {
                ALog.e(
                    TAG,
                    "tryChangePageState position:$position, state:$state, but current state is not init, it will change later."
                )
                return
            }
        }

        // 中间状态需要刷新
        if (forceChange && state.isIdle()) {
            ALog.i(
                TAG,
                "tryChangePageState position:$position, state:$state, but current state is merge, change to idle first."
            )
            pageStates[position] = PickPageState.IDLE
        } else {
            // While any page, including this one, is in MERGE_RECT, a non-forced request puts this
            // page into MERGE_RECT whatever state was asked for, which keeps all pages in merge
            // mode together.
            val hasMergeState = pageStates.values.any { it.isMergeRect() }
            if (hasMergeState) {
                ALog.i(
                    TAG,
                    "tryChangePageState position:$position, state:$state, but current state is merge, change to merge first."
                )
                pageStates[position] = PickPageState.MERGE_RECT
            } else {
                ALog.i(TAG, "tryChangePageState position:$position, state:$state, change to ${state}.")
                pageStates[position] = state
            }
        }

        // Emitted on every path that reaches here, including when the stored state ends up the
        // same as before.
        viewModelScope.safeLaunch {
            pageStateChangeFlow.emit(position)
        }
    }

    fun getPageState(position: Int): PickPageState {
        return pageStates[position] ?: PickPageState.ERROR
    }

    fun downloadOriginImage(
        position: Int,
        url: String,
    ) {
        // A cached original is announced at once without downloading again.
        if (originBitmaps[position] != null) {
            ALog.i(TAG, "origin image is already loaded.")
            viewModelScope.safeLaunch { originImageLoadedFlow.emit(position) }
        } else {
            ALog.i(TAG, "origin image is not loaded, try download.")
            fetchBitmap(url) { bitmap ->
                withContext(Dispatchers.Main) { originBitmaps[position] = bitmap }
                ALog.d(TAG, "download image with url success try show origin bitmap.")
                viewModelScope.safeLaunch { originImageLoadedFlow.emit(position) }
            }
        }
    }

    fun fetchBitmap(url: String, result: suspend (Bitmap) -> Unit) {
        // The download runs on the IO dispatcher inside viewModelScope, so it ends with the view
        // model. The callback is a suspend function and may switch context itself.
        viewModelScope.launch(Dispatchers.IO) {
            DownloadImageCoroutine(url, result).runCoroutine(this)
        }
    }

    fun decodeBase64Bitmap(
        policy: ImageSelectPolicy,
        position: Int,
        base64: String,
    ): Bitmap? {
        try {
            val bytes = Base64.decode(base64, 1)
            // BitmapFactory returns null for undecodable bytes; the width read below then throws,
            // and the catch turns that into a null result.
            val bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
            val model = selectImageModels.getOrPut(position) { SelectImageModel() }
            model.currentPolicy = policy

            // The dewarped image fills the origin slots of the page model; every other policy
            // fills the result slots.
            when (policy) {
                ImageSelectPolicy.PreferDeWarp -> {
                    model.originImageWidth = bitmap.width
                    model.originImageHeight = bitmap.height
                    model.originBitmap = bitmap
                }

                else -> {
                    model.resultImageWidth = bitmap.width
                    model.resultImageHeight = bitmap.height
                    model.resultBitmap = bitmap
                }
            }
            return bitmap
        } catch (e: Exception) {
            ALog.e(TAG, "requestBase642Bitmap error, e:${e.message}.")
        }
        return null
    }

    fun tryChangeImageSelectPolicy(policy: ImageSelectPolicy) {
        val imageInfo = selectImageModels[currentIndex]
        if (imageInfo == null) {
            ToastManager.show("切换失败，请重试")
            ALog.e(
                TAG,
                "tryChangeImageSelectPolicy fail, imageInfo is null."
            )
            return
        }
        val pageInfo = detectionResponses[currentIndex]
        if (pageInfo == null) {
            ToastManager.show("切换失败，请重试")
            ALog.e(
                TAG,
                "tryChangeImageSelectPolicy fail, pageInfo is null."
            )
            return
        }

        // Asking again for the policy already in use does nothing and shows no toast.
        if (imageInfo.currentPolicy == policy) {
            ALog.e(
                TAG,
                "tryChangeImageSelectPolicy fail, policy is same."
            )
            return
        }

        // A missing image in the detection response becomes an empty string, which then leads to
        // the failure toast unless a cached bitmap exists.
        val imageBase64 = if (policy == ImageSelectPolicy.PreferDeWarp) {
            pageInfo.imageDewarpBase64 ?: ""
        } else {
            pageInfo.handWrittenRemovalBase64 ?: ""
        }

        // A bitmap already held by the model for this policy is reused and the policy is switched
        // here. Otherwise the base64 is decoded, and decodeBase64Bitmap records the policy itself.
        val bitmap = if (imageInfo.isBitmapAvailability(policy)) {
            imageInfo.currentPolicy = policy
            imageInfo.currentImage(policy)
        } else if (imageBase64.isNotEmpty()) {
            decodeBase64Bitmap(
                policy = policy,
                position = currentIndex,
                base64 = imageBase64
            )
        } else {
            null
        }

        if (bitmap == null) {
            ToastManager.show("切换失败，请重试")
            ALog.e(
                TAG,
                "tryChangeImageSelectPolicy fail, bitmap is null."
            )
            return
        }

        ALog.i(
            TAG,
            "tryChangeImageSelectPolicy success, policy:$policy, bitmap:$bitmap."
        )

        // Observers receive the page position together with the bitmap to show.
        viewModelScope.safeLaunch { imageResultFlow.emit(Pair(currentIndex, bitmap)) }
    }

    fun getLabel(position: Int): WrongQuestionLabel? {
        return labelConfigs[position]
    }

    fun showLabelPanel(position: Int) {
        // The flag blocks repeated taps while the config loads or the panel is open.
        if (labelPanelShown) {
            ALog.i(TAG, "label panel is already shown, do nothing.")
            return
        }
        labelPanelShown = true
        // Only a failure clears labelPanelShown here. After a successful show it stays true, so
        // later calls return early until something sets it back to false. The panel opens with
        // this page's current subject, grade, term, book and tags, and offers the check-all layout
        // only when there is more than one photo.
        requestLabelConfig(
            onSuccess = {
                ALog.i(TAG, "show label panel success.")
                val config = labelConfigs[position]
                val subject = config?.subject
                val grade = config?.grade
                val term = config?.term
                val initTags = config?.userTuringTags
                WrongQuestionLabelFragment.show(
                    enterType = WrongQuestionLabelPanelEnterType.RECORD_WRONG_QUESTION.value,
                    defaultSubject = subject,
                    defaultGrade = grade,
                    defaultTerm = term,
                    bookId = config?.bookId,
                    userTags = initTags,
                    showCheckAllLayout = photoPaths.size > 1,
                    listener = LabelPanelListener(this@WrongQuestionPickVM, position),
                )
            },
            onFailure = {
                ALog.e(TAG, "show label panel error.")
                ToastManager.show("网络错误，请稍后")
                labelPanelShown = false
            },
        )
    }

    private fun requestLabelConfig(onSuccess: () -> Unit, onFailure: (() -> Unit)? = null) {
        // With the config cached, onSuccess runs synchronously before this method returns.
        if (labelConfigLoaded) {
            ALog.i(TAG, "label config already requested, skip.")
            onSuccess.invoke()
            return
        }
        ALog.i(
            TAG,
            "try show label panel config is empty, start request to load config."
        )
        // labelConfigLoaded is set only on success, so after an error the next call requests the
        // config again.
        WrongQuestionLabelManager.requestLabelConfig(
            scene = WrongQuestionTagPanelScene.WrongQuestionEditTags,
            onSuccess = {
                ALog.i(TAG, "try show label panel request success.")
                labelConfigLoaded = true
                onSuccess.invoke()
            },
            onError = { onFailure?.invoke() }
        )
    }

    fun updateLabel(
        position: Int,
        selectedTag: BookInfo,
        selectedSubject: Int?,
        selectedGrade: Int?,
        selectedTerm: Int?,
        selectedUserTuringTags: List<Long>?,
    ) {
        // Nothing is stored for a position without a label slot. Missing selections are saved as
        // 0, and the tag list is replaced by a copy of the chosen ids.
        labelConfigs[position]?.let { config ->
            config.bookId = selectedTag.bookId ?: 0L
            config.subject = selectedSubject ?: 0
            config.grade = selectedGrade ?: 0
            config.term = selectedTerm ?: 0
            config.userTuringTags.clear()
            val tags = selectedUserTuringTags?.toList() ?: emptyList()
            config.userTuringTags.addAll(tags)
        }
        // The update is announced even when no slot existed for the position.
        updateLabelList(position)
    }

    fun syncUserTuringTags(position: Int) {
        // With no tags known to the manager, the stored ids are left untouched instead of being
        // cleared.
        if (WrongQuestionLabelManager.userTuringTags.isEmpty()) {
            return
        }
        val label = labelConfigs[position]
        // Only ids the manager resolves to tags with a non-null turingTagId are kept, so stale ids
        // are dropped from the label.
        val tags = WrongQuestionLabelManager.getUserTuringTagsByIds(label?.userTuringTags)
            .mapNotNull { it.turingTagId }
        label?.userTuringTags?.clear()
        label?.userTuringTags?.addAll(tags)
        updateLabelList(position)
    }

    // 通知标签列表更新
    fun updateLabelList(position: Int) {
        viewModelScope.safeLaunch { labelListUpdateFlow.emit(position) }
    }

    fun buildTrackParams(position: Int): Map<String, Any> {
        val params = mutableMapOf<String, Any>()
        // The entry point depends only on the scene: the AI generation scene, or the
        // wrong-question collection for every other scene.
        val enterFrom = if (pickScene == PickScene.AiGenerateScene) {
            "ai_generated_question_photo"
        } else {
            "wrong_questions_collection"
        }
        params["enter_from"] = enterFrom
        params["page_num"] = photoPaths.size
        params["page_rank"] = position + 1
        // item_num counts every rectangle on the page, deleted ones included. page_rank is
        // 1-based, so position 0 of 3 photos gives page_num 3 and page_rank 1.
        params["item_num"] = getPageRectCount(position)
        params["book_id"] = labelConfigs[position]?.bookId ?: 0L
        val subjectName = Subject.findByValue(
            labelConfigs[position]?.subject ?: 0
        ) ?: Subject.Unknown
        params["subject_name"] = subjectName
        // Only merge and edit states name a sub page; all other states send an empty string.
        val subPageName = when (getPageState(position)) {
            PickPageState.MERGE_RECT -> "merged_question"
            PickPageState.EDIT_RECT -> "modify_item"
            else -> ""
        }
        params["sub_page_name"] = subPageName
        return params
    }

    fun trackItemShow(position: Int, params: Map<String, Any>?, context: Context) {
        val trackParams = mutableMapOf<String, Any>()
        if (params != null) {
            trackParams.putAll(params)
        }
        // Built parameters are added after the caller's, so they overwrite any caller value with
        // the same key.
        trackParams.putAll(buildTrackParams(position))
        TutorEventTracker.trackEvent("item_show", JSONObject().apply { putAll(trackParams) }, context = context)
    }

    fun trackClickButton(position: Int, params: Map<String, Any>?, context: Context) {
        val trackParams = mutableMapOf<String, Any>()
        if (params != null) {
            trackParams.putAll(params)
        }
        trackParams.putAll(buildTrackParams(position))
        TutorEventTracker.trackEvent("click_button", JSONObject().apply { putAll(trackParams) }, context = context)
    }

    fun trackLoadingPage(position: Int, params: Map<String, Any>?, context: Context) {
        val trackParams = mutableMapOf<String, Any>()
        if (params != null) {
            trackParams.putAll(params)
        }
        trackParams.putAll(buildTrackParams(position))
        TutorEventTracker.trackEvent("loading_page", JSONObject().apply { putAll(trackParams) }, context = context)
    }

    /**
     * Unlike the other tracking calls, the context may be null here and is passed on as is.
     */
    fun trackEnterSubPage(position: Int, params: Map<String, Any>? = null, context: Context? = null) {
        val trackParams = mutableMapOf<String, Any>()
        if (params != null) {
            trackParams.putAll(params)
        }
        trackParams.putAll(buildTrackParams(position))
        TutorEventTracker.trackEvent("enter_sub_page", JSONObject().apply { putAll(trackParams) }, context = context)
    }

    enum class LabelMode { Visible, Hidden }

    // 选题页的进入场景
    sealed class PickScene {
        object DefaultScene : PickScene()
        object AiGenerateScene : PickScene()
        object WrongBookHomeScene : PickScene()
    }

    companion object {
        private const val TAG = "[wrong_question_pick][vm]"
    }
}
