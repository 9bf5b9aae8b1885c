/*
 * Shows a board image in a scrolling page: the image view is sized to the screen width, and the
 * layout then switches between a centred toolbar and a top toolbar with divider and footer,
 * depending on whether the scaled image is taller than the screen. imageUrl is read once in
 * initViews, so it must be set before then. Load time and success are reported through
 * loadCallback. Scrolling slides and fades the footer, and on pads the scroll view and footer get
 * margins from a fixed custom adapter.
 */
package com.bytedance.edu.tutor.live.fragment

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.core.view.updateLayoutParams
import com.bytedance.edu.tutor.tools.setPressFeedback as enableClickFeedback
import com.bytedance.edu.tutor.view.click as onClick
import com.bytedance.edu.tutor.tools.setMargins
import com.bytedance.edu.tutor.tools.setSize
import com.bytedance.edu.tutor.view.visible as setVisible
import com.bytedance.edu.tutor.image.CustomImageConfigBuilder
import com.bytedance.edu.tutor.imageviewer.extension.utils.LoadCallback
import com.bytedance.edu.tutor.live.core.TutorLiveManager
import com.bytedance.edu.tutor.live.tutor.databinding.FragmentSaveBoardBinding
import com.bytedance.edu.tutor.tools.PadAdapterType
import com.bytedance.edu.tutor.tools.PadAdjustType
import com.bytedance.edu.tutor.tools.PadViewConfig
import com.bytedance.edu.tutor.tools.dpToPxFloat
import com.bytedance.edu.tutor.tools.hide
import com.bytedance.edu.tutor.tools.show
import com.bytedance.edu.tutor.utils.PadAdapter
import com.bytedance.ies.bullet.core.device.DeviceUtils
import com.edu.tutor.guix.style.dpToPx
import com.facebook.imagepipeline.image.ImageInfo

class LiveTutorSaveBoardFragment : LiveTutorBaseFragment() {

  private val tagName = "LiveTutorSaveBoardFragment"

  override fun getFragmentTag(): String = tagName

  /**
   * -1 is returned because onCreateView inflates the view through the binding itself.
   */
  override fun getLayoutId(): Int = -1

  /**
   * method description:  图片加载结果回调
   */
  var loadCallback: ((costTime: Long, hasSuccess: Boolean) -> Unit)? = null

  /**
   * method description:  提交
   */
  var onSubmitClick: (() -> Unit)? = null

  /**
   * method description:  页面销毁回调
   */
  var destroyCallback: (() -> Unit)? = null

  /**
   * method description:  待展示的图片地址
   */
  var imageUrl: String = ""

  /**
   * Null before onCreateView and after onDestroyView, so every use goes through safe calls.
   */
  var binding: FragmentSaveBoardBinding? = null
    private set

  private val padAdapter = PadAdapterType.Custom().apply {
    changeWidth(500.dpToPx(), 500.dpToPx())
  }

  override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?
  ): View? {
    val rootBinding = FragmentSaveBoardBinding.inflate(inflater, container, false)
    binding = rootBinding

    return rootBinding.rootView
  }

  override fun initViews() {
    super.initViews()

    // Header, toolbar and close icon all call callback(), the same call the load-failure path
    // makes.
    binding?.header?.onClick { callback() }
    binding?.toolbar?.onClick { callback() }
    binding?.closeIcon?.apply {
      enableClickFeedback()
      onClick { callback() }
    }
    binding?.actionButton?.onClick { onSubmitClick?.invoke() }
    binding?.drawView?.isClickable = true
    // Start time shared by onResult and onFailure, so both report elapsed milliseconds.
    val st = System.currentTimeMillis()
    binding?.drawView?.setImageURL(imageUrl, CustomImageConfigBuilder().apply {
      onlyWebp(false)
      setListener(object : LoadCallback {
        override fun onResult(result: Any?) {
          val imageInfo = result as? ImageInfo ?: return
          val imageWidth = imageInfo.width
          val imageHeight = imageInfo.height

          // A zero width or height is treated as a failure: onFailure reports false and then calls
          // callback().
          if (imageWidth != 0 && imageHeight != 0) {
            loadCallback?.invoke(System.currentTimeMillis() - st, true)
            // 获取测量结果
            val screenWidth = DeviceUtils.getScreenWidth(context)
            // Falls back to 40dp only when binding or scrollView is null. Params that are not
            // margin params give 0. The margin is doubled on the assumption that both sides are
            // equal.
            val scrollViewHorizontalMargin = binding?.scrollView?.let {
              (it.layoutParams as? ViewGroup.MarginLayoutParams)?.leftMargin ?: 0
            } ?: 40.dpToPx()
            val drawViewWidth = screenWidth - scrollViewHorizontalMargin * 2
            // Keeps the aspect ratio. For example, a 1080px screen minus 2×120px gives 840px, and
            // a 1000×2000 image then gets a height of 1680px.
            val drawViewHeight = (drawViewWidth.toFloat() * imageHeight / imageWidth).toInt()
            binding?.drawView?.setSize(drawViewWidth, drawViewHeight)

            // 如果图片高度大于可显示区域，应用新布局，否则应用旧布局
            if (drawViewHeight > DeviceUtils.getScreenHeight(context)) {
              binding?.divider?.show()
              binding?.footer?.show()
              binding?.toolbar?.updateLayoutParams<FrameLayout.LayoutParams> {
                gravity = Gravity.TOP
              }
              // The scroll view is made visible only in the tall case.
              binding?.scrollView?.setVisible()
            } else {
              binding?.divider?.hide()
              binding?.footer?.hide()
              binding?.toolbar?.updateLayoutParams<FrameLayout.LayoutParams> {
                gravity = Gravity.CENTER
              }
            }
          } else {
            TutorLiveManager.logError("[loadImageWithFresco] onLoadFail: imageWidth or imageHeight is 0")
            onFailure()
          }
        }

        override fun onFailure() {
          TutorLiveManager.logError("[loadImageWithFresco] onFailure: ")
          loadCallback?.invoke(System.currentTimeMillis() - st, false)
          callback()
        }
      })
    })

    binding?.scrollView?.setOnScrollChangeListener(View.OnScrollChangeListener { _, _, scrollY, _, _ ->
      val offset = (binding?.toolbar?.bottom ?: 0) - (binding?.scrollView?.height ?: 0) - scrollY

      // The offset is in pixels, clamped to 0..116dp. At 58dp the footer gets a bottom margin of
      // 58dp and alpha 0.5. At 0 or below it gets 116dp and alpha 0, fully hidden.
      val offsetDp = offset.coerceIn(0, 116.dpToPx())
      binding?.footer?.apply {
        setMargins(bottom = 116.dpToPx() - offsetDp)
        alpha = offsetDp / 116.dpToPxFloat()
      }
    })
  }

  override fun providePadAdapterViews(): List<PadViewConfig> {
    // Sizes the action button as a side effect: 306dp wide on pads, 160dp elsewhere, 48dp high.
    binding?.actionButton?.setSize((if (PadAdapter.detectPad()) 306 else 160).dpToPx(), 48.dpToPx())
    // listOfNotNull drops missing views, so a null binding yields an empty list.
    return listOfNotNull(
      binding?.scrollView?.id,
      binding?.footer?.id,
    ).map {
      PadViewConfig(
        viewId = it,
        adapterType = padAdapter,
        adjustType = PadAdjustType.MARGIN,
        adjustChildren = false,
      )
    }
  }

  override fun onDestroyView() {
    super.onDestroyView()
    // The binding is cleared before destroyCallback runs, so the callback sees no views.
    binding = null
    destroyCallback?.invoke()
  }

  companion object
}
