/*
 * Shows a full-screen popup that previews the image at imagePath, scaled to the screen width, and
 * reports load time and success through resultCallback. Taps on the overlay, the toolbar area or
 * the close icon, the back key and any load failure all lead to dismissCallback; the save button
 * leads to confirmCallback. After loading, the layout takes one of two forms: centred, or
 * top-aligned and scrollable with spacers, chosen by whether the scaled image is taller than the
 * display. binding exists only between onCreateView and onDestroyView, and onDestroyView also
 * removes the back handler and fires destroyCallback.
 */
package com.bytedance.edu.tutor.lesson.fragment

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.activity.OnBackPressedCallback
import androidx.core.view.updateLayoutParams
import com.bytedance.edu.tutor.framework.base.page.BaseFragment
import com.bytedance.edu.tutor.image.ImageLoadOptions
import com.bytedance.edu.tutor.lesson.databinding.AilessonFragmentSaveBoardPopupLayoutBinding
import com.bytedance.edu.tutor.lesson.service.LessonLog
import com.bytedance.edu.tutor.tools.PadAdapterType
import com.bytedance.edu.tutor.tools.PadAdjustType
import com.bytedance.edu.tutor.tools.PadViewConfig
import device.DeviceConfig
import dimen.dp
import imagedata.ImageInfo
import imageloader.ImageLoadListener
import screen.ScreenUtils
import uiext.dpFloat
import uiext.hide
import uiext.show
import viewext.enableClickable
import viewext.setClickListener
import viewext.setScrollable
import viewext.setSize
import viewext.updateMargins

class AILessonSaveBoardPopupFragment: BaseFragment() {

    companion object {

    }

    private var resultCallback: ((Long, Boolean) -> Unit)? = null      // 加载结果回调，参数为耗时与是否加载成功
    private var confirmCallback: (() -> Unit)? = null       // 点击确认回调
    /**
     * Invoked last in onDestroyView, after binding is cleared and the back handler removed.
     */
    private var destroyCallback: (() -> Unit)? = null
    private var dismissCallback: (() -> Unit)? = null       // 关闭回调（点击蒙层、关闭按钮、返回键或图片加载失败时触发）

    /**
     * Non-null only from onCreateView until onDestroyView; every use goes through ?., so calls
     * outside that window do nothing.
     */
    private var binding: AilessonFragmentSaveBoardPopupLayoutBinding? = null
    /**
     * Created enabled; it is registered in initView against viewLifecycleOwner and also removed
     * explicitly in onDestroyView.
     */
    private var backPressedCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            dismissCallback?.invoke()
        }
    }

    /**
     * Passed to loadImage in initView, so it must be set before that runs.
     */
    private var imagePath: String = ""
    /**
     * Custom pad adapter type set up through changeWidth with 500dp values, and shared by every
     * view returned from providePadAdapterViews.
     */
    private val customPadType = PadAdapterType.Custom().apply { changeWidth(500.dp, 500.dp) }

    /**
     * The real layout comes from the binding inflated in onCreateView, not from this id.
     */
    override fun fragmentLayoutId(): Int = -1

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // attachToParent is false because the fragment attaches the returned root itself.
        binding = AilessonFragmentSaveBoardPopupLayoutBinding.inflate(inflater, container, false)
        return binding?.root
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun initView() {
        super.initView()
        // 点击蒙层关闭当前弹窗
        binding?.overlayView?.setClickListener {
            dismissCallback?.invoke()
        }
        // 点击规定区域关闭当前弹窗
        binding?.toolbarContainer?.setClickListener {
            dismissCallback?.invoke()
        }
        // 点击关闭按钮关闭当前弹窗
        binding?.closeIcon?.apply {
            enableClickable()
            setClickListener {
                dismissCallback?.invoke()
            }
        }
        // 响应返回键
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner, backPressedCallback)
        // 点击保存按钮触发确认回调
        binding?.saveButton?.setClickListener {
            confirmCallback?.invoke()
        }

        // A clickable image view consumes taps, so they don't fall through to the overlay or
        // toolbar listeners that dismiss the popup.
        binding?.drawView?.isClickable = true

        // Start time for the elapsed time that resultCallback receives on both success and
        // failure.
        val startTime = System.currentTimeMillis()
        binding?.drawView?.loadImage(imagePath, ImageLoadOptions().apply {
            // Caching is off, so each load reads the file at imagePath again.
            isCacheEnabled = false
            listener = object : ImageLoadListener {
                override fun onSuccess(result: Any?) {
                    // A result that isn't an ImageInfo returns silently, with no resultCallback,
                    // no dismissal and no layout change.
                    if (result !is ImageInfo) {
                        return
                    }
                    val imageWidth = result.width
                    val imageHeight = result.height
                    // A zero dimension would break the division below, so it is handled as a
                    // failure that reports false and dismisses.
                    if (imageWidth == 0 || imageHeight == 0) {
                        LessonLog.log("AILessonSaveBoardFragment", "[loadImageWithFresco] onLoadFail: " +
                                "imageWidth or imageHeight is 0")
                        onFailure()
                        return
                    }
                    val endTime = System.currentTimeMillis()
                    val diffTime = endTime - startTime;
                    resultCallback?.invoke(diffTime, true)
                    val screenWidth = ScreenUtils.screenWidth(context)
                    val scrollView = binding?.scrollView
                    // Uses the scroll view's left margin, or 0 if its params carry no margins, or
                    // 40dp once binding is gone. Example: a 1080px screen with a 40px margin gives
                    // allocWidth 1000, and a 2000x3000 image then gets targetHeight 1000*3000/2000
                    // = 1500.
                    val margin = if (scrollView != null) {
                        val layoutParam = scrollView.layoutParams
                        if (layoutParam is ViewGroup.MarginLayoutParams) {
                            layoutParam.leftMargin
                        } else {
                            0
                        }
                    } else {40.dp}
                    val allocWidth = screenWidth - 2 * margin
                    val targetHeight: Int = ((allocWidth.toFloat() * imageHeight / imageWidth).toInt())
                    binding?.drawView?.apply {
                        setSize(allocWidth, targetHeight)
                    }
                    // A null context gives a limit of 0, so any positive height takes the
                    // scrolling branch.
                    if (targetHeight > (context?.resources?.displayMetrics?.heightPixels ?: 0)) {
                        binding?.topSpacer?.show()
                        binding?.bottomSpacer?.show()
                        binding?.toolbarContainer?.let {
                            it.updateLayoutParams<FrameLayout.LayoutParams> { gravity = Gravity.TOP }
                        }
                        binding?.scrollView?.setScrollable()
                    } else {
                        binding?.topSpacer?.hide()
                        binding?.bottomSpacer?.hide()
                        binding?.toolbarContainer?.let {
                            it.updateLayoutParams<FrameLayout.LayoutParams> { gravity = Gravity.CENTER }
                        }
                    }
                }

                // Also called from onSuccess for zero dimensions; it reports the elapsed time with
                // false, then closes the popup.
                override fun onFailure() {
                    LessonLog.log("AILessonSaveBoardFragment", "[loadImageWithFresco] onFailure: ")
                    val endTime = System.currentTimeMillis()
                    val diffTime = endTime - startTime;
                    resultCallback?.invoke(diffTime, false)
                    dismissCallback?.invoke()
                }
            }
        } )
        // 随滚动调整底部区域的边距与透明度
        binding?.scrollView?.setOnScrollChangeListener(View.OnScrollChangeListener { _, _, scrollY, _, _ ->
            val containerMaxY = binding?.toolbarContainer?.bottom ?: 0
            val scrollViewMaxY = (binding?.scrollView?.height ?: 0) + scrollY
            // delta is how far the toolbar bottom lies below the visible bottom, capped to
            // 0..116dp. Example with 116dp = 348px: toolbar bottom 2000 and viewport bottom 1800
            // give delta 200, a bottom margin of 148 and alpha of about 0.57. At delta 0 the
            // margin is the full 116dp and alpha is 0.
            val delta = (containerMaxY - scrollViewMaxY).coerceIn(0, 116.dp)
            binding?.bottomSpacer?.apply {
                updateMargins(bottom = 116.dp - delta)
                alpha = delta / 116.dpFloat
            }
        })
    }

    override fun providePadAdapterViews(): List<PadViewConfig> {
        // The save button is resized here as a side effect of the pad adapter query: 306dp wide on
        // pads and 160dp otherwise, 48dp high either way.
        binding?.saveButton?.setSize(if (DeviceConfig.isPad()) 306.dp else 160.dp, 48.dp)
        // listOfNotNull drops missing ids, so the list is empty while binding is null.
        return listOfNotNull(
            binding?.scrollView?.id,
            binding?.bottomSpacer?.id
        ).map {
            PadViewConfig(it, customPadType, PadAdjustType.MARGIN, true)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
        // Removed explicitly as well as through the viewLifecycleOwner registration, so the back
        // key no longer reaches dismissCallback once the view is gone.
        backPressedCallback.remove()
        destroyCallback?.invoke()
    }
}
