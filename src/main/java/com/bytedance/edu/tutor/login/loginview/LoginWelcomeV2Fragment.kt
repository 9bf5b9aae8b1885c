/*
 * Shows a welcome page that types greeting strings from resources into privacyTitle, then grows
 * the logo and removes itself. onCreateView builds a WelcomeTextAnimator whose listener logs
 * timing and calls startLogoAnimation when the text finishes. onResume starts the animator and
 * onPause pauses it. startLogoAnimation hides the title, animates the logo's height to a dimension
 * value over 300 ms, and on end removes this fragment from its parent manager. The back button
 * finishes the hosting activity.
 */
package com.bytedance.edu.tutor.login.loginview

import android.animation.ValueAnimator
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.fragment.app.activityViewModels
import com.brisabex.hippo.R
import com.bytedance.edu.tutor.framework.base.page.BaseFragment
import com.bytedance.edu.tutor.tools.setMargins
import com.bytedance.edu.tutor.login.databinding.FragmentWelcomePageV2Binding
import com.bytedance.edu.tutor.login.util.WelcomeTextAnimationListener
import com.bytedance.edu.tutor.login.util.WelcomeTextAnimator
import com.bytedance.edu.tutor.login.viewmodel.LoginViewModel
import com.bytedance.edu.tutor.tools.ActivityFinder
import com.bytedance.edu.tutor.tools.hide
import com.bytedance.edu.tutor.tools.setClickListener
import com.bytedance.edu.tutor.utils.TutorLogger
import com.bytedance.ui.animator.ext.addEndListener
import com.edu.tutor.guix.style.UiUtils

class LoginWelcomeV2Fragment : BaseFragment() {
    private var binding: FragmentWelcomePageV2Binding? = null

    private val viewModel by activityViewModels<LoginViewModel>()

    override fun getLayoutId(): Int {
        return R.layout.fragment_welcome_page_v2
    }

    override fun getPageName() : String {
        return "login_welcome_page"
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentWelcomePageV2Binding.inflate(inflater, container, false).apply {
            setupWelcomeAnimation(this)
        }
        // Cannot throw here, since binding was assigned on the line above.
        return requireNotNull(binding?.root)
    }

    private val logTag: String = "WelcomeFragment"

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so after a pause the animator receives start again.
        welcomeTextAnimator?.start()
    }

    override fun onPause() {
        super.onPause()
        welcomeTextAnimator?.pause()
    }

    override fun initViews() {
        super.initViews()

        // The margin of 40 dp is converted to pixels first, and a tap finishes whatever activity
        // ActivityFinder resolves from the context, if one is found.
        view?.findViewById<AppCompatImageView>(R.id.back_button)?.apply {
            setMargins(UiUtils.dpToPx(40))
            setClickListener {
                context?.let {
                    ActivityFinder.findActivity(it)?.finish()
                }
            }
        }
    }

    private var welcomeTextAnimator: WelcomeTextAnimator? = null
    /**
     * Time of the latest start or repeat, so each repeat log shows the length of one pass.
     */
    private var animationTime: Long = 0

    /**
     * Set only in onAnimationStart, so the end log reports the whole play time across all repeats.
     */
    private var playStartTime: Long = 0

    private fun setupWelcomeAnimation(binding: FragmentWelcomePageV2Binding) {
        welcomeTextAnimator = WelcomeTextAnimator(viewLifecycleOwner, binding.privacyTitle,
            resources.getStringArray(R.array.login_brand_greet_words), 200L, 30L, 1, object : WelcomeTextAnimationListener{
                override fun onAnimationStart() {
                    TutorLogger.info(logTag, "onAnimationStart")
                    animationTime = System.currentTimeMillis()
                    playStartTime = animationTime
                }

                override fun onAnimationEnd() {
                    TutorLogger.info(logTag, "onAnimationEnd, playDuration: ${System.currentTimeMillis() - playStartTime}")
                    startLogoAnimation()
                }

                override fun onAnimationRepeat(currentTime: Int) {
                    TutorLogger.info(logTag, "onAnimationRepeat, currentTime: $currentTime, playDuration: ${System.currentTimeMillis() - animationTime}")
                    animationTime = System.currentTimeMillis()
                }
            })
    }

    // Resizes the logo to its final height, then removes this welcome page.
    fun startLogoAnimation() {
        binding?.privacyTitle?.hide()
        val logoView = view?.findViewById<View>(R.id.logo)
        // Falls back to 0 when the view is gone or the logo has not been laid out yet.
        val startHeight = logoView?.height ?: 0
        val endHeight = resources.getDimensionPixelOffset(R.dimen.welcome_logo_max_height_v2)
        // With a zero start height nothing animates and this path never removes the page, though
        // the title is already hidden.
        if (startHeight == 0) {
            return
        }

        (ValueAnimator.ofInt(startHeight, endHeight).apply {
            duration = 300
            addUpdateListener { animation ->
                (animation.animatedValue as? Int)?.let { height ->
                    view?.findViewById<View>(R.id.logo)?.let {
                        // Changes the height on the current layout params and assigns them back,
                        // so that the view is laid out again at the new size.
                        val layoutParams: ViewGroup.LayoutParams? = view?.findViewById<View>(R.id.logo)?.layoutParams
                        layoutParams?.height = height
                        it.layoutParams = layoutParams
                    }
                }
            }
            addEndListener {
                // The fragment may already be detached when the animator ends, and
                // commitAllowingStateLoss lets the removal go through even after state has been
                // saved.
                if (isAdded) {
                    parentFragmentManager.beginTransaction().remove(this@LoginWelcomeV2Fragment).commitAllowingStateLoss()
                }
            }
        }).start()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropped with the view, after which the binding?. calls in startLogoAnimation do nothing.
        binding = null
    }

    companion object

}
