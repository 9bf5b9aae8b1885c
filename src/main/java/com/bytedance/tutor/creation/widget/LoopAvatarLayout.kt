/*
 * Shows three avatar views in a RelativeLayout and slides them one slot to the right on each
 * cycle. A new avatar comes in from the left and the rightmost one fades out. setData loads the
 * first three and start2 arms LoopHandler. Each handler message then runs startLoop followed by
 * scheduleNextLoop until stop clears the queue. Views are reused through avatarPool, and child
 * indexes 0, 1 and 2 mean right, center and left when a cycle begins, because the outgoing view is
 * removed 500 ms into a cycle and the next cycle starts 1500 ms later.
 */
package com.bytedance.tutor.creation.widget

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Message
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.RelativeLayout
import com.bytedance.edu.tutor.utils.TutorLogger
import com.bytedance.edu.tutor.tools.UiUtil
import java.lang.ref.WeakReference

class LoopAvatarLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : RelativeLayout(context, attrs, defStyleAttr) {
    private val avatarSize = UiUtil.dpToPx(context, 20f) // 头像大小
    /**
     * Distance between neighbouring slots. For example, width 200 px with a 60 px avatar gives 70,
     * so left sits at 0, center at 70 and right at 140. It stays 0 until the first size change, so
     * cycles before layout move nothing.
     */
    private var centerOffset = 0f // (宽度 - 头像大小) / 2
    private val animationDuration = 500L // 动画时长
    private val loopInterval = 1000L // 循环间隔
    private val sideScale = 0.5f // 侧面缩放比例

    private var isLooping = false
    private var currentIndex = 0

    private val avatarUrls = mutableListOf<String>() // Avatar URL 列表
    private var outlineUrls = mutableListOf<String>() // Outline URL 列表

    @JvmField
    val avatarPool = mutableListOf<CreationAvatarWidget>()

    init {
        repeat(4) {
            avatarPool.add(createAvatarView())
        }
    }

    companion object

    /**
     * The layout is held weakly so a pending message does not keep a discarded view alive.
     */
    class LoopHandler() : Handler() {
        private var layoutRef: WeakReference<LoopAvatarLayout>? = null

        constructor(loopScrollAvatar: LoopAvatarLayout) : this() {
            this.layoutRef = WeakReference(loopScrollAvatar)
        }

        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            layoutRef?.get()?.let {
                // 仅在宿主 Activity 未销毁时继续循环
                val activity = it.context as? Activity
                // If the context is not an Activity, or that Activity is destroyed, nothing is
                // rescheduled and the loop ends.
                if (activity != null && !activity.isDestroyed) {
                    try {
                        it.startLoop()
                        it.scheduleNextLoop()
                    } catch (ex: Exception) {
                        TutorLogger.e("LoopAvatarLayout", "ex=$ex")
                    }
                }
            }
        }
    }

    private val handler: LoopHandler by lazy {
        LoopHandler(this)
    }

    // 存放头像和 Outline 数据
    fun setData(list: List<String>, outlineList: List<String>) {
        // Appends to the existing lists instead of replacing them.
        avatarUrls.addAll(list)
        outlineUrls.addAll(outlineList)
        loadInitialAvatars()
    }

    // 初始化加载前3个头像
    private fun loadInitialAvatars() {
        // Order matters: right becomes child 0, center child 1 and left child 2, which startLoop
        // relies on.
        addAvatarAt(11) // 右
        addAvatarAt(14) // 中
        addAvatarAt(9) // 左
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        centerOffset = (width - avatarSize) / 2f
    }

    private fun createAvatarView(): CreationAvatarWidget {
        return CreationAvatarWidget(context).apply { layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT) }
    }

    private fun addAvatarAt(rule: Int) {
        val avatar = if (avatarPool.isNotEmpty()) avatarPool[0] else createAvatarView()
        avatarPool.remove(avatar)

        // An empty list gives an empty URI, and an outline is set only when outlineUrls has an
        // entry at the same index.
        avatar.setUri(avatarUrls.getOrNull(currentIndex) ?: "")
        outlineUrls.getOrNull(currentIndex)?.let {
            avatar.setOutlineUrl(it)
        }

        // Wraps around the list; with 5 URLs the first three take 0, 1 and 2, and later cycles
        // take 3, 4, then 0.
        currentIndex = if (avatarUrls.isNotEmpty()) (currentIndex + 1) % avatarUrls.size else 0

        LayoutParams(avatarSize, avatarSize).apply {
            addRule(rule)
            avatar.layoutParams = this
        }
        addView(avatar)
    }

    // 开始循环
    fun startLoop() {
        addAvatarAt(9)
        // 新加入的头像从左侧淡入并放大到目标位置
        getChildAt(3)?.apply {
            alpha = 0.5f
            scaleX = sideScale
            scaleY = sideScale
            translationX = -centerOffset
            animate()
                    .translationXBy(centerOffset)
                    .alpha(1f)
                    .scaleX(1f)
                    .scaleY(1f)
                    .setDuration(animationDuration)
                    .start()
        }
        // 中间头像移动到右侧
        getChildAt(1)?.let {
            // Offsets accumulate through translationXBy, so a view's position is its layout slot
            // plus one centerOffset for each cycle it has lived through.
            it.animate().translationXBy(centerOffset).setDuration(animationDuration).start()
        }

        // 左边头像移动到中间
        getChildAt(2)?.let {
            it.animate().translationXBy(centerOffset).setDuration(animationDuration).start()
        }

        // 原右侧头像被挤出去，淡出后移除并放回回收池
        getChildAt(0)?.let { child ->
            child.animate()
                    .translationXBy(centerOffset)
                    .alpha(0f)
                    .scaleX(sideScale)
                    .scaleY(sideScale)
                    .setDuration(animationDuration)
                    .setListener(object : AnimatorListenerAdapter() {
                        override fun onAnimationEnd(animation: Animator) {
                            super.onAnimationEnd(animation)
                            // The view's animator is reused, so a listener left attached would run
                            // this removal again when the pooled view is later animated in another
                            // slot.
                            child.animate().setListener(null)
                            child.clearAnimation()
                            child.translationX = 0f
                            child.scaleX = 1f
                            child.scaleY = 1f
                            child.alpha = 1f
                            removeView(child)
                            // The cast holds because children are added here only through
                            // addAvatarAt.
                            avatarPool.add(child as CreationAvatarWidget)
                        }
                    })
                    .start()
        }
    }

    // 安排下一次循环
    fun scheduleNextLoop() {
        // Delay is 1000 + 500 = 1500 ms, so each 500 ms animation and its removal finish before
        // the next cycle; handleMessage ignores the what code.
        handler.sendEmptyMessageDelayed(111, loopInterval + animationDuration)
    }

    fun start2() {
        // Prevents a second chain of messages; stop resets the flag so start2 can begin again.
        if (isLooping) return
        isLooping = true
        scheduleNextLoop()
    }

    fun stop() {
        isLooping = false
        handler.removeCallbacksAndMessages(null)
    }
}
