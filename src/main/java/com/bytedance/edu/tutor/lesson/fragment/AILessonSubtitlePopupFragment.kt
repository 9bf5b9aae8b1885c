/*
 * Shows a popup that lists a lesson's subtitles, as text and images, in a RecyclerView, with a
 * back control that returns to the tutor. loadSubtitleData fills the shared items list, and
 * initView hands that list to the adapter. onStart plays a show animation that fades the popup in,
 * slides the list up and widens the back container, then restores the shown state. hideSubtitles
 * cancels that animation and plays the reverse one. finishDismiss then marks the fragment
 * dismissed and runs the collected callbacks; once dismissed, further hideSubtitles calls run
 * their callback at once.
 */
package com.bytedance.edu.tutor.lesson.fragment

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.Animatable
import android.graphics.drawable.GradientDrawable
import android.net.Uri
import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.annotation.Keep
import androidx.core.content.ContextCompat
import androidx.core.view.marginStart
import androidx.core.widget.TextViewCompat
import androidx.recyclerview.widget.RecyclerView
import anim.doOnAnimationStart
import binder.ItemViewBinder
import com.brisabex.hippo.R
import com.bytedance.edu.tutor.framework.base.page.BaseFragment
import com.bytedance.edu.tutor.image.SimpleDrawViewWrapper
import com.bytedance.edu.tutor.lesson.databinding.AilessonFragmentSubtitlePopupLayoutBinding
import com.bytedance.edu.tutor.lesson.service.LessonAnalytics
import com.bytedance.edu.tutor.lesson.service.SubtitleService
import com.bytedance.edu.tutor.tools.PadAdjustType
import com.bytedance.edu.tutor.tools.PadViewConfig
import com.bytedance.pony.xspace.widgets.recyclerview.multitype.KotlinViewHolder
import com.bytedance.pony.xspace.widgets.recyclerview.multitype.MultiTypeAdapter
import com.bytedance.pony.xspace.widgets.recyclerview.multitype.loadmore.AdvancedMultiTypeAdapter
import com.edu.ev.latex.android.markdown.MarkdownTextView
import com.facebook.drawee.generic.RoundingParams
import com.facebook.imagepipeline.request.ImageRequestBuilder
import common.nothing
import device.DeviceConfig
import dimens.dp
import dimens.dpFloat
import display.GradientFactory
import display.ScreenConfig
import display.updateWidth
import recycler.RecyclerConfigurator
import recycler.initRecyclerView
import views.gone
import views.interceptClick
import views.onClick
import views.setSize
import views.visible

class AILessonSubtitlePopupFragment : BaseFragment() {

  /**
   * Payload for loadSubtitleData: the subtitle entries and the part index that the analytics calls
   * report.
   */
  @Keep
  data class SubtitleData(
    val textList: List<SubtitleService.Text>,
    val tutorPartIndex: Long,
  )

  lateinit var binding: AilessonFragmentSubtitlePopupLayoutBinding

  private var showAnimator: AnimatorSet? = null
  private var hideAnimator: AnimatorSet? = null
  /**
   * Callback chain built by hideSubtitles; each call wraps the previous chain, so every callback
   * passed in runs, in call order, when the hide animation ends or is cancelled.
   */
  private var pendingOnFinished: (() -> Unit)? = null

  /**
   * Set by hideSubtitles before it cancels the show animation, so the show listener does not undo
   * the hide by calling resetToShownState.
   */
  var returnedToTutor = false
  /**
   * Becomes true in finishDismiss; it makes the dismissal, and the invoking of the callbacks,
   * happen only once.
   */
  private var dismissed = false
  private var tutorPartIndex = 0L

  private val adapter = AdvancedMultiTypeAdapter()
  private val items = ArrayList<Any>()
  /**
   * These bound the displayed image size in updateImageSize.
   */
  private val maxBubbleWidth = 400.dp
  private val minBubbleWidth = 80.dp
  var onBackClick: () -> Unit = ::nothing
  var onSubtitleClick: (String, Rect) -> Unit = { _, _ -> }
  /**
   * Enabled from creation, so the system back action calls onBackClick, the same as tapping the
   * back container.
   */
  private val backCallback = object : OnBackPressedCallback(true) {
    override fun handleOnBackPressed() {
      onBackClick()
    }
  }

  /**
   * This is recomputed on each read, so the current orientation decides the back container's
   * width.
   */
  private val containerWidth: Int
    get() = if (DeviceConfig.isPortrait()) 306.dp else 160.dp

  /**
   * This replaces the previous entries and appends the footer item last, so items.lastIndex is
   * always the footer. With three texts, indices 0 to 2 hold the texts, index 3 holds the footer,
   * and scrollToLatest scrolls to 3.
   */
  fun loadSubtitleData(data: SubtitleData) {
    tutorPartIndex = data.tutorPartIndex
    items.clear()
    items += data.textList
    items += AdvancedMultiTypeAdapter.FooterItem()
  }

  override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?
  ): View? {
    binding = AilessonFragmentSubtitlePopupLayoutBinding.inflate(inflater, container, false)
    return binding.root
  }

  /**
   * onCreateView supplies the view through view binding, so this returns -1 instead of a layout
   * resource.
   */
  override fun fragmentLayoutId() = -1

  override fun initView() {
    super.initView()
    binding.popupContainer.interceptClick()
    binding.popupContainer.background = GradientFactory.createGradient(
      orientation = GradientDrawable.Orientation.TOP_BOTTOM,
      colors = intArrayOf(
        Color.parseColor("#FBF9F6"),
        Color.parseColor("#FCF0DE")
      )
    )
    binding.backContainer.onClick {
      onBackClick()
    }
    // Bound to the view lifecycle, so the callback is removed with the view; onDestroy also
    // removes it.
    requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner, backCallback)
    binding.backText.apply {
      val drawable = ContextCompat.getDrawable(context, R.drawable.ic_back)
      if (drawable != null) {
        drawable.setBounds(0, 0, 16.dp, 16.dp)
        setCompoundDrawables(drawable, null, null, null)
      }
    }
    binding.backText.compoundDrawablePadding = 4.dp
    binding.subtitleRecyclerView.initRecyclerView { initRecyclerView(binding.subtitleRecyclerView) }
    binding.subtitleRecyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
      override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        super.onScrolled(recyclerView, dx, dy)
        // Direction -1 means upward, so the top mask is visible only while content lies above the
        // visible part of the list.
        binding.topMask.visibility =
          if (recyclerView.canScrollVertically(-1)) View.VISIBLE else View.GONE
      }
    })
    // This is posted so that the scroll runs after the list has been laid out with its items.
    binding.subtitleRecyclerView.post { scrollToLatest() }
    binding.topMask.background = GradientFactory.createGradient(
      orientation = GradientDrawable.Orientation.TOP_BOTTOM,
      colors = intArrayOf(
        Color.parseColor("#FBF9F6"),
        Color.parseColor("#99FBF9F6"),
        Color.parseColor("#00FBF9F6")
      )
    )
    binding.bottomMask.background = GradientFactory.createGradient(
      orientation = GradientDrawable.Orientation.TOP_BOTTOM,
      colors = intArrayOf(
        Color.parseColor("#00FCF0DE"),
        Color.parseColor("#99FCF0DE"),
        Color.parseColor("#FCF0DE")
      )
    )
  }

  /**
   * Sets up a vertical linear list, the adapter, the item spacing, and the shared items list.
   */
  private fun RecyclerConfigurator.initRecyclerView(recyclerView: RecyclerView) {
    linearLayoutManager()
    bindAdapter { createRecyclerAdapter(recyclerView) }
    addItemDecoration(object : RecyclerView.ItemDecoration() {
      override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
      ) {
        val childAdapterPosition = parent.getChildAdapterPosition(view)
        // A view with no adapter position, for example one being removed, gets no offsets.
        if (childAdapterPosition == -1) {
          return
        }
        val adapterItemCount = parent.adapter?.itemCount ?: 0
        // Each item gets 7dp above it unless it is first and 7dp below it unless it is last, so
        // neighbours end up 14dp apart. With four items, position 0 has no top offset and position
        // 3 has no bottom offset.
        val topSpacing = if (childAdapterPosition == 0) 0 else 7.dp
        outRect.top = topSpacing
        val bottomSpacing = if (childAdapterPosition == adapterItemCount - 1) 0 else 7.dp
        outRect.bottom = bottomSpacing
      }
    })
    setItems(items)
  }

  /**
   * Text entries are drawn by SubtitleItemViewBinder, and a blank, full-width footer 142dp tall
   * ends the list.
   */
  private fun RecyclerConfigurator.createRecyclerAdapter(recyclerView: RecyclerView): MultiTypeAdapter {
    return adapter.apply {
      register(SubtitleService.Text::class.java, SubtitleItemViewBinder())
      val footerView = View(recyclerView.context)
      footerView.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 142.dp)
      setFooterView(footerView)
    }
  }

  private fun scrollToLatest() {
    binding.subtitleRecyclerView.scrollToPosition(items.lastIndex)
  }

  /**
   * This runs on every start. It reports the part index and a show event, builds the show
   * animation once, and replays it.
   */
  override fun onStart() {
    super.onStart()
    LessonAnalytics.updatePartIndex(tutorPartIndex)
    LessonAnalytics.reportShow(categoryType = "subtitle", module = "subtitle_page")
    if (showAnimator == null) {
      val opacityAnim = ObjectAnimator.ofFloat(binding.popupContainer, View.ALPHA, 0f, 1f)
      val translationAnim = ObjectAnimator.ofFloat(
        binding.subtitleRecyclerView,
        View.TRANSLATION_Y,
        100.dpFloat,
        0f
      )
      // Widens the back container from 100dp to containerWidth; if the animated value is not an
      // Int, the target width is used.
      val widthAnim = ValueAnimator.ofInt(100.dp, containerWidth).apply {
        addUpdateListener {
          binding.backContainer.layoutParams.width =
            (it.animatedValue as? Int) ?: containerWidth
          binding.backContainer.requestLayout()
        }
      }
      val animatorSet = AnimatorSet()
      animatorSet.duration = 250L
      animatorSet.playTogether(opacityAnim, translationAnim, widthAnim)
      // The back text stays empty while the width changes; resetToShownState puts it back when the
      // animation ends.
      animatorSet.doOnAnimationStart {
        binding.backText.text = ""
      }
      animatorSet.addListener(object : AnimatorListenerAdapter() {
        override fun onAnimationEnd(animation: Animator) {
          // Cancelling the animation also triggers its end, and both paths are guarded so a hide
          // in progress is not reverted.
          if (!returnedToTutor) {
            resetToShownState()
          }
        }

        override fun onAnimationCancel(animation: Animator) {
          if (!returnedToTutor) {
            resetToShownState()
          }
        }
      })
      showAnimator = animatorSet
    }
    showAnimator?.start()
  }

  fun hideSubtitles(onFinished: (() -> Unit)?) {
    // After dismissal there is nothing to animate, so the caller's callback runs right away.
    if (dismissed) {
      onFinished?.invoke()
      return
    }
    returnedToTutor = true
    LessonAnalytics.reportClick(
      actionType = "return_tutor",
      partIndex = tutorPartIndex,
      module = "subtitle_page"
    )
    val previousOnFinished = pendingOnFinished
    pendingOnFinished = {
      previousOnFinished?.invoke()
      onFinished?.invoke()
    }
    // The hide animation is built once, so its starting width is the one measured on the first
    // call.
    if (hideAnimator == null) {
      val opacityAnim = ObjectAnimator.ofFloat(binding.popupContainer, View.ALPHA, 1f, 0f)
      val translationAnim =
        ObjectAnimator.ofFloat(binding.subtitleRecyclerView, View.TRANSLATION_Y, 0f, 100.dpFloat)
      // measuredWidth is 0 until the view has been measured; measure(0, 0) uses unspecified specs
      // and gives the content's natural width.
      val width = binding.backContainer.measuredWidth
      val fromWidth = if (width > 0) {
        width
      } else {
        binding.backContainer.measure(0, 0)
        binding.backContainer.measuredWidth
      }
      val widthAnim = ValueAnimator.ofInt(fromWidth, 100.dp).apply {
        addUpdateListener {
          binding.backContainer.layoutParams.width =
            (it.animatedValue as? Int) ?: 100.dp
          binding.backContainer.requestLayout()
        }
      }
      val animatorSet = AnimatorSet()
      animatorSet.duration = 250L
      animatorSet.playTogether(opacityAnim, translationAnim, widthAnim)
      animatorSet.doOnAnimationStart {
        binding.backText.text = ""
      }
      animatorSet.addListener(object : AnimatorListenerAdapter() {
        override fun onAnimationEnd(animation: Animator) {
          finishDismiss(pendingOnFinished)
        }

        override fun onAnimationCancel(animation: Animator) {
          finishDismiss(pendingOnFinished)
        }
      })
      hideAnimator = animatorSet
    }
    // Cancelling the show animation fires its listener, which skips the reset because
    // returnedToTutor is already true.
    showAnimator?.cancel()
    hideAnimator?.start()
  }

  /**
   * Sets the end values of the show animation directly: fully opaque, no offset, full width and
   * the back label.
   */
  fun resetToShownState() {
    binding.popupContainer.alpha = 1f
    binding.subtitleRecyclerView.translationY = 0f
    binding.backContainer.updateWidth(containerWidth)
    binding.backText.text = "\u8fd4\u56de\u7ee7\u7eed\u8bb2"
  }

  /**
   * The hide listener calls this on both cancel and end, and a cancel also ends the set; the guard
   * makes sure the callbacks run once. pendingOnFinished is read when the event fires, so
   * callbacks added by later hideSubtitles calls are included.
   */
  fun finishDismiss(onFinished: (() -> Unit)?) {
    if (dismissed) {
      return
    }
    dismissed = true
    binding.popupContainer.alpha = 0f
    onFinished?.invoke()
  }

  /**
   * Brings the back container to the current orientation's width and asks for the subtitle list
   * layout's margin to be adjusted.
   */
  override fun providePadAdapterViews(): List<PadViewConfig> {
    binding.backContainer.updateWidth(containerWidth)
    return listOf(
      PadViewConfig(
        viewId = binding.subtitleListLayout.id,
        adjustType = PadAdjustType.MARGIN,
        enable = true
      )
    )
  }

  /**
   * Listeners are removed before cancelling, so cancelling does not call resetToShownState or
   * finishDismiss while the fragment is being destroyed.
   */
  override fun onDestroy() {
    super.onDestroy()
    showAnimator?.removeAllListeners()
    showAnimator?.cancel()
    showAnimator = null
    hideAnimator?.removeAllListeners()
    hideAnimator?.cancel()
    hideAnimator = null
    backCallback.remove()
  }

  /**
   * Binds one subtitle entry, showing its text and image views or hiding each one when it has no
   * content.
   */
  inner class SubtitleItemViewBinder : ItemViewBinder<SubtitleService.Text>() {
    override fun getLayoutResId(): Int {
      return R.layout.ailesson_item_subtitle_layout
    }

    override fun onBindViewHolder(holder: KotlinViewHolder, item: SubtitleService.Text) {
      val markdownTextView = holder.itemView.findViewById<MarkdownTextView>(R.id.a05)
      val imageView = holder.itemView.findViewById<SimpleDrawViewWrapper>(R.id.a06)
      markdownTextView?.apply {
        val text = item.content
        // Empty content hides the text view; secondary entries use another colour and 15 instead
        // of 16 as the text size.
        if (text.isNotEmpty()) {
          visible()
          setTextColor(
            ContextCompat.getColor(
              context,
              if (item.isSecondary) R.color.a4 else R.color.a2
            )
          )
          setTextSize(TypedValue.COMPLEX_UNIT_DIP, if (item.isSecondary) 15f else 16f)
          TextViewCompat.setLineHeight(this, 24.dp)
          setLaTeXText(text)
        } else {
          gone()
        }
      }
      imageView?.apply {
        val image = item.image
        // The image view is shown only when the URL is not empty and both sizes are positive, so
        // the !! below always finds values; otherwise it is gone.
        val result = if (image != null) Triple(
          image.imageUrl,
          image.width,
          image.height
        ) else null
        val (imageUrl, width, height) = result ?: Triple<String?, Int?, Int?>(null, null, null)
        if (imageUrl?.isNotEmpty() == true && (width ?: 0) > 0 && (height ?: 0) > 0) {
          visible()
          updateImageSize(this, width!!, height!!)
          val draweeHierarchy = hierarchy
          draweeHierarchy.E(R.drawable.ailesson_image_placeholder)
          draweeHierarchy.v(R.drawable.ailesson_image_placeholder)
          draweeHierarchy.setRoundingParams(
            RoundingParams.fromCornersRadius(8.dpFloat)
              .n(ContextCompat.getColor(context, R.color.a5))
              .o(1.dpFloat)
          )
          hierarchy = draweeHierarchy
          val request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(imageUrl))
            .W(true).build()
          // The click handler is set only from the e callback when it gets non-null image info,
          // never at bind time.
          val listener = object : wt0.a_2<yu0.f_2>() {
            override fun e(id: String?, imageInfo: yu0.f_2?, animatable: Animatable?) {
              super.e(id, imageInfo, animatable)
              if (imageInfo != null) {
                // Once the image is shown, clicking it reports its url and on-screen bounds
                this@apply.onClick {
                  val rect = Rect()
                  this@apply.getGlobalVisibleRect(rect)
                  onSubtitleClick.invoke(imageUrl, rect)
                }
              }
            }

            override fun d(id: String?, throwable: Throwable?) {
              super.d(id, throwable)
            }

          }
          controller = rt0.c.i().G(request)
            .C(listener)
            .a(controller)
            .K(true)
            .build()
        } else {
          gone()
        }
      }
    }

    /**
     * Sizes the image view from the image's own width and height, keeping each side within
     * minBubbleWidth and maxImageSize.
     */
    private fun updateImageSize(imageView: SimpleDrawViewWrapper, width: Int, height: Int) {
      val maxWidth = if (DeviceConfig.isPortrait()) {
        ScreenConfig.contentWidth()
      } else {
        DeviceConfig.screenWidth() - binding.subtitleListLayout.marginStart * 2
      }
      // The limit is the smaller of the available width and 400dp; in landscape, the available
      // width is the screen width minus the list layout's start margin on both sides.
      val maxImageSize = maxWidth.coerceAtMost(maxBubbleWidth)
      val heightWidthRatio = height.toFloat() / width
      // A ratio of 5 or more, or 0.2 or less, counts as a strip. For example, 100 by 600 gives
      // 6.0, a tall strip.
      val isStrip = heightWidthRatio >= 5.0f || heightWidthRatio <= 0.2f
      val (tempWidth, tempHeight) = when {
        // The height is clamped first by the maximum and then by the minimum, so the minimum wins
        // if the maximum is smaller; the width is one fifth of the height. With a limit of 400 and
        // a height of 1000, the view is 80 by 400.
        heightWidthRatio >= 5.0f -> {
          //长的长条图
          val imageHeight = height.coerceAtMost(maxImageSize).coerceAtLeast(minBubbleWidth)
          imageHeight / 5 to imageHeight
        }

        heightWidthRatio <= 0.2f -> {
          //宽的长条图
          val imageWidth = width.coerceAtMost(maxImageSize).coerceAtLeast(minBubbleWidth)
          imageWidth to imageWidth / 5
        }

        else -> {
          // The longer side is clamped and the other side follows the ratio. With a limit of 400,
          // 600 by 300 gives 400 by 200, and 300 by 900 gives 133 by 400.
          if (width > height) {
            //宽图
            val imageWidth = width.coerceAtMost(maxImageSize).coerceAtLeast(minBubbleWidth)
            imageWidth to (imageWidth * heightWidthRatio).toInt()
          } else {
            //高图
            val imageHeight = height.coerceAtMost(maxImageSize).coerceAtLeast(minBubbleWidth)
            (imageHeight / heightWidthRatio).toInt() to imageHeight
          }
        }
      }
      imageView.setSize(tempWidth, tempHeight)
      // Strip images get one scale type and all other images get another.
      imageView.hierarchy.setActualImageScaleType(
        if (isStrip) {
          zt0.p_2.b.k
        } else {
          zt0.p_2.b.g
        }
      )
    }
  }

}
