/*
 * Shows one photo of a wrong-question pick flow, where the user selects, adds, deletes and adjusts
 * question rectangles drawn over the image and sees the label chips for that photo. Everything is
 * keyed by `position` into a view model shared with the activity, which holds the origin bitmaps,
 * detection responses, photo paths, labels and page states for every page. `initViews` wires the
 * image view callbacks, the label list and the retry button. `onPageCreated` fills the labels and
 * shows the origin bitmap if it is already present, and `initData` starts one collector per view
 * model flow on the main dispatcher. Views are looked up through a cache that is cleared with the
 * view.
 */
package com.ixlaren.photo.note

import android.graphics.RectF
import android.os.Bundle
import android.view.View
import android.widget.RelativeLayout
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.brisabex.hippo.R
import com.bytedance.edu.tutor.framework.base.page.BaseFragment
import com.bytedance.edu.tutor.framework.base.vm.safeLaunch
import com.bytedance.edu.tutor.tools.hide
import com.bytedance.edu.tutor.tools.setClickListener
import com.bytedance.edu.tutor.tools.show
import com.bytedance.edu.tutor.wrongquestion.RecordQuestionLabel
import com.bytedance.edu.tutor.wrongquestion.WrongQuestionLabelManager
import com.ixlaren.photo.uikit.recyclerview.dsl.initRecyclerView
import com.edu.k12.hippo.model.kotlin.Term
import com.valreria.im.internal.util.isNonEmpty
import com.ixlaren.photo.question_edit.QuestionEditImageView
import com.ixlaren.photo.question_edit.QuestionEditInfo
import com.ixlaren.photo.question_edit.QuestionEditOverlayView
import com.ss.android.agilelogger.ALog
import hippo.api.turing.question_search.algorithm_detection.kotlin.QuestionDetectionResponse
import kotlinx.coroutines.Dispatchers

class WrongQuestionPickFragment : BaseFragment() {
    companion object {
        /** The pick page of the photo screen's first photo, entered with the shared image's transition name. */
        fun newInstance(transitionName: String) = WrongQuestionPickFragment().apply {
            // Only "transition_name" is stored here; the page index read in onCreate comes from a
            // separate "position" argument and falls back to 0.
            arguments = android.os.Bundle().apply { putString("transition_name", transitionName) }
        }
    }

    /**
     * Index of this page into the view model's per-page data; every view model call and log line
     * passes it.
     */
    @JvmField
    var position: Int = 0
    /**
     * Guards loadOriginBitmap so the bitmap is shown and recognition requested once; the retry
     * button resets it before downloading again.
     */
    @JvmField
    var originLoaded = false
    /**
     * Scoped to the activity, so all pick pages share one instance and each reads its own slot by
     * position.
     */
    val viewModel: WrongQuestionPickVM by viewModels(ownerProducer = { requireActivity() })
    /**
     * Handed to the label RecyclerView by reference, so initLabels mutates it in place and then
     * notifies the adapter instead of replacing it.
     */
    @JvmField
    val labels = mutableListOf<RecordQuestionLabel>()
    /**
     * Resolved on first access only; the NONE lazy mode takes no lock, so it must be read from a
     * single thread.
     */
    val dimension2: Float by lazy(LazyThreadSafetyMode.NONE) {
        resources.getDimension(2131166115)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        ALog.i("[wrong_question_pick][fragment]", "onCreate start.")
        super.onCreate(savedInstanceState)
        // Falls back to 0 both when there are no arguments and when the key is absent.
        position = arguments?.getInt("position", 0) ?: 0
        ALog.i("[wrong_question_pick][fragment]", "onCreate end, position:$position.")
    }

    override fun initViews() {
        ALog.i("[wrong_question_pick][fragment]", "initView start, position:$position.")
        super.initViews()
        (findCachedView(R.id.preview_parent) as RelativeLayout?)?.setOnTouchListener { _, event ->
            //可编辑时把触摸事件转交给原图
            if (viewModel.getPageState(position).isEditRect()) {
                (findCachedView(R.id.tp) as QuestionEditImageView?)?.handleTouchEvent(event)
            }
            // Returning false leaves the event unconsumed, so the container keeps its normal
            // handling while the image view also receives it in edit-rect state.
            false
        }
        (findCachedView(R.id.tp) as QuestionEditImageView?)?.let { imageView ->
            imageView.setSupportDoubleTap(true)
            imageView.setSelectShowMode(QuestionEditOverlayView.SelectShowMode.NUMBER)
            // Only a deletion that leaves no slice launches PositionEmitter; other deletions are
            // just logged.
            imageView.onDeleteChanged = { index, remainSize, isNoSlice ->
                ALog.i(
                    "[wrong_question_pick][fragment]",
                    "onDeleteChanged index:$index, remainSize:$remainSize, isNoSlice:$isNoSlice, position:$position."
                )
                if (isNoSlice) {
                    lifecycleScope.safeLaunch {
                        PositionEmitter(this@WrongQuestionPickFragment).runEmitCoroutine()
                    }
                }
            }
            // The lambda yields true only on the redraw-all path below; the ICON-mode early exit
            // and a single-rectangle change both yield false.
            imageView.onSelectionChanged = selection@{ index, rect, info, editMode, showMode ->
                if (showMode == QuestionEditOverlayView.SelectShowMode.ICON) {
                    ALog.i(
                        "[wrong_question_pick][fragment]",
                        "onSelectionChanged, but showMode is ICON, return, position:$position."
                    )
                    return@selection false
                }
                ALog.i(
                    "[wrong_question_pick][fragment]",
                    "onSelectionChanged index:$index, rect:$rect, selection:$info, editMode:$editMode, showMode:$showMode, position:$position."
                )
                // Tracked from the new selected state, so selecting logs "choose_question" and
                // deselecting logs "cancel_question".
                val buttonType = if (info.isSelected) "choose_question" else "cancel_question"
                viewModel.trackClickButton(
                    position,
                    mutableMapOf<String, Any>().apply { put("button_type", buttonType) },
                    requireActivity()
                )
                // The view model returns the updated info for this rectangle and a flag saying
                // whether other rectangles changed too, for example when their selection numbers
                // shift.
                val (changedInfo, redrawAll) =
                    viewModel.toggleRectSelection(position, index, info.isSelected, editMode, requireActivity())
                // Launched on every toggle, before the redraw decision.
                lifecycleScope.safeLaunch {
                    ConfirmSignalEmitter(this@WrongQuestionPickFragment).runConfirmCoroutine()
                }
                // When every rectangle changed, the in-place copy below is skipped and
                // RetrySignalEmitter is launched instead.
                if (redrawAll) {
                    ALog.i("[wrong_question_pick][fragment]", "changed all rect info redraw all rect, position:$position.")
                    lifecycleScope.safeLaunch {
                        RetrySignalEmitter(this@WrongQuestionPickFragment).runRetryCoroutine()
                    }
                    return@selection true
                }
                ALog.i("[wrong_question_pick][fragment]", "changed rect info redraw changed rect, position:$position.")
                // Copies the view model's number, order and selected flag into the info object the
                // image view passed in, so only that rectangle is redrawn; a null result leaves it
                // unchanged.
                if (changedInfo != null) {
                    info.xNumber = changedInfo.xNumber
                    info.selectionOrder = changedInfo.selectionOrder
                    info.isSelected = changedInfo.isSelected
                }
                false
            }
            imageView.onMatrixChanged = { matrix ->
                ALog.i("[wrong_question_pick][fragment]", "onMatrixChanged matrix:$matrix, position:$position.")
            }
            // A drag of a rectangle's edges is only tracked as "drag_box"; the rectangle data
            // itself is not sent to the view model here.
            imageView.onRectAdjusted = { index ->
                ALog.i("[wrong_question_pick][fragment]", "onRectAdjusted index:$index, position:$position.")
                viewModel.trackClickButton(
                    position,
                    mutableMapOf<String, Any>().apply { put("button_type", "drag_box") },
                    requireActivity()
                )
            }
            // Builds the info for a newly drawn rectangle. With no last order and a view model
            // maximum of 19, canSelect is true and the box gets order 20. With a maximum of 20 it
            // is added unselected with order 0. SelectionEmitter is launched in both cases.
            imageView.onAddSliceQuestionRectInfo = { rect, lastSelectOrder ->
                ALog.i(
                    "[wrong_question_pick][fragment]",
                    "onAddSliceQuestionRectInfo rect:$rect, lastSelectOrder:$lastSelectOrder, position:$position."
                )
                val selectOrder = lastSelectOrder ?: viewModel.getMaxSelectionOrder()
                //选中数量未达到20时，新增的框默认选中
                val canSelect = selectOrder < 20
                lifecycleScope.safeLaunch {
                    SelectionEmitter(this@WrongQuestionPickFragment).runSelectionCoroutine()
                }
                QuestionEditInfo(RectF(rect), canSelect, 0, false, if (canSelect) selectOrder + 1 else 0, false, true)
            }
        }
        (findCachedView(2131428710) as RelativeLayout?)?.setClickListener {
            ALog.i("[wrong_question_pick][fragment]", "label container click, try show label panel, position:$position.")
            // Tracking runs before the panel request, so the click is recorded even if the view
            // model declines to show the panel.
            viewModel.trackClickButton(
                position,
                mutableMapOf<String, Any>().apply { put("button_type", "add_tag") },
                requireActivity()
            )
            viewModel.showLabelPanel(position)
        }
        // Item animations are off, and a single tap on the list is forwarded to the label
        // container's click, so tapping a chip opens the panel as well.
        val labelRv = (findCachedView(R.id.label_rv) as RecyclerView).apply {
            itemAnimator = null
            setSingleTapListener {
                (findCachedView(2131428710) as RelativeLayout?)?.performClick()
            }
        }
        // A horizontal list bound to the shared labels list.
        labelRv.initRecyclerView {
            val labelLayoutManager = LinearLayoutManager(requireContext())
            labelLayoutManager.orientation = LinearLayoutManager.HORIZONTAL
            setLayoutManager(labelLayoutManager)
            setDataSet(labels)
            setAdapter(AdapterFactory)
        }
        (findCachedView(R.id.tq) as WrongQuestionPickLoadingView?)?.let { loadingView ->
            loadingView.setOnRetryListener {
                ALog.i("[wrong_question_pick][fragment]", "on retry click, position:$position.")
                // Resets the error page, the page state and originLoaded in that order, so that
                // when the download finishes loadOriginBitmap can run again for this position.
                loadingView.hideErrorPage()
                viewModel.tryChangePageState(position, PickPageState.INIT)
                originLoaded = false
                viewModel.downloadOriginImage(position, getCurrentKey())
            }
        }
        ALog.i("[wrong_question_pick][fragment]", "initView end, position:$position.")
    }

    override fun onPageCreated(savedInstanceState: Bundle?) {
        ALog.i("[wrong_question_pick][fragment]", "initData start, position:$position.")
        super.onPageCreated(savedInstanceState)
        //初始化label列表
        initLabels()
        //检查原图是否已完成加载
        if (viewModel.originBitmaps.containsKey(position)) {
            ALog.i("[wrong_question_pick][fragment]", "origin image already loaded, position:${position}.")
            loadOriginBitmap()
        } else {
            ALog.i("[wrong_question_pick][fragment]", "origin image not loaded, wait onOriginBitmapLoaded event, position:${position}.")
        }
        ALog.i("[wrong_question_pick][fragment]", "initData end, position:$position.")
    }

    override fun initData() {
        ALog.i("[wrong_question_pick][fragment]", "initObservers start, position:$position.")
        super.initData()
        // Each flow gets its own coroutine in the fragment's lifecycleScope on the main thread, so
        // collection stops when the fragment is destroyed. Every collector receives this fragment,
        // and PageStateCollector also receives the collecting scope.
        lifecycleScope.safeLaunch(Dispatchers.Main) {
            viewModel.noteBookUploadFlow.collect(PageRectRefreshCollector(this@WrongQuestionPickFragment))
        }
        lifecycleScope.safeLaunch(Dispatchers.Main) {
            viewModel.labelPanelFlow.collect(AddEditEventCollector(this@WrongQuestionPickFragment))
        }
        lifecycleScope.safeLaunch(Dispatchers.Main) {
            viewModel.selectCountFlow.collect(DeleteEditEventCollector(this@WrongQuestionPickFragment))
        }
        lifecycleScope.safeLaunch(Dispatchers.Main) {
            viewModel.pageSwitchFlow.collect(AddDoneEditEventCollector(this@WrongQuestionPickFragment))
        }
        lifecycleScope.safeLaunch(Dispatchers.Main) {
            viewModel.selectionFlow.collect(GiveUpEditEventCollector(this@WrongQuestionPickFragment))
        }
        lifecycleScope.safeLaunch(Dispatchers.Main) {
            viewModel.originImageLoadedFlow.collect(OriginBitmapLoadedCollector(this@WrongQuestionPickFragment))
        }
        lifecycleScope.safeLaunch(Dispatchers.Main) {
            viewModel.labelListUpdateFlow.collect(LabelChangeCollector(this@WrongQuestionPickFragment))
        }
        lifecycleScope.safeLaunch(Dispatchers.Main) {
            viewModel.pageStateChangeFlow.collect(PageStateCollector(this@WrongQuestionPickFragment, this))
        }
        lifecycleScope.safeLaunch(Dispatchers.Main) {
            viewModel.imageResultFlow.collect(BitmapChangeCollector(this@WrongQuestionPickFragment))
        }
        ALog.i("[wrong_question_pick][fragment]", "initObservers end, position:$position.")
    }

    fun loadOriginBitmap() {
        // The flag is set before the null and recycled checks, so a failed attempt also blocks
        // later calls until retry clears it.
        if (originLoaded) {
            ALog.i("[wrong_question_pick][fragment]", "origin image is loaded return, position:$position.")
            return
        }
        originLoaded = true
        val originBitmap = viewModel.originBitmaps[position]
        if (originBitmap == null) {
            ALog.e("[wrong_question_pick][fragment]", "origin bitmap is null, position:$position.")
            return
        }
        if (originBitmap.isRecycled) {
            ALog.e("[wrong_question_pick][fragment]", "origin bitmap is recycled, position:$position.")
            return
        }
        ALog.i("[wrong_question_pick][fragment]", "origin bitmap loaded, show loading, position:$position.")
        (findCachedView(R.id.tq) as WrongQuestionPickLoadingView?)?.showBitmap(originBitmap)
        viewModel.requestRecognition(position, originBitmap)
    }

    fun initLabels() {
        ALog.i("[wrong_question_pick][fragment]", "init label list, position:$position.")
        // Without a label for this position the list is neither cleared nor refilled, but the
        // adapter is still notified. Chips are built in order: book or subject, grade, term, then
        // user tags.
        viewModel.getLabel(position)?.let { label ->
            labels.clear()
            // A missing or zero book id falls back to the subject name; a known book adds its name
            // only when that name is non-empty.
            if (label.bookId == null || label.bookId == 0L) {
                labels.add(RecordQuestionLabel(WrongQuestionLabelManager.getSubjectName(label.subject)))
            } else {
                val bookName = WrongQuestionLabelManager.getOptionName(label.bookId)
                if (bookName.isNonEmpty()) {
                    labels.add(RecordQuestionLabel(bookName))
                }
            }
            labels.add(RecordQuestionLabel(WrongQuestionLabelManager.getGradeName(label.grade)))
            // Only the two term values add a chip; any other value maps to an empty string and
            // adds nothing.
            val realTerm = when (label.term) {
                Term.TermFirst.value -> "上学期"
                Term.TermSecond.value -> "下学期"
                else -> ""
            }
            if (realTerm.isNotEmpty()) {
                labels.add(RecordQuestionLabel(realTerm))
            }
            // Each tag id is matched against the manager's tag list; an id with no match still
            // adds a chip whose name is null.
            label.userTuringTags.forEach { longId ->
                labels.add(RecordQuestionLabel(WrongQuestionLabelManager.userTuringTags.find { tag -> tag.turingTagId == longId }?.name))
            }
        }
        (findCachedView(R.id.label_rv) as RecyclerView).adapter?.notifyDataSetChanged()
    }

    fun updateLabelVisibility(showLabel: Boolean) {
        // Hidden mode hides both views whatever showLabel says; otherwise exactly one of the two
        // is shown.
        if (viewModel.labelMode == WrongQuestionPickVM.LabelMode.Hidden) {
            (findCachedView(2131428710) as RelativeLayout?)?.hide()
            findCachedView(2131428711)?.hide()
            return
        }
        if (showLabel) {
            (findCachedView(2131428710) as RelativeLayout?)?.show()
            findCachedView(2131428711)?.hide()
        } else {
            (findCachedView(2131428710) as RelativeLayout?)?.hide()
            findCachedView(2131428711)?.show()
        }
    }

    // Labels show while the page is idle; editing and merging hide them.
    fun launchEnableCancelSelect(enable: Boolean) {
        updateLabelVisibility(enable)
    }

    override fun onResume() {
        ALog.i("[wrong_question_pick][fragment]", "onResume start, position:$position.")
        super.onResume()
        ALog.i("[wrong_question_pick][fragment]", "onResume end, position:$position.")
    }

    override fun onPause() {
        ALog.i("[wrong_question_pick][fragment]", "onPause start, position:$position.")
        super.onPause()
        ALog.i("[wrong_question_pick][fragment]", "onPause end, position:$position.")
    }

    override fun onStop() {
        ALog.i("[wrong_question_pick][fragment]", "onStop start, position:$position.")
        super.onStop()
        ALog.i("[wrong_question_pick][fragment]", "onStop end, position:$position.")
    }

    override fun onDestroy() {
        ALog.i("[wrong_question_pick][fragment]", "onDestroy start, position:$position.")
        (findCachedView(R.id.tq) as WrongQuestionPickLoadingView?)?.let {
            it.stopLoading()
            it.stopTransitionAnim()
        }
        super.onDestroy()
        ALog.i("[wrong_question_pick][fragment]", "onDestroy end, position:$position.")
    }



    fun getCurrentResponse(): QuestionDetectionResponse? {
        return viewModel.detectionResponses[position]
    }

    fun getCurrentKey(): String {
        // This page's photo path also serves as the key for downloading its origin image.
        return viewModel.photoPaths[position]
    }

    /**
     * Only hits are cached, so a miss is looked up again on the next call; with no view, the
     * lookup returns null.
     */
    override fun findCachedView(id: Int): View? {
        var ret = viewCache[id]
        if (ret == null) {
            ret = view?.findViewById(id)
            if (ret != null) {
                viewCache[id] = ret
            }
        }
        return ret
    }

    override fun clearViewCache() {
        viewCache.clear()
    }

    /**
     * Clearing after the view is destroyed keeps a recreated view from receiving views from the
     * old hierarchy.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }

    override fun getLayoutId(): Int {
        return 2131624537
    }
}
