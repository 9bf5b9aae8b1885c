/*
 * Shows the paragraphs of a translated photo in a vertical RecyclerView. It highlights the
 * sentence being read and scrolls it into view, and it adds a closing hint item once playback
 * ends. All state comes from a PhotoTransDetailsViewModel passed to the secondary constructor,
 * whose LiveData and flow are observed against the context's lifecycle. Each new wrapper replaces
 * the items and resets the highlight index and the footer flag, so later sentenceState updates
 * index into the new list. Read-state changes are written into the item objects in place, and
 * notifyItemChanged rebinds them.
 */
package com.bytedance.edu.tutor.adapter.phototrans.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView
import com.brisabex.hippo.R
import com.bytedance.edu.tutor.adapter.phototrans.enums.ParagraphItemClickType
import com.bytedance.edu.tutor.adapter.phototrans.enums.ParagraphItemReadState
import com.bytedance.edu.tutor.adapter.phototrans.enums.PhotoTransParagraphPlayStatus
import com.bytedance.edu.tutor.adapter.phototrans.model.toParagraphItems
import com.bytedance.edu.tutor.adapter.phototrans.model.PhotoTransParagraphItemData
import com.bytedance.edu.tutor.adapter.phototrans.utils.PhotoTransParagraphItemDecoration
import com.bytedance.edu.tutor.adapter.phototrans.viewmodel.PhotoTransDetailsViewModel
import com.bytedance.edu.tutor.platform_photo_search.databinding.PhotoTransDetailParagraphReadContentLayoutBinding
import com.bytedance.edu.tutor.tools.dpToPx
import com.bytedance.edu.tutor.tools.setHeight
import com.bytedance.edu.tutor.utils.TutorLogger
import com.bytedance.pony.xspace.widgets.recyclerview.dsl.setupRecyclerView
import com.bytedance.pony.xspace.widgets.recyclerview.multitype.MultiTypeAdapter
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

/**
 * The constructors generated by JvmOverloads leave viewModel null, so such instances register no
 * observers, show an empty list and ignore clicks.
 */
class PhotoTransParagraphContentView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr) {
    private val bindingLazy by lazy {
        // Inflates with this as parent, so the layout is attached directly under this FrameLayout.
        PhotoTransDetailParagraphReadContentLayoutBinding.inflate(LayoutInflater.from(context), this)
    }
    private val adapterLazy by lazy { MultiTypeAdapter() }

    /**
     * from 0
     */
    private var currentPosition = -1
    /**
     * Keeps appendFooter to at most one hint per wrapper; it is cleared when a new wrapper
     * arrives.
     */
    private var footerAdded = false

    /**
     * item click, forwarded to the view model
     */
    private val onReadStateClick: (ParagraphItemClickType, position: Int) -> Unit = { clickType, position ->
        viewModel?.onParagraphReadClick(clickType, position)
    }
    /**
     * Set only by the secondary constructor, before initObserver runs; the adapter lambdas read it
     * again on each bind.
     */
    private var viewModel: PhotoTransDetailsViewModel? = null

    constructor(context: Context, viewModel: PhotoTransDetailsViewModel) : this(context) {
        this.viewModel = viewModel
        initObserver(viewModel)
    }

    val binding
        get() = bindingLazy

    val adapter
        get() = adapterLazy

    init {
        id = R.id.ahd

        initView()
    }

    private fun initView() {
        val px = 12.dpToPx()
        setPadding(px, 0, px, 0)
        setBackgroundColor(ContextCompat.getColor(context, R.color.cg))

        initRecyclerView()
    }

    private fun initRecyclerView() {
        binding.recyclerView.setupRecyclerView {
            layoutManager = SmoothLinearLayoutManager(context).apply {
                orientation = LinearLayoutManager.VERTICAL
            }
            setAdapter {
                this@PhotoTransParagraphContentView.adapter.apply {
                    register(
                        PhotoTransParagraphItemData::class.java,
                        ParagraphItemAdapter(
                            onItemClick = onReadStateClick,
                            playStatus = { viewModel?.playStatusFlow?.value ?: PhotoTransParagraphPlayStatus.Init },
                            sentenceSize = { viewModel?.currentWrapper?.value?.sentenceResults?.size ?: 0 },
                        ),
                    )
                    // The footer that appendFooter adds is a bare Any() instance, and this
                    // registration renders it.
                    register(Any::class.java, FinishedHintAdapter())
                }
            }
            addItemDecoration(PhotoTransParagraphItemDecoration())
        }
        // With no item animator, the frequent notifyItemChanged calls from read-state updates
        // rebind without change animations.
        binding.recyclerView.itemAnimator = null
    }

    private fun initObserver(viewModel: PhotoTransDetailsViewModel) {
        // If the context is not a LifecycleOwner, no observers are registered and the list stays
        // empty.
        val lifecycleOwner = context as? LifecycleOwner ?: return

        viewModel.currentWrapper.observe(lifecycleOwner) { wrapper ->
            adapter.setItems(wrapper.toParagraphItems())
            adapter.notifyDataSetChanged()
            // Reset along with the items, because the old highlight index and footer belong to the
            // previous list.
            currentPosition = -1
            footerAdded = false
        }

        viewModel.sentenceState.observe(lifecycleOwner) { (position, state) ->
            updateReadState(position, state)
        }

        // This collector runs in the lifecycle owner's scope, so it is cancelled when the owner is
        // destroyed.
        lifecycleOwner.lifecycleScope.launch {
            viewModel.playStatusFlow.collectLatest {
                // Only End triggers anything here; collectLatest handles just the newest status.
                if (it == PhotoTransParagraphPlayStatus.End) {
                    appendFooter()
                }
            }
        }

        // the emitted value is the list height; non-positive values are ignored
        viewModel.paragraphIndexData.observe(lifecycleOwner) {
            if (it <= 0) return@observe

            binding.recyclerView.setHeight(it)
        }
    }

    fun appendFooter() {
        if (footerAdded) return
        val items = adapter.items
        (items as? MutableList<Any>)?.add(Any())
        // footerAdded is set as soon as the footer is added, so a later End does not add another.
        footerAdded = true
        // Example: with five paragraphs the footer lands at index 5, and index 4 is rebound so the
        // last paragraph can redraw now that playback has ended.
        adapter.notifyItemInserted(items.size - 1)
        // With fewer than two items there is no paragraph before the footer, so no rebind, scroll
        // or log happens.
        if (items.size >= 2) {
            adapter.notifyItemChanged(items.size - 2)

            // scroll once the footer has been laid out
            binding.recyclerView.post {
                binding.recyclerView.smoothScrollToPosition(items.size - 1)
            }
            TutorLogger.debug("PHOTO_TRANS_TAG", "read last add footer")
        }
    }

    fun updateReadState(position: Int, state: ParagraphItemReadState) {
        TutorLogger.debug("PHOTO_TRANS_TAG", "refreshReadState: $position, $state")
        // Positions outside the current list, such as -1 or an index past the end, are dropped
        // before any state changes.
        if (position !in 0 until adapter.items.size) return
        // Only the previously highlighted item is reset to UnRead, and only when the highlight
        // moves; repeating the same position just updates that item's state.
        if (currentPosition != -1 && currentPosition != position && currentPosition in 0 until adapter.items.size) {
            val oldItem = adapter.items[currentPosition] as? PhotoTransParagraphItemData
            oldItem?.currentState = ParagraphItemReadState.UnRead
        }

        (adapter.items[position] as? PhotoTransParagraphItemData)?.currentState = state
        with(binding.recyclerView) {
            // only scroll while the list is idle and reading is enabled
            if (scrollState == RecyclerView.SCROLL_STATE_IDLE) {
                if (viewModel?.readEnabled == true) {
                    val nextViewHolder = findViewHolderForAdapterPosition(position)
                    // When reading moves forward, the new item's text height plus margin is
                    // subtracted so the scroll stops that far short of its top. Example: top 300
                    // px and interval 40 px scroll by 260 px; moving backward uses 0.
                    val startInterval = if (currentPosition < position) (nextViewHolder as? PhotoTransKotlinViewHolder)?.getTextHeightWithMargin() ?: 0 else 0

                    nextViewHolder?.let {
                        // A holder that is already laid out gives an exact offset; otherwise
                        // smoothScrollToPosition uses the layout manager's start-snapping
                        // scroller.
                        smoothScrollBy(0, it.itemView.top - startInterval)
                    } ?: smoothScrollToPosition(position)
                }
            }
        }
        adapter.notifyItemChanged(currentPosition)
        adapter.notifyItemChanged(position)
        // Recorded after the notifications so the next call knows which item to reset.
        currentPosition = position
    }

    /**
     * smooth scrolls snap the target item to the start of the list
     */
    private inner class SmoothLinearLayoutManager(context: Context) : LinearLayoutManager(context) {
        override fun smoothScrollToPosition(recyclerView: RecyclerView, state: RecyclerView.State, position: Int) {
            val smoothScroller = StartSnapSmoothScroller(recyclerView.context)
            smoothScroller.targetPosition = position
            startSmoothScroll(smoothScroller)
        }

        private inner class StartSnapSmoothScroller(context: Context) : LinearSmoothScroller(context) {
            /**
             * SNAP_TO_START lines the target item's top up with the list's top edge.
             */
            override fun getVerticalSnapPreference() = SNAP_TO_START
        }
    }
}
