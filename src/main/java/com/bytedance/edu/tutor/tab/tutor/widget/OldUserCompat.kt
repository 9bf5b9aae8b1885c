/*
 * Shows a vertical list of LiveTutorRecord entries inside a SmartRefreshLayout, with each row
 * drawn by the inner OldUserViewBinder as either a question image or LaTeX text, plus a status
 * label. Callers push data through setDataList. It diffs the new list against items by tutorId,
 * replaces items and notifies the MultiTypeAdapter, then reports the count, configures the refresh
 * layout, toggles the wd image and rechecks exposure. ExposureTracker reports each visible row
 * through onItemShow, and shownTutorIds stops repeats. Scroll and pull callbacks drive
 * updateFadeVisibility, and width or configuration changes rebind every row so sizes are
 * recomputed.
 */
package com.bytedance.edu.tutor.tab.tutor.widget

import android.content.Context
import android.content.res.Configuration
import android.graphics.Color
import android.graphics.PointF
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.ListUpdateCallback
import androidx.recyclerview.widget.RecyclerView
import com.brisabex.hippo.R
import com.bytedance.edu.tutor.image.SimpleDrawViewWrapper
import com.bytedance.edu.tutor.tools.IPadAdapterService
import com.bytedance.edu.tutor.tools.PadAdapter
import com.bytedance.edu.tutor.tools.PadAdapterType
import com.bytedance.edu.tutor.tools.PadAdjustType
import com.bytedance.edu.tutor.tools.PadSettingsHolder
import com.bytedance.edu.tutor.tools.PadViewConfig
import com.bytedance.edu.tutor.tools.ScreenUtils
import com.bytedance.edu.tutor.tools.dpToPx
import com.bytedance.edu.tutor.tools.dpToPxFloat
import com.bytedance.edu.tutor.tools.hide
import com.bytedance.edu.tutor.tools.setClickListener
import com.bytedance.edu.tutor.tools.setSize
import com.bytedance.edu.tutor.tools.show
import com.bytedance.edu.tutor.tools.recyclerview.ExposeListener
import com.bytedance.edu.tutor.tools.recyclerview.ExposureTracker
import com.bytedance.edu.tutor.utils.PadAdapter as PadUtils
import com.bytedance.news.common.service.manager.ext.getService
import com.bytedance.pony.xspace.widgets.recyclerview.divider.RVLinearDivider
import com.bytedance.pony.xspace.widgets.recyclerview.dsl.initRecyclerView
import com.bytedance.pony.xspace.widgets.recyclerview.multitype.KotlinViewHolder
import com.bytedance.pony.xspace.widgets.recyclerview.multitype.MultiTypeAdapter
import com.bytedance.pony.xspace.widgets.recyclerview.multitype.binder.LayoutBinder
import com.edu.ev.latex.android.markdown.MarkdownTextView
import com.edu.tutor.guix.lottie.TutorLottieAnimationView
import com.edu.tutor.guix.refresh.CommonRefreshFooter
import com.edu.tutor.guix.widget.clippable.RoundFrameLayout
import com.facebook.drawee.drawable.ScalingUtils
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshFooter
import com.scwang.smartrefresh.layout.api.RefreshHeader
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.SimpleMultiListener
import hippo.api.ai_tutor.live_tutor.kotlin.LiveTutorRecord

/**
 * Implements PadAdapter so the view can pass itself to adaptPadViews and adaptPadConfiguration,
 * supplying its orientation, its own view lookup and the views listed in providePadAdapterViews.
 */
class OldUserCompat @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), PadAdapter {

    /**
     * Backing value for deviceOrientation; it is set once in init and afterwards only through the
     * deviceOrientation setter.
     */
    private var orientation = 0

    override var deviceOrientation: Int
        get() = orientation
        set(orientation) {
        this.orientation = orientation
    }

    override fun findCachedView(id: Int): View? = findViewById(id)
    /**
     * Single adapter instance, registered in setupViews, fed diff results in updateDiffUtil and
     * notified directly by onSizeChanged.
     */
    private val adapter = MultiTypeAdapter()

    fun setOnLoadMoreListener(onLoadMore: () -> Unit) {
        // Each call replaces the previous listener; the wrapper drops the refresh layout argument
        // and just runs onLoadMore.
        findViewById<SmartRefreshLayout>(R.id.alp).setOnLoadMoreListener(OnLoadMoreListener { onLoadMore() })
    }

    fun finishLoadMore() {
        findViewById<SmartRefreshLayout>(R.id.alp).c()
    }

    fun setCountListener(callback: (Int) -> Unit) {
        countListener = callback
    }

    fun setOnItemClickListener(onItemClick: (OldUserEntity) -> Unit) {
        this.onItemClick = onItemClick
    }

    fun setOnItemShowListener(onItemShow: (OldUserEntity) -> Unit) {
        this.onItemShow = onItemShow
    }

    /**
     * Defaults to a no-op, so setDataList and the posted call in setupViews can invoke it with no
     * null check; the two item callbacks below stay null until set and are called through
     * ?.invoke.
     */
    private var countListener: (Int) -> Unit = {}
    private var onItemClick: ((OldUserEntity) -> Unit)? = null
    private var onItemShow: ((OldUserEntity) -> Unit)? = null
    /**
     * The rows shown by the RecyclerView; exposure positions and the count sent to countListener
     * are read from it, and within this class only updateDiffUtil rewrites it.
     */
    private val items = mutableListOf<OldUserEntity>()

    private val exposureTracker = ExposureTracker()
    /**
     * tutorIds already reported through onItemShow while still visible; an id leaves the set when
     * its row is reported hidden, so scrolling it back in reports it again.
     */
    private val shownTutorIds = mutableSetOf<Long>()

    fun clearSelection() {
        // Forgetting every reported id and then rechecking makes the rows visible right now call
        // onItemShow again.
        shownTutorIds.clear()
        exposureTracker.checkExposure() // 重新触发曝光检测
    }

    init {
        // Orientation is resolved before the layout is inflated and setupViews runs, falling back
        // to portrait when getService returns no IPadAdapterService.
        orientation = getService(IPadAdapterService::class)?.currentOrientation(context) ?: Configuration.ORIENTATION_PORTRAIT
        LayoutInflater.from(context).inflate(R.layout.wh, this, true)
        setupViews()
    }

    private fun setupViews() {
        adaptPadViews(this)
        
        findViewById<RecyclerView>(R.id.abo).initRecyclerView {
            setAdapter {
                this@OldUserCompat.adapter.apply {
                    // Only OldUserEntity is registered, so every entry in items is drawn by
                    // OldUserViewBinder.
                    register(OldUserEntity::class.java, OldUserViewBinder())
                }
            }
            setDataSet(items)
            configureLinearLayout()
            // Puts a 12dp gap between rows, with none above the first row or below the last.
            addItemDecoration(
                RVLinearDivider.Builder()
                    .setShowFirst(false)
                    .setShowLast(false)
                    .setDividerSize(12.dpToPx())
                    .setColor(0)
                    .setOrientation(1)
                    .build()
            )
        }
        exposureTracker.bind(findViewById<RecyclerView>(R.id.abo), object : ExposeListener {
            override fun onExpose(expose: Boolean, position: Int) {
                // A position outside items, for example one reported after the list shrank, is
                // ignored.
                val item = items.getOrNull(position) ?: return

                if (expose) {
                    // A repeated show event for an id still in the set is dropped, so onItemShow
                    // fires once per visibility span; the key is tutorId, not position.
                    if (shownTutorIds.contains(item.tutorId)) return
                    shownTutorIds.add(item.tutorId)
                    onItemShow?.invoke(item)
                } else {
                    shownTutorIds.remove(item.tutorId)
                }
            }
        }, 30)
        findViewById<CommonRefreshFooter>(R.id.yd).customLoadingText = ""

        findViewById<CommonRefreshFooter>(R.id.yd).setContentHeight(ViewGroup.LayoutParams.WRAP_CONTENT)

        // With no item animator, diff updates are applied without change animations.
        findViewById<RecyclerView>(R.id.abo).itemAnimator = null

        // The fade check runs on every scroll and, below, on every header or footer pull, since
        // both move the first row relative to this view.
        findViewById<RecyclerView>(R.id.abo).addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    updateFadeVisibility()
                }
            })

        findViewById<SmartRefreshLayout>(R.id.alp).setOnMultiPurposeListener(object : SimpleMultiListener() {
                override fun onHeaderMoving(header: RefreshHeader, isDragging: Boolean, percent: Float, offset: Int, headerHeight: Int, maxDragHeight: Int) {
                    updateFadeVisibility()
                }

                override fun onFooterMoving(footer: RefreshFooter, isDragging: Boolean, percent: Float, offset: Int, footerHeight: Int, maxDragHeight: Int) {
                    updateFadeVisibility()
                }
            })

        findViewById<SmartRefreshLayout>(R.id.alp).c(false)
        findViewById<SmartRefreshLayout>(R.id.alp).b(false)
        findViewById<SmartRefreshLayout>(R.id.alp).f(true)
        // Posted rather than called directly: during construction countListener is still the no-op
        // default, so a listener set right after the constructor returns still receives the
        // initial count.
        post { countListener(items.size) }
    }

    // 首项顶部滚出可见区域时显示顶部渐变遮罩
    fun updateFadeVisibility() {
        // Without a LinearLayoutManager nothing is changed.
        val layoutManager = findViewById<RecyclerView>(R.id.abo).layoutManager as? LinearLayoutManager ?: return
        val firstVisiblePosition = layoutManager.findFirstVisibleItemPosition()
        
        // A negative position, as with an empty list, hides the wc image.
        if (firstVisiblePosition < 0) {
            if (findViewById<ImageView>(R.id.wc).visibility != View.GONE) {
                findViewById<ImageView>(R.id.wc).hide()
            }
            return
        }
        
        // Each show and hide below is guarded by the current visibility, so repeated scroll events
        // do not redo it.
        when (firstVisiblePosition) {
            0 -> {
                val firstItemView = layoutManager.findViewByPosition(firstVisiblePosition)
                if (firstItemView == null) {
                    if (findViewById<ImageView>(R.id.wc).visibility != View.GONE) {
                        findViewById<ImageView>(R.id.wc).hide()
                    }
                    return
                }
                
                // Compares screen coordinates of this view and the first row. Example: this view's
                // top at y=300 and the row's top at y=280 means the row has moved 20px above the
                // top, so wc is shown; a row top at y=300 or more hides it.
                val rootViewLoc = IntArray(2)
                this.getLocationOnScreen(rootViewLoc)
                val rootViewTop = rootViewLoc[1]

                val itemViewLoc = IntArray(2)
                firstItemView.getLocationOnScreen(itemViewLoc)
                val itemViewTop = itemViewLoc[1]

                if (itemViewTop < rootViewTop) {
                    if (findViewById<ImageView>(R.id.wc).visibility != View.VISIBLE) {
                        findViewById<ImageView>(R.id.wc).show()
                    }
                } else {
                    if (findViewById<ImageView>(R.id.wc).visibility != View.GONE) {
                        findViewById<ImageView>(R.id.wc).hide()
                    }
                }
            }
            else -> {
                // Any first visible position above 0 means the first row is already out of sight,
                // so wc is shown.
                if (findViewById<ImageView>(R.id.wc).visibility != View.VISIBLE) {
                    findViewById<ImageView>(R.id.wc).show()
                }
            }
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // A width change rebinds every row so onBindViewHolder recomputes maxWidth and maxHeight;
        // height-only changes skip the rebind.
        if (w != oldw) {
            adapter.notifyDataSetChanged()
        }
    }

    /**
     * When called from setDataList, oldList is the same object as items, so the diff must be
     * computed before items is cleared; clearing first would diff against an empty list.
     */
    private fun updateDiffUtil(oldList: List<OldUserEntity>, newList: List<OldUserEntity>) {
        val diffCallBack = object : DiffUtil.Callback() {
            override fun getOldListSize() = oldList.size
            override fun getNewListSize() = newList.size

            // Rows match by tutorId, and a matched row counts as unchanged unless firstRoundStatus
            // differs, so a change only in title or image for the same id is not dispatched as a
            // change.
            override fun areItemsTheSame(oldPos: Int, newPos: Int) =
                oldList[oldPos].record.tutorId == newList[newPos].record.tutorId

            override fun areContentsTheSame(oldPos: Int, newPos: Int) =
                oldList[oldPos].record.firstRoundStatus == newList[newPos].record.firstRoundStatus
        }
        val diffResult = DiffUtil.calculateDiff(diffCallBack)

        // The first pass over the result only scrolls: an insertion at position 0 moves the list
        // to the top. It runs before items and the adapter are updated.
        diffResult.dispatchUpdatesTo(object : ListUpdateCallback {
            override fun onInserted(position: Int, count: Int) {
                if (position == 0) findViewById<RecyclerView>(R.id.abo).scrollToPosition(0)
            }

            override fun onRemoved(position: Int, count: Int) {}
            override fun onMoved(fromPosition: Int, toPosition: Int) {}
            override fun onChanged(position: Int, count: Int, payload: Any?) {}
        })

        // items holds the new list before the second dispatch sends the same inserts, removals,
        // moves and changes to the MultiTypeAdapter.
        items.clear()
        items.addAll(newList)
        diffResult.dispatchUpdatesTo(adapter)
    }

    /**
     * disableLoadMore only matters with at least 3 items. Example: with 2 items, false goes to
     * both b and h, the RecyclerView's translationY is reset to 0 and wd is hidden; with 5 items
     * and disableLoadMore true, b gets true, h gets false and wd is shown.
     */
    fun setDataList(newList: List<OldUserEntity>, disableLoadMore: Boolean) {
        updateDiffUtil(items, newList)
        
        countListener(items.size)
        findViewById<SmartRefreshLayout>(R.id.alp).b(items.size >= 3)
        findViewById<SmartRefreshLayout>(R.id.alp).h(items.size >= 3 && !disableLoadMore)
        if (items.size <= 2) {
            findViewById<RecyclerView>(R.id.abo).translationY = 0f
        }
        // Rechecked after the data change, so rows now on screen are reported through onItemShow.
        exposureTracker.checkExposure()
        if (items.size >= 3) {
            findViewById<ImageView>(R.id.wd).show()
        } else {
            findViewById<ImageView>(R.id.wd).hide()
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        // adaptPadConfiguration runs before super, and every row is then rebound so
        // onBindViewHolder reruns its size branch.
        adaptPadConfiguration(this, newConfig)
        super.onConfigurationChanged(newConfig)
        this.findViewById<RecyclerView>(R.id.abo)?.adapter?.notifyItemRangeChanged(0, items.size)
    }

    override fun providePadAdapterViews(): List<PadViewConfig> {
        // The list and the wc image get the same 410dp custom width change against
        // PadSettingsHolder.width; the image is adjusted through its margins, the list with the
        // default adjust type.
        return listOf(
            PadViewConfig(
                viewId = R.id.abo,
                adapterType = PadAdapterType.Custom().apply {
                    changeWidth(410.dpToPx(), PadSettingsHolder.width)
                }
            ),
            PadViewConfig(
                viewId = R.id.wc,
                adapterType = PadAdapterType.Custom().apply {
                    changeWidth(410.dpToPx(), PadSettingsHolder.width)
                },
                adjustType = PadAdjustType.MARGIN
            )
        )
    }

    /**
     * Only record is a constructor property, so data-class equality and hashing compare records
     * alone; the other fields are computed from it once, at construction.
     */
    data class OldUserEntity(
        val record: LiveTutorRecord
    ) {
        val tutorId = record.tutorId
        /**
         * 1 maps to Loading, 2 maps to Success, and any other value, such as 0 or 3, maps to
         * Error.
         */
        val status = when (record.firstRoundStatus) {
            1 -> Status.Loading
            2 -> Status.Success
            else -> Status.Error
        }

        val title = record.tutorSearchContent?.text ?: ""
        /**
         * The three image fields come from the first image only; later images are ignored, and a
         * missing level at any step yields null.
         */
        val imageUrl = record.tutorSearchContent?.searchContent?.image?.firstOrNull()?.imageUrl
        val imageHeight = record.tutorSearchContent?.searchContent?.image?.firstOrNull()?.height
        val imageWidth = record.tutorSearchContent?.searchContent?.image?.firstOrNull()?.width
    }

    enum class Status { Loading, Success, Error }

    /**
     * Inner so it can read onItemClick, isPad and isLandscape from the enclosing view. Holders are
     * recycled, so each bind shows or hides every view it depends on.
     */
    inner class OldUserViewBinder : LayoutBinder<OldUserEntity>() {
        override fun onBindViewHolder(holder: KotlinViewHolder, item: OldUserEntity) {
            val maxWidth: Int
            val maxHeight: Int
            val containerRatio: Float
            (holder.containerView.findViewById<MarkdownTextView>(R.id.vz)
                .setForceNoAllowDispatch(true))

            // The listener is set again on each bind so it captures the item currently bound.
            holder.itemView.setClickListener {
                onItemClick?.invoke(item)
            }

            // Success and Error cancel the w2 animation, and Error clears the compound drawable
            // and its padding, so a recycled holder does not keep a running animation or the
            // Success icon.
            when (item.status) {
                Status.Loading -> {
                    holder.containerView.findViewById<TextView>(R.id.w1).hide()
                    holder.containerView.findViewById<TutorLottieAnimationView>(R.id.w2).show()
                    holder.containerView.findViewById<TutorLottieAnimationView>(R.id.w2)
                        .playAnimation()
                }

                Status.Success -> {
                    holder.containerView.findViewById<TutorLottieAnimationView>(R.id.w2).hide()
                    holder.containerView.findViewById<TutorLottieAnimationView>(R.id.w2)
                        .cancelAnimation()
                    holder.containerView.findViewById<TextView>(R.id.w1).run {
                        show()
                        "讲解已就绪".also { this.text = it }
                        setTextColor(ScreenUtils.getColor(context, R.color.zt))
                        val drawable =
                            ScreenUtils.getDrawable(context, R.drawable.u_aj0).apply {
                                setBounds(0, 0, 14.dpToPx(), 14.dpToPx())
                            }
                        setCompoundDrawables(drawable, null, null, null)
                        compoundDrawablePadding = 4.dpToPx()
                    }
                }

                Status.Error -> {
                    holder.containerView.findViewById<TutorLottieAnimationView>(R.id.w2).hide()
                    holder.containerView.findViewById<TutorLottieAnimationView>(R.id.w2)
                        .cancelAnimation()
                    holder.containerView.findViewById<TextView>(R.id.w1).run {
                        "讲解生成失败".also { this.text = it }
                        setTextColor(ScreenUtils.getColor(context, R.color.zn))
                        setCompoundDrawables(null, null, null, null)
                        compoundDrawablePadding = 0.dpToPx()
                        show()
                    }
                }
            }

            // Box for the image or text. Pad landscape uses a fixed 410dp by 120dp box, a ratio of
            // about 3.42. Otherwise the width is PadUtils.getMaxScreenWidth() and the height
            // follows the 4.071429 ratio; for example, a width of 1000px gives 245px after
            // truncation.
            if (isPad && isLandscape) {
                maxWidth = 410.dpToPx() // 设置最大宽度
                maxHeight = 120.dpToPx() // 设置最大高度
                containerRatio = maxWidth.toFloat() / maxHeight
            }else {
                // 按固定宽高比计算高度
                val aspectRatio = 4.071429f
                containerRatio = aspectRatio
                maxWidth = PadUtils.getMaxScreenWidth() // 设置最大宽度
                maxHeight = (maxWidth / aspectRatio).toInt() // 根据比例计算高度
            }
            // Two corners get a 16dp radius and two stay square.
            holder.containerView.findViewById<RoundFrameLayout>(R.id.vw).setCornerRadii(
                16.dpToPxFloat(),
                16.dpToPxFloat(),
                0f,
                0f
            )
            holder.containerView.findViewById<RoundFrameLayout>(R.id.vw).setBackgroundColor(
                Color.parseColor("#E5E6E7")
            )
            // An image URL takes priority: the image box is shown and vz, vu and awy are hidden.
            // Without a URL, the text path below is used.
            if (!item.imageUrl.isNullOrEmpty()) {
                holder.containerView.findViewById<ImageView>(R.id.awy).hide()
                holder.containerView.findViewById<SimpleDrawViewWrapper>(R.id.vx)
                    .setSize(maxWidth, maxHeight)

                val image = item.record.tutorSearchContent.searchContent?.image?.firstOrNull()
                val width = image?.width ?: 0
                val height = image?.height ?: 0

                // 调整缩放类型
                if (width > 0 && height > 0) {
                    val aspectRatio = width.toFloat() / height

                    // 图片宽高比大于容器宽高比
                    if (aspectRatio > containerRatio) {
                        holder.containerView.findViewById<SimpleDrawViewWrapper>(R.id.vx).hierarchy
                            .setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER)
                    } else {
                        holder.containerView.findViewById<SimpleDrawViewWrapper>(R.id.vx).hierarchy
                            .setActualImageScaleType(ScalingUtils.ScaleType.FOCUS_CROP)
                        holder.containerView.findViewById<SimpleDrawViewWrapper>(R.id.vx).hierarchy
                            .setActualImageFocusPoint(PointF(0.5f, 0f))
                    }
                } else {
                    holder.containerView.findViewById<SimpleDrawViewWrapper>(R.id.vx).hierarchy
                        .setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP)
                }

                holder.containerView.findViewById<SimpleDrawViewWrapper>(R.id.vx)
                    .setImageURL(item.imageUrl)
                holder.containerView.findViewById<RoundFrameLayout>(R.id.vw).show()
                holder.containerView.findViewById<MarkdownTextView>(R.id.vz).hide()
                holder.containerView.findViewById<View>(R.id.vu).hide()
            } else {
                holder.containerView.findViewById<RoundFrameLayout>(R.id.vw).hide()
                holder.containerView.findViewById<View>(R.id.vu).show()
                holder.containerView.findViewById<MarkdownTextView>(R.id.vz).run {
                    setSize(maxWidth, maxHeight)
                    show()
                    setLaTeXText(item.title)
                    // Posted because lineCount is only valid after the text is laid out. awy is
                    // shown when the text is taller than the box; for example, 6 lines at 20px
                    // make 120px, which is over a 100px maxHeight.
                    post {
                        val totalTextHeight = lineCount * lineHeight
                        if (totalTextHeight > maxHeight) {
                            holder.containerView.findViewById<ImageView>(R.id.awy).show()
                        } else {
                            holder.containerView.findViewById<ImageView>(R.id.awy).hide()
                        }
                    }
                }
            }
        }

        override val layoutResId: Int = R.layout.wj
    }
}
