/*
 * Attaches the engine library's DebugTools info display to a scrollable box placed over the
 * parent, bound to the player's raw engine. Each show stops the previous tool and removes its box
 * before building new ones; the instance keeps both for that purpose.
 */
package com.bytedance.edu.tutor.player.debug

import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ScrollView
import com.bytedance.edu.tutor.player.videoplayer.VideoPlayerImpl
import com.bytedance.edu.tutor.player.engine.VideoEngineImpl
import com.ss.ttvideoengine.debug.DebugTools

class DebugToolsPanel {
    private var scrollView: View? = null
    private var debugTools: DebugTools? = null

    fun show(player: VideoPlayerImpl, viewParent: ViewGroup) {
        val engine = (player.player as? VideoEngineImpl ?: return).rawEngine

        this.debugTools?.stop()
        scrollView?.also { viewParent.removeView(it) }
        // The LinearLayout is the display DebugTools fills, while its ScrollView wrapper is what
        // goes into the parent.
        val combineView = viewParent.context.run {
            LinearLayout(this).also {
                scrollView = ScrollView(viewParent.context).apply {
                    addView(it, ViewGroup.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT))
                }
            }
        }

        val tool = DebugTools()

        // This is a static flag, so it is switched on for every DebugTools, not just this one.
        DebugTools.DEBUG = true
        this.scrollView?.also {
            // A fixed 1000 by 500 pixel box, 100 pixels from the parent's left and top.
            viewParent.addView(it, ViewGroup.MarginLayoutParams(1000, 500).apply {
                leftMargin = 100
                topMargin = 100
            })
        }
        tool.setInfoHudView(combineView)
        tool.setVideoEngine(engine)
        tool.start()

        this.debugTools = tool
    }
}
