/*
 * Shows a draggable text box over the given parent with the engine version, video id, duration,
 * frame size and resolution of the player's engine, anchored to the bottom-start corner. The text
 * is read once when show runs, so the box does not refresh; calling show again replaces the old
 * box. Releasing a touch on the box copies that same text to the clipboard.
 */
package com.bytedance.edu.tutor.player.debug

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.Toast
import com.bytedance.edu.tutor.player.R
import com.bytedance.edu.tutor.player.videoplayer.VideoPlayerImpl
import com.bytedance.edu.tutor.player.engine.VideoEngineImpl
import com.ss.ttvideoengine.TTVideoEngine

class DebugInfoOverlay {
    private var infoView: DraggableTextView? = null

    fun show(controller: VideoPlayerImpl, viewParent: ViewGroup) {
        // Only an engine-backed player has these details; for any other player type show returns
        // and changes nothing.
        val engine = (controller.player as? VideoEngineImpl ?: return).rawEngine

        // Removing the previous box first keeps repeated calls from stacking boxes on top of each
        // other.
        infoView?.also { viewParent.removeView(it) }

        val infoText = "播放器版本: ${TTVideoEngine.getEngineVersion()}\n" +
            "视频id: ${engine.getVideoID()}\n" +
            "视频时长: ${engine.getDuration() / 1000.0}s\n" +
            "视频宽高: w${engine.getVideoWidth()} h${engine.getVideoHeight()}\n" +
            "视频分辨率: ${engine.getCurrentResolution()}"

        infoView = viewParent.context.run {
            DraggableTextView(this).run {
                // FrameLayout params are margin params, so they must be set before updateMargins,
                // which otherwise leaves the view unchanged.
                layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM or Gravity.START)
                setTextColor(Color.BLACK)
                setPadding(30, paddingTop, paddingRight, paddingBottom)
                updateMargins(left = 30, bottom = 30)
                text = infoText
                background = context.resources.getDrawable(R.drawable.bg_red_rounds_6)
                onTouchUp = CopyToClipboardAction(viewParent, infoText)
                this
            }
        }

        viewParent.addView(infoView)
    }

    // Leaves the view untouched when its layout params carry no margins
    fun View.updateMargins(left: Int? = null, top: Int? = null, right: Int? = null, bottom: Int? = null): View {
        val params = layoutParams as? ViewGroup.MarginLayoutParams ?: return this
        left?.let { params.leftMargin = it }
        top?.let { params.topMargin = it }
        right?.let { params.rightMargin = it }
        bottom?.let { params.bottomMargin = it }
        // Setting the params again makes the view lay itself out with the new margins.
        layoutParams = params
        return this
    }

    /**
     * Runs on every touch release of the box, including the end of a drag.
     */
    private class CopyToClipboardAction(private val group: ViewGroup, private val text: String) : () -> Unit {
        override fun invoke() {
            val clipboardManager = group.context.getSystemService(Context.CLIPBOARD_SERVICE) as? ClipboardManager
            val clipData = ClipData.newPlainText("copy", text)
            clipboardManager?.setPrimaryClip(clipData)
            Toast.makeText(group.context, "已复制", Toast.LENGTH_SHORT).show()
        }
    }
}
