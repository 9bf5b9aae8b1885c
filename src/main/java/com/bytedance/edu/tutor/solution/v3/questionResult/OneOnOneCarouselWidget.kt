/*
 * A FrameLayout that cycles through a list of live tutor carousel configs on two stacked card
 * views. Each card fades in with a fresh avatar and text, moves by its translationY, then fades
 * out. Playback starts on attach, when the view becomes visible, or when the app returns to the
 * foreground. It stops on detach, when hidden, or in the background, as seen by the process
 * lifecycle observer. Each cycle runs two animator sets, kept in runningAnimators so
 * stopAnimations can cancel them, while getCarouselConfig advances a shared index and preloads the
 * next avatar.
 */
package com.bytedance.edu.tutor.solution.v3.questionResult

import android.animation.Animator
import android.animation.AnimatorSet
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout
import android.widget.TextView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.ProcessLifecycleOwner
import com.brisabex.hippo.R
import com.bytedance.edu.tutor.animation.AutoValueAnimator
import com.bytedance.edu.tutor.animation.AnimatorSetBuilders.createAndStart as autoAnimSet
import com.bytedance.edu.tutor.animation.builder.valueAnim
import com.bytedance.edu.tutor.image.SimpleDrawViewWrapper
import hippo.api.turing.question_search.detection.kotlin.LiveTutorCarouselConfig
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.android.synthetic.main.solution_layout_one_on_one_carousel_widget.view.*

class OneOnOneCarouselWidget @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr), LifecycleObserver {

    // Replaced only by lists of two or more entries, so startCarousel and getCarouselConfig never
    // see a single item.
    private var carouselList: List<LiveTutorCarouselConfig> = listOf()
    private var imagePreloadCallback: (String) -> Unit = {}
    // Guards against a second concurrent loop; the loop timer in playEntranceAnimations re-runs
    // only while this is true.
    private var carouselStarted: Boolean = false
    // Grows by one on every swap and is reduced modulo the list size only when read.
    private var carouselIndex: Int = 0
    // Copy-on-write lets the list change while stopAnimations iterates it.
    val runningAnimators: CopyOnWriteArrayList<Animator> = CopyOnWriteArrayList()


    //<editor-fold defaultState="collapsed" desc="View生命周期">
    init {
        inflate(context, R.layout.solution_layout_one_on_one_carousel_widget, this)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Added on attach and removed on detach, so foreground and background events reach only
        // attached widgets.
        ProcessLifecycleOwner.get().lifecycle.addObserver(this)
        startCarousel()
    }

    // Set only by onBackground, so onForeground restarts only a carousel that going to the
    // background stopped.
    private var pausedByBackground = false

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    fun onForeground() {
        if (pausedByBackground) {
            startCarousel()
        }
        pausedByBackground = false
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    fun onBackground() {
        pausedByBackground = true
        stopAnimations()
    }

    // Cancels any running loop first, then posts the restart so it runs on a later main-thread
    // message.
    private fun startCarousel() {
        if (carouselList.isNotEmpty()) {
            stopAnimations()
            post { showCarouselList(carouselList) }
        }
    }

    fun showCarouselList(carouselList: List<LiveTutorCarouselConfig>) {
        if (carouselList.isEmpty()) return
        if (carouselList.size < 2) return
        this.carouselList = carouselList
        // The list is stored before this check, so a later startCarousel can still use it.
        if (carouselStarted || !isVisibleInHierarchy(this)) {
            return
        }
        carouselStarted = true
        carouselIndex = 0
        // Both cards start hidden at their origin before the first cycle.
        firstCarouselView.translationY = 0f
        secondCarouselView.translationY = 0f
        firstCarouselView.alpha = 0f
        secondCarouselView.alpha = 0f
        playEntranceAnimations(
            firstCarouselView,
            firstAvatarView,
            firstDescTextView,
            secondCarouselView,
            secondAvatarView,
            secondDescTextView,
        )
    }

    fun setImagePreloader(onPreload: (String) -> Unit) {
        imagePreloadCallback = onPreload
    }

    fun getCarouselConfig(): LiveTutorCarouselConfig? {
        if (carouselList.isEmpty()) return null
        // Example: with three items and an index of 4, item 1 is returned, the index becomes 5 and
        // item 2's avatar is preloaded.
        val config = carouselList.getOrNull(carouselIndex++ % carouselList.size)
        carouselList.getOrNull(carouselIndex % carouselList.size)?.let {
            it.avatar?.let(imagePreloadCallback)
        }
        return config
    }

    override fun onVisibilityChanged(changedView: View, visibility: Int) {
        super.onVisibilityChanged(changedView, visibility)
        // The whole parent chain is checked, because the change may come from an ancestor.
        if (isVisibleInHierarchy(this)) {
            if (!carouselStarted) {
                startCarousel()
            }
        } else {
            stopAnimations()
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        stopAnimations()
        ProcessLifecycleOwner.get().lifecycle.removeObserver(this)
    }

    private fun stopAnimations() {
        // Cleared before cancelling, so if a cancelled loop timer still runs its action, it does
        // not schedule another cycle.
        carouselStarted = false
        runningAnimators.forEach {
            it.cancel()
            if (it is AnimatorSet) {
                // Child animations are also cancelled one by one.
                it.childAnimations.map { it.cancel() }
            }
        }
    }

    private fun isVisibleInHierarchy(view: View): Boolean {
        // Walks up the parents while they are Views; any non-visible level hides the widget.
        if (view.visibility != View.VISIBLE) return false
        var parent = view.parent
        while (parent is View) {
            if ((parent as View).visibility != View.VISIBLE) return false
            parent = parent.parent
        }
        return true
    }
    //</editor-fold>

    //<editor-fold defaultState="collapsed" desc="动画">
    fun playEntranceAnimations(
        firstView: View,
        firstAvatar: SimpleDrawViewWrapper,
        firstDesc: TextView,
        secondView: View,
        secondAvatar: SimpleDrawViewWrapper,
        secondDesc: TextView,
    ) {
        // Timing per cycle: the first set takes 300 + 2500 + 300 + 200 = 3300 ms and then starts
        // the next cycle. The second set takes 1650 + 300 + 2500 + 300 = 4750 ms, so it ends
        // before the next cycle's second card starts at 3300 + 1650 = 4950 ms.
        if (carouselList.isEmpty()) return
        runningAnimators.add(
            autoAnimSet {
                playBefore(
                    playBefore(
                        playBefore(
                            createSwapAnimation(firstView, firstAvatar, firstDesc),
                            createSlideUpAnimation(firstView),
                        ),
                        createFadeOutAnimation(firstView),
                    ),
                    // Loops the carousel after a short pause
                    createTimedAnimation(200L) {
                        // Recursion is the only way the loop continues, so clearing
                        // carouselStarted ends it.
                        if (carouselStarted) {
                            playEntranceAnimations(firstView, firstAvatar, firstDesc, secondView, secondAvatar, secondDesc)
                        }
                    },
                )
                onEnd = { runningAnimators.remove(it) }
            }.getAnimator(),
        )
        runningAnimators.add(
            autoAnimSet {
                playBefore(
                    playBefore(
                        playBefore(
                            createTimedAnimation(1650L) {},
                            createSwapAnimation(secondView, secondAvatar, secondDesc),
                        ),
                        createSlideUpAnimation(secondView),
                    ),
                    createFadeOutAnimation(secondView),
                )
                onEnd = { runningAnimators.remove(it) }
            }.getAnimator(),
        )
    }

    fun createSwapAnimation(view: View, avatarView: SimpleDrawViewWrapper, descView: TextView): AutoValueAnimator {
        return valueAnim {
            onStart = {
                getCarouselConfig()?.let {
                    avatarView.setImageURL(it.avatar)
                    descView.text = it.text
                }
                view.alpha = 0f
                view.translationY = 0f
            }
            setValues(0f, 1f)
            duration = 300L
            setUpdateListener {
                (it as? Float)?.let { value -> view.alpha = value }
            }
            interpolator = LinearInterpolator()
        }
    }

    fun createFadeOutAnimation(view: View): AutoValueAnimator {
        return valueAnim {
            setValues(1f, 0f)
            // Matches the 300 ms fade-in of createSwapAnimation.
            duration = 300L
            setUpdateListener {
                (it as? Float)?.let { value -> view.alpha = value }
            }
            // Leaves the card hidden at its origin, ready for its next swap.
            onEnd = {
                view.translationY = 0f
                view.alpha = 0f
            }
            interpolator = LinearInterpolator()
        }
    }

    fun createSlideUpAnimation(view: View): AutoValueAnimator {
        // Read when the animation is built. Example: a 200 px container and an 80 px card give
        // translationY from 0 to 120; if the card is as tall as the container, it does not move.
        val slideDistance = (height - view.height)
        return valueAnim {
            setValues(0f, slideDistance.toFloat())
            duration = 2500L
            setUpdateListener {
                (it as? Float)?.let { value -> view.translationY = value }
            }
            interpolator = LinearInterpolator()
        }
    }

    // Used as a delay: the animated value is ignored and only the end action matters.
    fun createTimedAnimation(duration: Long, action: () -> Unit): AutoValueAnimator {
        return valueAnim {
            setValues(0f, 1f)
            this.duration = duration
            onEnd = { action() }
        }
    }
    //</editor-fold>
}
