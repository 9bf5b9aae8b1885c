/*
 * Hosts a question-and-answer chat inset for one piece of a solution screen and lets the user
 * switch between that piece's search results with a tab strip. On data init it updates the tabs,
 * builds the chat fragment and then wires the tab clicks; a regenerate event from the shared
 * question view model forces a rebuild through the same steps. Each build makes a new
 * QAChatInsetFragment from the view model's piece, stored result index and report parameters,
 * holds it only weakly, forwards its piece-id callbacks to this fragment's own, and replaces the
 * fragment in the chat slot.
 */
package com.bytedance.edu.tutor.solution.search.page

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.bytedance.edu.tutor.ClickEventReporter
import com.bytedance.edu.tutor.chat.ChatScene
import com.bytedance.edu.tutor.framework.base.page.BaseFragment
import com.bytedance.edu.tutor.im.business.qaChat.QAChatInsetViewModel
import com.bytedance.edu.tutor.im.business.qaChat.config.QAChatEntity
import com.bytedance.edu.tutor.im.business.qaChat.widget.ResultTabContainer
import com.bytedance.edu.tutor.report.ReportHelper
import com.bytedance.edu.tutor.solution.BaseQuestionViewModel
import com.bytedance.edu.tutor.solution.IBaseSolutionActivity
import com.bytedance.edu.tutor.solution.fragment.QAChatInsetFragment
import com.bytedance.frameworks.apm.trace.MethodCollector
import com.edu.tutor.guix.view.GuixViewHelper
import com.ss.android.agilelogger.ALog
import hippo.api.ai_tutor.biz.kotlin.EntranceType
import hippo.api.turing.question_search.detection.kotlin.DetectionType
import java.lang.ref.WeakReference
import java.util.LinkedHashMap
import org.json.JSONObject

class ChatContainerV2Fragment : BaseFragment() {

    companion object

    /**
     * Set through initPieceInfo and passed to the view model getters as-is, null included.
     */
    var pieceId: Long? = null
    var onPieceIdChanged: ((Long) -> Unit)? = null
    var onPieceIdSelected: ((Long) -> Unit)? = null
    /**
     * Weak, so getInsetViewModel and syncPieceId quietly do nothing once the inset fragment has
     * been collected.
     */
    private var insetFragmentRef: WeakReference<QAChatInsetFragment>? = null
    /**
     * Filled lazily by findViewById and emptied in onDestroyView, so views from an earlier view
     * hierarchy are not returned.
     */
    val viewCache: MutableMap<Int, View> = LinkedHashMap()
    private val viewModelDelegate: Lazy<BaseQuestionViewModel>

    init {
        MethodCollector.i(46592)
        // The activity is resolved on first use, so getViewModel throws if called before the
        // fragment is attached or if the host does not implement IBaseSolutionActivity; NONE mode
        // means no locking, so access should stay on one thread.
        viewModelDelegate = lazy(LazyThreadSafetyMode.NONE) {
            (requireActivity() as IBaseSolutionActivity).getQuestionViewModel()
        }
        MethodCollector.o(46592)
    }

    fun getViewModel(): BaseQuestionViewModel {
        MethodCollector.i(46643)
        val baseQuestionViewModel = viewModelDelegate.value
        MethodCollector.o(46643)
        return baseQuestionViewModel
    }

    override fun onCreateView(layoutInflater: LayoutInflater, viewGroup: ViewGroup?, bundle: Bundle?): View? {
        val view = layoutInflater.inflate(getLayoutId(), viewGroup, false)
        return GuixViewHelper.wrap(view)
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onInitData() {
        super.onInitData()
        // Tabs are updated before the build so the selected tab matches the result index the new
        // chat fragment will use.
        showResultTab()
        buildChatFragment()
        bindResultTabs()
    }

    override fun observeData() {
        super.observeData()
        getViewModel().regenerateEvent.observe(viewLifecycleOwner) {
            // The flag is set on the shared view model before the rebuild, so it is already in
            // place while buildChatFragment runs.
            getViewModel().forceRebuildFragment = true
            showResultTab()
            buildChatFragment()
        }
    }

    private fun bindResultTabs() {
        // Index 0 is reported as result1 and any other index as result2.
        val resultTabContainer = findViewById(R.id.tab_container) as ResultTabContainer?
        resultTabContainer?.setTabClickListener { index: Int ->
            val clickParams = JSONObject()
            getViewModel().appendReportParams(clickParams)
            clickParams.put("button_type", if (index == 0) "result1_chosen" else "result2_chosen")
            ClickEventReporter.report("click_button", clickParams, context = context)
            // Stored before the rebuild, because buildChatFragment reads getResultIndex to choose
            // searchResults.
            getViewModel().setResultIndex(pieceId, index)
            val showParams = JSONObject()
            getViewModel().appendReportParams(showParams)
            showParams.put("item_type", "result_selection")
            showParams.put("result_selection_type", if (index == 0) "result1" else "result2")
            ClickEventReporter.report("item_show", showParams, context = context)
            buildChatFragment()
        }
    }

    fun initPieceInfo(l: Long?) {
        pieceId = l
        ALog.e("ChatContainerV2Fragment", "initPieceInfo,pieceId:$l")
    }

    fun buildChatFragment() {
        ALog.e("ChatContainerV2Fragment", "buildChatFragment")
        notifyActivityReady()
        // insetFragmentRef still points at the previous inset fragment here, so the activity is
        // given that fragment's piece id before the reference is replaced.
        syncPieceId()
        val piece = getViewModel().getPiece(pieceId)
        val biz = getViewModel().getBiz(pieceId, null, null, null, EntranceType.QaV3, null)
        val shareBizParams = getViewModel().getShareBizParams(biz)
        val extraParams = getViewModel().getExtraParams()
        val a = QAChatEntity(
            getViewModel().getQuestionId(pieceId).toString(),
            "",
            shareBizParams,
            null,
            getViewModel().getDetectionType() ?: DetectionType.Unknown,
            System.currentTimeMillis(),
            getViewModel().sourceId,
            extraParams = extraParams
        )
        // A missing list or an out-of-range index gives null; for example, index 1 with a single
        // result yields null.
        val singlePageResult = if (piece != null) {
            piece.searchResults?.getOrNull(getViewModel().getResultIndex(piece.pieceId))
        } else {
            null
        }
        val qAChatInsetFragment = QAChatInsetFragment(a)
        qAChatInsetFragment.setPieceInfo(piece, singlePageResult)
        insetFragmentRef = WeakReference(qAChatInsetFragment)
        getViewModel().addAnalysisCallback(0, qAChatInsetFragment::isAnalysisEnd)
        bind(qAChatInsetFragment)
        // Correct maps to Correction, MultiQuestion to WholePageSearch, and any other value, null
        // included, to SinglePageSearch.
        val chatScene = when (getViewModel().getDetectionType()) {
            DetectionType.Correct -> ChatScene.Correction
            DetectionType.MultiQuestion -> ChatScene.WholePageSearch
            else -> ChatScene.SinglePageSearch
        }
        val bundle = Bundle()
        bundle.putString("page_name", chatScene.pageName)
        // enter_from is stored as null when the fragment has no activity.
        val str = activity?.let { ReportHelper.getEnterFrom(it) }
        bundle.putString("enter_from", str)
        qAChatInsetFragment.arguments = bundle
        // The lambdas read this fragment's callbacks when invoked, so callbacks assigned after the
        // build still receive the ids.
        qAChatInsetFragment.onPieceIdChanged = { id -> onPieceIdChanged?.invoke(id) }
        qAChatInsetFragment.onPieceIdSelected = { id -> onPieceIdSelected?.invoke(id) }
        // Replacing drops the previous chat fragment; commitAllowingStateLoss does not throw after
        // state is saved, but the change may then be lost on restore.
        childFragmentManager.beginTransaction().replace(R.id.fl_qa_chat, qAChatInsetFragment).commitAllowingStateLoss()
    }

    fun showResultTab() {
        val piece = getViewModel().getPiece(pieceId)
        // A null piece or list counts as 0; the tabs are VISIBLE only with two or more results,
        // otherwise GONE.
        val size = piece?.searchResults?.size ?: 0
        val resultTabContainer = findViewById(R.id.tab_container) as ResultTabContainer?
        resultTabContainer?.visibility = if (size > 1) 0 else 8
        val resultIndex = getViewModel().getResultIndex(piece?.pieceId)
        val resultTabContainer2 = findViewById(R.id.tab_container) as ResultTabContainer?
        resultTabContainer2?.selectTab(resultIndex)
        val resultTabContainer3 = findViewById(R.id.tab_container) as ResultTabContainer?
        if (resultTabContainer3 != null && resultTabContainer3.visibility == 0) {
            ALog.e("ChatContainerV2Fragment", "showResultTab resultIndex:$resultIndex")
            val jsonObject = JSONObject()
            getViewModel().appendReportParams(jsonObject)
            jsonObject.put("item_type", "result_selection")
            jsonObject.put("result_selection_type", if (resultIndex == 0) "result1" else "result2")
            ClickEventReporter.report("item_show", jsonObject, context = context)
        }
    }

    fun getInsetViewModel(): QAChatInsetViewModel? {
        return insetFragmentRef?.get()?.viewModel
    }

    private fun syncPieceId() {
        val l = insetFragmentRef?.get()?.piece?.pieceId
        if (l != null) {
            val correctSolutionCallbacks = requireActivity() as? IBaseSolutionActivity
            correctSolutionCallbacks?.syncPieceId(l)
        }
    }

    private fun notifyActivityReady() {
        val correctSolutionCallbacks = requireActivity() as? IBaseSolutionActivity
        correctSolutionCallbacks?.onActivityReady()
    }

    /**
     * Only hits are cached; a miss queries the view again on each call and returns null before the
     * view exists.
     */
    override fun findViewById(i: Int): View? {
        val map = viewCache
        var view = map[i]
        if (view == null) {
            view = getView()?.findViewById(i)
            if (view != null) {
                map[i] = view
            }
        }
        return view
    }

    override fun clearViews() {
        viewCache.clear()
    }

    override fun getLayoutId(): Int {
        return R.layout.se_fragment_chat_container_v2
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Runs after super so the cache is emptied once the view has been torn down.
        clearViews()
    }
}
