/*
 * Shows a guide overlay whose item is sized and placed from the fragment arguments, animates it
 * in, and removes itself after 6 seconds or when the item or background is tapped. Every entrance
 * animator goes into one shared list, so dismissWithAnimation can play the same set in reverse and
 * onDestroyView can cancel it. Dismissal reverses the animations, waits one animation duration,
 * then removes the fragment through parentFragmentManager. Show, card-click and exit-click events
 * are sent through TutorTracker.
 */
package com.jalmeria.study

import android.animation.ObjectAnimator
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.LinearInterpolator
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.bytedance.edu.tutor.TutorTracker
import com.bytedance.edu.tutor.framework.base.page.BaseFragment
import com.bytedance.edu.tutor.image.SimpleDrawViewWrapper
import com.bytedance.edu.tutor.router.Router
import com.bytedance.edu.tutor.study.R
import com.bytedance.edu.tutor.tools.setHeight
import com.bytedance.edu.tutor.tools.setWidth
import com.bytedance.em.lib.extensions.isValid
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.json.JSONObject

class StudyPhotoGuideFragment : BaseFragment() {
    companion object {
        private const val KEY_X_MARGIN = "x_margin"
        private const val KEY_Y_MARGIN = "y_margin"
        private const val KEY_WIDTH = "width"
        private const val KEY_CLICK_SCHEME = "click_scheme"
    }

    /**
     * Pixel offsets from initView. The margins are shifted by them and the entrance translation
     * starts at their negation, so the item starts at the argument position and slides to 8dp
     * right and 8dp up. At density 3 that is 24 px each way.
     */
    private var horizontalOffset = 0
    private var verticalOffset = 0

    private val viewModel by lazy { ViewModelProvider(requireActivity()).get(StudyPhotoGuideViewModel::class.java) }

    private val interpolator = AccelerateDecelerateInterpolator()

    private val animDuration = 250.toLong()

    /**
     * Filled by configureAnimator and the background animator. dismissWithAnimation reverses the
     * list and onDestroyView cancels and clears it.
     */
    private val animators = mutableListOf<ObjectAnimator>()


    override fun getLayoutId(): Int {
        return R.layout.study_photo_guide_fragment
    }

    override fun initView() {
        context?.run {
            // If context is null, both offsets stay 0 and the item neither shifts nor slides.
            horizontalOffset = (resources.displayMetrics.density * 8).toInt()
            verticalOffset = -(resources.displayMetrics.density * 8).toInt()
        }
        val itemView = requireView().findViewById<View>(R.id.photo_guide_item)
        // Bundle.getInt gives 0 for a missing key, so a non-positive width keeps the layout size.
        // For example, width 260 gives height 364.
        val width = arguments?.getInt(KEY_WIDTH) ?: 0
        if (width > 0) {
            itemView.setWidth(width)
            // height follows the item's 130:182 aspect ratio
            itemView.setHeight((width * 182.0f / 130.0f).toInt())
        }
        // When arguments exist, getInt never returns null (a missing key gives 0), so margins are
        // skipped only when there are no arguments.
        val xMargin = arguments?.getInt(KEY_X_MARGIN)
        val yMargin = arguments?.getInt(KEY_Y_MARGIN)
        val clickScheme = arguments?.getString(KEY_CLICK_SCHEME)
        if (xMargin != null && yMargin != null) {
            // The cast requires the parent to supply MarginLayoutParams.
            val margin = itemView.layoutParams as ViewGroup.MarginLayoutParams
            itemView.layoutParams = margin.apply {
                leftMargin = xMargin + horizontalOffset
                topMargin = yMargin + verticalOffset
            }
            // The item is clickable only when margins were applied and a non-empty scheme was
            // given.
            if (!clickScheme.isNullOrEmpty()) {
                itemView.setOnClickListener(GuideItemClickListener(itemView, this, clickScheme))
            }
        }
        val bgView = requireView().findViewById<View>(R.id.photo_guide_bg)
        bgView.setOnClickListener(GuideBgClickListener(bgView, this))

        playEntranceAnimations()

        trackShow()
    }

    override fun initData(savedInstanceState: Bundle?) {
        // Auto-dismiss after 6000 ms. Because this runs in lifecycleScope, it is cancelled if the
        // fragment is destroyed first.
        lifecycleScope.launch {
            delay(6000)
            dismissWithAnimation()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cancels running animators so they stop driving views that are being torn down.
        animators.forEach { o -> o.cancel() }
        animators.clear()
        val itemView = view?.findViewById<View>(R.id.photo_guide_item) as SimpleDrawViewWrapper?
        itemView?.animation?.cancel()
    }

    private fun playEntranceAnimations() {
        val itemView = view?.findViewById<View>(R.id.photo_guide_item)
        // Each configured animator is only registered here. They all start together in the loop at
        // the end.
        ObjectAnimator.ofFloat(itemView, "translationX", -horizontalOffset.toFloat(), 0f).configureAnimator()
        ObjectAnimator.ofFloat(itemView, "translationY", -verticalOffset.toFloat(), 0f).configureAnimator()
        ObjectAnimator.ofFloat(itemView, "scaleX", 0.5f, 1.0f).configureAnimator()
        ObjectAnimator.ofFloat(itemView, "scaleY", 0.5f, 1.0f).configureAnimator()
        requireView().findViewById<View>(R.id.photo_guide_arrow).apply {
            ObjectAnimator.ofFloat(this, "alpha", 0.0f, 1.0f).configureAnimator()
        }
        requireView().findViewById<View>(R.id.photo_guide_hint).apply {
            ObjectAnimator.ofFloat(this, "alpha", 0.0f, 1.0f).configureAnimator()
        }
        requireView().findViewById<View>(R.id.photo_guide_ok_btn).apply {
            ObjectAnimator.ofFloat(this, "alpha", 0.0f, 1.0f).configureAnimator()
        }
        // The background fades linearly, unlike the other views, which use the shared
        // accelerate-decelerate interpolator.
        ObjectAnimator.ofFloat(view?.findViewById<View>(R.id.photo_guide_bg), "alpha", 0.0f, 1.0f).apply {
            duration = animDuration
            interpolator = LinearInterpolator()
            animators.add(this)
        }
        // All animators share one duration and start at once, so they finish together.
        animators.forEach {
            it.start()
        }
    }

    /**
     * Sets the shared duration and interpolator and registers the animator. It must be called
     * before the start loop in playEntranceAnimations.
     */
    private fun ObjectAnimator.configureAnimator() {
        duration = animDuration
        interpolator = this@StudyPhotoGuideFragment.interpolator
        animators.add(this)
    }

    private fun dismissWithAnimation() {
        lifecycleScope.launch {
            // Reverse plays each animator back toward its start value, so views fade out and the
            // item shrinks back to half size.
            animators.forEach { o -> o.reverse() }
            // Waiting one duration lets the reverse finish before the views are removed.
            // commitAllowingStateLoss lets the removal go through even after state is saved.
            delay(animDuration)
            parentFragmentManager.beginTransaction().remove(this@StudyPhotoGuideFragment).commitAllowingStateLoss()
        }
    }

    private fun trackShow() {
        TutorTracker.track(
            "item_show",
            JSONObject(mapOf("page_name" to "study_homepage", "item_type" to "guide_popup", "function_card" to "qa_take_photos")),
            context = context
        )
    }

    private fun trackCardClick() {
        TutorTracker.track(
            "click_button",
            JSONObject(
                mapOf(
                    "page_name" to "study_homepage",
                    "item_type" to "guide_popup",
                    "function_card" to "qa_take_photos",
                    "button_type" to "function_card"
                )
            ),
            context = context
        )
    }

    private fun trackExitClick() {
        TutorTracker.track(
            "click_button",
            JSONObject(
                mapOf(
                    "page_name" to "study_homepage",
                    "item_type" to "guide_popup",
                    "function_card" to "qa_take_photos",
                    "button_type" to "popup_exit"
                )
            ),
            context = context
        )
    }

    class GuideItemClickListener(private val item: View, private val fragment: StudyPhotoGuideFragment, private val scheme: String) :
        View.OnClickListener {
        /**
         * Tracks the card click, opens the scheme through Router, then dismisses, in that order.
         */
        override fun onClick(v: View?) {
            // views without an id are not throttled
            if (item.id == View.NO_ID || item.isValid()) {
                // Throws ClassCastException unless the clicked view is a SimpleDrawViewWrapper.
                v as SimpleDrawViewWrapper
                fragment.trackCardClick()
                Router.open(fragment.context, scheme)
                fragment.dismissWithAnimation()
            }
        }
    }

    class GuideBgClickListener(private val bg: View, private val fragment: StudyPhotoGuideFragment) : View.OnClickListener {
        /**
         * A tap on the background counts as an exit and dismisses without routing.
         */
        override fun onClick(v: View?) {
            // views without an id are not throttled
            if (bg.id == View.NO_ID || bg.isValid()) {
                v as View
                fragment.trackExitClick()
                fragment.dismissWithAnimation()
            }
        }
    }
}
