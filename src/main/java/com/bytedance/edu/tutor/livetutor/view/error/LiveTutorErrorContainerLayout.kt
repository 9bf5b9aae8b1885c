/*
 * Full-screen overlay for the error state. It inflates its binding into this FrameLayout, switches
 * the nav bar to the ERROR scene, and lets callers attach a Node under the nav bar's node.
 */
package com.bytedance.edu.tutor.livetutor.view.error

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import com.bytedance.edu.tutor.livetutor.databinding.LivetutorErrorContainerLayoutBinding
import com.bytedance.edu.tutor.livetutor.view.LiveTutorNavBar
import node.Node
import overlay.OverlayView

class LiveTutorErrorContainerLayout constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), OverlayView<LiveTutorErrorContainerLayout> {

    private val binding = LivetutorErrorContainerLayoutBinding.inflate(
        LayoutInflater.from(context), this
    )

    init {
        binding.navBar.setSceneType(LiveTutorNavBar.SceneType.ERROR)
    }

    override fun getInstance(): LiveTutorErrorContainerLayout = this

    /**
     * -1 is MATCH_PARENT, so the overlay fills its parent in both width and height.
     */
    override fun createLayoutParams(): ViewGroup.LayoutParams = ViewGroup.LayoutParams(-1, -1)

    /**
     * 设置 Node
     */
    fun setNode(node: Node) {
        binding.navBar.node.addChild(node)
    }
}
