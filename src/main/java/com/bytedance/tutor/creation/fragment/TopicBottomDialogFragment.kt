/*
 * A bottom sheet that lists topics from a view model, lets the user pick one or clear the current
 * pick, and reports the result through onTopicSelected. The host calls setSelectedTopic and sets
 * the callback before the view is created. onViewCreated then sets up the list, footer and cancel
 * row, starts the first fetch and subscribes to the LiveData. Each emitted state either swaps the
 * list for an error placeholder or updates the adapter data, footer and refresh layout. Tapping an
 * item or the cancel row calls the callback and dismisses the sheet.
 */
package com.bytedance.tutor.creation.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.bytedance.edu.tutor.utils.TutorLogger
import com.bytedance.edu.tutor.tools.hide
import com.bytedance.edu.tutor.tools.makeGone
import com.bytedance.edu.tutor.tools.makeVisible
import com.bytedance.edu.tutor.tools.click as setBlockingClickListener
import com.bytedance.edu.tutor.tools.updateMargin as updateMargins
import com.bytedance.tutor.creation.adapter.CreationTopicItemAdapter
import com.bytedance.tutor.creation.dialog.CreationEditDialog
import com.bytedance.tutor.creation.model.CreationTopicListState
import com.bytedance.tutor.creation.model.ImageCreationTopicViewModel
import com.bytedance.tutor.creation.widget.CreationTopicItemView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.edu.tutor.guix.style.dp
import com.edu.tutor.guix.placeholder.LoadResult
import com.edu.tutor.guix.placeholder.TutorBaseEmptyView
import com.edu.tutor.guix.toast.ToastManager as ToastHelper
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import hippo.api.turing.aigc.kotlin.TopicBaseInfo
import kotlin.LazyThreadSafetyMode

class TopicBottomDialogFragment : BottomSheetDialogFragment() {

    /**
     * Scoped to this fragment and created on first read. The NONE mode adds no locking, so it
     * relies on being read from one thread, as the lifecycle callbacks here are.
     */
    val viewModel: ImageCreationTopicViewModel by lazy(LazyThreadSafetyMode.NONE) {
        ViewModelProvider(this).get(ImageCreationTopicViewModel::class.java)
    }

    val adapter: CreationTopicItemAdapter by lazy {
        CreationTopicItemAdapter()
    }

    /**
     * Both null and 0L count as no selection when deciding whether the cancel row is shown.
     */
    var selectedTopicId: Long? = null
    var selectedTopicTitle: String? = null
    /**
     * Receives the tapped item's id and title, or (null, null) when the user cancels.
     */
    var onTopicSelected: ((topicId: Long?, title: String?) -> Unit)? = null

    /**
     * Also forwards the id to CreationEditDialog. Call this before the view is created, because
     * onViewCreated reads selectedTopicId to decide whether the cancel row is shown.
     */
    fun setSelectedTopic(topicId: Long?, topicTitle: String?) {
        selectedTopicId = topicId
        CreationEditDialog.setSelectedTopicId(topicId)
        selectedTopicTitle = topicTitle
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_topic_bottom_dialog, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Replaces the sheet container's background with the rounded drawable. The container is
        // looked up through the dialog window, so it needs the dialog to exist.
        dialog?.window?.findViewById<View>(com.google.android.material.R.id.design_bottom_sheet)?.setBackgroundResource(R.drawable.bottom_dialog_rounded)
        setupRecyclerView()
        // Inflated once with no parent and reused by showErrorFooter. Its retry text requests the
        // next page, not the first one.
        footerView = LayoutInflater.from(context).inflate(R.layout.layout_load_more_view, null)
        footerView?.findViewById<TextView>(R.id.retry_text)?.setBlockingClickListener {
            viewModel.getMoreTopicList()
        }
        // The fetch is started before observing. If the LiveData already holds a value, observe
        // delivers it at once, and the footer must already exist by then.
        viewModel.getTopicList()
        observeTopicList()
        removeHeaderViews()
        // Clears the selection and notifies the host with nulls before dismissing.
        requireView().findViewById<TextView>(R.id.cancel_choose_btn).setBlockingClickListener {
            selectedTopicId = null
            selectedTopicTitle = null
            onTopicSelected?.invoke(null, null)
            dismiss()
        }
        requireView().findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.topic_recycler).setNestedScrollingEnabled(false)
        // For example, an id of 0L or null hides the cancel row, and an id of 42 shows it.
        if (selectedTopicId == null || selectedTopicId == 0L) {
            requireView().findViewById<RelativeLayout>(R.id.cancel_topic_container).makeGone()
        } else {
            requireView().findViewById<RelativeLayout>(R.id.cancel_topic_container).makeVisible()
        }
    }

    var selectedIndex: Int? = null

    private var footerView: View? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): android.app.Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // Fit-to-contents is set in the show listener because the sheet view and its behavior can
        // be reached once the dialog is showing.
        dialog.setOnShowListener { dialogInterface ->
            val bottomSheet =
                (dialogInterface as com.google.android.material.bottomsheet.BottomSheetDialog)
                    .findViewById<View>(com.google.android.material.R.id.design_bottom_sheet)
            if (bottomSheet != null) {
                val behavior =
                    com.google.android.material.bottomsheet.BottomSheetBehavior.from(bottomSheet)
                behavior.isFitToContents = true
            }
        }
        return dialog
    }

    override fun onStart() {
        super.onStart()
        val bottomSheet =
            dialog?.findViewById<View>(com.google.android.material.R.id.design_bottom_sheet)
        if (bottomSheet != null) {
            val behavior =
                com.google.android.material.bottomsheet.BottomSheetBehavior.from(bottomSheet)
            // Converts 420 to pixels. If the conversion yields zero or less, the raw value 420 is
            // used instead.
            val peekHeight = 420.dp
            behavior.peekHeight = if (peekHeight > 0) peekHeight else 420
        }
    }

    private fun setupRecyclerView() {
        val recyclerView = requireView().findViewById<RecyclerView>(R.id.topic_recycler)
        recyclerView.adapter = adapter
        recyclerView.layoutManager = LinearLayoutManager(context).apply {
            orientation = RecyclerView.VERTICAL
        }
        // Binds the adapter to this RecyclerView in addition to setting it, so the adapter and the
        // item-child click listener below work on the same list.
        adapter.bindToRecyclerView(recyclerView)
        requireView().findViewById<RecyclerView>(R.id.topic_recycler).addOnItemTouchListener(object :
            OnItemChildClickListener() {
            override fun onSimpleItemChildClick(
                adapter: BaseQuickAdapter<*, *>?,
                view: View?,
                position: Int
            ) {
                // Marks the tapped row as chosen before the sheet closes. If the item is not a
                // TopicBaseInfo, both id and title become null, so the host gets the same
                // arguments as a cancel.
                view?.findViewById<CreationTopicItemView>(R.id.topic_view)?.setTopicIsChoose(true)
                selectedTopicId =
                    (adapter?.getItem(position) as? TopicBaseInfo)?.topicId
                selectedTopicTitle =
                    (adapter?.getItem(position) as? TopicBaseInfo)?.topicTitle
                onTopicSelected?.invoke(selectedTopicId, selectedTopicTitle)
                dismiss()
            }
        })

        // Turning off change animations stops rows from flashing when setNewData or
        // notifyDataSetChanged redraws them.
        requireView().findViewById<RecyclerView>(R.id.topic_recycler).itemAnimator?.changeDuration =
            0
        (requireView().findViewById<RecyclerView>(R.id.topic_recycler).itemAnimator as? SimpleItemAnimator)?.supportsChangeAnimations =
            false

        // Pull-to-refresh reloads the first page and load-more asks for the next page. c and b are
        // called with true as they stand.
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.apply {
            setOnRefreshListener(com.scwang.smartrefresh.layout.listener.OnRefreshListener { onRefreshRequested(it) })
            setOnLoadMoreListener(com.scwang.smartrefresh.layout.listener.OnLoadMoreListener { onLoadMoreRequested(it) })
            c(true)
            b(true)
        }
    }

    private fun onRefreshRequested(refreshLayout: RefreshLayout) {
        viewModel.getTopicList()
    }

    private fun onLoadMoreRequested(refreshLayout: RefreshLayout) {
        viewModel.getMoreTopicList()
    }

    private fun observeTopicList() {
        viewModel.topicListData.observe(this) { newState ->
            if (newState.currentState == CreationTopicListState.Empty) {
                val dataList = adapter.data
                if (dataList.isNotEmpty()) {
                    ToastHelper.show("加载失败")
                    finishLoadMore(false)
                    return@observe
                } else {
                    view?.findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.visibility = View.GONE
                    view?.findViewById<TutorBaseEmptyView>(R.id.emptyView)?.visibility = View.VISIBLE
                    requireView().findViewById<RelativeLayout>(R.id.cancel_topic_container).hide()
                    requireView().findViewById<TutorBaseEmptyView>(R.id.emptyView).apply {
                        updateStatus(LoadResult.NET_ERROR) {
                            findViewById<TutorBaseEmptyView>(R.id.emptyView).updateStatus(
                                LoadResult.START_LOAD
                            )
                            viewModel.getTopicList()
                        }
                        findViewById<View>(R.id.icon_divider).visibility = View.GONE
                        findViewById<ImageView>(R.id.icon_view).visibility = View.GONE
                        // net_error_title_text is used as it stands and shifted down 74 dp once
                        // the icon and divider are hidden.
                        net_error_title_text!!.updateMargins(top = 74.dp)
                    }
                    return@observe
                }
            }
            view?.findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.visibility = View.VISIBLE
            view?.findViewById<TutorBaseEmptyView>(R.id.emptyView)?.visibility = View.GONE
            // Brings the cancel row back after the Empty path hid it, but only when a real
            // selection exists.
            if (selectedTopicId != null && selectedTopicId != 0L) {
                requireView().findViewById<RelativeLayout>(R.id.cancel_topic_container).makeVisible()
            }
            when (newState.currentState) {
                // HasMore replaces the data, drops any footer and stops loading without marking
                // the end, so load-more keeps working.
                CreationTopicListState.HasMore -> {
                    finishLoadMore(false)
                    setRefreshEnabled(true)
                    removeFooterViews()
                    adapter.setNewData(newState.dataList)
                }
                // MoreError keeps the current rows, shows the message and retry footer, and
                // redraws without replacing the data.
                CreationTopicListState.MoreError -> {
                    finishLoadMore(true)
                    setRefreshEnabled(false)
                    showErrorFooter(false)
                    adapter.notifyDataSetChanged()
                }
                // NoMore adds the footer with both its texts hidden and replaces the data with the
                // full list.
                CreationTopicListState.NoMore -> {
                    finishLoadMore(true)
                    setRefreshEnabled(false)
                    showErrorFooter(true)
                    adapter.setNewData(newState.dataList)
                }
                else -> {}
            }
        }
    }


    /**
     * Failures are logged rather than rethrown, so view setup goes on.
     */
    private fun removeHeaderViews() {
        try {
            adapter.removeAllHeaderView()
        } catch (e: Exception) {
            TutorLogger.e("TopicBottomDialogFragment", "delFooter:$e")
        }
    }


    /**
     * Removes any existing footer first so the same view is never added twice. With noMore true,
     * both child texts are hidden and the footer is still added. With false, the network message
     * and retry text are shown.
     */
    public fun showErrorFooter(noMore: Boolean) {
        try {
            removeFooterViews()
            if (noMore) {
                footerView?.findViewById<TextView>(R.id.no_more_view)?.visibility = View.GONE
                footerView?.findViewById<View>(R.id.retry_text)?.visibility = View.GONE
            } else {
                footerView?.findViewById<TextView>(R.id.no_more_view)?.apply {
                    visibility = View.VISIBLE
                    text = "咦，网络出现了问题"
                    updateMargins(top = 21.dp, bottom = 21.dp)
                }
                footerView?.findViewById<TextView>(R.id.retry_text)?.apply {
                    visibility = View.VISIBLE
                    text = "点击重试"
                }
            }
            adapter.addFooterView(footerView)
        } catch (e: Exception) {
            TutorLogger.e("TopicBottomDialogFragment", "setRecyclerViewFooter:$e")
        }
    }

    public fun removeFooterViews() {
        try {
            adapter.removeAllFooterView()
        } catch (e: Exception) {
            TutorLogger.e("TopicBottomDialogFragment", "delFooter:$e")
        }
    }

    /**
     * Passes the same flag to the refresh layout's b and d methods.
     */
    public fun setRefreshEnabled(isEnabled: Boolean) {
        view?.findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.b(
            isEnabled
        )
        view?.findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.d(
            isEnabled
        )
    }

    /**
     * Finishes both load-more and refresh with zero delay, a success flag and the given no-more
     * flag, so whichever gesture started the fetch stops its indicator.
     */
    public fun finishLoadMore(isNoMoreData: Boolean) {
        view?.findViewById<SmartRefreshLayout>(R.id.refreshLayout)
            ?.finishLoadMore(0, true, isNoMoreData)
        view?.findViewById<SmartRefreshLayout>(R.id.refreshLayout)
            ?.finishRefresh(0, true, isNoMoreData)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
