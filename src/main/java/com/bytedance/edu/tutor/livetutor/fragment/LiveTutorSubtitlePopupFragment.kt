/*
 * Shows a popup list of subtitle items (text with optional images) over the live tutoring screen,
 * with enter and exit animations. A caller fills it through setSubtitleData, and initView wires a
 * RecyclerView to the shared items list through the adapter and SubtitleItemBinder, then scrolls
 * to the end. onStart plays the enter animation and reports a page show; hide plays the reverse
 * animation and then runs the caller's onHidden callback. System back and the header's back area
 * both go to onBackClick, and taps on loaded images go to onImageClick with the image's on-screen
 * bounds. Both animators are built on first use, reused on later calls and torn down in onDestroy.
 */
package com.bytedance.edu.tutor.livetutor.fragment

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
import androidx.core.view.MarginLayoutParamsCompat
import androidx.core.view.isVisible
import androidx.core.widget.TextViewCompat
import androidx.recyclerview.widget.RecyclerView
import animext.addEndListener
import animext.addStartListener
import com.bytedance.edu.tutor.framework.base.page.BaseFragment
import com.bytedance.edu.tutor.image.SimpleDrawViewWrapper
import com.bytedance.edu.tutor.livetutor.R
import com.bytedance.edu.tutor.livetutor.databinding.LivetutorFragmentSubtitlePopupLayoutBinding
import com.bytedance.edu.tutor.livetutor.databinding.LivetutorSubtitleItemLayoutV2Binding
import com.bytedance.edu.tutor.livetutor.service.SubtitleService
import com.bytedance.edu.tutor.tools.PadAdjustType
import com.bytedance.edu.tutor.tools.PadViewConfig
import com.bytedance.pony.xspace.widgets.recyclerview.multitype.MultiTypeAdapter
import com.bytedance.pony.xspace.widgets.recyclerview.multitype.itembinder.ItemBinder
import com.bytedance.pony.xspace.widgets.recyclerview.multitype.loadmore.AdvancedMultiTypeAdapter
import com.facebook.drawee.generic.RoundingParams
import com.facebook.imagepipeline.request.ImageRequestBuilder
import device.DeviceConfig
import dimens.dp
import dimens.dpf
import functions.nothing
import pad.PadAdapter
import recyclerext.RecyclerConfigurator
import recyclerext.initRecyclerView
import tracking.Tracker
import uiutils.GradientFactory
import uiutils.ScreenConfig
import uiutils.setLayoutWidth
import viewext.gone
import viewext.setClickListener
import viewext.setSize
import viewext.show
import viewext.visible
import wt0.a_2
import yu0.f_2
import zt0.p_2
import kotlin.math.min

class LiveTutorSubtitlePopupFragment : BaseFragment(), PadAdapter<LiveTutorSubtitlePopupFragment> {
    /**
     * Single adapter instance shared by every call to createAdapterWithFooter, so the binder
     * registration and footer all land on this object.
     */
    private val adapter = AdvancedMultiTypeAdapter()

    /**
     * Built on the first onStart and restarted on later ones; onDestroy cancels it and sets it
     * back to null.
     */
    private var enterAnimator: AnimatorSet? = null
    private var exitAnimator: AnimatorSet? = null
    /**
     * Read by the exit animator's end listener when the animation finishes, not when it is built,
     * so each hide call can swap in its own callback.
     */
    private var pendingOnHidden: (() -> Unit)? = null

    /**
     * Taken from the last SubtitleData; it is sent with the page-show report in onStart and the
     * click report in hide.
     */
    private var tutorPartIndex = 0L

    /**
     * Replaces the list contents rather than appending, and always adds a LoadMoreItem as the last
     * entry after the text items. It does not notify the adapter itself.
     */
    fun setSubtitleData(data: SubtitleData) {
        tutorPartIndex = data.tutorPartIndex

        this.items.clear()
        this.items.addAll(data.textList)
        this.items.add(AdvancedMultiTypeAdapter.LoadMoreItem())
    }

    /**
     * The same list object is given to the recycler configurator in configureRecyclerView, and its
     * lastIndex drives the initial scroll.
     */
    private val items = ArrayList<Any>()
    lateinit var binding: LivetutorFragmentSubtitlePopupLayoutBinding
    /**
     * Upper bound for an image's displayed side in applyImageSize, and minSizePx the lower bound
     * it is coerced up to.
     */
    val maxWidthPx = 400.dp
    val minSizePx = 80.dp

    override fun getInstance(): LiveTutorSubtitlePopupFragment = this

    /**
     * Returns -1 because the view comes from the view binding inflated in onCreateView instead.
     */
    override fun fragmentLayoutId() = -1

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        this.binding = LivetutorFragmentSubtitlePopupLayoutBinding.inflate(inflater, container, false)
        return binding.root
    }

    /**
     * Defaults to a no-op, so back presses do nothing until a caller assigns a handler.
     */
    var onBackClick: () -> Unit = ::nothing
    /**
     * Created enabled, so once registered in initView it takes every system back press while this
     * view lifecycle is at least started.
     */
    private val backCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            onBackClick.invoke()
        }
    }
    /**
     * Receives the image URL and the image view's global visible rectangle, set up by
     * ImageLoadListener once the image has loaded.
     */
    var onImageClick: (url: String, bounds: Rect) -> Unit = { _, _ -> }

    /**
     * Width the back area animates to on enter and is set to for pad layout: 306 dp on pads, 160
     * dp on other devices.
     */
    private fun headerWidth(): Int = (if (DeviceConfig.isPad()) 306 else 160).dp

    override fun initView() {
        super.initView()

        // Makes the content visible and gives it a vertical five-stop gradient; the enter
        // animation then fades its alpha from 0 to 1.
        binding.contentLayout.apply {
            show()
            background = GradientFactory.createGradient(
                orientation = GradientDrawable.Orientation.TOP_BOTTOM,
                colors = intArrayOf(
                    Color.parseColor("#E9F7F7"),
                    Color.parseColor("#E9F7F7"),
                    Color.parseColor("#E0EEFF"),
                    Color.parseColor("#E0E3FF"),
                    Color.parseColor("#E0E3FF"),
                )
            )
        }

        binding.backContainer.setClickListener { onBackButtonClicked() }

        // Tied to viewLifecycleOwner, so the dispatcher drops the callback when the view is
        // destroyed.
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner, backCallback)

        // 设置返回图标
        val titleText = binding.titleText
        val ctx = titleText.context
        // The drawable needs explicit bounds because setCompoundDrawables, unlike the
        // intrinsic-bounds variant, draws it at whatever bounds it already has.
        ContextCompat.getDrawable(ctx, R.drawable.livetutor_subtitle_return_icon)?.also { d ->
            val bound = Rect(0, 0, 16.dp, 16.dp)
            d.bounds = bound
            titleText.setCompoundDrawables(d, null, null, null)
        }
        // 设置返回图标与文字的间距
        titleText.compoundDrawablePadding = 4.dp

        binding.subtitleList.apply {
            initRecyclerView {
                configureRecyclerView(this@apply, this)
            }

            addOnScrollListener(
                object : RecyclerView.OnScrollListener() {
                    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                        super.onScrolled(recyclerView, dx, dy)

                        // canScrollVertically(-1) is true when content lies above the viewport, so
                        // the top fade mask shows only after the user has scrolled down.
                        binding.topMask.isVisible = recyclerView.canScrollVertically(-1)
                    }
                }
            )

            // Posted so the jump to the last item happens after initView returns and the recycler
            // setup has been applied.
            post {
                scrollToLastItem(this)
            }
        }

        // Fades from the content's top colour to fully transparent (0), so scrolled items blend
        // out under the header.
        binding.topMask.background =
            GradientFactory.createGradient(
                orientation = GradientDrawable.Orientation.TOP_BOTTOM,
                colors = intArrayOf(
                    Color.parseColor("#E9F7F7"),
                    0
                )
            )
        binding.headerDivider.background =
            GradientFactory.createGradient(
                orientation = GradientDrawable.Orientation.TOP_BOTTOM,
                colors = intArrayOf(
                    Color.parseColor("#00E0E3FF"),
                    Color.parseColor("#CCE0E3FF"),
                    Color.parseColor("#EBE0E3FF"),
                    Color.parseColor("#E0E3FF"),
                    Color.parseColor("#E0E3FF"),
                )
            )
    }

    private fun onBackButtonClicked() {
        onBackClick.invoke()
    }

    /**
     * Resets the configurator, then supplies the adapter, spacing decoration and the shared items
     * list.
     */
    private fun configureRecyclerView(view: RecyclerView, configurator: RecyclerConfigurator) {
        with(configurator) {
            reset()

            setAdapterProvider {
                createAdapterWithFooter(view)
            }

            addItemDecoration(
                object : RecyclerView.ItemDecoration() {
                    override fun getItemOffsets(
                        outRect: Rect,
                        view: View,
                        parent: RecyclerView,
                        state: RecyclerView.State
                    ) {
                        // Views being removed or not yet bound report NO_POSITION and get no
                        // offsets.
                        val position = parent.getChildAdapterPosition(view)

                        if (position == RecyclerView.NO_POSITION) {
                            return
                        }

                        // With 3 items, lastPosition is 2: item 0 gets top 0 and bottom 7 dp, item
                        // 1 gets 7 dp on both sides, item 2 gets top 7 dp and bottom 0, so
                        // neighbours sit 14 dp apart.
                        val lastPosition = (parent.adapter?.itemCount ?: 0) - 1

                        outRect.top = when (position) {
                            0 -> 0
                            else -> 7.dp
                        }

                        outRect.bottom = when (position) {
                            lastPosition -> 0
                            else -> 7.dp
                        }
                    }
                }
            )

            setItems(items)
        }
    }

    /**
     * Registers the text binder and adds a blank 142 dp high footer view on each call, all on the
     * shared adapter field.
     */
    private fun createAdapterWithFooter(view: RecyclerView): MultiTypeAdapter {
        adapter.register(SubtitleService.SubtitleItem::class.java, SubtitleItemBinder())

        View(view.context)
            .apply {
                layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 142.dp)
            }
            .let {
                adapter.addFooter(it)
            }

        return adapter
    }

    /**
     * items.lastIndex counts the appended LoadMoreItem, so on an empty text list it is 0.
     */
    private fun scrollToLastItem(view: RecyclerView) {
        view.scrollToPosition(items.lastIndex)
    }

    override fun onStart() {
        super.onStart()

        // Sends the part index before the page-show report so the report can carry the current
        // part.
        Tracker.updateTutorPartIndex(tutorPartIndex)
        Tracker.reportPageShow("subtitle", pageName = "subtitle_page")

        // A later start replays the existing animator instead of building a second one.
        if (enterAnimator != null) {
            enterAnimator?.start()
            return
        }

        val alphaAnimator = ObjectAnimator.ofFloat(binding.contentLayout, View.ALPHA, 0f, 1f)
        val translationAnimator = ObjectAnimator.ofFloat(binding.subtitleList, View.TRANSLATION_Y, 100.dpf, 0f)
        // Widens the back area from 100 dp to headerWidth; the fallback covers a non-Int animated
        // value.
        val layoutWidthAnimator = ValueAnimator.ofInt(100.dp, headerWidth())
            .apply {
                addUpdateListener {
                    binding.backContainer.layoutParams.width = it.animatedValue as? Int ?: headerWidth()
                    binding.backContainer.requestLayout()
                }
            }

        // All three animations run together for 250 ms; the title is cleared as they start and the
        // continue hint is set when they end.
        enterAnimator = AnimatorSet().apply {
            duration = 250L
            playTogether(alphaAnimator, translationAnimator, layoutWidthAnimator)

            addStartListener { onEnterStart() }
            addEndListener { showContinueHint() }
        }
        enterAnimator?.start()
    }

    private fun onEnterStart() {
        binding.titleText.text = ""
    }

    private fun showContinueHint() {
        binding.titleText.text = "返回继续听"
    }

    /**
     * Reports the return click with the current part index before any animation starts.
     */
    fun hide(onHidden: (() -> Unit)?) {
        Tracker.reportClick(
            "return_tutor",
            tutorPartIndex = tutorPartIndex,
            pageName = "subtitle_page",
        )

        // The exit animator is built on the first call and restarted on later calls, and its end
        // runs the latest call's onHidden. The running enter animation is cancelled first because
        // both animate the same alpha, translation and width.
        pendingOnHidden = onHidden
        if (exitAnimator != null) {
            enterAnimator?.cancel()
            exitAnimator?.start()
            return
        }

        val alphaAnimator = ObjectAnimator.ofFloat(binding.contentLayout, View.ALPHA, 1f, 0f)
        val translationAnimator = ObjectAnimator.ofFloat(binding.subtitleList, View.TRANSLATION_Y, 0f, 100.dpf)
        // Start width for the shrink animation is the back area's current measured width.
        val startWidth = binding.backContainer.run {
            val initWidth = measuredWidth
            // A view that has not been measured yet reports 0, so it is measured here; measure(0,
            // 0) passes UNSPECIFIED specs, giving its natural width.
            if (initWidth <= 0) {
                measure(0, 0)
                measuredWidth
            } else {
                initWidth
            }
        }
        // startWidth is captured only when the animator is first built, so later restarts shrink
        // from that same width to 100 dp.
        val layoutWidthAnimator = ValueAnimator.ofInt(startWidth, 100.dp)
            .apply {
                addUpdateListener {
                    binding.backContainer.layoutParams.width = it.animatedValue as? Int ?: 100.dp
                    binding.backContainer.requestLayout()
                }
            }

        exitAnimator = AnimatorSet().apply {
            duration = 250L
            playTogether(alphaAnimator, translationAnimator, layoutWidthAnimator)

            // The end listener reads pendingOnHidden at run time, so it invokes whatever the most
            // recent hide call stored.
            addEndListener { onExitEnd(pendingOnHidden) }
            addStartListener { onExitStartClearText() }
        }
        // Cancelled so the enter animation cannot keep writing alpha, translation and width while
        // the exit runs.
        enterAnimator?.cancel()
        exitAnimator?.start()
    }

    private fun onExitEnd(callback: (() -> Unit)?) {
        callback?.invoke()
    }

    private fun onExitStartClearText() {
        binding.titleText.text = ""
    }

    /**
     * Sets the back area to the full header width up front and asks for the subtitle list layout
     * to be adjusted through its margins, consuming the pad adjustment.
     */
    override fun providePadAdapterViews(): List<PadViewConfig> {
        binding.backContainer.setLayoutWidth(headerWidth())

        return listOf(
            PadViewConfig(
                binding.subtitleListLayout.id,
                adjustType = PadAdjustType.MARGIN,
                consumePad = true,
            )
        )
    }

    override fun onDestroy() {
        super.onDestroy()

        // Listeners are removed first so the cancel below reaches no start or end callback, such
        // as one that would run onHidden during destruction.
        enterAnimator?.removeAllListeners()
        enterAnimator?.cancel()
        enterAnimator = null

        exitAnimator?.removeAllListeners()
        exitAnimator?.cancel()
        exitAnimator = null

        // The callback was tied to viewLifecycleOwner in initView; it is removed here as well.
        backCallback.remove()
    }

    /**
     * Inner class, so it can read the fragment's size limits and binding when sizing images.
     */
    inner class SubtitleItemBinder : ItemBinder<SubtitleService.SubtitleItem, LivetutorSubtitleItemLayoutV2Binding>() {

        override fun createBinding(inflater: LayoutInflater, parent: ViewGroup): LivetutorSubtitleItemLayoutV2Binding {
            return LivetutorSubtitleItemLayoutV2Binding.inflate(inflater, parent, false)
        }

        override fun bind(binding: LivetutorSubtitleItemLayoutV2Binding, item: SubtitleService.SubtitleItem) {
            binding.markdownTextView.apply {
                val content = item.text
                if (content.isNotEmpty()) {
                    visible()
                    setTextColor(ContextCompat.getColor(this.context, if (item.isUser) R.color.livetutor_subtitle_user_text_color else R.color.livetutor_subtitle_tutor_text_color))
                    setTextSize(TypedValue.COMPLEX_UNIT_DIP, if (item.isUser) 15f else 16f)
                    TextViewCompat.setLineHeight(this, 24.dp)
                    setLaTeXText(content)
                } else {
                    gone()
                }
            }

            binding.drawViewWrapper.apply {
                val img = item.image
                // The return inside apply is non-local and leaves bind, which is fine because the
                // image block is the last step.
                if (img == null) {
                    gone()
                    return
                }

                val imgUrl = img.imageUrl
                val imgWidth = img.width
                val imgHeight = img.height
                // An image is shown only with a non-empty URL and a positive width and height;
                // anything else hides the view so a reused row shows no stale image.
                if (imgUrl.isEmpty() || imgWidth == null || imgWidth <= 0 || imgHeight == null || imgHeight <= 0) {
                    gone()
                    return
                }

                visible()
                applyImageSize(this, imgWidth, imgHeight)

                // Sets placeholder drawables and 8 dp rounded corners with a stroke colour on the
                // view's hierarchy before loading.
                hierarchy = hierarchy.apply {
                    E(R.drawable.livetutor_subtitle_image_placeholder)
                    v(R.drawable.livetutor_subtitle_image_placeholder)
                    setRoundingParams(
                        RoundingParams.fromCornersRadius(8.dpf)
                            .n(ContextCompat.getColor(context, R.color.livetutor_subtitle_image_stroke_color))
                            .o(1.dpf)
                    )
                }

                val request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(imgUrl))
                    .W(true)
                    .build()
                // The listener gets this view and the fragment so a finished load can make the
                // image clickable.
                val listener = ImageLoadListener(this, this@LiveTutorSubtitlePopupFragment, imgUrl)

                controller = rt0.c.i()
                    .G(request)
                    .C(listener)
                    .a(controller)
                    .K(true)
                    .build()
            }
        }

        /**
         * Picks a display size from the source dimensions: extreme aspect ratios are cut to a 1:5
         * or 5:1 box and cropped, other images keep their ratio with the longer side clamped.
         */
        private fun applyImageSize(wrapper: SimpleDrawViewWrapper, imageWidth: Int, imageHeight: Int) {
            // On pads the cap is the smaller of the screen width and maxWidthPx; on phones it is
            // the screen width minus the list's start margin on both sides, again capped by
            // maxWidthPx.
            val maxSize = if (DeviceConfig.isPad()) {
                min(ScreenConfig.width(), maxWidthPx)
            } else {
                val layoutParams = binding.subtitleListLayout.layoutParams
                val marginStart = if (layoutParams is ViewGroup.MarginLayoutParams) {
                    MarginLayoutParamsCompat.getMarginStart(layoutParams)
                } else {
                    0
                }
                min(DeviceConfig.screenWidth() - marginStart * 2, maxWidthPx)
            }

            // 1. 计算原图长宽比(h / w)
            val ratio = imageHeight / imageWidth.toFloat()
            var w: Int
            var h: Int
            var cropImage = false
            // Example with maxSize 1000 and minSizePx 200: a 100x1000 image has ratio 10, so h =
            // min(1000, 1000) = 1000 and w = 200, then the view crops. A ratio of exactly 5 takes
            // this branch.
            if (ratio >= 5) {
                // 长图：高度受限，宽度取高度的 1/5，并裁剪显示
                h = min(imageHeight, maxSize).coerceAtLeast(minSizePx)
                w = h / 5
                cropImage = true
            } else if (ratio <= 0.2f) {
                // 宽图：宽度受限，高度取宽度的 1/5，并裁剪显示
                w = min(imageWidth, maxSize).coerceAtLeast(minSizePx)
                h = w / 5
                cropImage = true
            } else {
                // 2. 比例范围内的图按原比例显示，较长的一边受最大、最小尺寸限制
                var baseWidth = min(imageWidth, maxSize)
                baseWidth = baseWidth.coerceAtLeast(minSizePx)
                w = baseWidth
                val radio = imageHeight.toFloat() / imageWidth
                // Landscape: with the same limits, 2000x1500 gives w = min(2000, 1000) = 1000 and
                // h = 1000 * 0.75 = 750.
                if (imageWidth > imageHeight) {
                    h = (w * radio).toInt()
                } else {
                    var baseHeight = min(imageHeight, maxSize)
                    baseHeight = baseHeight.coerceAtLeast(minSizePx)
                    h = baseHeight

                    // Portrait or square: 200x600 gives h = 600, then w = 600 / 3 = 200; a square
                    // image gets w equal to h.
                    w = (h / radio).toInt()
                }
            }
            // The size is applied to the view; the scale type chosen depends on whether one of the
            // extreme-ratio branches set cropImage.
            wrapper.setSize(w, h)
            wrapper.hierarchy.setActualImageScaleType(
                if (cropImage) p_2.b.k else p_2.b.g
            )
        }

        /**
         * Holds the view, fragment and URL so a finished load can install the tap handler.
         */
        inner class ImageLoadListener(
            private val wrapper: SimpleDrawViewWrapper,
            private val fragment: LiveTutorSubtitlePopupFragment,
            private val s: String
        ) : a_2<f_2>() {
            override fun e(id: String?, imageInfo: f_2?, animatable: Animatable?) {
                super.e(id, imageInfo, animatable)
                // With no image info the view stays without a click handler, so nothing is
                // reported when it is tapped.
                if (imageInfo == null) {
                    return
                }

                wrapper.setClickListener {
                    notifyImageClicked(wrapper, fragment, s, it)
                }
            }

            /**
             * The bounds are measured at tap time, so they reflect the view's current on-screen
             * position after any scrolling.
             */
            private fun notifyImageClicked(wrapper: SimpleDrawViewWrapper, fragment: LiveTutorSubtitlePopupFragment, s: String, it: View) {
                val bound = Rect()
                wrapper.getGlobalVisibleRect(bound)
                fragment.onImageClick.invoke(s, bound)
            }

            /**
             * Only delegates to the superclass; a failed load leaves the view without a click
             * handler.
             */
            override fun d(id: String?, throwable: Throwable?) {
                super.d(id, throwable)
            }
        }
    }

    @Keep
    data class SubtitleData(val textList: List<SubtitleService.SubtitleItem>, val tutorPartIndex: Long)
}
