/*
 * Drives the home screen of the wrong-question book, showing a grid of CustomizeBook covers and
 * forwarding every user action to WrongQuestionHomeViewModel as an intent. initData starts two
 * coroutines: one collects the view model's state flow into renderState, and the other collects
 * its effects flow into handleEffect. onResume sends LoadData each time. Entering the Editing
 * state shows the done button, hides the user-custom entries, enables long-press drag reordering
 * and starts a rotation shake on every cell, and Idle undoes all of this. Exposure tracking runs
 * on global layout, on scroll and after every render, and onDestroyView tears down listeners,
 * animations and the popup before dropping the binding.
 */
package com.jalmeria.study.wrongbook

import android.animation.ObjectAnimator
import android.content.res.Configuration
import android.graphics.Rect
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.animation.LinearInterpolator
import androidx.activity.OnBackPressedCallback
import androidx.core.content.ContextCompat
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import com.brisabex.hippo.R
import com.bytedance.edu.tutor.framework.base.page.BaseFragment
import com.bytedance.edu.tutor.study.databinding.FragmentAiWrongQuestionHomeBinding
import com.bytedance.edu.tutor.tools.hide
import com.bytedance.edu.tutor.tools.setClickListener
import com.bytedance.edu.tutor.tools.show
import com.bytedance.edu.tutor.utils.PadAdapter
import com.bytedance.frameworks.apm.trace.MethodCollector
import com.bytedance.pony.xspace.widgets.recyclerview.dsl.initRecyclerView
import com.bytedance.pony.xspace.widgets.recyclerview.multitype.MultiTypeAdapter
import com.bytedance.router.Router
import com.edu.tutor.guix.dialog.AlertAction
import com.edu.tutor.guix.dialog.TutorAlert
import com.edu.tutor.guix.dialog.TutorAlertColor
import com.edu.tutor.guix.dialog.TutorAlertStyle
import com.edu.tutor.guix.style.VibratorHelper
import com.edu.tutor.guix.toast.ToastManager
import com.edu.tutor.middleware.share.impl.FullScreenDialog
import com.ss.android.agilelogger.ALog
import hippo.api.ai_tutor.wrong_book.kotlin.BubbleContent
import hippo.api.ai_tutor.wrong_book.kotlin.CustomizeBook
import java.util.Collections
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch

/**
 * AI错题本-错题本组件.
 */
class AIWrongQuestionHomeFragment : BaseFragment() {

    /**
     * Opens a MethodCollector bracket with the same number that the second init block closes, so
     * the property initializers declared between the two blocks run inside it, because Kotlin runs
     * initializers and init blocks in declaration order.
     */
    init {
        MethodCollector.i(10426)
    }

    /**
     * Tag passed to every ALog call in this class.
     */
    val logTag = "[home_wrong_question][fragment]"

    /**
     * The view model comes from the fragment-scoped viewModels delegate and is created only on its
     * first read.
     */
    private val viewModelLazy = viewModels<WrongQuestionHomeViewModel>()

    /**
     * Each read goes through the lazy delegate inside a MethodCollector pair, and the first read
     * creates the view model.
     */
    val viewModel: WrongQuestionHomeViewModel
        get() {
            MethodCollector.i(10480)
            val value = viewModelLazy.value
            MethodCollector.o(10480)
            return value
        }

    // 监听 ViewTree 布局变化
    private val globalLayoutListener = ViewTreeObserver.OnGlobalLayoutListener {
        trackExposure()
    }

    // 监听 ViewTree 滚动变化
    private val scrollChangedListener = ViewTreeObserver.OnScrollChangedListener {
        trackExposure()
    }

    /**
     * Holds every running shake animator so stopShakeAnimationInternal can cancel them all.
     * addAnimatorForView adds to it and removeAnimatorForView takes single entries out.
     */
    val animators = mutableListOf<ObjectAnimator>()

    init {
        MethodCollector.o(10426)
    }

    /**
     * Set in onCreateView and cleared in onDestroyView. Every use goes through ?. or an early
     * return, so callbacks that arrive without a view do nothing.
     */
    private var binding: FragmentAiWrongQuestionHomeBinding? = null
    /**
     * Assigned inside the setAdapter block. Its items are read as List<CustomizeBook> for drag
     * moves, diffs, the done button and exposure.
     */
    var adapter: MultiTypeAdapter? = null
    /**
     * renderState sets this binder's inEditMode flag and compares the old and new values to detect
     * when editing starts or ends.
     */
    var itemCallback: CustomizeBookViewBinder? = null
    /**
     * Created on the first ShowLoading(true), then dismissed and set to null on
     * ShowLoading(false), so the next show builds a new dialog.
     */
    private var loadingDialog: FullScreenDialog? = null
    /**
     * True while the shake runs. It makes start and stop each act once per transition, and the
     * attach listener reads it before animating new children.
     */
    var animating = false
    /**
     * Present only while shaking. stopShakeAnimationInternal unregisters it and clears it.
     */
    private var attachListener: RecyclerView.OnChildAttachStateChangeListener? = null
    /**
     * Menu view returned by WrongBookMenuBuilder.showMenu. Back press, configuration change and
     * onDestroyView each remove it and reset it to null.
     */
    var popupView: View? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        MethodCollector.i(10501)
        // Inflated without attaching to the container. The binding is kept so later methods can
        // reach the views until onDestroyView clears it.
        val newBinding = FragmentAiWrongQuestionHomeBinding.inflate(inflater, container, false).also {
            binding = it
        }
        val rootView = newBinding.root
        MethodCollector.o(10501)
        return rootView
    }

    /**
     * Registers the tree listeners, click handlers, cover grid, drag helper and back handling
     * against the binding made in onCreateView.
     */
    override fun initViews() {
        super.initViews()
        // 添加 ViewTree 监听器
        binding?.root?.viewTreeObserver?.addOnGlobalLayoutListener(globalLayoutListener)
        binding?.root?.viewTreeObserver?.addOnScrollChangedListener(scrollChangedListener)
        binding?.apply {
            // 绑定完成按钮点击事件
            actionText.setClickListener {
                // Sends the adapter's current order, including any local drag moves, as the edited
                // list. If the cast fails, an empty list is sent.
                viewModel.processIntent(
                    WrongQuestionHomeIntent.OnEditDone(
                        (adapter?.items as? List<CustomizeBook>) ?: emptyList()
                    )
                )
            }

            // 绑定头部新增错题入口点击事件
            ivRecordJump.setClickListener {
                // This view, tvRecordBubble and ivRecordCollect send the same intent with the same
                // tracking value, so all three act as one entry point.
                viewModel.processIntent(WrongQuestionHomeIntent.OnWrongQuestionIncludedClick)
                viewModel.trackClick(
                    extraMap = mutableMapOf<String, String>().apply {
                        put("button_type", "new_question_included")
                    },
                    context = context
                )
            }
            tvRecordBubble.setClickListener {
                viewModel.processIntent(WrongQuestionHomeIntent.OnWrongQuestionIncludedClick)
                viewModel.trackClick(
                    extraMap = mutableMapOf<String, String>().apply {
                        put("button_type", "new_question_included")
                    },
                    context = context
                )
            }
            ivRecordCollect.setClickListener {
                viewModel.processIntent(WrongQuestionHomeIntent.OnWrongQuestionIncludedClick)
                viewModel.trackClick(
                    extraMap = mutableMapOf<String, String>().apply {
                        put("button_type", "new_question_included")
                    },
                    context = context
                )
            }

            // 绑定录入错题按钮点击事件
            imageTop.setClickListener {
                viewModel.processIntent(WrongQuestionHomeIntent.OnWrongQuestionRecordClick)
                viewModel.trackClick(
                    extraMap = mutableMapOf<String, String>().apply {
                        put("button_type", "record_wrong_questions")
                    },
                    context = context
                )
            }
            // 绑定底部 AI 复习入口点击事件
            imageBottom.setClickListener {
                viewModel.processIntent(WrongQuestionHomeIntent.OnWrongQuestionAIReviewClick)
                viewModel.trackClick(
                    extraMap = mutableMapOf<String, String>().apply {
                        put("button_type", "bottom_smart_review")
                    },
                    context = context
                )
            }

            // 设置主体部分的网格布局
            recyclerView.initRecyclerView {
                // The adapter is stored in the fragment field before the binder is registered. The
                // binder gets three callbacks, for tap, long press and delete, in that order.
                setAdapter {
                    MultiTypeAdapter().also { multiTypeAdapter ->
                        this@AIWrongQuestionHomeFragment.adapter = multiTypeAdapter

                        CustomizeBookViewBinder(
                            { book ->
                                ALog.i(logTag, "click cover ${book.name}, id: ${book.customizedBookId}, canDelete: ${book.canDelete}, canEditName: ${book.canEditName}.")
                                // A book for which isUserCustomBook() is true acts as an add
                                // entry: tapping it sends OnCoverAdd. Every other book sends
                                // OnCoverClick with itself, and each path tracks its own
                                // button_type.
                                if (book.isUserCustomBook()) {
                                    viewModel.processIntent(WrongQuestionHomeIntent.OnCoverAdd)
                                    viewModel.trackClick(
                                        extraMap = mutableMapOf<String, String>().apply {
                                            put("button_type", "wrong_book_create_click")
                                        },
                                        book = book,
                                        context = context
                                    )
                                } else {
                                    viewModel.processIntent(WrongQuestionHomeIntent.OnCoverClick(book))
                                    viewModel.trackClick(
                                        extraMap = mutableMapOf<String, String>().apply {
                                            put("button_type", "subject_wrong_questions_book")
                                        },
                                        book = book,
                                        context = context
                                    )
                                }
                            },
                            { book ->
                                ALog.i(logTag, "long click cover ${book.name}, id: ${book.customizedBookId}, canDelete: ${book.canDelete}, canEditName: ${book.canEditName}.")
                                // Long press only sends an intent. The menu appears later, when
                                // the view model answers with a ShowPopupMenu effect.
                                viewModel.processIntent(WrongQuestionHomeIntent.OnCoverLongClick(book))
                            },
                            { book ->
                                ALog.i(logTag, "delete cover ${book.name}, id: ${book.customizedBookId}, canDelete: ${book.canDelete}, canEditName: ${book.canEditName}.")
                                // Tapping delete only opens the confirmation dialog. OnDeleteCover
                                // is sent only if the user confirms there.
                                showDeleteConfirmDialog(book)
                                viewModel.trackClick(
                                    extraMap = mutableMapOf<String, String>().apply {
                                        put("button_type", "delete")
                                    },
                                    book = book,
                                    context = context
                                )
                            }
                        ).also {
                            itemCallback = it
                            // Binds the CustomizeBook class to this binder, so every item of that
                            // type is drawn by it.
                            multiTypeAdapter.register(CustomizeBook::class.java, it)
                        }
                    }
                }

                // 设置 Grid Layout
                // Pads get 4 columns and phones get 3.
                configureGridLayout(spanCount = if (PadAdapter.detectPad()) 4 else 3)

                // Gives every cell equal left and right insets from one dimension and equal top
                // and bottom insets from another, read from resources on each call.
                addItemDecoration(object : RecyclerView.ItemDecoration() {
                    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                        outRect.right = resources.getDimensionPixelSize(R.dimen.ma)
                        outRect.left = outRect.right
                        outRect.top = resources.getDimensionPixelSize(R.dimen.m_)
                        outRect.bottom = resources.getDimensionPixelSize(R.dimen.m_)
                    }
                })
            }

            // 处理拖动行为
            ItemTouchHelper(object : ItemTouchHelper.Callback() {
                // The book picked up when a drag starts, kept so one drag event can be tracked
                // when the drag ends.
                private var draggingBook: CustomizeBook? = null

                override fun getMovementFlags(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int {
                    // Drag is allowed in all four directions to fit the grid. The swipe flags are
                    // 0, so swipes never start and onSwiped stays empty.
                    return makeMovementFlags(ItemTouchHelper.DOWN or ItemTouchHelper.UP or ItemTouchHelper.LEFT or ItemTouchHelper.RIGHT, 0)
                }

                // Works on a copy of the items and moves the dragged entry with adjacent swaps,
                // shifting the entries in between by one. For example, from 1 to 4 on [A,B,C,D,E],
                // the swaps (1,2), (2,3) and (3,4) give [A,C,D,E,B]. The new order stays local
                // until the done button sends it.
                override fun onMove(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder): Boolean {
                    val fromPosition = viewHolder.adapterPosition
                    val toPosition = target.adapterPosition
                    val items = ArrayList((adapter?.items as? List<CustomizeBook>) ?: emptyList())
                    // With no items the move is refused, so ItemTouchHelper keeps the views where
                    // they are.
                    if (items.isEmpty()) {
                        return false
                    } else if (fromPosition < toPosition) {
                        for (i in fromPosition until toPosition) {
                            Collections.swap(items, i, i + 1)
                        }
                    } else if (fromPosition > toPosition) {
                        // Moving backward swaps downward. For example, from 3 to 0 on [A,B,C,D],
                        // the swaps (3,2), (2,1) and (1,0) give [D,A,B,C].
                        for (i in fromPosition downTo toPosition + 1) {
                            Collections.swap(items, i, i - 1)
                        }
                    }
                    adapter?.setItems(items)
                    // The adapter already holds the new list, and only the move is reported, so
                    // RecyclerView animates that one item instead of rebinding everything.
                    adapter?.notifyItemMoved(fromPosition, toPosition)
                    return true
                }

                override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {}

                override fun isLongPressDragEnabled(): Boolean {
                    // Long-press drag works only in Editing. In any other state a long press
                    // reaches the binder's long-click callback instead.
                    return viewModel.state.value is WrongQuestionHomeState.Editing
                }

                // DRAG records the book at the selected holder's position. IDLE tracks a drag
                // event for that book together with the final item order, then clears it. An IDLE
                // without an earlier drag tracks nothing.
                override fun onSelectedChanged(viewHolder: RecyclerView.ViewHolder?, actionState: Int) {
                    super.onSelectedChanged(viewHolder, actionState)
                    when (actionState) {
                        ItemTouchHelper.ACTION_STATE_IDLE -> {
                            draggingBook?.let { movedItem ->
                                // 拖动结束时上报拖动埋点
                                viewModel.trackClick(
                                    extraMap = mutableMapOf<String, String>().apply {
                                        put("button_type", "drag")
                                    },
                                    book = movedItem,
                                    books = adapter?.items as? List<CustomizeBook>,
                                    context = context
                                )
                            }
                            draggingBook = null
                        }
                        ItemTouchHelper.ACTION_STATE_DRAG -> {
                            // A null holder gives -1, which getOrNull turns into no book.
                            val fromPosition = viewHolder?.adapterPosition ?: -1
                            draggingBook = (adapter?.items as? List<CustomizeBook>)?.getOrNull(fromPosition)
                        }
                    }
                }
            }).attachToRecyclerView(recyclerView)
        }

        // Bound to viewLifecycleOwner, so the callback is removed with the view. The order is:
        // close the popup first, then cancel editing, otherwise disable this callback and dispatch
        // back again so the next handler runs. The callback is never re-enabled within the same
        // view lifetime.
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                if (WrongBookMenuBuilder.removeFromParent(popupView)) {
                    // 检查并移除弹窗
                    popupView = null
                } else if (viewModel.state.value is WrongQuestionHomeState.Editing) {
                    viewModel.processIntent(WrongQuestionHomeIntent.OnEditCancel)
                } else {
                    this.isEnabled = false
                    requireActivity().onBackPressedDispatcher.onBackPressed()
                }
            }
        })
    }

    override fun onResume() {
        ALog.i(logTag, "onResume")
        super.onResume()
        // Reloads on every resume, so covers changed on other screens appear when the user comes
        // back.
        viewModel.processIntent(WrongQuestionHomeIntent.LoadData)
    }

    override fun onPause() {
        ALog.i(logTag, "onPause")
        super.onPause()
    }

    /**
     * Removes any open popup, then saves the layout manager state, sets the adapter again and
     * restores the saved state so the scroll position survives re-laying the items. Any exception
     * is logged and not rethrown.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // 横竖屏切换时，检查并移除弹窗
        val isRemove = WrongBookMenuBuilder.removeFromParent(popupView)
        if (isRemove) {
            popupView = null
        }

        // 横竖屏切换的时候，保存并重新加载recyclerview的状态
        try {
            val layoutManager = binding?.recyclerView?.layoutManager
            val state = layoutManager?.onSaveInstanceState()
            // Setting the same adapter again makes the RecyclerView lay its items out afresh. The
            // state saved just before is applied right after.
            binding?.recyclerView?.adapter = adapter
            if (state != null && layoutManager != null) {
                layoutManager.onRestoreInstanceState(state)
            }
        } catch (e: Exception) {
            ALog.e(logTag, "onConfigurationChanged onRestoreInstanceState error", e)
        }
    }

    /**
     * Two coroutines on the view lifecycle scope, both cancelled when the view is destroyed.
     * Keeping them separate lets effects be handled independently of state collection.
     */
    override fun initData() {
        // 订阅状态变化
        viewLifecycleOwner.lifecycleScope.launch(Dispatchers.Main) {
            viewModel.state.collect { state ->
                renderState(state)
            }
        }

        // 订阅副作用
        viewLifecycleOwner.lifecycleScope.launch(Dispatchers.Main) {
            viewModel.effects.collect { effect ->
                handleEffect(effect)
            }
        }
    }

    /**
     * Initial hides the root. Loading and Error only log and leave the current screen as it is.
     * Idle and Editing show the root and rebuild the list, and every branch then schedules an
     * exposure check.
     */
    fun renderState(state: WrongQuestionHomeState) {
        when (state) {
            is WrongQuestionHomeState.Initial -> {
                ALog.i(logTag, "render initial state")
                binding?.root?.hide()
            }

            is WrongQuestionHomeState.Loading -> {
                ALog.i(logTag, "render loading state")
            }

            is WrongQuestionHomeState.Error -> {
                ALog.e(logTag, "render error state", state.throwable)
            }

            is WrongQuestionHomeState.Idle -> {
                val bookList = state.covers.toList()
                ALog.i(logTag, "render idle state, bookList: ${bookList.joinToString { it.toString() }}.")
                // The previous mode is read before it is overwritten, so the refresh below happens
                // only when editing actually ends, not on every Idle emission.
                val preInEditMode = itemCallback?.inEditMode == true
                binding?.root?.show()

                itemCallback?.inEditMode = false
                binding?.actionText?.hide()
                // Idle shows the full list, including the entries for which isUserCustomBook() is
                // true.
                updateAdapterItems(bookList)
                updateBubble(state, state.bubbleContent)
                // Ends the shake when leaving editing. It does nothing if no shake is running.
                stopShakeAnimation()

                // The diff compares book data only and cannot see the binder's inEditMode change,
                // so cells that can be deleted are redrawn explicitly.
                if (preInEditMode) {
                    // 退出编辑态时，主动刷新可删除项
                    refreshDeletableItems()
                }
            }

            is WrongQuestionHomeState.Editing -> {
                val bookList = state.covers.toList()
                ALog.i(logTag, "render editing state, bookList: ${bookList.joinToString { it.toString() }}.")
                val preInEditMode = itemCallback?.inEditMode == true
                binding?.root?.show()

                itemCallback?.inEditMode = true
                binding?.actionText?.show()
                updateBubble(state, state.bubbleContent)

                // 使用 DiffUtil 更新列表
                val updateList = bookList.filter { !it.isUserCustomBook() }
                updateAdapterItems(updateList)

                if (!preInEditMode) {
                    // 进入编辑态时，主动刷新可删除项
                    refreshDeletableItems()

                    // Vibration and shaking start only on entry into editing. The shake is
                    // deferred with post, and children attached later still get an animator
                    // through the attach listener.
                    VibratorHelper.vibrateDefault()
                    binding?.recyclerView?.post { startShakeAnimation() }
                }
            }
        }
        // 确保在布局完成后再进行曝光检测
        binding?.root?.post { trackExposure() }
    }

    /**
     * 使用 DiffUtil 更新适配器中的书本列表.
     *
     * @param newItems 新的书本列表.
     */
    private fun updateAdapterItems(newItems: List<CustomizeBook>) {
        // Diffs a snapshot of the current items against the new list. Identity is customizedBookId
        // and content is isSameCustomBook. For example, old ids [1,2,3] and new ids [2,3] give one
        // removal at position 0, and then books 2 and 3 are compared for content.
        ALog.i(logTag, "updateAdapterItems, newItems: ${newItems.joinToString { "${it.customizedBookId}_${it.newQuestionNum}" }}.")

        val adapter = adapter ?: return
        // Copied with toList so the diff callbacks read a fixed snapshot even after setItems
        // replaces the adapter's list.
        val oldItems = (adapter.items as? List<CustomizeBook>)?.toList() ?: emptyList()

        ALog.i(logTag, "updateAdapterItems, oldItems: ${oldItems.joinToString { "${it.customizedBookId}_${it.newQuestionNum}" }}.")
        val newList = newItems.toList()
        val diffResult = DiffUtil.calculateDiff(object : DiffUtil.Callback() {
            override fun getOldListSize(): Int = oldItems.size
            override fun getNewListSize(): Int = newList.size
            override fun areItemsTheSame(oldPosition: Int, newPosition: Int): Boolean {
                val oldItem = oldItems[oldPosition]
                val newItem = newList[newPosition]
                val isSame = oldItem.customizedBookId == newItem.customizedBookId
                ALog.i(logTag, "areItemsTheSame, oldItem: ${oldItem.name}_${oldItem.newQuestionNum}, newItem: ${newItem.name}_${newItem.newQuestionNum}, isSame: $isSame")
                return isSame
            }

            override fun areContentsTheSame(oldPosition: Int, newPosition: Int): Boolean {
                val oldItem = oldItems[oldPosition]
                val newItem = newList[newPosition]
                val isSameContent = oldItem.isSameCustomBook(newItem)
                ALog.i(logTag, "areContentsTheSame, oldItem: ${oldItem.name}_${oldItem.newQuestionNum}, newItem: ${newItem.name}_${newItem.newQuestionNum}, isSame: $isSameContent")
                return isSameContent
            }
        })
        // 更新适配器的列表
        adapter.setItems(newList)
        // setItems runs before the dispatch, so any bind triggered by the dispatched notifications
        // reads the new list.
        diffResult.dispatchUpdatesTo(adapter)
    }

    /**
     * 主动刷新书本列表中的可删除项.
     */
    private fun refreshDeletableItems() {
        // Notifies only the indexes whose canDelete is exactly true. Null or false entries are not
        // rebound.
        val adapter = adapter ?: return
        val safeBookItemList = adapter.items as? List<CustomizeBook> ?: return
        safeBookItemList.forEachIndexed { index, item ->
            if (item.canDelete == true) {
                adapter.notifyItemChanged(index)
            }
        }
    }

    // 根据状态更新气泡的显示和数字
    private fun updateBubble(state: WrongQuestionHomeState, content: BubbleContent?) {
        // A missing bubble counts as 0. The bubble appears only when the count is above 0 and the
        // state is Idle, so Editing always hides it. The shown text comes from
        // getBubbleContentText, not straight from addNum.
        val bubbleCount = content?.addNum ?: 0
        ALog.i(logTag, "updateBubble, bubbleCount: $bubbleCount")
        if (bubbleCount > 0 && state is WrongQuestionHomeState.Idle) {
            binding?.apply {
                group.show()
                tvRecordBubble.text = viewModel.getBubbleContentText(context)
                // The group's click listener is set again on each Idle render with a bubble, and
                // it sends the same intent as the other entry views.
                group.setClickListener {
                    viewModel.processIntent(WrongQuestionHomeIntent.OnWrongQuestionIncludedClick)
                }
            }
        } else {
            binding?.group?.hide()
        }
    }

    // 处理副作用
    fun handleEffect(effect: WrongQuestionHomeEffect) {
        // Effects are one-off actions. Each is logged by class name and then handled once.
        ALog.i(logTag, "handleEffect, effect: ${effect::class.java.name}")
        when (effect) {
            is WrongQuestionHomeEffect.ShowPopupMenu -> {
                ALog.i(logTag, "ShowPopupMenu, book: ${effect.book}")
                showPopupMenu(effect.book)
            }
            is WrongQuestionHomeEffect.OnCoverDeleted -> {
                ALog.i(logTag, "OnCoverDeleted, book: ${effect.book}")
                ToastManager.show(getString(R.string.a5_))
            }
            is WrongQuestionHomeEffect.OnDeleteCoverFailed -> {
                ALog.i(logTag, "OnDeleteCoverFailed")
                ToastManager.show(getString(R.string.a59))
            }
            is WrongQuestionHomeEffect.OnSaveOrderFailed -> {
                ALog.i(logTag, "OnSaveOrderFailed")
                ToastManager.show(getString(R.string.a5h))
            }
            is WrongQuestionHomeEffect.Navigate -> {
                ALog.i(logTag, "Navigate, url: ${effect.url}")
                Router.buildRoute(context, effect.url).open()
            }

            is WrongQuestionHomeEffect.ShowLoading -> {
                // A dialog is created only while the fragment is added and the activity is neither
                // finishing nor destroyed. A null context returns from handleEffect. The show step
                // skips a dialog that is already showing, so repeated ShowLoading(true) effects do
                // not stack.
                val isShow = effect.show
                if (isShow) {
                    if (loadingDialog == null && isAdded && activity?.isFinishing != true && activity?.isDestroyed != true) {
                        loadingDialog = FullScreenDialog(context ?: return)
                    }
                    if (isAdded && activity?.isFinishing != true && activity?.isDestroyed != true) {
                        if (loadingDialog?.isShowing != true) {
                            loadingDialog?.show()
                        }
                    }
                } else {
                    // Hiding both dismisses the dialog and drops the reference, so a later show
                    // always uses a new dialog.
                    loadingDialog?.dismiss()
                    loadingDialog = null
                }
            }

            is WrongQuestionHomeEffect.CoverEditingDone -> {
                ALog.i(logTag, "render cover editing done state")
                // Finds the edited book by customizedBookId in the effect's covers. For example,
                // with ids [7,9,12] and an edited book with id 9, index 1 is replaced in the copy,
                // in the view model through replaceBook, and in the adapter, and only item 1 is
                // rebound.
                val covers = effect.covers.toMutableList()
                val book = effect.book
                // 将编辑后的书本更新到列表中
                val indexToUpdate = covers.indexOfFirst { it.customizedBookId == book.customizedBookId }
                if (indexToUpdate != -1) {
                    ALog.i(logTag, "render cover editing done state, indexToUpdate: $indexToUpdate")
                    covers[indexToUpdate] = book
                    // 更新界面时同时更新viewModel中的bookList
                    viewModel.replaceBook(indexToUpdate, book)
                    adapter?.setItems(covers.toList()) // 直接更新适配器列表
                    adapter?.notifyItemChanged(indexToUpdate)
                } else {
                    ALog.i(logTag, "render cover editing done state, indexToUpdate: $indexToUpdate, not found")
                    // When the id is not in the list, the effect's covers replace the whole
                    // adapter list through the diff path.
                    updateAdapterItems(covers) // 更新整个列表
                }
                return
            }
        }
    }

    /**
     * Entries for which isUserCustomBook() is true get no menu, only a log line. For all others a
     * long_press event is tracked and the menu is anchored to the RecyclerView, with its view kept
     * in popupView. The intents use the book passed to each menu callback, while tracking uses the
     * book this method received.
     */
    private fun showPopupMenu(book: CustomizeBook) {
        if (book.isUserCustomBook()) {
            ALog.i(logTag, "showPopupMenu, book: $book, isCustomBook: ${book.isUserCustomBook()}")
            return
        }
        viewModel.trackClick(
            extraMap = mutableMapOf<String, String>().apply {
                put("button_type", "long_press")
            },
            book = book,
            context = context
        )
        ALog.i(logTag, "showPopupMenu, book: $book")
        popupView =
            WrongBookMenuBuilder.showMenu(
                activity = activity,
                view = binding?.recyclerView,
                book = book,
                onEditClick = {
                    viewModel.processIntent(WrongQuestionHomeIntent.OnEditCoverClick(it))
                    viewModel.trackClick(
                        extraMap = mutableMapOf<String, String>().apply {
                            put("button_type", "change_cover")
                        },
                        book = book,
                        context = context
                    )
                },
                onSortClick = {
                    viewModel.processIntent(WrongQuestionHomeIntent.OnAdjustCoverOrder(it))
                    viewModel.trackClick(
                        extraMap = mutableMapOf<String, String>().apply {
                            put("button_type", "change_order")
                        },
                        book = book,
                        context = context
                    )
                },
                onDeleteClick = {
                    showDeleteConfirmDialog(it)
                    viewModel.trackClick(
                        extraMap = mutableMapOf<String, String>().apply {
                            put("button_type", "delete")
                        },
                        book = book,
                        context = context
                    )
                }
            )
    }

    /**
     * Returns if there is no context. The title is built from the book name, or an empty string
     * when the name is null. A message appears only when questionNum is above 0. Confirming sends
     * OnDeleteCover, and cancelling only closes the dialog.
     */
    fun showDeleteConfirmDialog(book: CustomizeBook) {
        val context = context ?: return
        ALog.i(logTag, "showDeleteConfirmDialog, book: $book")

        val alertStyle = TutorAlertStyle.Normal
        val alertColor = TutorAlertColor.FunctionalError

        val alert = TutorAlert(context, alertStyle, alertColor)
        val title = getString(R.string.a5a, book.name ?: "")
        alert.setTitle(title)

        val questionNum = book.questionNum ?: 0
        if (questionNum > 0) {
            val numText = questionNum.toString()
            val message = getString(R.string.a57, questionNum)
            val highlightedText = SpannableString(message)
            // Colours only the first place where the count's digits appear in the formatted
            // message. For example, for 12 the span covers from start to start+2. If the digits
            // are not found, the message is shown without colour.
            val start = message.indexOf(numText)

            if (start != -1) {
                val color = ContextCompat.getColor(context, R.color.ac)
                highlightedText.setSpan(ForegroundColorSpan(color), start, start + numText.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            }

            alert.setSpanMessage(highlightedText)
        }
        alert.setOkAction(AlertAction(getString(R.string.wrong_book_menu_delete), onClick = {
            viewModel.processIntent(WrongQuestionHomeIntent.OnDeleteCover(book))
        }))
        alert.setCancelAction(AlertAction(getString(R.string.wrong_book_cancel)))

        alert.show()
    }

    /**
     * Returns at once if a shake is already running. Otherwise it animates the children attached
     * now and registers a listener that animates children attached later and cleans up children
     * that detach.
     */
    private fun startShakeAnimation() {
        if (animating) return

        animating = true
        val recyclerView = binding?.recyclerView ?: return

        fun addAnimatorForView(view: View): ObjectAnimator {
            // The rotation runs through 0, -1, 0, 1 and 0 degrees in 320 ms and restarts forever
            // with a linear pace, which gives a steady one-degree wobble.
            val animator = ObjectAnimator.ofFloat(view, View.ROTATION, 0f, -1f, 0f, 1f, 0f).apply {
                duration = 320
                repeatCount = ObjectAnimator.INFINITE
                repeatMode = ObjectAnimator.RESTART
                interpolator = LinearInterpolator()
                start()
            }
            // Tracked in the list so a stop can cancel it even for views whose tag no longer
            // refers to it.
            animators.add(animator)
            return animator
        }

        // Finds the view's animator through its tag, then cancels it, removes it from the list,
        // clears the tag and resets the rotation. Views with no tagged animator are left alone.
        fun removeAnimatorForView(view: View) {
            (view.getTag(R.id.a8e) as? ObjectAnimator)?.apply {
                cancel()
                animators.remove(this)
                view.setTag(R.id.a8e, null)
                view.rotation = 0f
            }
        }

        // Clears any leftover animators and listener first, so no child ends up with two animators
        // or two listeners.
        stopShakeAnimationInternal()

        for (i in 0 until recyclerView.childCount) {
            recyclerView.getChildAt(i)?.let { view ->
                view.setTag(R.id.a8e, addAnimatorForView(view))
            }
        }

        attachListener = object : RecyclerView.OnChildAttachStateChangeListener {
            override fun onChildViewAttachedToWindow(child: View) {
                // Both conditions must hold, so a child attached after editing ends gets no new
                // animator.
                if (animating && viewModel.state.value is WrongQuestionHomeState.Editing) {
                    val animator = addAnimatorForView(child)
                    child.setTag(R.id.a8e, animator)
                }
            }

            override fun onChildViewDetachedFromWindow(child: View) {
                removeAnimatorForView(child)
            }
        }.also {
            recyclerView.addOnChildAttachStateChangeListener(it)
        }
    }

    private fun stopShakeAnimation() {
        // Does nothing unless a shake is running. It resets the flag before cleaning up.
        if (!animating) return

        animating = false
        stopShakeAnimationInternal()
    }

    /**
     * Cancelling leaves each view at whatever angle it had reached, so every attached child is
     * reset to 0 rotation and its tag cleared. Children detached earlier were already reset by
     * removeAnimatorForView.
     */
    private fun stopShakeAnimationInternal() {
        animators.forEach { it.cancel() }
        animators.clear()
        binding?.recyclerView?.let { recyclerView ->
            attachListener?.let { listener ->
                recyclerView.removeOnChildAttachStateChangeListener(listener)
            }
            attachListener = null

            for (i in 0 until recyclerView.childCount) {
                recyclerView.getChildAt(i)?.let { view ->
                    view.rotation = 0f
                    view.setTag(R.id.a8e, null)
                }
            }
        }
    }

    /**
     * 判断 View 是否在屏幕上实际可见.
     */
    private fun isViewVisible(view: View): Boolean {
        // 检查视图是否可见
        val isShown = view.isShown
        // isShown is false unless the view and all its ancestors are visible and the view is
        // attached to a window.
        if (!isShown) return false
        // 获取视图在屏幕上的全局坐标
        val rect = Rect()
        // getGlobalVisibleRect returns false when the view is fully clipped. A rect that is
        // returned must still have a non-zero width and height to count.
        val hasVisibleRect = view.getGlobalVisibleRect(rect)
        if (!hasVisibleRect) {
            return false
        }
        // 如果可见区域的高度和宽度大于0，则视图可见
        return rect.width() > 0 && rect.height() > 0
    }

    /**
     * Skips everything unless the root is VISIBLE. Each fixed area is marked with exposeArea
     * before trackShow and is checked with isAreaExposed, so repeated calls from layout and scroll
     * events track each area once for the view model's bookkeeping.
     */
    private fun trackExposure() {
        val binding = binding ?: return
        if (binding.root.visibility != View.VISIBLE) return

        // 1. 曝光标题区域
        if (!viewModel.isAreaExposed("title_area")) {
            val headerView = binding.titleText
            if (isViewVisible(headerView)) {
                viewModel.exposeArea("title_area")
                viewModel.trackShow(
                    extraMap = mutableMapOf<String, String>().apply {
                        put("ai_wrong_questions_area", "title_area")
                    },
                    context = context
                )
            }
        }

        // 2. 曝光录入错题按钮
        if (!viewModel.isAreaExposed("record_wrong_questions")) {
            val recordView = binding.imageTop
            if (isViewVisible(recordView)) {
                viewModel.exposeArea("record_wrong_questions")
                viewModel.trackShow(
                    extraMap = mutableMapOf<String, String>().apply {
                        put("ai_wrong_questions_area", "record_wrong_questions")
                    },
                    context = context
                )
            }
        }

        // 3. 曝光底部 AI 复习按钮
        if (!viewModel.isAreaExposed("bottom_smart_review")) {
            val reviewView = binding.imageBottom
            if (isViewVisible(reviewView)) {
                viewModel.exposeArea("bottom_smart_review")
                viewModel.trackShow(
                    extraMap = mutableMapOf<String, String>().apply {
                        put("ai_wrong_questions_area", "bottom_smart_review")
                    },
                    context = context
                )
            }
        }

        // 4. 遍历 RecyclerView 中的书籍进行曝光检测
        trackVisibleCovers()
    }

    /**
     * Takes the visible positions from the GridLayoutManager and returns on NO_POSITION. A child
     * is matched to a position by offset, so with positions 6 to 11 visible, position 6 maps to
     * child 0 and position 11 to child 5.
     */
    private fun trackVisibleCovers() {
        val recyclerView = binding?.recyclerView ?: return
        val layoutManager = recyclerView.layoutManager as? GridLayoutManager ?: return

        val firstVisible = layoutManager.findFirstVisibleItemPosition()
        val lastVisible = layoutManager.findLastVisibleItemPosition()

        if (firstVisible == RecyclerView.NO_POSITION || lastVisible == RecyclerView.NO_POSITION) return

        val books = adapter?.items as? List<CustomizeBook> ?: return

        for (i in firstVisible..lastVisible) {
            val book = books.getOrNull(i) ?: continue
            // A null id is treated as 0L for exposure bookkeeping, so books without ids share one
            // exposed entry.
            val bookId = book.customizedBookId ?: 0L
            if (viewModel.isBookExposed(bookId)) continue

            // A position with no child at the matching offset is skipped, as is a child that is
            // not actually visible on screen.
            val child = recyclerView.getChildAt(i - firstVisible) ?: continue

            if (isViewVisible(child)) {
                viewModel.exposeBook(bookId)
                viewModel.trackShow(
                    extraMap = mutableMapOf<String, String>().apply {
                        put("ai_wrong_questions_area", "content_area")
                    },
                    book = book,
                    books = books,
                    context = context
                )
            }
        }
    }

    /**
     * The tree listeners are removed with the same instances that were added. The shake is stopped
     * while the binding still exists, because stopping needs the RecyclerView to unregister its
     * listener and reset its children. The binding is cleared last, before super.
     */
    override fun onDestroyView() {
        // 移除 ViewTree 监听器
        binding?.root?.viewTreeObserver?.removeOnGlobalLayoutListener(globalLayoutListener)
        binding?.root?.viewTreeObserver?.removeOnScrollChangedListener(scrollChangedListener)
        // 停止动画
        stopShakeAnimation()
        // 移除弹窗
        WrongBookMenuBuilder.removeFromParent(popupView)
        popupView = null
        binding = null
        super.onDestroyView()
    }

    /**
     * The view is built by onCreateView from the binding, not from a layout id.
     */
    override fun getLayoutId(): Int = -1
}
