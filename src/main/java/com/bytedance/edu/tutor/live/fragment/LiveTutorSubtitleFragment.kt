/*
 * Shows a list of live-tutoring subtitle parts in a panel that grows open and shrinks closed with
 * animations. The host fills it first through setSubtitleParts. initViews then binds the shared
 * items list to a RecyclerView whose SubtitleItemBinder renders each part's markdown or LaTeX text
 * and an optional image. onStart plays the opening animation. closeFragment plays the reverse
 * animation and invokes callback when it ends. Tapping a loaded image reports its URL and screen
 * bounds through onSubtitleTap, and onDestroy detaches both animator sets.
 */
package com.bytedance.edu.tutor.live.fragment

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
import androidx.core.content.ContextCompat
import androidx.core.view.MarginLayoutParamsCompat
import androidx.core.view.isVisible
import androidx.core.widget.TextViewCompat
import androidx.recyclerview.widget.RecyclerView
import com.brisabex.hippo.R
import com.bytedance.edu.tutor.ext.fitStatusBar as adjustContentView
import com.bytedance.edu.tutor.async.hide
import com.bytedance.edu.tutor.async.setClickListener as onClick
import com.bytedance.edu.tutor.tools.setSize
import com.bytedance.edu.tutor.async.show
import com.bytedance.edu.tutor.image.SimpleDrawViewWrapper
import com.bytedance.edu.tutor.live.controller.LiveTutorSubtitleControllerV2
import com.bytedance.edu.tutor.live.core.TutorLiveManager
import com.bytedance.edu.tutor.live.tutor.databinding.FragmentLiveTutorSubtitleLayoutBinding
import com.bytedance.edu.tutor.tools.GradientDrawableFactory
import com.bytedance.edu.tutor.tools.PadAdjustType
import com.bytedance.edu.tutor.tools.PadSettingsHolder
import com.bytedance.edu.tutor.tools.PadViewConfig
import com.bytedance.edu.tutor.tools.setWidth
import com.bytedance.edu.tutor.utils.PadAdapter
import androidx.core.animation.doOnEnd
import androidx.core.animation.doOnStart
import com.bytedance.pony.xspace.widgets.recyclerview.dsl.setupRecyclerView
import com.bytedance.pony.xspace.widgets.recyclerview.multitype.KotlinViewHolder
import com.bytedance.pony.xspace.widgets.recyclerview.multitype.binder.LayoutBinder
import com.bytedance.pony.xspace.widgets.recyclerview.multitype.loadmore.AdvancedMultiTypeAdapter
import com.edu.ev.latex.android.markdown.MarkdownTextView
import com.edu.tutor.guix.style.dp
import com.edu.tutor.guix.style.dpF as dpFloat
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.drawee.controller.BaseControllerListener
import com.facebook.drawee.drawable.ScalingUtils
import com.facebook.drawee.generic.RoundingParams
import com.facebook.imagepipeline.image.ImageInfo
import com.facebook.imagepipeline.request.ImageRequestBuilder

class LiveTutorSubtitleFragment : LiveTutorBaseFragment() {
    companion object

    /**
     * Set by setSubtitleParts and sent with the enter-page and return-button tracking events, so
     * it stays 0 if no parts were supplied.
     */
    private var lessonId: Long = 0L
    lateinit var binding: FragmentLiveTutorSubtitleLayoutBinding
    /**
     * Receives the tapped image URL and its global visible rect; only SubtitleItemBinder invokes
     * it, and only after the image has loaded.
     */
    var onSubtitleTap: ((String, Rect) -> Unit)? = null
    /**
     * Both animator sets are built lazily on first use, reused on later opens and closes, and
     * released in onDestroy.
     */
    private var showAnimatorSet: AnimatorSet? = null
    private var hideAnimatorSet: AnimatorSet? = null
    val logTag: String = "LiveTutorSubtitleFragment"

    val adapter = AdvancedMultiTypeAdapter()
    /**
     * The same list instance is handed to the RecyclerView in initViews, so setSubtitleParts
     * changes what the adapter sees without any call to the adapter.
     */
    val items = mutableListOf<Any>()
    val maxImageWidth = 400.dp
    val maxImageHeight = 80.dp

    /**
     * Target panel width for the opening animation and for providePadAdapterViews: 306dp on a pad,
     * 160dp otherwise.
     */
    private fun getSubtitleWidth() = (if (PadAdapter.detectPad()) 306 else 160).dp

    /**
     * The view comes from the view-binding inflate in onCreateView, not from a layout id.
     */
    override fun getLayoutId(): Int = -1

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        binding = FragmentLiveTutorSubtitleLayoutBinding.inflate(inflater, container, false)
        return binding.root
    }


    override fun initViews() {
        super.initViews()

        binding.contentLayout.adjustContentView()
        binding.contentLayout.background = GradientDrawableFactory.createGradientDrawable(
            orientation = GradientDrawable.Orientation.TOP_BOTTOM,
            colors = intArrayOf(
                Color.parseColor("#E9F7F7"), Color.parseColor("#E9F7F7"), Color.parseColor("#E0EEFF"),
                Color.parseColor("#E0E3FF"), Color.parseColor("#E0E3FF")
            )
        )
        // Any tap on the container runs the animated close rather than removing the fragment at
        // once.
        binding.container.onClick {
            closeFragment()
        }
        binding.titleText.apply {
            ContextCompat.getDrawable(context, 2131231912).also { drawable ->
                if (drawable != null) {
                    // setCompoundDrawables uses the drawable's own bounds, so without this 16dp
                    // box the icon would not be drawn at a usable size.
                    drawable.bounds = Rect(0, 0, 16.dp, 16.dp)
                    setCompoundDrawables(drawable, null, null, null)
                }
            }
            setCompoundDrawablePadding(4.dp)
        }

        binding.subtitleList.setupRecyclerView {
            configureLinearLayout()
            setAdapter {
                this@LiveTutorSubtitleFragment.adapter.apply {
                    // Only Part items get a binder here, while setSubtitleParts also appends a
                    // DividerItem, which the adapter type handles itself.
                    register(LiveTutorSubtitleControllerV2.Part::class.java, SubtitleItemBinder())
                }
            }
            addItemDecoration(object : RecyclerView.ItemDecoration() {})
            setDataSet(items)
        }

        binding.subtitleList.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // The top fade mask appears only while there is content above the viewport, that
                // is, when the list can still scroll up.
                binding.topMask.isVisible = recyclerView.canScrollVertically(-1)
            }
        })

        // Posting waits until the list has laid out, so the jump to the last entry (the trailing
        // divider) lands on real item positions.
        binding.subtitleList.post {
            binding.subtitleList.scrollToPosition(items.lastIndex)
        }

        binding.topMask.background = GradientDrawableFactory.createGradientDrawable(
            orientation = GradientDrawable.Orientation.TOP_BOTTOM,
            colors = intArrayOf(Color.parseColor("#E9F7F7"), 0)
        )

        binding.divider.background = GradientDrawableFactory.createGradientDrawable(
            orientation = GradientDrawable.Orientation.TOP_BOTTOM,
            colors = intArrayOf(
                Color.parseColor("#00E0E3FF"), Color.parseColor("#CCE0E3FF"), Color.parseColor("#EBE0E3FF"),
                Color.parseColor("#E0E3FF"), Color.parseColor("#E0E3FF")
            )
        )
    }


    /**
     * Replaces all entries and adds a DividerItem as the last one, so the list holds data.size + 1
     * entries, for example 3 parts give 4 entries.
     */
    fun setSubtitleParts(data: List<LiveTutorSubtitleControllerV2.Part>, lessonId: Long) {
        items.clear()
        items.addAll(data)
        items.add(AdvancedMultiTypeAdapter.DividerItem())

        this.lessonId = lessonId
    }

    override fun onStart() {
        super.onStart()

        TutorLiveManager.logDebug("[LiveTutorSubtitleFragment] onStart")
        TutorLiveManager.getTutorTrackerService()?.trackEnterPage(lessonId)
        TutorLiveManager.getTutorTrackerService()
                ?.trackItemShow("subtitle", subPageName = "subtitle_page")

        // The set is created once and restarted on every onStart, so each return to the fragment
        // replays the grow-in animation.
        if (showAnimatorSet == null) {
            showAnimatorSet = AnimatorSet().apply {
                val contentAlpha = ObjectAnimator.ofFloat(binding.contentLayout, View.ALPHA, 0F, 1F)
                val listUp = ObjectAnimator.ofFloat(binding.subtitleList, View.TRANSLATION_Y, 100.dpFloat, 0F)
                // The container width goes from 100dp to getSubtitleWidth, for example 100dp to
                // 160dp on a phone, and is written into layoutParams on every frame.
                val containerAnim = ValueAnimator.ofInt(100.dp, getSubtitleWidth()).apply {
                    addUpdateListener { va ->
                        val params = binding.container.layoutParams
                        // The fallback keeps a valid width if animatedValue is not an Int.
                        params.width = (va.animatedValue as? Int) ?: getSubtitleWidth()
                        binding.container.requestLayout()
                    }
                }

                duration = 250
                playTogether(contentAlpha, listUp, containerAnim)

                // The title is blank while the panel is resizing and gets its text only when the
                // animation ends.
                doOnStart { binding.titleText.text = "" }
                doOnEnd { binding.titleText.text = "返回继续听" }
            }
        }

        showAnimatorSet?.start()
    }

    /**
     * Also runs when the host asks isDismissible, so both routes log and track the return click
     * before animating out.
     */
    fun closeFragment() {
        TutorLiveManager.logDebug("[LiveTutorSubtitleFragment] handleCloseFragment")
        TutorLiveManager.getTutorTrackerService()
                ?.trackButtonClick("return_tutor", tutorPartIdx = lessonId, subPageName = "subtitle_page")

        if (hideAnimatorSet == null) {
            hideAnimatorSet = AnimatorSet().apply {
                val contentAlpha = ObjectAnimator.ofFloat(binding.contentLayout, View.ALPHA, 1F, 0F)
                val listUp = ObjectAnimator.ofFloat(binding.subtitleList, View.TRANSLATION_Y, 0F, 100.dpFloat)
                // The starting width read here is replaced by the container's current width before
                // each close. If the container has not been laid out yet, it is
                // measured unspecified to get a non-zero start.
                val widthHolder = ValueAnimator.ofInt(binding.container.measuredWidth.takeIf { it > 0 } ?: run {
                    binding.container.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
                    binding.container.measuredWidth
                }, 100.dp).apply {
                    addUpdateListener { va ->
                        val params = binding.container.layoutParams
                        params.width = (va.animatedValue as? Int) ?: 100.dp
                        binding.container.requestLayout()
                    }
                }

                duration = 250
                playTogether(contentAlpha, listUp, widthHolder)
                doOnStart { binding.titleText.text = "" }

                addListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        super.onAnimationEnd(animation)
                        // callback is invoked only after the shrink finishes, so the fragment
                        // stays visible for the full 250ms fade.
                        callback.invoke()
                    }
                })
            }
        }
        // Cancels the opening animation first, because otherwise its update listener would keep
        // writing the container width against the closing one.
        showAnimatorSet?.cancel()
        // Only a positive, concrete width is used as the new start, since MATCH_PARENT and
        // WRAP_CONTENT are negative. The width animator is found as the only child that is not an
        // ObjectAnimator, because the alpha and translation children both are.
        binding.container.layoutParams.width.takeIf { it > 0 }?.let { w ->
            (hideAnimatorSet?.childAnimations?.firstOrNull { it !is ObjectAnimator } as? ValueAnimator)
                ?.setIntValues(w, 100.dp)
        }
        hideAnimatorSet?.start()
    }

    /**
     * Sets the container to the device-specific width as a side effect, then asks only for
     * listContainer's margin to be adjusted, replacing its existing margin.
     */
    override fun providePadAdapterViews(): List<PadViewConfig> {
        binding.container.setWidth(getSubtitleWidth())
        return listOf(PadViewConfig(binding.listContainer.id, adjustType = PadAdjustType.MARGIN, needCoverOriginMarginOrPadding = true))
    }

    /**
     * Starts the animated close and returns true at once; the actual removal depends on callback
     * firing after the animation.
     */
    override fun isDismissible(): Boolean {
        closeFragment()
        return true
    }

    override fun onDestroy() {
        TutorLiveManager.logDebug("[LiveTutorSubtitleFragment] onDestroy")
        super.onDestroy()

        // Listeners are removed before cancel because cancelling an AnimatorSet also delivers
        // onAnimationEnd, which would otherwise run callback during destruction.
        showAnimatorSet?.removeAllListeners()
        showAnimatorSet?.cancel()
        showAnimatorSet = null

        hideAnimatorSet?.removeAllListeners()
        hideAnimatorSet?.cancel()
        hideAnimatorSet = null
    }

    inner class SubtitleItemBinder : LayoutBinder<LiveTutorSubtitleControllerV2.Part>() {
        override fun onBindViewHolder(holder: KotlinViewHolder, item: LiveTutorSubtitleControllerV2.Part) {
            bindPart(holder, item)
        }

        /**
         * Both views are looked up as nullable, so a layout without either view skips that half of
         * the binding instead of crashing.
         */
        fun bindPart(holder: KotlinViewHolder, item: LiveTutorSubtitleControllerV2.Part) {
            val contentView: MarkdownTextView? = holder.itemView.findViewById(R.id.auq)
            val imageView: SimpleDrawViewWrapper? = holder.itemView.findViewById(R.id.aur)

            if (contentView != null) {
                val content: CharSequence = item.currentContent
                // Empty text hides the view so that a recycled holder does not show an earlier
                // part's text; ASR parts use 15sp and a different color, and other parts use 16sp.
                if (content.isNotEmpty()) {
                    contentView.show()
                    contentView.setTextColor(
                        ContextCompat.getColor(contentView.context, if (item.isAsr) 2131099881 else 2131099863)
                    )
                    contentView.setTextSize(TypedValue.COMPLEX_UNIT_SP, if (item.isAsr) 15F else 16F)
                    TextViewCompat.setLineHeight(contentView, 24.dp)
                    contentView.setLaTeXText(content)
                } else {
                    contentView.hide()
                }
            }

            if (imageView != null) {
                // Only the first sentence's image is shown, and a part without sentences or
                // without an image takes the all-null Triple.
                val (image, width, height) = item.sentences.firstOrNull()?.image?.let {
                    Triple(it.imageUrl, it.width, it.height)
                } ?: Triple(null, null, null)
                // A missing URL or a non-positive size hides the image, and the early return is
                // safe because image handling is the last step of binding.
                if (image == null || image.isEmpty() || width == null || width <= 0 || height == null || height <= 0) {
                    imageView.hide()
                    return
                }
                imageView.show()
                applyImageSize(imageView, width, height)

                val hierarchy = imageView.hierarchy.apply {
                    setPlaceholderImage(2131231914)
                    setFailureImage(2131231914)
                    setRoundingParams(
                        RoundingParams.fromCornersRadius(8.dpFloat)
                                .setBorderColor(ContextCompat.getColor(imageView.context, 2131099882))
                                .setBorderWidth(1.dpFloat)
                    )
                }
                imageView.hierarchy = hierarchy

                val imageRequest = ImageRequestBuilder.newBuilderWithSource(Uri.parse(image)).setProgressiveRenderingEnabled(true).build()
                // Clears any listener from an earlier bind of this recycled view, so a tap before
                // the new image loads does nothing.
                imageView.setOnClickListener(null)
                val listener = object : BaseControllerListener<ImageInfo>() {
                    override fun onFinalImageSet(id: String?, imageInfo: ImageInfo?, animatable: Animatable?) {
                        super.onFinalImageSet(id, imageInfo, animatable)
                        // Report the tapped image together with its on-screen bounds
                        imageView.setOnClickListener {
                            val rect = Rect()
                            imageView.getGlobalVisibleRect(rect)
                            this@LiveTutorSubtitleFragment.onSubtitleTap?.invoke(image, rect)
                        }
                    }
                }
                // Reusing the old controller lets Fresco recycle it when the holder is rebound;
                // animated images play automatically.
                imageView.controller = Fresco.newDraweeControllerBuilder()
                    .setImageRequest(imageRequest)
                    .setControllerListener(listener)
                    .setOldController(imageView.controller)
                    .setAutoPlayAnimations(true)
                    .build()
            }
        }

        private fun applyImageSize(imageView: SimpleDrawViewWrapper, width: Int, height: Int) {
            // On a pad the limit is PadSettingsHolder.width. Otherwise it is the screen width
            // minus twice listContainer's start margin, for example 1080 - 2*48 = 984px. Either
            // value is then capped at maxImageWidth.
            val maxWidth = if (PadAdapter.detectPad()) {
                PadSettingsHolder.width
            } else {
                val layoutParams = binding.listContainer.layoutParams
                PadAdapter.getMaxScreenWidth() - (if (layoutParams is ViewGroup.MarginLayoutParams) {
                    MarginLayoutParamsCompat.getMarginStart(layoutParams)
                } else {
                    0
                }) * 2
            }.coerceAtMost(maxImageWidth)
            var scaleType = ScalingUtils.ScaleType.FIT_CENTER
            val aspectRatio = height.toFloat() / width
            var targetWidth = 0
            var targetHeight = 0
            // Each side is limited by the available width but kept at least maxImageHeight
            if (aspectRatio >= 5) {
                targetHeight = height.coerceAtMost(maxWidth).coerceAtLeast(maxImageHeight)
                targetWidth = targetHeight / 5
                scaleType = ScalingUtils.ScaleType.CENTER_CROP
            } else if (aspectRatio <= 0.2F) {
                targetWidth = width.coerceAtMost(maxWidth).coerceAtLeast(maxImageHeight)
                targetHeight = targetWidth / 5
                scaleType = ScalingUtils.ScaleType.CENTER_CROP
            } else {
                // Moderate ratios keep their proportions under FIT_CENTER. For example, 300x200
                // with maxWidth 500 keeps a width of 300 and gets a height of 300*0.667 = 200,
                // provided maxImageHeight is at most 300px.
                if (width > height) {
                    // 宽度适应
                    targetWidth = width.coerceAtMost(maxWidth).coerceAtLeast(maxImageHeight)
                    targetHeight = (targetWidth * aspectRatio).toInt()
                } else {
                    // 高度适应
                    targetHeight = height.coerceAtMost(maxWidth).coerceAtLeast(maxImageHeight)
                    targetWidth = (targetHeight / aspectRatio).toInt()
                }
            }


            // The computed box becomes the view size, and the scale type decides whether the
            // bitmap is fitted inside it or cropped to fill it.
            imageView.setSize(targetWidth, targetHeight)
            imageView.hierarchy.setActualImageScaleType(scaleType)
        }

        override val layoutResId: Int = 2131624376
    }
}
