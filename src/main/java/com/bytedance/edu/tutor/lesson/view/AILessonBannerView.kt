/*
 * Shows a banner bar with one line of text and one action button, and gives itself to a view host
 * as its own instance along with default layout parameters. Callers fill it through bind, which
 * sets both texts, wires the button click and then asks an iPad adapter service, if one is
 * registered, to adapt the whole view.
 */
package com.bytedance.edu.tutor.lesson.view

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.annotation.Keep
import com.brisabex.hippo.R
import com.bytedance.edu.tutor.ai_lesson.AILessonPauseEvent
import com.bytedance.edu.tutor.tools.IPadAdapterService
import com.edu.tutor.guix.button.AIButton
import adapter.createAdaptParams
import viewhost.ViewHost
import servicelocator.ServiceLocator
import util.DimenUtils
import com.bytedance.edu.tutor.tools.setClickAction

class AILessonBannerView @JvmOverloads constructor(
  context: Context,
  attrs: AttributeSet? = null,
  defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), ViewHost<AILessonBannerView> {

  /**
   * Inflation attaches the layout's children to this view. Clipping is turned off so content may
   * draw outside the bar's bounds, and isClickable makes the bar consume touches instead of
   * passing them to views behind it.
   */
  init {
    LayoutInflater.from(context).inflate(R.layout.ailesson_banner_layout, this)
    tag = "tipsBannerView"
    id = R.id.tips_banner_view
    clipChildren = false
    clipToPadding = false
    isClickable = true
  }

  override fun getInstance(): AILessonBannerView {
    return this
  }

  /**
   * Width wraps the content and height is fixed at 42 dp. The bar is centered horizontally at the
   * bottom, 16 dp above the bottom edge.
   */
  override fun defaultLayoutParams(): FrameLayout.LayoutParams {
    return LayoutParams(
      LayoutParams.WRAP_CONTENT,
      DimenUtils.dpToPx(42)
    ).apply {
      gravity = Gravity.CENTER_HORIZONTAL or Gravity.BOTTOM
      bottomMargin = DimenUtils.dpToPx(16)
    }
  }

  @Keep
  data class Banner(
    val bannerText: String,
    val btnText: String,
    val isRestartType: Boolean,
    val event: AILessonPauseEvent? = null
  )

  /**
   * The click block receives the action button, not the banner. Adaptation runs last, after both
   * texts are set, and is skipped when the service lookup returns null.
   */
  fun bind(banner: Banner, clickBlock: (View) -> Unit) {
    findViewById<TextView>(R.id.banner_text).text = banner.bannerText
    findViewById<AIButton>(R.id.action_btn).let { button ->
      button.text = banner.btnText
      button.setClickAction { clickBlock(button) }
    }
    ServiceLocator.get(IPadAdapterService::class)?.adaptView(this, createAdaptParams())
  }
}
