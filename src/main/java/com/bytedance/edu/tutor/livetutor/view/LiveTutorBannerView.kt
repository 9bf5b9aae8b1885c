/*
 * Shows a banner with a message and a button and passes button clicks up a chain of ListenerNode
 * parents. bindBanner links this view's node to a parent and fills in the texts. On a click, the
 * handler walks from that parent upward and calls each BannerActionListener it finds, using either
 * the restart callbacks or resume with the banner's pause event. createLayoutParams places the
 * banner near the bottom of its container.
 */
package com.bytedance.edu.tutor.livetutor.view

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.TextView
import androidx.annotation.Keep
import com.brisabex.hippo.R
import com.bytedance.edu.tutor.live_tutor.LiveTutorPauseEvent
import com.edu.tutor.guix.button.TutorButton
import dt.DimenUtils
import dt.ViewUtils
import um.AttachableView
import vm.ListenerNode
import xm.BannerActionListener

class LiveTutorBannerView @JvmOverloads constructor(
    context: Context, attributeSet: AttributeSet? = null, defStyle: Int = 0,
) :
    FrameLayout(context, attributeSet, defStyle), AttachableView<LiveTutorBannerView> {

    init {
        LayoutInflater.from(context).inflate(R.layout.earphone_banner_view, this)
        tag = "tipsBannerView"
        id = R.id.live_tutor_tip_container
        isClickable = true
    }

    /**
     * Initialized after the init block, because Kotlin runs property initializers and init blocks
     * in declaration order.
     */
    val node = ListenerNode(this)

    /**
     * 命令提示条状态
     * @param bannerText 提示条文案
     * @param btnText 指令提示按钮文字
     * @param isRestartType 是否为重新开始类型
     * @param event 暂停事件
     */
    @Keep
    data class Banner(
        val bannerText: String,
        val btnText: String,
        val isRestartType: Boolean,
        val event: LiveTutorPauseEvent? = null
    )

    fun bindBanner(banner: Banner, parentNode: ListenerNode) {
        node.bindParent(parentNode)
        findViewById<TextView>(R.id.command_tips_text).text = banner.bannerText
        val tipsBtn = findViewById<TutorButton>(R.id.tips_button)
        tipsBtn.text = banner.btnText
        ViewUtils.setClickListener(tipsBtn) {
            // 逐级向上通知各父节点中的监听者
            var current = node.parent()
            while (current != null) {
                for (item in current.listeners()) {
                    val listener = (item as? BannerActionListener)
                    listener?.apply {
                        // For a restart banner, onRestartClicked runs first, then restart, on the
                        // same listener.
                        if (banner.isRestartType) {
                            onRestartClicked()
                            restart()
                        } else {
                            onResumeClicked(banner.event)
                        }
                    }
                }
                current = current.parent()
            }
        }
    }

    override fun createLayoutParams(): FrameLayout.LayoutParams {
        // Full width, 52dp tall, 24dp side margins, and 128dp above the container's bottom edge.
        return FrameLayout.LayoutParams(
            LayoutParams.MATCH_PARENT,
            DimenUtils.dpToPx(52)
        ).apply {
            gravity = Gravity.BOTTOM
            leftMargin = DimenUtils.dpToPx(24)
            rightMargin = DimenUtils.dpToPx(24)
            bottomMargin = DimenUtils.dpToPx(128)
        }
    }

    override fun getInstance() = this
}
