/*
 * Shows the image-generation hint panel: a horizontal row of style cards, up to three
 * recommendations and buttons to close it or refresh the recommendations. Data arrives as a
 * GetImageCreateAttrResponse, either from the ChatCoreViewModel observer or a direct bindResponse
 * call. bindResponse rebuilds the style and recommendation lists, restores the selected style and
 * marks the data as loaded. bind() puts the panel into its loading state, and updateVisibility()
 * reports which sections are showing. Loading finishes only once data is loaded and a section is
 * visible, and then the selected style is sent to the listener.
 */
package com.bytedance.edu.tutor.im.business.chatTab.View

import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bytedance.edu.tutor.animation.dsl.AnimSetBuilder
import com.bytedance.edu.tutor.animation.dsl.animSet
import com.bytedance.edu.tutor.im.business.chatTab.viewmodel.ChatCoreViewModel
import com.bytedance.edu.tutor.im.common.BaseIMViewModel
import com.bytedance.edu.tutor.im.common.util.ModifyInfo
import com.bytedance.edu.tutor.im.tools.HintEntity
import com.bytedance.edu.tutor.image.SimpleDrawViewWrapper
import com.bytedance.edu.tutor.tools.UiUtil
import com.bytedance.edu.tutor.tools.click
import com.bytedance.frameworks.apm.trace.MethodCollector
import com.bytedance.pony.xspace.widgets.recyclerview.divider.RVLinearDivider
import com.bytedance.pony.xspace.widgets.recyclerview.dsl.initRecyclerView
import com.bytedance.pony.xspace.widgets.recyclerview.multitype.MultiTypeAdapter
import com.edu.tutor.guix.loading.HintLoader
import com.edu.tutor.guix.loading.HintLoaderBuilder
import com.edu.tutor.guix.util.DimenUtils
import hippo.ai_tutor.api.kotlin.GetImageCreateAttrResponse
import hippo.api.ai_tutor.conversation.kotlin.TreasureChestItem
import hippo.api.ai_tutor.conversation.kotlin.TreasureChestItemType

/**
 * Implements SelectedStyleProvider by returning the bound hint entity's treasure chest item and
 * its list position.
 */
class ImageGenerateHintView constructor(context: Context, attributeSet: AttributeSet? = null, defStyle: Int = 0) : LinearLayout(context, attributeSet, defStyle), SelectedStyleProvider{
    companion object

    var listener: HintActionListener? = null

    private var attrResponse: GetImageCreateAttrResponse? = null
    /**
     * Index into styleEntities of the selected style. When no ModifyInfo is set, bindResponse
     * reuses it to keep the earlier selection.
     */
    private var selectedStyleIndex = 0
    var modify: ModifyInfo? = null
    private var entity: HintEntity? = null
    private var entityPosition: Int = -1
    /**
     * Setting START_LOAD restarts both loaders, or builds them the first time. Setting FINISH_LOAD
     * completes them. The initial value is assigned without running this setter, so the loaders
     * first appear on the first bind().
     */
    private var hintsStatus: HintsStatus = HintsStatus.START_LOAD
        set(value) {
            field = value
            when (value) {
                HintsStatus.START_LOAD -> {
                    // The run branch builds a loader over the style list when none exists yet.
                    styleLoader?.start() ?: run {
                        styleLoader = HintLoaderBuilder.newBuilder(findViewById<RecyclerView>(R.id.panel_style_rv))
                            .setLoadingLayout(R.layout.layout_image_hint_style_loading)
                            .setOverlay(false)
                            .build()
                    }
                    recommendLoader?.start() ?: run {
                        recommendLoader = HintLoaderBuilder.newBuilder(findViewById<RecyclerView>(R.id.panel_recommend_rv))
                            .setLoadingLayout(R.layout.layout_image_hint_recommend_loading)
                            .setOverlay(false)
                            .build()
                    }
                }
                HintsStatus.FINISH_LOAD -> {
                    styleLoader?.complete()
                    recommendLoader?.complete()
                }
                else -> {}
            }
        }

    val styleAdapter = MultiTypeAdapter()
    val recommendAdapter = MultiTypeAdapter()
    var styleEntities = mutableListOf<StyleEntity>()
    private var recommendList = mutableListOf<RecommendEntity>()
    /**
     * Backing list for the recommendation RecyclerView: at most three random picks from
     * recommendList, chosen again on each bindResponse.
     */
    val topRecommends = mutableListOf<RecommendEntity>()
    private var recommendVisible = false
    private var styleVisible = false
    private var dataLoaded = false
    private var animator: AnimSetBuilder? = null
    private var styleLoader: HintLoader? = null
    private var recommendLoader: HintLoader? = null
    /**
     * Holds style values already reported as exposed, so each style reports exposure once for the
     * life of this view. Nothing in the class ever clears it.
     */
    private var exposedStyles = mutableSetOf<Int>()

    init {
        MethodCollector.i(45311)
        inflate(context, R.layout.layout_image_generation_hint, this)
        findViewById<RecyclerView>(R.id.panel_style_rv).apply {
            // Without an item animator, the two notifyItemChanged calls on a selection change
            // redraw the rows with no change animation.
            itemAnimator = null
            initRecyclerView {
                multiTypeAdapterBuilder {
                    styleAdapter.apply {
                        register(StyleEntity::class.java, StyleItemBinder())
                    }
                }
                // bindResponse clears and refills this same list in place and then notifies
                // styleAdapter.
                entities(styleEntities)
                withLinearLayout { orientation = LinearLayoutManager.HORIZONTAL }
                // Puts an 8dp transparent gap between style cards, with none before the first card
                // or after the last.
                divider(RVLinearDivider.Builder().showFirst(false).showLast(false).size(DimenUtils.toPx(8)).color(0).orientation(0).build())
            }
        }

        findViewById<RecyclerView>(R.id.panel_recommend_rv).apply {
            itemAnimator = null
            initRecyclerView {
                multiTypeAdapterBuilder {
                    recommendAdapter.apply {
                        register(RecommendEntity::class.java, RecommendItemBinder())
                    }
                }
                entities(topRecommends)
                withLinearLayout { orientation = LinearLayoutManager.VERTICAL }
                divider(RVLinearDivider.Builder().showFirst(false).showLast(false).size(DimenUtils.toPx(0.5)).color(UiUtil.getColor(context, R.color.ub_G100)).orientation(RecyclerView.VERTICAL).build())
            }
        }

        findViewById<ImageView>(R.id.panel_close_iv).click{
            listener?.onCloseClick()
        }

        // Spins the refresh icon with no end. The spin stops only when the next bindResponse or
        // onDetachedFromWindow calls resetAnimator.
        findViewById<ConstraintLayout>(R.id.panel_change_layout).click{
            val imageView = findViewById<ImageView>(R.id.panel_change_iv)
            startRotation(imageView)
            listener?.onChangeClick()
        }
        MethodCollector.o(45311)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        // 移动距离 = 旧高度 - 当前高度，只在高度明显变小时滚动
        val offset = oldh - height
        if (offset > DimenUtils.toPx(1)) {
            val scrollView = findViewById<NestedScrollView>(R.id.nsv_hints)
            // Posting delays the scroll until the current layout pass is done, when the
            // NestedScrollView has its new size.
            scrollView.post {
                scrollNestedBy(scrollView, offset)
            }
        }
        super.onSizeChanged(w, h, oldw, oldh)
    }

    private fun scrollNestedBy(target: NestedScrollView, offset: Int) {
        target.scrollBy(0, offset)
    }

    fun bindViewModel(owner: LifecycleOwner, viewModel: BaseIMViewModel) {
        (viewModel as? ChatCoreViewModel)?.imageCreateAttrData?.observe(owner) {
            bindResponse(it)
        }
    }

    fun bind(entity: HintEntity, position: Int, modify: ModifyInfo?, listener: HintActionListener?) {
        // Moves back to START_LOAD, which restarts the loaders. dataLoaded keeps its value, so
        // tryFinishLoad completes this cycle on the next updateVisibility or bindResponse.
        hintsStatus = HintsStatus.START_LOAD
        this.entity = entity
        this.entityPosition = position
        this.listener = listener
        this.modify = modify

        val treasureChestItem = entity.treasureChestItem
        findViewById<SimpleDrawViewWrapper>(R.id.img_icon).setActualImageResource(R.drawable.ic_ai_generate_assist)
        findViewById<TextView>(R.id.tv_subtitle).text = "帮我画"
    }

    fun updateModify(modify: ModifyInfo) {
        this.modify = modify
        // Runs the style matching again against the last response, using the new ModifyInfo.
        if (attrResponse != null) bindResponse(attrResponse!!)
    }

    fun updateVisibility(styleVisible: Boolean, recommendVisible: Boolean) {
        this.styleVisible = styleVisible
        this.recommendVisible = recommendVisible
        tryFinishLoad()
    }

    /**
     * Returns null when the index is out of range, for example before any response arrives or when
     * the response has no styles.
     */
    fun getSelectedEntity(): StyleEntity? = styleEntities.getOrNull(selectedStyleIndex)

    fun bindResponse(response: GetImageCreateAttrResponse) {
        attrResponse = response
        styleEntities.clear()
        var matched = false
        response.imageStyleAttrList.forEachIndexed { i, attr ->
            val selected = modify?.let { !matched && (it.query?.strategyType == attr.style || it.query?.selectedType == attr.style) } ?: ( i == selectedStyleIndex)
            if (selected) {
                selectedStyleIndex = i
                matched = true
            }

            StyleEntity().also {
                it.style = attr.style
                it.styleName = attr.styleName
                // Falls back to an empty URL when the style has no image.
                it.imageUrl = attr.image?.imageUrl ?: ""
                it.selected = selected
                it.onClick = { pos, entity -> styleItemClickAction(pos, entity) }
                it.onExposed = { pos, entity -> styleItemExposedAction(pos, entity) }
            }.also { styleEntities.add(it) }
        }
        recommendList.clear()
        response.recList.forEach { rec ->
            RecommendEntity().also {
                it.content = rec
                it.onClick = { pos, entity -> recommendItemClickAction(pos, entity) }
                it.onExposed = { pos, entity -> recommendItemExposedAction(pos, entity) }
            }.also { recommendList.add(it) }
        }
        topRecommends.clear()
        // shuffled().take(3) keeps every recommendation when there are fewer than three.
        topRecommends.addAll(recommendList.shuffled().take(3))

        styleAdapter.notifyDataSetChanged()
        recommendAdapter.notifyDataSetChanged()

        val imageView = findViewById<ImageView>(R.id.panel_change_iv)
        // Fresh data stops any refresh spin and sets the icon's rotation back to zero.
        this.resetAnimator(imageView)
        dataLoaded = true
        tryFinishLoad()
    }

    private fun tryFinishLoad() {
        // Finishes only when at least one section is visible, data is loaded and this load cycle
        // hasn't finished yet. Because of the last check, the selection callback fires once per
        // cycle.
        if (!(recommendVisible || styleVisible) || !dataLoaded || hintsStatus == HintsStatus.FINISH_LOAD) {
            return
        }
        hintsStatus = HintsStatus.FINISH_LOAD
        // 加载完成后回调当前选中的风格
        styleEntities.firstOrNull { it.selected }?.let { first ->
            listener?.onStyleSelected(first, styleEntities.indexOf(first), false)
        }
    }

    override fun onDetachedFromWindow() {
        val imageView = findViewById<ImageView>(R.id.panel_change_iv)
        // Stops the spin so the animator doesn't keep running after the view leaves the window.
        this.resetAnimator(imageView)
        super.onDetachedFromWindow()
    }

    private fun resetAnimator(target: View) {
        animator?.stop()
        animator = null
        target.rotation = 0f
    }

    private fun startRotation(target: View, endCallback: (() -> Unit)? = null) {
        // Stops any running spin before starting a new one, so repeated taps never leave two
        // animators driving the same view.
        animator?.stop()
        animator = animSet {
            anim {
                values(0f, 360f)
                duration(250)
                interpolator(LinearInterpolator())
                // Animates from 0 to 360 degrees over 250 ms at constant speed. With -1 loops,
                // which matches ValueAnimator.INFINITE, and RESTART mode, the icon turns without
                // end.
                loopCount(-1)
                loopMode(ValueAnimator.RESTART)
                listener {
                    target.rotation = it as Float
                }
                cancel = {
                    endCallback?.invoke()
                }
            }
        }.also {
            it.start()
        }
    }

    fun styleItemClickAction(position: Int, item: StyleEntity) {
        // Tapping the card that is already selected does nothing. Otherwise the old card is
        // unflagged, the new one is flagged, and both rows are redrawn.
        if (position == selectedStyleIndex) return
        styleEntities.getOrNull(selectedStyleIndex)?.let { it.selected = false }
        item.selected = true
        val oldSelectedStyleIndex = selectedStyleIndex
        selectedStyleIndex = position

        styleAdapter.notifyItemChanged(position)
        styleAdapter.notifyItemChanged(oldSelectedStyleIndex)

        listener?.onStyleSelected(item, position)
    }

    fun styleItemExposedAction(position: Int, item: StyleEntity) {
        // Checks by style value, not by position, so the same style seen again at a new position
        // is not reported a second time.
        if (!exposedStyles.contains(item.style)) {
            exposedStyles.add(item.style)
            listener?.onStyleExposed(item, position)
        }
    }

    fun recommendItemClickAction(position: Int, item: RecommendEntity) {
        listener?.onRecommendClick(item, position)
    }

    fun recommendItemExposedAction(position: Int, item: RecommendEntity) {
        listener?.onRecommendExposed(item, position)
    }

    /**
     * Returns an Unknown item when no hint entity has been bound yet.
     */
    override fun getTreasureChestItem(): TreasureChestItem = entity?.treasureChestItem ?: TreasureChestItem(TreasureChestItemType.Unknown)

    /**
     * Returns -1 until bind() supplies the position.
     */
    override fun getSelectedPosition(): Int = entityPosition
}
