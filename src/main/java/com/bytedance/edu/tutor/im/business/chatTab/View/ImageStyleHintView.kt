/*
 * Builds an input panel that offers image styles in a horizontal list and up to three text
 * recommendations in a vertical list. It also answers the hints interceptor with the bound entity
 * and rank. bindEntity stores the bound values and switches to the loading state, which shows
 * skeleton placeholders. Data arrives through renderResponse, either called directly or from the
 * observed view model, and rebuilds both lists. Loading finishes only when data has been rendered
 * and setReadyStatus has marked at least one list ready, in either order. Clicks and item binds
 * are forwarded to the StyleListener, and selectedIndex, styleItems and status are shared across
 * these paths.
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
import androidx.recyclerview.widget.RecyclerView
import com.brisabex.hippo.R
import com.bytedance.edu.tutor.animation.AnimatorSetGroup
import com.bytedance.edu.tutor.animation.dsl.animSet
import com.bytedance.edu.tutor.im.business.chatTab.viewmodel.ChatCoreViewModel
import com.bytedance.edu.tutor.im.common.BaseIMViewModel
import com.bytedance.edu.tutor.im.common.util.Txt2ImgModifyInfo
import com.bytedance.edu.tutor.im.business.chatTab.View.StyleItem as StyleEntity
import com.bytedance.edu.tutor.im.business.chatTab.View.TextItem as RecommendEntity
import com.bytedance.edu.tutor.im.tools.InputPanelItem
import com.bytedance.edu.tutor.image.SimpleDrawViewWrapper
import com.bytedance.edu.tutor.tools.ScreenUtils
import com.bytedance.edu.tutor.tools.setClickListener
import com.bytedance.edu.tutor.voice.input.IHintsInterceptor
import com.bytedance.frameworks.apm.trace.MethodCollector
import com.bytedance.pony.xspace.widgets.recyclerview.divider.RVLinearDivider
import com.bytedance.pony.xspace.widgets.recyclerview.dsl.initRecyclerView
import com.bytedance.pony.xspace.widgets.recyclerview.dsl.withLinearLayout
import com.bytedance.pony.xspace.widgets.recyclerview.multitype.MultiTypeAdapter
import com.edu.tutor.guix.shimmer.ShimmerControl
import com.edu.tutor.guix.shimmer.ShimmerFactory
import com.edu.tutor.guix.style.UiUtils
import hippo.ai_tutor.api.kotlin.GetImageCreateAttrResponse
import hippo.api.ai_tutor.conversation.kotlin.TreasureChestItem
import hippo.api.ai_tutor.conversation.kotlin.TreasureChestItemType

class ImageStyleHintView : LinearLayout, IHintsInterceptor {
  /**
   * Kotlin runs property initializers before this constructor body, so the adapters and item lists
   * used below already exist here.
   */
  constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : super(
    context, attrs, defStyle
  ) {
    MethodCollector.i(7394)
    View.inflate(context, com.bytedance.edu.tutor.im.R.layout.view_choose_image_style, this)
    findViewById<RecyclerView>(R.id.panel_style_rv).let {
      // With no item animator, the notifyItemChanged calls on selection changes redraw at once
      // without a change animation.
      it.itemAnimator = null
      it.initRecyclerView {
        setAdapter {
          styleAdapter.register(StyleEntity::class.java, StyleItemBinder())
          return@setAdapter styleAdapter
        }
        setDataSet(styleItems)
        withLinearLayout {
          orientation = androidx.recyclerview.widget.RecyclerView.HORIZONTAL
        }
        // A color of 0 is fully transparent, so this divider only leaves an 8dp gap between style
        // cards.
        addItemDecoration(
          RVLinearDivider.Builder()
            .setShowFirst(false)
            .setShowLast(false)
            .setDividerSize(UiUtils.dpToPx(8))
            .setColor(0)
            .setOrientation(androidx.recyclerview.widget.RecyclerView.HORIZONTAL).build()
        )
      }
    }

    findViewById<RecyclerView>(R.id.panel_recommend_rv).let {
      it.itemAnimator = null
      it.initRecyclerView {
        setAdapter {
          recommendAdapter.register(RecommendEntity::class.java, TextItemBinder())
          return@setAdapter recommendAdapter
        }
        setDataSet(recommendItems)
        withLinearLayout {
          orientation = androidx.recyclerview.widget.RecyclerView.VERTICAL
        }
        addItemDecoration(
          RVLinearDivider.Builder()
            .setShowFirst(false)
            .setShowLast(false)
            .setDividerSize(UiUtils.dpToPx(0.5))
            .setColor(ScreenUtils.ColorResolver.getColor(context, R.color.panel_divider))
            .setOrientation(androidx.recyclerview.widget.RecyclerView.VERTICAL).build()
        )
      }
    }

    findViewById<ImageView>(R.id.panel_close_iv).setClickListener {
      listener?.onHide()
    }
    // The icon keeps spinning until the next renderResponse or until the view is detached.
    findViewById<ConstraintLayout>(R.id.panel_change_layout).setClickListener {
      startRotateAnimation(findViewById(R.id.panel_change_iv))
      listener?.onShow()
    }

    MethodCollector.o(7394)
  }


  private var response: GetImageCreateAttrResponse? = null
  /**
   * Starts at 0, so without modify the first style in a response is selected.
   */
  private var selectedIndex = 0
  var modify: Txt2ImgModifyInfo? = null
  private var entity: InputPanelItem? = null
  /**
   * Stays -1 until bindEntity supplies a rank.
   */
  private var rank = -1
  /**
   * The initial value is only a label: the skeleton views are created only when setHintsStatus is
   * called.
   */
  private var status = HintsStatus.START_LOAD
  var listener: StyleListener? = null
  private var animator: AnimatorSetGroup? = null
  private var styleLoadingView: ShimmerControl? = null
  private var recommendLoadingView: ShimmerControl? = null
  private var styleReady = false
  private var recommendReady = false
  private var dataLoaded = false

  private fun setHintsStatus(status: HintsStatus) {
    this.status = status
    when (status) {
      HintsStatus.START_LOAD -> {
        // The first call builds each shimmer, and later calls show the existing one again. This
        // covers rebinding after an earlier FINISH_LOAD.
        if (styleLoadingView == null) {
          styleLoadingView = ShimmerFactory.create(findViewById(R.id.panel_style_rv))
            .setLayoutRes(R.layout.style_item_skeleton)
            .setAutoStart(false)
            .build()
        } else {
          styleLoadingView?.show()
        }

        if (recommendLoadingView == null) {
          recommendLoadingView = ShimmerFactory.create(findViewById(R.id.panel_recommend_rv))
            .setLayoutRes(R.layout.style_recommend_skeleton)
            .setAutoStart(false)
            .build()
        } else {
          recommendLoadingView?.show()
        }
      }
      HintsStatus.FINISH_LOAD -> {
        styleLoadingView?.hide()
        recommendLoadingView?.hide()
      }
      else -> {}
    }
  }

  override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
    // height already holds the new value h here. On the first layout oldh is 0, so diff is
    // negative and nothing scrolls. For example, oldh 800 and h 600 give diff 200.
    val diff = oldh - height
    // when the view got shorter, scroll the content by the lost height
    if (diff > UiUtils.dpToPx(1)) {
      val nestedScrollView = findViewById<NestedScrollView>(R.id.panel_scroll_view)
      // Posting delays the scroll until after the current layout pass, when the scroll view has
      // its new size.
      nestedScrollView.post {
        nestedScrollView.scrollBy(0, diff)
      }
    }
    super.onSizeChanged(w, h, oldw, oldh)
  }

  /** Lays the panel out again when voice input or the keyboard comes or goes. */
  fun updateLayout(isVoice: Boolean, isKeyboardShown: Boolean) {
    requestLayout()
  }

  fun bindViewModel(lifecycleOwner: LifecycleOwner, viewModel: BaseIMViewModel) {
    (viewModel as? ChatCoreViewModel)?.run {
      imageStyleData?.observe(lifecycleOwner, {
        renderResponse(it)
      })
    }
  }

  fun bindEntity(
    entity: InputPanelItem,
    rank: Int,
    modify: Txt2ImgModifyInfo?,
    listener: StyleListener?,
  ) {
    // Every bind shows the loading state again, so notifyLoadFinished can fire once more for the
    // new binding.
    setHintsStatus(HintsStatus.START_LOAD)
    this.entity = entity
    this.rank = rank
    this.listener = listener
    this.modify = modify
    val imageModel = entity.entity

    findViewById<SimpleDrawViewWrapper>(R.id.panel_icon_iv).setActualImageResource(R.drawable.edu_im_draw_icon)
    findViewById<TextView>(R.id.panel_title_tv).text = "帮我画"
  }

  fun updateModify(modify: Txt2ImgModifyInfo) {
    this.modify = modify
    // Re-runs selection matching against the new modify. Before any response has arrived, only the
    // field is updated.
    response?.run {
      renderResponse(this)
    }
  }

  fun setReadyStatus(styleReady: Boolean, recommendReady: Boolean) {
    this.styleReady = styleReady
    this.recommendReady = recommendReady
    // Finishes loading here if renderResponse has already run. Otherwise renderResponse finishes
    // it later.
    notifyLoadFinished()
  }

  /**
   * Returns null when no styles are loaded or selectedIndex lies past the end of the list.
   */
  fun getSelectedStyle() = styleItems.getOrNull(selectedIndex)

  private val styleAdapter = MultiTypeAdapter()
  private val recommendAdapter = MultiTypeAdapter()
  private val styleItems = mutableListOf<StyleEntity>()
  private val recommendSource = mutableListOf<RecommendEntity>()
  private val recommendItems = mutableListOf<RecommendEntity>()
  /**
   * With modify set, the first item whose style matches strategyType or selectedType is selected.
   * selectedIndex then ends on that match, or keeps its old value if nothing matches. Without
   * modify, the item at selectedIndex stays selected.
   */
  fun renderResponse(response: GetImageCreateAttrResponse) {
    this.response = response
    styleItems.clear()
    var matched = false
    // Example: with styles [5, 7, 7] and strategyType 7, index 1 is selected and index 2 is not,
    // because matched is already true. Without modify, if selectedIndex is 2 and only two styles
    // arrive, nothing is selected.
    response.imageStyleAttrList.forEachIndexed { index, item ->
      val isSelected =
        if (modify != null) {
          !matched && (modify?.txt2ImgQuery?.strategyType == item.style || modify?.txt2ImgQuery?.selectedType == item.style)
        } else
          index == selectedIndex
      if (isSelected) {
        selectedIndex = index
        matched = true
      }
      styleItems.add(
        StyleEntity().also {
          it.styleId = item.style
          it.title = item.styleName
          it.imageUrl = item.image?.imageUrl ?: ""
          it.selected = isSelected
          it.onItemClick = ::styleItemClickAction
          it.onBind = ::styleItemExposedAction
        }
      )
    }
    recommendSource.clear()
    response.recList.forEachIndexed { index, item ->
      recommendSource.add(
        RecommendEntity().also {
          it.text = item
          it.onItemClick = ::recommendItemClickAction
          it.onBind = ::recommendItemExposedAction
        }
      )
    }
    // recommendSource keeps the full list, and each render shows a new random pick from it. The
    // pick has fewer than three items if fewer arrive.
    recommendItems.clear()
    // show at most three recommendations
    recommendItems.addAll(recommendSource.shuffled().take(3))
    styleAdapter.notifyDataSetChanged()
    recommendAdapter.notifyDataSetChanged()
    // Stops the spin started by the change button once new data is shown.
    stopRotateAnimation(findViewById(R.id.panel_change_iv))
    dataLoaded = true
    notifyLoadFinished()
  }

  private fun notifyLoadFinished() {
    // Needs rendered data, at least one ready flag, and loading not yet finished. This guard makes
    // the finish step and its style report run once per loading cycle.
    if (recommendReady || styleReady) {
      if (dataLoaded && status != HintsStatus.FINISH_LOAD) {
        setHintsStatus(HintsStatus.FINISH_LOAD)
        val item = styleItems.firstOrNull { it.selected }
        // Reports the preselected style with false as the third argument, unlike the two-argument
        // call made on a user click.
        if (item != null) listener?.onStyleChange(item, styleItems.indexOf(item), false)
      }
    }
  }

  override fun onDetachedFromWindow() {
    stopRotateAnimation(findViewById<ImageView>(R.id.panel_change_iv))
    super.onDetachedFromWindow()
  }

  private fun stopRotateAnimation(view: View) {
    animator?.cancel()
    animator = null
    // Resets the angle so the icon is not left partway through a turn.
    view.rotation = 0.toFloat()
  }

  private fun startRotateAnimation(view: View, callback: (() -> Unit)? = null) {
    // Cancelling first keeps repeated taps from stacking several animators on the same view.
    animator?.cancel()
    animator = animSet {
      anim {
        // One full turn every 250ms, repeated without end until stopRotateAnimation cancels it.
        setValues(0f, 360f)
        setDuration(250)
        setInterpolator(LinearInterpolator())
        setRepeatCount2(ValueAnimator.INFINITE)
        setRepeatMode2(ValueAnimator.RESTART)
        setUpdateListener {
          view.rotation = it as Float
        }
        onEnd = {
          callback?.invoke()
        }
      }
    }.also { it.start() }
  }

  fun styleItemClickAction(index: Int, item: StyleEntity) {
    val oldIndex = selectedIndex
    // Tapping the already selected style does nothing and sends no callback.
    if (index != oldIndex) {
      val oldItem = styleItems.getOrNull(oldIndex)
      oldItem?.selected = false
      item.selected = true
      selectedIndex = index
      styleAdapter.notifyItemChanged(index)
      // Both positions are refreshed so the old card loses its highlight and the new card gains
      // it. getOrNull above skips the deselect when the old index no longer exists.
      styleAdapter.notifyItemChanged(oldIndex)
      listener?.onStyleChange(item, index)
    }
  }

  /**
   * Holds styleIds already reported, so onStyleSelected fires once per styleId across binds and
   * re-renders. Items that share a styleId are reported only once.
   */
  private val exposedStyles = mutableSetOf<Int>()
  private fun styleItemExposedAction(index: Int, item: StyleEntity) {
    if (!exposedStyles.contains(item.styleId)) {
      exposedStyles.add(item.styleId)
      listener?.onStyleSelected(item, index)
    }
  }

  private fun recommendItemClickAction(index: Int, item: RecommendEntity) {
    listener?.onItemSelected(item, index)
  }

  private fun recommendItemExposedAction(index: Int, item: RecommendEntity) {
    // Unlike styles, recommendations are reported on every bind, with no de-duplication.
    listener?.onItemChanged(item, index)
  }

  override fun getTreasureChestItem(): TreasureChestItem {
    // Before bindEntity, an item of type Unknown is returned.
    return entity?.entity ?: TreasureChestItem(TreasureChestItemType.Unknown)
  }

  override fun rank(): Int = rank
}
