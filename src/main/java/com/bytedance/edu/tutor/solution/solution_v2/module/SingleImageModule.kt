/*
 * Shows a solution's background image as a zoomable picture that moves with a bottom sheet, with a
 * blurred copy behind it. createView wires the container's touch forwarding, tap handlers and zoom
 * limits, then bindObservers subscribes to sheet offsets, sheet state and the background image.
 * Each image goes through updateLayout, which picks zoom mode 1 or 2 from its aspect ratio, stores
 * sizes and translations in SingleImgVM, and sizes the vertical or horizontal view before
 * loadImage shows the bitmap. The three view models come from the module host as a
 * ViewModelStoreOwner, so other modules holding the same owner share them.
 */
package com.bytedance.edu.tutor.solution.solution_v2.module

import android.graphics.drawable.BitmapDrawable
import android.view.Gravity
import android.view.MotionEvent
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.lifecycleScope
import com.brisabex.hippo.R
import com.bytedance.apm.ApmTracker
import com.bytedance.edu.tutor.solution.entity.ImageWrapper
import com.bytedance.edu.tutor.solution.solution_v2.viewmodel.BaseSolutionVM
import com.bytedance.edu.tutor.solution.solution_v2.viewmodel.BottomSheetStateDispatcher
import com.bytedance.edu.tutor.solution.solution_v2.viewmodel.OffsetListener
import com.bytedance.edu.tutor.solution.solution_v2.viewmodel.OrientationAdaptVM.Orientation
import com.bytedance.edu.tutor.solution.solution_v2.viewmodel.SingleImgVM
import com.bytedance.edu.tutor.solution.solution_v2.widget.SingleImageContainer
import com.bytedance.edu.tutor.tools.ScreenUtils
import com.bytedance.edu.tutor.tools.ScreenUtils2
import com.bytedance.edu.tutor.tools.application
import com.bytedance.edu.tutor.tools.dpToPx
import com.bytedance.edu.tutor.tools.hide
import com.bytedance.edu.tutor.tools.setClickListener
import com.bytedance.edu.tutor.tools.show
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.ixlaren.photo.upload.BitmapUtils2
import com.ss.android.agilelogger.ALog
import kotlin.math.max
import kotlin.math.min
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject

class SingleImageModule(mContext: ModuleHost) : UIModule(mContext) {

    private val solutionVM by lazy(LazyThreadSafetyMode.NONE) {
        ViewModelProvider(moduleContext as ViewModelStoreOwner).get(BaseSolutionVM::class.java)
    }

    val singleImgVM by lazy(LazyThreadSafetyMode.NONE) {
        ViewModelProvider(moduleContext as ViewModelStoreOwner).get(SingleImgVM::class.java)
    }

    val bottomSheetDispatcher by lazy(LazyThreadSafetyMode.NONE) {
        ViewModelProvider(moduleContext as ViewModelStoreOwner).get(BottomSheetStateDispatcher::class.java)
    }

    /**
     * Shorter screen side; it is the width the image is fitted to in mode 1 and the height of the
     * horizontal view.
     */
    val minScreenSize
        get() = min(ScreenUtils2.getScreenWidth(), ScreenUtils2.getScreenHeight())

    private val maxScreenSize
        get() = max(ScreenUtils2.getScreenWidth(), ScreenUtils2.getScreenHeight())

    /**
     * Set only in createView; every view getter below returns null until then or when the id is
     * absent.
     */
    private var imageContainer: SingleImageContainer? = null

    val blurView get() = imageContainer?.blurView

    val imageView get() = imageContainer?.imageView

    val horizontalImageView get() = imageContainer?.horizontalImageView

    val clickMaskView get() = imageContainer?.clickMaskView

    /**
     * Used in doShowImageAndBlurBG as a floor for minScale, so a loaded image is never scaled
     * shorter than this height.
     */
    @JvmField
    val peekHeight = systemBarHeight + 67.dpToPx()

    /**
     * Last image received; onOrientationChanged re-runs updateLayout with it.
     */
    @JvmField
    var currentSolution: ImageWrapper? = null

    override fun createView(group: ViewGroup?) {
        imageContainer = group?.findViewById(R.id.apy)
        imageView?.run {
            (layoutParams as FrameLayout.LayoutParams).let {
                // This 124dp margin matches the 124dp that updateLayout subtracts from the long
                // screen side.
                it.bottomMargin = 124.dpToPx()
                layoutParams = it
            }
        }
        // In zoom mode 1 the container does not consume touches; otherwise they go to the vertical
        // image's attacher.
        imageContainer?.setOnTouchListener { _, event ->
            if (singleImgVM.zoomMode == 1) {
                return@setOnTouchListener false
            }
            // Forward a copy of the touch to the image, shifted into its own coordinates.
            imageView?.let { view ->
                val copy = MotionEvent.obtain(event).apply {
                    // Subtracting the image's left edge turns container coordinates into the
                    // image's own; the copy is recycled right after so the original event is left
                    // untouched.
                    offsetLocation(-view.left.toFloat(), 0f)
                }
                val handled = view.attacher?.onTouch(view, copy)
                copy.recycle()
                handled
            } ?: false
        }
        // A tap on the image only collapses the sheet from the half-expanded state; other states
        // are left alone.
        imageView?.setOnViewTapListener { _, _, _ ->
            if (bottomSheetDispatcher.state == BottomSheetBehavior.STATE_HALF_EXPANDED) {
                bottomSheetDispatcher.setTargetState(BottomSheetBehavior.STATE_COLLAPSED)
            }
        }
        clickMaskView?.setClickListener {
            bottomSheetDispatcher.setTargetState(BottomSheetBehavior.STATE_HALF_EXPANDED)
        }

        // The vertical image uses CENTER_INSIDE and the horizontal one FIT_CENTER without
        // dragging; both zoom between 1x and 2x.
        imageView?.attacher?.run {
            setScaleType(ImageView.ScaleType.CENTER_INSIDE)
            setMaximumScale(2f)
            setMinimumScale(1f)
            zoomEnabled = true
            zoomDuration = 300
        }
        horizontalImageView?.attacher?.run {
            dragEnabled = false
            setScaleType(ImageView.ScaleType.FIT_CENTER)
            setMaximumScale(2f)
            setMinimumScale(1f)
            zoomEnabled = true
            zoomDuration = 300
        }

        // Observers are bound after the attachers are configured, so the first image arrives with
        // zoom limits in place.
        bindObservers()
        enableOrientationAdapt()
    }

    private fun bindObservers() {
        bottomSheetDispatcher.addListener(object : OffsetListener {
            // Only mode 1 reacts; touchY is how far the sheet is from its end. Up to touchX (the
            // sheet offset stored by updateLayout) the translation moves linearly from startX to
            // startY, e.g. startX 100, startY 40, touchX 400, touchY 200 gives 100 - 60 * 0.5 =
            // 70.
            override fun onOffsetChanged(offset: Float, end: Float) {
                if (isLargeScreen()) return
                singleImgVM.touchY = end - offset
                runCatching {
                    if (singleImgVM.zoomMode == 1) {
                        if (singleImgVM.touchY >= 0f && singleImgVM.lastDistance > 0f) {
                            val startY = singleImgVM.startY
                            if (singleImgVM.touchY <= singleImgVM.touchX) {
                                imageView?.translationY =
                                    singleImgVM.run { startX - (startX - startY) * (touchY / touchX) }
                            } else {
                                // Past touchX the translation shrinks from startY towards 0 over
                                // the remaining distance, e.g. lastDistance 1000 and touchX 400
                                // leave 600, so touchY 700 gives startY - 300 / 600 * startY =
                                // startY / 2.
                                val lastDistance = singleImgVM.lastDistance - singleImgVM.touchX
                                if (lastDistance > 0) {
                                    imageView?.translationY =
                                        startY - (singleImgVM.touchY - singleImgVM.touchX) / lastDistance * startY
                                }
                            }
                        } else {
                            // A negative touchY or unset lastDistance puts the image back at its
                            // start translation.
                            imageView?.translationY = singleImgVM.startX
                        }
                    }
                }
            }
        })
        bottomSheetDispatcher.currentState.observe(lifecycleOwner) {
            // Collapsing resets zoom even on large screens; the mask, which reopens the sheet
            // half-way on click, is only managed on smaller ones.
            if (it == BottomSheetBehavior.STATE_COLLAPSED) {
                imageView?.attacher?.resetMatrix()
            }
            if (isLargeScreen()) return@observe
            if (it == BottomSheetBehavior.STATE_EXPANDED) {
                clickMaskView?.show()
            } else {
                clickMaskView?.hide()
            }
        }

        solutionVM.backgroundImageLiveData.observe(lifecycleOwner) {
            currentSolution = it
            // The orientation here comes from isLargeScreen(), not from the last
            // onOrientationChanged value.
            updateLayout(it, if (isLargeScreen()) Orientation.Horizontal else Orientation.Vertical)
        }
    }

    override fun onOrientationChanged(orientation: Orientation) {
        ALog.d("OrientationAdapt", "SingleImageModule orientationFlow: ${orientation.name}")
        imageContainer?.also {
            // Vertical: full-size container with the vertical image view; the mask is visible only
            // while the sheet is expanded.
            if (orientation == Orientation.Vertical) {
                if (bottomSheetDispatcher.state == BottomSheetBehavior.STATE_EXPANDED) {
                    clickMaskView?.show()
                } else {
                    clickMaskView?.hide()
                }
                imageView?.show()
                imageView?.attacher?.resetMatrix()
                horizontalImageView?.hide()
                it.layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            } else {
                clickMaskView?.hide()
                imageView?.hide()
                horizontalImageView?.show()
                horizontalImageView?.attacher?.resetMatrix()
                // Horizontal: the container takes half the screen width at the start edge and
                // shows only the horizontal image view, so the mask stays hidden.
                it.layoutParams = FrameLayout.LayoutParams((ScreenUtils.getScreenWidth(appContext) * 0.5).toInt(), ViewGroup.LayoutParams.MATCH_PARENT).also {layoutParams ->
                    layoutParams.gravity = Gravity.START
                }
            }
            val currentSolution = this@SingleImageModule.currentSolution
            if (currentSolution != null) {
                updateLayout(currentSolution, orientation)
            }
        }
    }


    fun updateLayout(imageWrapper: ImageWrapper, orientation: Orientation) {
        // Height left for the image after the 124dp bottom margin and 24dp more, never below 0;
        // with a 2400 long side and dpToPx giving 124 and 24 this is 2252.
        val screenSize = max(0, maxScreenSize - 124.dpToPx() - 24.dpToPx())
        // Short side over available height, e.g. 1080 / 2252 ≈ 0.48; if screenSize is 0 the rate
        // is infinite and mode 2 is chosen.
        val rate = minScreenSize / screenSize.toFloat()
        singleImgVM.offsetX = screenSize
        // Mode 1: the image is fitted to the screen width, mode 2: to the available height.
        if (imageWrapper.radio >= rate) {
            singleImgVM.zoomMode = 1
        } else {
            singleImgVM.zoomMode = 2
        }
        if (orientation == Orientation.Vertical) {
            if (imageWrapper.radio >= rate) {
                val statusBarHeight = ScreenUtils2.getStatusBarHeight()
                // Example for mode 1: width 1080 and radio 0.75 give imageHeight 1440; with a 60
                // status bar and 124dp as 124, containerHeight is 2336 and centerOffset is (1440 -
                // 2336) / 2 + 60 = -388.
                val containerHeight = maxScreenSize - 124.dpToPx() + statusBarHeight
                val imageHeight = (minScreenSize / imageWrapper.radio).toInt()
                val centerOffset = (imageHeight - containerHeight) / 2f + statusBarHeight
                // Images shorter than 67dp get half the shortfall added so they sit centred in
                // that minimum height.
                val minHeightOffset = if (imageHeight < 67.dpToPx()) {
                    (67.dpToPx() - imageHeight) / 2f
                } else {
                    0f
                }
                val startTranslation = minHeightOffset + centerOffset
                singleImgVM.startX = startTranslation
                // In this class offsetY holds the displayed width and rotation the displayed
                // height, as the mode 2 layout params show.
                singleImgVM.offsetY = minScreenSize
                singleImgVM.rotation = imageHeight
                singleImgVM.scaleX = 1f
                // startY centres the image within the room left above the half-expanded sheet when
                // the image is shorter than that room.
                val halfExpandedSpace = 67.dpToPx() + bottomSheetDispatcher.offset - statusBarHeight
                val halfExpandedAdjust = if (imageHeight < halfExpandedSpace) {
                    (halfExpandedSpace - imageHeight) / 2f
                } else {
                    0f
                }
                singleImgVM.startY = centerOffset + halfExpandedAdjust
                singleImgVM.lastDistance = bottomSheetDispatcher.peekRatio
                singleImgVM.touchX = bottomSheetDispatcher.offset
                imageView?.translationY = startTranslation
            } else {
                // Mode 2 fits the image to the available height: radio 0.3 gives width 2252 * 0.3
                // ≈ 675 and scale 1080 / 675 = 1.6.
                val scale = minScreenSize / (imageWrapper.radio * screenSize)
                singleImgVM.scaleX = scale
                singleImgVM.scaleY = scale
                singleImgVM.offsetY = (screenSize * imageWrapper.radio).toInt()
                singleImgVM.rotation = screenSize
                singleImgVM.startX = 0f
                imageView?.run {
                    (layoutParams as FrameLayout.LayoutParams).let {
                        it.height = singleImgVM.rotation
                        it.width = singleImgVM.offsetY
                        it.topMargin = ScreenUtils2.getStatusBarHeight()
                        it.gravity = Gravity.CENTER_HORIZONTAL
                        layoutParams = it
                    }
                }
            }
            imageView?.attacher?.run {
                setImageSize(singleImgVM.offsetY, singleImgVM.rotation)
                // Mode 2 uses a tenth of the height as drag threshold, mode 1 a quarter of the
                // width.
                dragThreshold = if (singleImgVM.zoomMode == 2) {
                    singleImgVM.rotation / 10
                } else {
                    singleImgVM.offsetY / 4
                }
            }
        } else {
            singleImgVM.run {
                // Horizontally the image is sized to half the long side by the full short side.
                offsetY = (0.5 * maxScreenSize).toInt()
                rotation = minScreenSize
            }
            horizontalImageView?.run {
                attacher?.setImageSize(singleImgVM.offsetY, singleImgVM.rotation)
                scaleType = ImageView.ScaleType.FIT_CENTER
            }
        }
        loadImage(imageWrapper)
    }

    private fun loadImage(imageWrapper: ImageWrapper) {
        // If there is a bitmap, then show this first.
        val needLoadBitmap: Boolean
        val bitmap = imageWrapper.bitmap
        if (bitmap != null) {
            // minScale fits the width to the short side; maxScale fits the height to the available
            // height stored in offsetX.
            singleImgVM.minScale = minScreenSize / bitmap.width.toFloat()
            singleImgVM.maxScale = singleImgVM.offsetX / bitmap.height.toFloat()
            imageView?.setImageBitmap(bitmap)
            horizontalImageView?.setImageDrawable(BitmapDrawable(appContext.resources, bitmap))
            needLoadBitmap = false
        } else {
            needLoadBitmap = true
        }
        //If there is still no bitmap, we need to load the bitmap from its uri or url.
        lifecycleOwner.lifecycleScope.launch(Dispatchers.IO) {
            if (needLoadBitmap) {
                doShowImageAndBlurBG(imageWrapper)
            } else {
                blurView?.setBlurBitmap(imageWrapper.bitmap)
            }
        }
    }

    suspend fun doShowImageAndBlurBG(imageWrapper: ImageWrapper) {
        // A URI takes priority over a URL; with neither, bitmapResult is null and the failure
        // event is still sent.
        val bitmapResult = if (imageWrapper.imageUri == null) {
            imageWrapper.imageUrl?.let {
                BitmapUtils2.loadBitmapFromUrl(it, application(), 0, 0)
            }
        } else {
            imageWrapper.imageUri.let { uri ->
                BitmapUtils2.loadBitmapResultFromUri(uri, application(), 0, 0)
            }
        }
        if (bitmapResult?.first == null) {
            val params = JSONObject().apply {
                put("image_url", imageWrapper.imageUrl)
                put("error_msg", bitmapResult?.second)
            }
            // The event carries the URL even when the load came from a URI.
            ApmTracker.event("search_result_image_load_error", params, null, null)
        }

        // Called on the IO dispatcher before switching to Main, and also with a null bitmap when
        // loading failed.
        blurView?.setBlurBitmap(bitmapResult?.first)

        withContext(Dispatchers.Main) {
            // Recycled bitmaps are skipped so the views never get a bitmap that can no longer be
            // drawn.
            bitmapResult?.first?.takeIf { !it.isRecycled }?.let {
                singleImgVM.minScale = kotlin.comparisons.maxOf(
                    minScreenSize / it.width.toFloat(),
                    peekHeight / it.height.toFloat()
                )
                singleImgVM.maxScale = singleImgVM.offsetX / it.height.toFloat()
                imageView?.setImageBitmap(it)
                horizontalImageView?.setImageDrawable(BitmapDrawable(appContext.resources, it))
            }
        }
    }

    override fun onDestroy() {}

    companion object
}
