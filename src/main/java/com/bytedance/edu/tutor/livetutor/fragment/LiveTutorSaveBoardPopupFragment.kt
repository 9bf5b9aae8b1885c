/*
 * Shows a captured board image in a popup with a save button, dismissible from several places. The
 * host sets the image path and callbacks before the view exists. initView then routes the
 * background, toolbar, image and system back press to onCloseCallback and the save button to
 * onConfirmCallback. It starts the image load and finally fires onReadyCallback. A successful
 * decode hands the image size to layoutImage, which fits the draw view to the screen width and
 * chooses a scrolling, top-pinned layout or a centered one.
 */
package com.bytedance.edu.tutor.livetutor.fragment

import ah.enableScroll
import ah.setClickListener
import ah.setMargins
import ah.setSize
import ah.setTouchable
import android.annotation.SuppressLint
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.activity.OnBackPressedCallback
import com.bytedance.edu.tutor.framework.base.page.BaseFragment
import com.bytedance.edu.tutor.image.ImageLoadOptions
import com.bytedance.edu.tutor.livetutor.databinding.LivetutorFragmentSaveBoardPopupLayoutBinding
import com.bytedance.edu.tutor.tools.PadAdapterType
import com.bytedance.edu.tutor.tools.PadAdjustType
import com.bytedance.edu.tutor.tools.PadViewConfig
import dt.dp
import dt.dpF
import dt.hide
import dt.show
import en.Logger
import eu.DeviceConfig
import ky.ScreenUtils
import um.PadAdapter
import xk.ImageListener
import yu0.f_2

class LiveTutorSaveBoardPopupFragment : BaseFragment(), PadAdapter<LiveTutorSaveBoardPopupFragment> {

    companion object {
        private const val TAG = "LiveTutorSaveBoardFragment"

        // Height in dp of the mask that fades out as the content is scrolled to its end.
        private const val MAX_GRADIENT_MASK_HEIGHT = 116
    }

    /**
     * Set only between onCreateView and onDestroyView; every access is a safe call, so view work
     * requested after destruction silently does nothing.
     */
    private var binding: LivetutorFragmentSaveBoardPopupLayoutBinding? = null
    /**
     * Read once when loadImage runs inside initView, so setImagePath must be called before the
     * view is created to take effect.
     */
    private var imagePath: String? = null

    private var onReadyCallback: (() -> Unit)? = null
    private var onConfirmCallback: (() -> Unit)? = null
    private var onDestroyCallback: (() -> Unit)? = null
    /**
     * Fired by every dismiss gesture, by back press and by a failed or zero-sized image load; the
     * fragment never removes itself.
     */
    var onCloseCallback: (() -> Unit)? = null

    fun setImagePath(path: String?) {
        this.imagePath = path
    }

    fun setOnReadyCallback(callback: (() -> Unit)?) {
        this.onReadyCallback = callback
    }

    fun setOnConfirmCallback(callback: (() -> Unit)?) {
        this.onConfirmCallback = callback
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = LivetutorFragmentSaveBoardPopupLayoutBinding.inflate(
            inflater,
            container,
            false
        )
        return binding?.root
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun initView() {
        super.initView()
        binding?.backgroundView?.setClickListener {
            onCloseCallback?.invoke()
        }

        binding?.toolbarLayout?.setClickListener {
            onCloseCallback?.invoke()
        }

        binding?.imageView?.let { imageView ->
            imageView.setTouchable()
            imageView.setClickListener {
                onCloseCallback?.invoke()
            }
        }

        // Tied to viewLifecycleOwner, so the dispatcher drops it when the view is destroyed;
        // onDestroyView also removes it explicitly.
        activity?.onBackPressedDispatcher?.addCallback(
            viewLifecycleOwner,
            backPressedCallback
        )

        binding?.saveButton?.setClickListener {
            onConfirmCallback?.invoke()
        }

        // A clickable view consumes its own touches instead of letting them pass to views beneath
        // it.
        binding?.drawView?.isClickable = true

        loadImage()

        // Shrink and fade the bottom mask as the end of the content scrolls into view.
        binding?.scrollView?.setOnScrollChangeListener { _: View, _: Int, scrollY: Int, _: Int, _: Int ->
            val alpha = ((binding?.toolbarLayout?.bottom ?: 0) - (binding?.scrollView?.height ?: 0) - scrollY).coerceIn(0, dp(MAX_GRADIENT_MASK_HEIGHT))
            // The clamped value is a pixel distance from the toolbar bottom to the visible bottom
            // edge. For example, at density 2 the cap is 232px; toolbarBottom 2000, height 1600
            // and scrollY 300 give 100, so margin 132 and alpha 100/232 ≈ 0.43. At scrollY 400 or
            // more, margin 232 and alpha 0.
            binding?.secondDivider?.setMargins(bottom = dp(MAX_GRADIENT_MASK_HEIGHT) - alpha)
            binding?.secondDivider?.alpha = alpha / dpF(MAX_GRADIENT_MASK_HEIGHT)
        }

        // Fires once listeners are set and loading has only started, not after the image has
        // arrived.
        onReadyCallback?.invoke()
    }

    private fun loadImage() {
        binding?.drawView?.let { drawView ->
            val imagePath = this.imagePath
            val options = ImageLoadOptions().apply {
                cacheEnabled(false)
                setListener(
                    object : ImageListener {
                        override fun onLoaded(result: Any?) {
                            // Any other result type is ignored entirely: no layout and no close.
                            if (result !is f_2) {
                                return
                            }
                            val imageWidth = result.width
                            val imageHeight = result.height
                            // A zero width would make the float ratio in layoutImage infinite, so
                            // either zero dimension is treated as a failure, which closes the
                            // popup.
                            if (imageWidth != 0 && imageHeight != 0) {
                                layoutImage(imageWidth, imageHeight)
                            } else {
                                Logger.log(TAG, "[loadImageWithFresco] onLoadFail: imageWidth or imageHeight is 0")
                                onFailure()
                            }
                        }

                        override fun onFailure() {
                            Logger.log(TAG, "[loadImageWithFresco] onFailure: ")
                            onCloseCallback?.invoke()
                        }
                    }
                )
            }
            drawView.load(imagePath, options)
        }
    }

    fun layoutImage(imageWidth: Int, imageHeight: Int) {
        // The scroll view's left margin is applied to both sides. It is 0 when its params carry no
        // margins and falls back to 40dp only when the view is absent.
        val horizontalMargin = binding?.scrollView?.let {
            (it.layoutParams as? ViewGroup.MarginLayoutParams)?.leftMargin ?: 0
        } ?: dp(40)
        val contentWidth = ScreenUtils.screenWidth(context) - 2 * horizontalMargin
        // Keeps the aspect ratio. For example, screen 1080 and margin 80 give width 920, and a
        // 1000×3000 image gets height 2760.
        val contentHeight = (contentWidth.toFloat() * imageHeight / imageWidth).toInt()
        binding?.drawView?.setSize(contentWidth, contentHeight)

        // Images taller than the screen are pinned to the top and scrolled; others are centered.
        if (contentHeight > ScreenUtils.screenHeight(context)) {
            binding?.firstDivider?.hide()
            binding?.secondDivider?.hide()
            binding?.toolbarLayout?.let { toolbarLayout ->
                (toolbarLayout.layoutParams as FrameLayout.LayoutParams).apply {
                    gravity = Gravity.TOP
                    // Reassigning the params is what makes the new gravity take effect.
                    toolbarLayout.layoutParams = this
                }
            }
            // Scrolling is only switched on here; the centered branch leaves the scroll view as it
            // was.
            binding?.scrollView?.enableScroll()
        } else {
            binding?.firstDivider?.show()
            binding?.secondDivider?.show()
            binding?.toolbarLayout?.let { toolbarLayout ->
                (toolbarLayout.layoutParams as FrameLayout.LayoutParams).apply {
                    gravity = Gravity.CENTER_HORIZONTAL or Gravity.CENTER_VERTICAL
                    toolbarLayout.layoutParams = this
                }
            }
        }
    }

    /**
     * One shared config giving 500dp widths, applied as margin adjustments to both views returned
     * by providePadAdapterViews.
     */
    private val padAdapter = PadAdapterType.Custom().apply {
        changeWidth(dp(500), dp(500))
    }

    override fun fragmentLayoutId(): Int {
        // The layout is inflated through the binding in onCreateView, not from a resource id.
        return -1
    }

    private val backPressedCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            onCloseCallback?.invoke()
        }
    }

    override fun providePadAdapterViews(): List<PadViewConfig> {
        // This sizing runs whenever the adapter asks for its views. With no binding, nothing is
        // sized and the list is empty, since listOfNotNull drops missing ids.
        binding?.saveButton?.setSize(dp(if (DeviceConfig.isPad()) 306 else 160), dp(48))
        return listOfNotNull(
            binding?.scrollView?.id,
            binding?.secondDivider?.id,
        ).map {
            PadViewConfig(
                it,
                padAdapter,
                PadAdjustType.MARGIN,
                true,
            )
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
        backPressedCallback.remove()
        // Called last, after the binding and back-press callback are released.
        onDestroyCallback?.invoke()
    }

    /**
     * Lets the pad adapter interface act on this concrete fragment.
     */
    override fun getInstance(): LiveTutorSaveBoardPopupFragment {
        return this
    }
}
