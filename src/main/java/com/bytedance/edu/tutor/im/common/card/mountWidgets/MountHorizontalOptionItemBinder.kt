/*
 * Binds a chat card whose options scroll sideways in an endless staggered list that drifts slowly
 * on its own. The binder serves as its own CardContext and forwards every context call to a
 * presenter built from the controller provider. bindItem sets up the inner list, the entrance
 * animation and exposure tracking, and exposure events pass through onOptionVisibilityChanged into
 * click-style tracking. Holder attach and detach start and stop an AutoScrollController and save
 * and restore the inner layout manager state. A scroll listener, an attach-state listener and the
 * activity lifecycle pause and resume the drift, while OptionAdapter wraps endless positions onto
 * the option list and dispatches taps.
 */
package com.bytedance.edu.tutor.im.common.card.mountWidgets

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.os.Parcelable
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout

import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager

import com.SystemApiHooks
import com.brisabex.hippo.R
import com.bytedance.edu.tutor.TutorEventTracker
import com.bytedance.edu.tutor.chat.ChatScene
import com.bytedance.edu.tutor.chat.ChatSceneUtils
import com.bytedance.edu.tutor.im.common.BaseIMViewModel
import com.bytedance.edu.tutor.im.common.card.context.CardContext
import com.bytedance.edu.tutor.im.common.card.context.createCardPresenter
import com.bytedance.edu.tutor.im.common.card.context.getSpokenEnglishCycleId
import com.bytedance.edu.tutor.im.common.card.message.OptionMapCardMsg
import com.bytedance.edu.tutor.im.common.card.util.CardHandlerWrapper
import com.bytedance.edu.tutor.im.common.card.widgets.CardRichTextWidget
import com.bytedance.edu.tutor.im.common.cardhost.BaseCardController
import com.bytedance.edu.tutor.im.common.component.ChatHost
import com.bytedance.edu.tutor.im.common.component.subComponent.FeedBackComponent
import com.bytedance.edu.tutor.im.model.model.BaseCardItemEntity
import com.bytedance.edu.tutor.im.model.model.BaseCardMsg
import com.bytedance.edu.tutor.im.model.model.OptStatus
import com.bytedance.edu.tutor.im.model.model.RenderInfo
import com.bytedance.edu.tutor.tools.AppContextHolder
import com.bytedance.edu.tutor.tools.ActivityUtils
import com.bytedance.edu.tutor.tools.hide
import com.bytedance.edu.tutor.tools.setClickListener
import com.bytedance.edu.tutor.tools.recyclerview.ExposeListener
import com.bytedance.edu.tutor.tools.recyclerview.ExposureTracker
import com.bytedance.pony.xspace.widgets.recyclerview.multitype.KotlinViewHolder
import com.bytedance.pony.xspace.widgets.recyclerview.multitype.binder.ItemBinder
import com.edu.tutor.guix.style.Interpolators
import com.edu.tutor.guix.style.dp
import com.edu.tutor.guix.style.dpToPxFloat

import hippo.message.ai_tutor_im.message.kotlin.Opt

import org.json.JSONObject

import kotlin.math.max
import kotlin.math.min

/**
 * One instance binds many holders, but currentItem, savedLayoutState and autoScrollController each
 * hold a single value, so they reflect the most recent bind, detach or start rather than a
 * particular holder.
 */
class MountHorizontalOptionItemBinder(private val cardHandlerProvider: () -> BaseCardController?) :
    ItemBinder<OptFlagsItem, KotlinViewHolder>(), CardContext {
    /**
     * Built once from the provider; each CardContext override below returns whatever this
     * presenter returns.
     */
    private val cardDelegate = createCardPresenter(cardHandlerProvider)
    val tag: String = "MountHorizontalOptionItemBinder-AutoScrollController"
    /**
     * Written on every holder detach and read on every attach, so a later detach overwrites an
     * earlier one's scroll position.
     */
    private var savedLayoutState: Parcelable? = null
    /**
     * Set in bindItem and read by restoreHolderState and saveHolderState to decide whether drift
     * should run.
     */
    private var currentItem: OptFlagsItem? = null

    /**
     * Set by startAutoScroll and cleared by stopAutoScroll; both listeners below act on whichever
     * controller is current and do nothing when it is null.
     */
    var autoScrollController: AutoScrollController? = null

    /**
     * Added and removed together with the controller, so it only acts while drift is set up.
     */
    private val scrollListener: RecyclerView.OnScrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            // Dragging pauses the drift; idle or settling resumes it, and resume does nothing
            // unless the animator was paused.
            when (newState) {
                RecyclerView.SCROLL_STATE_DRAGGING -> {
                    autoScrollController?.pause()
                }
                else -> {
                    autoScrollController?.resume()
                }
            }
        }
    }

    // 列表挂载时恢复自动滚动，卸载时暂停
    private val attachStateListener = object : View.OnAttachStateChangeListener {
        // Lays the inner list out again on reattach, then resumes drift that detach paused.
        override fun onViewAttachedToWindow(view: View) {
            view.requestLayout()
            (this@MountHorizontalOptionItemBinder.autoScrollController)?.resume()
        }

        override fun onViewDetachedFromWindow(view: View) {
            (this@MountHorizontalOptionItemBinder.autoScrollController)?.pause()
        }
    }

    /**
     * Paired with onViewDetachedFromWindow: attach restores drift and position, detach stops drift
     * and saves position.
     */
    override fun onViewAttachedToWindow(holder: KotlinViewHolder) {
        restoreHolderState(holder)
    }

    override fun onViewDetachedFromWindow(holder: KotlinViewHolder) {
        saveHolderState(holder)
    }

    override fun onBindViewHolder(holder: KotlinViewHolder, item: OptFlagsItem) {
        bindItem(holder, item)
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): KotlinViewHolder {
        return createViewHolder(inflater, parent)
    }

    override fun getChatScene(): ChatScene {
        return cardDelegate.getChatScene()
    }

    override fun getRenderState(entity: BaseCardItemEntity<*>): RenderInfo {
        return cardDelegate.getRenderState(entity)
    }

    override fun onTrackCardShow(
        buttonType: String?,
        msg: BaseCardMsg,
        opt: Opt?,
        trackPairBlock: ((JSONObject) -> Unit)?,
    ) {
        cardDelegate.onTrackCardShow(buttonType, msg, opt, trackPairBlock)
    }

    /**
     * Returns false when there is no chat host or proxy; bindItem uses this only when a recycled
     * list already has a layout manager.
     */
    fun canShowCard(msg: BaseCardMsg): Boolean {
        return getChatHost()?.chatHostProxy?.consumeCard(msg) ?: false
    }

    override fun onTrackCardClick(
        buttonType: String,
        msg: BaseCardMsg,
        opt: Opt?,
        trackPairBlock: ((JSONObject) -> Unit)?,
    ) {
        cardDelegate.onTrackCardClick(buttonType, msg, opt, trackPairBlock)
    }

    override fun getCardHandler(): BaseCardController? {
        return cardDelegate.getCardHandler()
    }

    override fun getChatHost(): ChatHost? {
        return cardDelegate.getChatHost()
    }

    override fun getExposeHelper(): CardHandlerWrapper? {
        return cardDelegate.getExposeHelper()
    }

    override fun getExposeViewSet(): MutableSet<Int> {
        return cardDelegate.getExposeViewSet()
    }

    override fun getFeedBackComponent(): FeedBackComponent? {
        return cardDelegate.getFeedBackComponent()
    }

    override fun getViewModel(): BaseIMViewModel? {
        return cardDelegate.getViewModel()
    }

    fun createViewHolder(inflater: LayoutInflater, parent: ViewGroup): KotlinViewHolder {
        val itemView = inflater.inflate(R.layout.av1, parent, false)
        return KotlinViewHolder(itemView)
    }

    /**
     * One tracker shared by all holders; bindItem binds each inner list to it again on every bind.
     */
    private val recyclerViewHelper = ExposureTracker()

    /**
     * Options already reported as visible. An option is removed once it leaves view, so it is
     * reported again when it comes back. Membership uses Opt equality across all items this binder
     * binds.
     */
    private val reportedOptions = mutableSetOf<Opt>()

    fun bindItem(holder: KotlinViewHolder, item: OptFlagsItem) {
        currentItem = item
        // Only enabled items hide the bq2 text view; disabled items leave its visibility
        // unchanged.
        val mountHelperCache = if (item.isEnabled) this else null
        if (mountHelperCache != null) {
            holder.itemView.findViewById<AppCompatTextView>(R.id.bq2).hide()
        }
        holder.itemView.findViewById<RecyclerView>(R.id.bq1)?.apply {
            // A new adapter is set on every bind, while the layout manager is kept on a recycled
            // list.
            adapter = OptionAdapter(item, cardHandlerProvider)
            if (layoutManager == null) {
                // item.index is the span count, so it must be at least 1, because
                // StaggeredGridLayoutManager rejects smaller span counts.
                layoutManager = StaggeredGridLayoutManager(item.index, StaggeredGridLayoutManager.HORIZONTAL)
                // 非高亮卡片才执行入场动画
                if (!item.isHighlighted) {
                    // The entrance animation runs only when a layout manager is first created, so
                    // rebinding a recycled view does not replay it.
                    playEntranceAnimation(this)
                }
            } else {
                if (!canShowCard(item.baseCardMsg)) {
                    post { scrollTo(0, 0) }
                }
            }
            recyclerViewHelper.bind(this, object : ExposeListener {
                override fun onExpose(isVisible: Boolean, position: Int) {
                    // Adapter positions keep growing without bound, so the modulo maps them back
                    // onto the options. For example, with 7 options position 15 maps to 1.
                    // coerceAtLeast(1) avoids dividing by zero on an empty list, and
                    // onOptionVisibilityChanged then finds no option and returns.
                    val pos = position % item.optList.size.coerceAtLeast(1)
                    onOptionVisibilityChanged(item, pos, isVisible)
                }
            }, 10)
            // Highlighted items report their first options as visible right away, up to six. With
            // 4 options that is indexes 0 to 3, and with 9 options it is indexes 0 to 5.
            if (item.isHighlighted) {
                for (i in 1..min(6, item.optList.size)) {
                    onOptionVisibilityChanged(item, i - 1, true)
                }
            }
        }
    }

    /**
     * Reports each option once per stretch of visibility; a position with no option is ignored.
     */
    fun onOptionVisibilityChanged(item: OptFlagsItem, pos: Int, visibility: Boolean) {
        val opt = item.optList.getOrNull(pos)
        if (opt == null) return
        if (visibility) {
            if (!reportedOptions.contains(opt)) {
                reportedOptions.add(opt)
                // Sent through onTrackCardClick with button type "scroll_questions". In the oral
                // evaluation scene the option itself is passed as null. The extra fields are added
                // only for highlighted items, with a 1-based rank and message_id 0 when the
                // message is missing.
                onTrackCardClick("scroll_questions", item.baseCardMsg, if (!ChatSceneUtils.isOralEvaluationScene(this@MountHorizontalOptionItemBinder.getChatScene())) opt else null) { j ->
                    if (item.isHighlighted) {
                        j.put("message_id", item.baseCardMsg.message?.msgId ?: 0L)
                        j.put("button_text", opt.optCont)
                        j.put("recommend_id", opt.optId)
                        j.put("recommend_text", opt.optCont)
                        j.put("recommend_rank", pos + 1)
                        j.put("practice_stage", "initial_distribution")
                    }
                }
            }
        } else {
            reportedOptions.remove(opt)
        }
    }

    /**
     * Drift starts only when the current item is not flagged visible. The saved layout state is
     * null if no detach has happened yet.
     */
    fun restoreHolderState(holder: KotlinViewHolder) {
        holder.itemView.findViewById<RecyclerView>(R.id.bq1)?.let {
            if (currentItem?.isVisible != true) {
                startAutoScroll(it)
            }
            it.addOnAttachStateChangeListener(attachStateListener)
            it.layoutManager?.onRestoreInstanceState(savedLayoutState)
        }
    }

    /**
     * Undoes restoreHolderState in reverse order and then captures the inner list's scroll
     * position for the next attach.
     */
    fun saveHolderState(holder: KotlinViewHolder) {
        holder.itemView.findViewById<RecyclerView>(R.id.bq1)?.let {
            if (currentItem?.isVisible != true) {
                stopAutoScroll(it)
            }
            it.removeOnAttachStateChangeListener(attachStateListener)
            val layoutManager = it.layoutManager
            savedLayoutState = layoutManager?.onSaveInstanceState()
        }
    }

    /**
     * The controller also observes the host activity's lifecycle, if one is found, so activity
     * pause, resume and destroy reach it. Drift begins after 800 ms.
     */
    private fun startAutoScroll(recyclerView: RecyclerView) {
        recyclerView.addOnScrollListener(scrollListener)
        AutoScrollController(recyclerView).apply {
            ActivityUtils.findActivity(recyclerView.context)?.lifecycle?.addObserver(this)
            startWithDelay(800)
        }.also {
            autoScrollController = it
        }
    }

    /**
     * Removes the scroll listener and the lifecycle observer, then cancels the animator. The
     * controller must be released, not just paused, because it runs an infinite animation.
     */
    private fun stopAutoScroll(recyclerView: RecyclerView) {
        recyclerView.removeOnScrollListener(scrollListener)
        autoScrollController?.apply {
            ActivityUtils.findActivity(recyclerView.context)?.lifecycle?.removeObserver(this)
            release()
        }
        autoScrollController = null
    }

    /**
     * Slides the list up by 10dp and fades it in at the same time, both over 1000 ms.
     */
    private fun playEntranceAnimation(view: View) {
        val translationYAnimator = ObjectAnimator.ofFloat(view, "translationY",
            10.dpToPxFloat(), 0f).apply {
            interpolator = Interpolators.cubicBezier(0.48f, 0.04f, 0.52f, 0.96f)
            duration = 1000
        }

        val alphaAnimator = ObjectAnimator.ofFloat(view, "alpha", 0f, 1f).apply {
            duration = 1000
        }

        AnimatorSet().apply {
            playTogether(translationYAnimator, alphaAnimator)
            start()
        }
    }

    companion object {
        val boolCache = mutableMapOf<String, Boolean>()
    }

    /**
     * Drives an infinite ValueAnimator from 0 to maxOffset each second and scrolls the list by the
     * change between frames. This gives a steady drift that continues across repeats.
     */
    class AutoScrollController(private val recyclerView: RecyclerView?) : LifecycleObserver {
        private val tag: String = "AutoScrollController"
        private var animator: ValueAnimator? = null
        private val durationMs: Long = 1000L // 动画时长1秒，可调整滚动速度
        private val maxOffset: Int = 20.dp    // 最大偏移量(px)，可根据需求调整
        /**
         * The last animated value applied. It is reset to 0 at start and on each repeat so the
         * next delta is measured from the new cycle.
         */
        var scrollOffset: Int = 0      // 当前偏移量

        // 动画更新监听
        private val updateListener =
            ValueAnimator.AnimatorUpdateListener { animation ->
                try {
                    // Frames that arrive while the list is detached change nothing, including
                    // scrollOffset.
                    if (recyclerView?.isAttachedToWindow == true) {
                        val offset = animation.animatedValue as Int
                        val diff = offset - scrollOffset

                        // 只在合理范围内滚动
                        if (diff in 0..(maxOffset / 3)) {
                            recyclerView.scrollBy(diff, 0)
                        }

                        // Updated even when the scroll was skipped, so the next frame measures
                        // from the current value instead of building up a backlog.
                        scrollOffset = offset
                    }
                } catch (e: Exception) {
                    SystemApiHooks.logError(tag, "updateListener message=${e.message}")
                }
            }

        // 动画监听器，用于循环重置
        private val animatorListener = object : android.animation.AnimatorListenerAdapter() {
            override fun onAnimationStart(animation: android.animation.Animator) {
                scrollOffset = 0
            }

            override fun onAnimationRepeat(animation: android.animation.Animator) {
                scrollOffset = 0
            }
        }

        /**
         * The animator is only built here; it does not run until startWithDelay.
         */
        init {
            createAnimator()
        }

        private fun createAnimator() {
            animator = ValueAnimator.ofInt(0, maxOffset).apply {
                duration = durationMs
                repeatCount = ValueAnimator.INFINITE
                interpolator = LinearInterpolator()
                removeUpdateListener(updateListener)
                addUpdateListener(updateListener)
                removeListener(animatorListener)
                addListener(animatorListener)
            }
        }

        /**
         * Rebuilds the animator after release. The isStarted check keeps a second call from
         * restarting it while it is waiting or running, so only the first delay applies.
         */
        fun startWithDelay(delayMs: Long) {
            if (animator == null) {
                createAnimator()
            }

            if (animator?.isStarted != true) {
                animator?.startDelay = delayMs
                animator?.start()
            }
        }

        /**
         * After release, pause and resume do nothing until startWithDelay builds a new animator.
         */
        fun release() {
            animator?.apply {
                removeAllUpdateListeners()
                removeAllListeners()
                cancel()
            }
            animator = null
        }

        fun pause() {
            Log.d(tag, "pause animator?.isPaused=${animator?.isPaused}")
            // When the animator is null both checks pass, but the null-safe calls make this a
            // no-op.
            if (animator?.isPaused != true) {
                animator?.pause()
            }
        }

        fun resume() {
            Log.d(tag, "resume animator?.isPaused=${animator?.isPaused}")
            if (animator?.isPaused == true) {
                animator?.resume()
            }
        }

        /**
         * Activity pause and resume map onto pause and resume, and destroy releases the animator.
         */
        @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
        fun onPause() {
            pause()
        }

        @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
        fun onResume() {
            resume()
        }

        @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
        fun onDestroy() {
            release()
        }
    }

    /**
     * Shows one option per cell. It reads the options and card message from the item captured at
     * bind time and asks the provider for a controller on each tap.
     */
    class OptionAdapter(val item: OptFlagsItem, val cardHandler: () -> BaseCardController?) : RecyclerView.Adapter<OptionAdapter.OptionViewHolder>() {
        private val options: List<Opt> = item.optList

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OptionViewHolder {
            return OptionViewHolder(
                LayoutInflater.from(parent.context).inflate(
                    R.layout.av0,
                    parent,
                    false
                )
            )
        }

        /**
         * Int.MAX_VALUE makes the list practically endless; onBindViewHolder wraps positions with
         * a modulo.
         */
        override fun getItemCount(): Int = Int.MAX_VALUE

        override fun onBindViewHolder(holder: OptionViewHolder, position: Int) {
            // With 3 options position 10 gives index 1. With no options the index is 0, getOrNull
            // returns null, and the cell shows empty text with taps ignored.
            val optionIndex = position % max(1, options.size)
            val opt = options.getOrNull(optionIndex)
            holder.optionText.setTextWrapContent(opt?.optCont ?: "")

            holder.optionText.getTextView()?.let {
                it.setClickListener {
                    val optStatus = item.baseCardMsg.mountWidget?.optStatus
                    // Taps do nothing while the mount widget's optStatus is GRAY; otherwise an
                    // OptionMapCardMsg for this option goes to the current controller, if there is
                    // one.
                    if (optStatus != OptStatus.GRAY && opt != null) {
                        cardHandler()?.dispatchEvent(OptionMapCardMsg(cardMsg = item.baseCardMsg, option = opt))

                        if (item.isHighlighted) {
                            // 高亮副卡，上报点击事件
                            JSONObject().apply {
                                put("page_name", "spoken_practice")
                                put("robot_id", "101")
                                put("message_id", item.baseCardMsg?.message?.msgId ?: 0L)
                                put("item_type", "scroll_questions")
                                put("button_text", opt.optCont)
                                put("button_type", "scroll_questions")
                                put("recommend_id", opt.optId)
                                put("recommend_text", opt.optCont)
                                // The rank comes from the wrapped index, so the same option always
                                // reports the same rank whichever copy was tapped.
                                put("recommend_rank", optionIndex + 1)
                                put("spoken_practice_type", getSubIntendLabel(opt.subIntend))
                                put("spoken_practice_id", item.baseCardMsg?.cardExt?.getSpokenEnglishCycleId() ?: "")
                                put("practice_stage", "initial_distribution")
                            }.run { TutorEventTracker.trackEvent("click_button", this, context = AppContextHolder.get()) }
                        }
                    }
                }
            }
        }

        /**
         * Returns an empty string for null, the first label for 1, and the second label for any
         * other value.
         */
        fun getSubIntendLabel(sub_intend: Int?): Any {
            if (sub_intend == null) return ""
            return if (sub_intend == 1) "发音练习" else "情景对话"
        }

        /**
         * Both lookups are force-cast, so the layout must provide a FrameLayout at acb and a
         * CardRichTextWidget at btw, or construction throws.
         */
        class OptionViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val optionBackground = itemView.findViewById<View>(R.id.acb) as FrameLayout
            val optionText = itemView.findViewById<View>(R.id.btw) as CardRichTextWidget
        }
    }
}
