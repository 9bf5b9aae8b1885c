/*
 * Shows one tab of a learning-history list. It reads a tab number and entry source from the
 * fragment arguments, asks HistorySingleViewModel to load pages, and rebuilds a RecyclerView from
 * the LiveData that view model publishes. itemList is the shared state: the historyList observer
 * appends pages with 1-based indices, the canLoadLiveData observer appends a no-more footer,
 * showEmptyState replaces everything with a placeholder row, and the delete flow removes checked
 * rows. Edit mode comes from a flag on the activity-scoped HistoryViewModel, and only the fragment
 * whose fragmentType matches the activity's current tab reacts to it. fragmentType drives every
 * load, tracking event and delete request.
 */
package com.jalmeria.history

import android.graphics.Rect
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.brisabex.hippo.R
import com.bytedance.edu.tutor.EventTracker
import com.bytedance.edu.tutor.framework.base.page.BaseFragment
import com.bytedance.edu.tutor.utils.TutorLogger
import com.bytedance.edu.tutor.net.rebuild
import com.bytedance.edu.tutor.router.TutorRouter
import com.bytedance.edu.tutor.runner.SafeRunner
import com.bytedance.edu.tutor.study.databinding.HistorySingleBinding
import com.bytedance.edu.tutor.tools.ViewLayoutUtils
import com.bytedance.edu.tutor.util.BranchUtils
import com.bytedance.ies.bullet.kit.resourceloader.utils.StringUtils
import com.bytedance.pony.xspace.widgets.recyclerview.builder.initRecyclerView
import com.bytedance.pony.xspace.widgets.recyclerview.multitype.loadmore.AdvancedMultiTypeAdapter
import com.edu.k12.hippo.model.kotlin.Subject
import com.edu.tutor.guix.button.TutorButton
import com.edu.tutor.guix.dialog.AlertButtonModel
import com.edu.tutor.guix.dialog.TutorAlert
import com.edu.tutor.guix.dialog.TutorAlertColor
import com.edu.tutor.guix.dialog.TutorAlertStyle
import com.edu.tutor.guix.placeholder.LoadResult
import com.edu.tutor.guix.placeholder.TutorWrapEmptyView
import com.edu.tutor.guix.toast.TutorToast
import com.edu.tutor.guix.utils.DimenUtils
import com.edu.tutor.guix.view.RootViewWrapper
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.jalmeria.history.listItem.BrisaBexItemBinder
import com.jalmeria.history.listItem.BrisaBexItemEntity
import com.jalmeria.history.listItem.CheckableListItem
import com.jalmeria.history.listItem.ChineseEssayCorrectItemBinder
import com.jalmeria.history.listItem.ChineseEssayCorrectItemEntity
import com.jalmeria.history.listItem.EmptyItemBinder
import com.jalmeria.history.listItem.EmptyItemEntity
import com.jalmeria.history.listItem.FlashWritingBinder
import com.jalmeria.history.listItem.FlashWritingEntity
import com.jalmeria.history.listItem.HandWriteEraseItemBinder
import com.jalmeria.history.listItem.HandWriteEraseItemEntity
import com.jalmeria.history.listItem.ListItemActionListener
import com.jalmeria.history.listItem.NoMoreItemBinder
import com.jalmeria.history.listItem.NoMoreItemEntity
import com.jalmeria.history.listItem.PhotoItemBinder
import com.jalmeria.history.listItem.PhotoItemEntity
import com.jalmeria.history.viewmodel.HistorySingleViewModel
import com.jalmeria.history.viewmodel.HistoryViewModel
import hippo.api.turing.question_search.question.kotlin.ReocrdTabType
import hippo.api.turing.study_record.kotlin.StudyRecordType
import kotlinx.coroutines.launch
import org.json.JSONObject

/**
 * Also acts as the ListItemActionListener handed to every item binder, so binders reach edit mode,
 * entry source and selection changes through this fragment.
 */
class HistorySinglePageFragment : BaseFragment(), ListItemActionListener {
    /**
     * Set in onCreateView and cleared in onDestroyView so the destroyed view hierarchy is not
     * kept; readers use safe calls and do nothing while it is null.
     */
    private var binding: HistorySingleBinding? = null
    /**
     * Stays AIProblemSolving until initData maps the tab argument.
     */
    var fragmentType = ReocrdTabType.AIProblemSolving
    val TAG = "HistorySinglePageFragment"
    /**
     * Belongs to the fragment rather than the view, so it outlives a destroyed view; initView
     * registers the binders on it each time the view is set up.
     */
    val adapter = AdvancedMultiTypeAdapter()
    /**
     * Backing list handed to the adapter in initView, mutated in place and then pushed with
     * notifyListChanged. It mixes record entities with at most one NoMoreItemEntity footer or one
     * EmptyItemEntity placeholder.
     */
    val itemList = mutableListOf<Any>()

    /**
     * Scoped to this fragment, so each tab keeps its own paging state and LiveData.
     */
    private val singleViewModelLazy = lazy { ViewModelProvider(this)[HistorySingleViewModel::class.java] }

    /**
     * Scoped to the activity, so all tabs share the edit flag, enterFrom and the show-empty state.
     */
    private val historyViewModelLazy = activityViewModels<HistoryViewModel>()

    /**
     * Mirrors the last canLoadLiveData value. The edit-mode observer reads it before re-enabling
     * load more, and the delete flow reads it to choose between the empty state and a refill load.
     */
    var hasMore = false

    /**
     * Null when there are no arguments and empty when the key is missing; only a non-empty value
     * is added to report links and tracking params.
     */
    var sourceFrom: String? = null

    fun getSingleViewModel(): HistorySingleViewModel {
        return singleViewModelLazy.value
    }

    fun getHistoryViewModel(): HistoryViewModel {
        return historyViewModelLazy.value
    }

    /**
     * Passed as a function reference to ChineseEssayCorrectItemBinder. An empty link does nothing.
     * Otherwise init_time (current epoch millis) and source_from are appended, sub_enter_from is
     * appended only when sourceFrom is non-empty, and the rebuilt URI is opened through
     * TutorRouter.
     */
    fun openEssayReport(essayId: Long, link: String, subject: Subject?) {
        val init_time = System.currentTimeMillis()
        if (link.isNotEmpty()) { 
            val report = Uri.parse(link).rebuild { 
                appendQueryParameter("init_time", "${init_time}")
                appendQueryParameter("source_from", "历史记录")
                if (StringUtils.isNotEmpty(sourceFrom)) {
                    appendQueryParameter("sub_enter_from", sourceFrom)
                }
            }
            TutorRouter.open(context, report.toString())
        }
    }

    override fun getLayoutId(): Int {
        return 2131624202
    }

    /**
     * Inflates HistorySingleBinding itself and keeps the reference. The returned wrapper is the
     * fragment's view, so every later view?.findViewById searches inside it.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        TutorLogger.d(TAG, "[onCreateView]")        
        var bindingInflated = HistorySingleBinding.inflate(inflater, container, false)
        binding = bindingInflated
        var root = bindingInflated.root
        return RootViewWrapper.wrap(root)
    }

    override fun onDestroyView() {
        binding = null
        super.onDestroyView()
    }

    /**
     * Does nothing when there is no view or the list is not in it. Otherwise it sends a full
     * data-set change, wrapped in SafeRunner so a failure there does not escape to the caller.
     */
    fun notifyListChanged() {
        val recyclerView = view?.findViewById<RecyclerView>(R.id.history_list_recyclerview)
        if (recyclerView == null) return
        SafeRunner.runSafely({
            // 布局计算中不能直接刷新，推迟到下一帧
            if (recyclerView.isComputingLayout) {
                recyclerView.post { adapter.notifyDataSetChanged() }
            } else {
                adapter.notifyDataSetChanged()
            }
        })
    }

    /**
     * The sub-page name comes from fragmentType, so it is only right after initData has set the
     * type.
     */
    override fun getPageName(): String? {
        return TrackingUtils.getSubPageName(fragmentType)
    }

    override fun initView() {
        super.initView()
        
        val recyclerView = view?.findViewById<RecyclerView>(R.id.history_list_recyclerview)
        // Registers one binder per entity class. Rows whose class has no binder here cannot be
        // shown, and itemList only ever receives these classes.
        recyclerView?.initRecyclerView {
            adapterFactory {
                val listener = this@HistorySinglePageFragment
                adapter.register(PhotoItemEntity::class.java, PhotoItemBinder(listener))
                adapter.register(
                    ChineseEssayCorrectItemEntity::class.java,
                    ChineseEssayCorrectItemBinder(listener::openEssayReport, listener)
                )
                adapter.register(FlashWritingEntity::class.java, FlashWritingBinder(listener))
                adapter.register(BrisaBexItemEntity::class.java, BrisaBexItemBinder(listener))
                adapter.register(HandWriteEraseItemEntity::class.java, HandWriteEraseItemBinder(listener))
                adapter.register(NoMoreItemEntity::class.java, NoMoreItemBinder())
                adapter.register(EmptyItemEntity::class.java, EmptyItemBinder())
                adapter
            }
            withLinearLayout { orientation = LinearLayoutManager.VERTICAL }
            items(itemList)
            addItemDecoration(object : RecyclerView.ItemDecoration() {
                override fun getItemOffsets(
                    outRect: Rect,
                    view: View,
                    parent: RecyclerView,
                    state: RecyclerView.State
                ) {
                    super.getItemOffsets(outRect, view, parent, state)
                    // The first adapter position gets no offset and every other row gets 12dp on
                    // top. A list of three rows therefore has two 12dp gaps and none above the
                    // first.
                    val itemPosition = parent.getChildAdapterPosition(view)
                    if (itemPosition == 0) {
                        outRect.set(DimenUtils.toPx(0), DimenUtils.toPx(0), DimenUtils.toPx(0), DimenUtils.toPx(0))
                    } else {
                        outRect.set(DimenUtils.toPx(0), DimenUtils.toPx(12), DimenUtils.toPx(0), DimenUtils.toPx(0))
                    }
                }
            })
        }
        // Load more passes isRefresh=true and pull-to-refresh passes false, both with
        // isFirstLoad=false; HistorySingleViewModel decides what those flags mean.
        view?.findViewById<SmartRefreshLayout>(R.id.refresh_layout)?.setOnLoadMoreListener(com.scwang.smartrefresh.layout.listener.OnLoadMoreListener {
            loadItemList(fragmentType, true, false)
        })
        view?.findViewById<SmartRefreshLayout>(R.id.refresh_layout)?.setOnRefreshListener(com.scwang.smartrefresh.layout.listener.OnRefreshListener {
            loadItemList(fragmentType, false, false)
        })
        
        initBottomActions()

        // requireView throws when called without a view, unlike the view?. lookups used elsewhere.
        // The loading animation is sized 55x16dp.
        val emptyView = requireView().findViewById<TutorWrapEmptyView>(R.id.empty_view)
        emptyView.setLottieLoading(
            "images",
            "qiPaoJiaZai.json", // Lottie 文件名
        ) { lottieView ->
            ViewLayoutUtils.setSize(lottieView, DimenUtils.toPx(55), DimenUtils.toPx(16))
        }
        emptyView.setLottieLoadingText("页面加载中")
    }

    /**
     * Tab numbers 2 and 5 both give HomeworkCorrection. Any number not listed, including the 0
     * default from initData, falls back to AIProblemSolving; for example, tab 9 gives
     * AIProblemSolving.
     */
    fun mapTabToType(tab: Int): ReocrdTabType {
        return when (tab) {
            1 -> ReocrdTabType.AIProblemSolving
            2 -> ReocrdTabType.HomeworkCorrection
            5 -> ReocrdTabType.HomeworkCorrection
            3 -> ReocrdTabType.EssayCorrection
            4 -> ReocrdTabType.Writing
            6 -> ReocrdTabType.EnglishWriting
            7 -> ReocrdTabType.PicTranslate
            8 -> ReocrdTabType.LiveTutor
            11 -> ReocrdTabType.GeneralVision
            12 -> ReocrdTabType.HandwriteErase
            else -> ReocrdTabType.AIProblemSolving
        }
    }

    // 初始化数据
    override fun initData(savedInstanceState: Bundle?) {
        // iType is null only when arguments is null. A missing key yields 0, which mapTabToType
        // also turns into AIProblemSolving.
        super.initData(savedInstanceState)
        // 类型
        val iType = arguments?.getInt(ArgumentKeys.keyTabType(), 0) 
        sourceFrom = arguments?.getString(ArgumentKeys.keyEnterFrom(), "")
        fragmentType = if (iType == null) ReocrdTabType.AIProblemSolving else mapTabToType(iType)
    }

    override fun initObservers() {
        super.initObservers()    
        TutorLogger.d(TAG, "[initObservers] fragmentType=$fragmentType mViewModel=${getSingleViewModel()}")
        // 监听 加载结果
        getSingleViewModel().loadResult.observe(viewLifecycleOwner) {
            requireView().findViewById<TutorWrapEmptyView>(R.id.empty_view).showLoadResult(it) {
                loadItemList(fragmentType, true, true)
            }

            var isShowLoading =  false

            when (it) {
                LoadResult.START_LOAD -> {
                    isShowLoading = itemList.isEmpty()
                }
                LoadResult.FINISH_LOAD -> {
                    // On success the list container is shown and the empty/error view hidden.
                    // NET_ERROR below does the reverse, so the error view with its retry is what
                    // remains visible.
                    view?.findViewById<SmartRefreshLayout>(R.id.refresh_layout)?.b()
                    view?.findViewById<SmartRefreshLayout>(R.id.refresh_layout)?.c()
                    view?.findViewById<TutorWrapEmptyView>(R.id.empty_view)?.let { ViewLayoutUtils.hide(it) }
                    view?.findViewById<SmartRefreshLayout>(R.id.refresh_layout)?.let { ViewLayoutUtils.show(it) }
                }
                LoadResult.NET_ERROR -> {
                    view?.findViewById<SmartRefreshLayout>(R.id.refresh_layout)?.b()
                    view?.findViewById<SmartRefreshLayout>(R.id.refresh_layout)?.c()
                    view?.findViewById<SmartRefreshLayout>(R.id.refresh_layout)?.let { ViewLayoutUtils.hide(it) }
                    view?.findViewById<TutorWrapEmptyView>(R.id.empty_view)?.let { ViewLayoutUtils.show(it) }
                }
                LoadResult.EMPTY -> {
                  showEmptyState()
                }
                else -> {
                    BranchUtils.unexpectedBranch()
                }  
            }

            setSkeletonVisible(isShowLoading)
        }

        // 监听 是否可以加载  -- 控制 加载更多
        getSingleViewModel().canLoadLiveData.observe(viewLifecycleOwner) { hasMore ->
            this.hasMore = hasMore
            if (hasMore == true) {
                view?.findViewById<SmartRefreshLayout>(R.id.refresh_layout)?.b(true)
            } else {
                view?.findViewById<SmartRefreshLayout>(R.id.refresh_layout)?.b(false)
                if (itemList.none { it is NoMoreItemEntity || it is EmptyItemEntity }) {
                    itemList.add(NoMoreItemEntity())
                    notifyListChanged()
                }
            }
        }

        // 监听 列表数据
        getSingleViewModel().historyList.observe(viewLifecycleOwner) { list ->
            if (getSingleViewModel().isReset) {
                itemList.clear()
            } else {
                val filteredList = itemList.filter { item ->
                    item !is NoMoreItemEntity && item !is EmptyItemEntity
                }.toMutableList()
                itemList.clear()
                itemList.addAll(filteredList)
            }
            
            // Numbering continues from the rows kept. With 10 rows kept, a page of 3 gets indices
            // 11, 12 and 13. Entities without setIndex are still appended and still use up a
            // number.
            var index =  itemList.size
            list.forEach { item ->
                when (item) {
                    is PhotoItemEntity -> item.setIndex(index + 1)
                    is FlashWritingEntity -> item.setIndex(index + 1)
                    is ChineseEssayCorrectItemEntity -> item.setIndex(index + 1)
                    is BrisaBexItemEntity -> item.setIndex(index + 1)
                    is HandWriteEraseItemEntity -> item.setIndex(index + 1)
                }
               
                itemList.add(item)
                index++
            }

            // Runs before the notify so the shared show-empty state already reflects the new rows.
            updateLoadMoreState()

            view?.findViewById<SmartRefreshLayout>(R.id.refresh_layout)?.b()
            view?.findViewById<SmartRefreshLayout>(R.id.refresh_layout)?.c()

            notifyListChanged() 
        }


        // 提示 报告生成结果
        getSingleViewModel().showLoading.observe(viewLifecycleOwner) { loading ->
            if (loading) {
                TutorToast.show("批改报告生成中，稍后可看。")
            } else {
                TutorToast.show("网络错误，请点击重试")
            }
        }

        // 监听 编辑模式切换
        getHistoryViewModel().loadingFlagLive.observe(this) { isEdit->

            val serviceCollection = activity as? CurrentTabProvider
            val activeType = serviceCollection?.getCurrentTabType()
            val isTarget = activeType == fragmentType
            TutorLogger.d(TAG, "[initObservers] editModeLiveData fragmentType=$fragmentType isTarget=$isTarget inEditMode=${isEdit}")
            if (isTarget) {
                // Load more is switched back on after editing only when more pages exist, so
                // leaving edit mode on the last page keeps it off.
                if (hasMore) {
                    view?.findViewById<SmartRefreshLayout>(R.id.refresh_layout)?.b(!isEdit)
                }
                view?.findViewById<SmartRefreshLayout>(R.id.refresh_layout)?.c(!isEdit)
                // 重置列表选中状态
                adapter.items.forEach { item ->
                    if (item is CheckableListItem) {
                        item.checked = false
                    }
                }
                notifyListChanged()

                val containerDel = view?.findViewById<LinearLayout>(R.id.delete_layout)
                containerDel?.visibility = if (isEdit == true) View.VISIBLE else View.GONE
                refreshDeleteLayout()
            }
        }

        // Collected in the fragment's lifecycleScope, so the collector is tied to the fragment
        // rather than its view.
        lifecycleScope.launch {
            getSingleViewModel().deleteResultFlow.collect { success ->
                if (success) {
                    TutorToast.show("删除成功")
                    // Removes every row whose checked flag is set. The iterator's remove avoids a
                    // ConcurrentModificationException from changing the list while looping over
                    // it.
                    val iterator = itemList.iterator()
                    while (iterator.hasNext()) {
                        val item = iterator.next()
                        if (item is CheckableListItem && item.checked) {
                            iterator.remove()
                        }
                    }
                    notifyListChanged()

                    getHistoryViewModel().setLoading(false)            
                    // Counts the checkable rows still in adapter.items after the removal, checked
                    // or not. With zero rows and no more pages the placeholder is shown. With
                    // fewer than 10 rows the next page is requested to refill; for example, 12
                    // rows minus 5 deleted leaves 7, which triggers the load.
                    val currentSizeSelected = adapter.items.filterIsInstance<CheckableListItem>().count()
                    if (currentSizeSelected == 0 && hasMore == false) {
                        showEmptyState()
                    } else {
                        // 调用翻页 来讲记录补齐
                        if (currentSizeSelected < 10) {
                            getSingleViewModel().loadHistoryList(fragmentType, false, false)
                            notifyListChanged()
                        }
                    }
                } else {
                    // On failure nothing is removed and the checks stay as they were.
                    TutorToast.show("删除失败请重试")
                }
            }
        }
    }

    /**
     * Replaces the whole list with one placeholder row. The separate empty/error view is hidden
     * and the list container shown, so the placeholder is displayed inside the list.
     * updateLoadMoreState then sees no checkable rows.
     */
    fun showEmptyState() {
        view?.findViewById<TutorWrapEmptyView>(R.id.empty_view)?.let { ViewLayoutUtils.hide(it) }
        view?.findViewById<SmartRefreshLayout>(R.id.refresh_layout)?.let { ViewLayoutUtils.show(it) }

        itemList.clear()
        itemList.add(EmptyItemEntity())
        notifyListChanged() 
        view?.findViewById<SmartRefreshLayout>(R.id.refresh_layout)?.b()
        view?.findViewById<SmartRefreshLayout>(R.id.refresh_layout)?.c()

        updateLoadMoreState()
    }

    private fun initBottomActions() {
        // add 删除
        view?.findViewById<TutorButton>(R.id.delete_button)?.let {
            ViewLayoutUtils.setOnClick(it) {
                // list
                var list = adapter.items.filter { item ->
                    item is CheckableListItem && item.checked
                }.map { item ->
                    when (item) {
                        is PhotoItemEntity -> item.getSearchId() ?: 0L
                        is FlashWritingEntity -> item.getRawData().getWritingRecordId() ?: 0L
                        is ChineseEssayCorrectItemEntity -> item.getEssayId()
                        is BrisaBexItemEntity -> item.getTutorId() ?: 0L
                        is HandWriteEraseItemEntity -> item.getEraseId()
                        else -> 0L
                    }
                }
                EventTracker.track("click_button", JSONObject().apply {
                    put("page_name", "learning_record")
                    put("sub_page_name", TrackingUtils.getSubPageName(fragmentType))
                    put("button_type", "delete_mode_click_delete")
                }, null, activity)
                // The click is tracked before this check. For example, 101 selected rows give the
                // toast and no dialog.
                if (list.size > 100) {
                    TutorToast.show("单次删除不可超过100条记录")
                    return@setOnClick
                }
                // Without an attached activity no dialog is built and nothing is deleted. The left
                // button sends the ids with the record type from getStudyRecordType; the right
                // button only tracks the cancel.
                activity?.let {
                    var tipsDialog = TutorAlert(
                        it,
                        TutorAlertStyle.Normal,
                        TutorAlertColor.FunctionalError
                    )
                    tipsDialog.setMessage("已选择记录${list.size}条，是否删除?")
                    tipsDialog.setLeftButton(
                        AlertButtonModel(
                                "删除"
                            ) {
                                getSingleViewModel().deleteStudyRecord(
                                    getStudyRecordType(),
                                    list
                                )

                                EventTracker.track("click_button", JSONObject().apply {
                                    put("page_name", "learning_record")
                                    put("sub_page_name", TrackingUtils.getSubPageName(fragmentType))
                                    put("button_type", "delete_mode_popup_confirm")
                                    put("delete_num", list.size)
                                }, null, activity)
                            }
                    )
                    tipsDialog.setRightButton(
                        AlertButtonModel(
                                "取消"
                            ) {
                                EventTracker.track("click_button", JSONObject().apply {
                                    put("page_name", "learning_record")
                                    put("sub_page_name", TrackingUtils.getSubPageName(fragmentType))
                                    put("button_type", "delete_mode_popup_cancel")
                                }, null, activity)
                            }
                    )
                    tipsDialog.show()
                }
            }
        }

        //  全部选择 action
        view?.findViewById<LinearLayout>(R.id.select_all_layout)?.let {
            ViewLayoutUtils.setOnClick(it) {
                // The icon's selected state is treated as "everything is checked", and each row is
                // set to the opposite. With 3 of 5 rows checked the icon is unselected, so all 5
                // become checked; with 5 of 5 checked, all become unchecked.
                val selectSelect = view?.findViewById<ImageView>(R.id.select_all_icon)?.isSelected ?: false
                // 得到 当前全选状态 后 用这个值去对其 all item checked
                adapter.items.forEach { item ->
                    if (item is CheckableListItem) {
                        item.checked = !selectSelect
                    }
                }

                notifyListChanged()
                refreshDeleteLayout() // 刷新计数

                EventTracker.track("click_button", JSONObject().apply {
                        put("page_name", "learning_record")
                        put("sub_page_name", TrackingUtils.getSubPageName(fragmentType))
                        put("button_type", "delete_mode_select_all")
                    }, null, activity)
            }
        }
    }

    /**
     * AIProblemSolving, HomeworkCorrection and MentalCalculation share Detection, Writing and
     * EnglishWriting share WritingRecord, and any other tab falls back to Detection.
     */
    fun getStudyRecordType(): StudyRecordType {
        return when (fragmentType) {
            ReocrdTabType.AIProblemSolving -> StudyRecordType.Detection
            ReocrdTabType.HomeworkCorrection -> StudyRecordType.Detection
            ReocrdTabType.MentalCalculation -> StudyRecordType.Detection
            ReocrdTabType.EssayCorrection -> StudyRecordType.Essay
            ReocrdTabType.Writing -> StudyRecordType.WritingRecord
            ReocrdTabType.EnglishWriting -> StudyRecordType.WritingRecord
            ReocrdTabType.PicTranslate -> StudyRecordType.PicTranslate
            ReocrdTabType.LiveTutor -> StudyRecordType.LiveTutor
            ReocrdTabType.GeneralVision -> StudyRecordType.GeneralVision
            ReocrdTabType.HandwriteErase -> StudyRecordType.HandwriteErase
            else -> StudyRecordType.Detection
        }
    }

    /**
     * Called after every toggle and after select-all so the button label, button state and icon
     * match the checked flags.
     */
    fun refreshDeleteLayout() {
        // 实时同步删除按钮和全选样式
        var checkedCount = adapter.items.filterIsInstance<CheckableListItem>().count { item ->
                    item.checked
                }
        TutorLogger.d(TAG, "[refreshDeleteLayout] checkCount=$checkedCount")
        view?.findViewById<TutorButton>(R.id.delete_button)?.text = "删除（$checkedCount）"
        // The button is disabled only at zero checked rows.
        view?.findViewById<TutorButton>(R.id.delete_button)?.setEnabled(!(checkedCount == 0))

        // all() is true for an empty collection, so with no checkable rows the icon shows as
        // selected.
        view?.findViewById<ImageView>(R.id.select_all_icon)?.let { it.isSelected =
            adapter.items.filterIsInstance<CheckableListItem>().all { item ->
                item.checked
            }
        }
    }

     /**
      * Counts only record rows; the footer and placeholder do not count. For example, 3 records
      * plus a footer give 3, so true is passed to setShowEmpty, and a placeholder alone gives 0,
      * so false is passed.
      */
     fun updateLoadMoreState() {
        val currentContentCount = itemList.filter {
            it is CheckableListItem
        }.count()
        
        if (currentContentCount > 0) {
            getHistoryViewModel().setShowEmpty(true)
        } else {
            getHistoryViewModel().setShowEmpty(false)
        }
    }

    // APIs
    override fun isInEditMode(): Boolean {
        // A null flag counts as not editing.
        return getHistoryViewModel().loadingFlagLive.value == true
    }

    /**
     * Binders call this after a row's checked flag changes, so only the counts and the select-all
     * icon need refreshing here.
     */
    override fun onItemSelectionChanged(itemEntity: CheckableListItem) {
        refreshDeleteLayout()
    }

    override fun getEnterFrom(): String? {
        return getHistoryViewModel().enterFrom ?: null
    }

    
    // life cycle
    override fun onResume() {
        // The first load happens only while itemList is empty. A tab that already has rows, or
        // only the placeholder, keeps them when resumed.
        super.onResume()
        trackEnterPage()  
        if (itemList.isEmpty()) loadItemList(fragmentType, true, true)
        updateLoadMoreState()
        TutorLogger.d(TAG, "[onResume] fragmentType=$fragmentType mViewModel=${getSingleViewModel()}")
    }

    override fun onPause() {
        // Pairs with the enter event sent in onResume, using the same page and sub-page names.
        super.onPause()
        trackLeavePage()   
        TutorLogger.d(TAG, "[onPause] fragmentType=$fragmentType")
    }

    // Tracking
    fun trackEnterPage() {
        EventTracker.track("enter_sub_page", JSONObject(mapOf(
            "page_name" to "learning_record",
            "sub_page_name" to TrackingUtils.getSubPageName(fragmentType)
        )), buildTrackParams(), requireContext())
    }

    private fun trackLeavePage() {
        EventTracker.track("leave_sub_page", JSONObject(mapOf(
            "page_name" to "learning_record",
            "sub_page_name" to TrackingUtils.getSubPageName(fragmentType)
        )), buildTrackParams(), requireContext())
    }

    /**
     * sub_enter_from is included only when sourceFrom is non-empty; otherwise the map is empty.
     */
    private fun buildTrackParams(): JSONObject {
        val params = HashMap<String, String>()
        if (StringUtils.isNotEmpty(sourceFrom)) {
            params["sub_enter_from"] = sourceFrom ?: ""
        }
        return TrackingUtils.toJson(params)
    }

    fun setSkeletonVisible(visible: Boolean) {
        // With no binding the chain yields null and the visibility is left unchanged.
        binding?.skeletonLayout?.root.let {
            it?.visibility = if (visible) View.VISIBLE else View.GONE
        }
    }

    /**
     * The parameter shadows the fragmentType property; every caller here passes that property. The
     * call is forwarded to HistorySingleViewModel without changes.
     */
    fun loadItemList(fragmentType: ReocrdTabType, isRefresh: Boolean, isFirstLoad: Boolean ) {
        TutorLogger.d(TAG, "[getItemList] fragmentType=$fragmentType isRefresh=$isRefresh mViewModel=${getSingleViewModel()}")
        getSingleViewModel().loadHistoryList(fragmentType, isRefresh, isFirstLoad)
        
    }
}
