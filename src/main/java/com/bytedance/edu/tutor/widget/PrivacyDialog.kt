/*
 * Shows a full-screen consent page for the user agreement, privacy policy and children's
 * information guide, then an age check, and reports the result through PrivacyListener. The
 * companion show either re-shows an existing instance or adds a new one. onCreateView inflates the
 * binding, and initViews fills the texts, hides the body views and wires the buttons. On the first
 * onResume, a coroutine waits 500 ms, builds animators from the measured view positions and runs
 * them; when the close-image slide ends, the body views are shown and faded in. Agreeing opens an
 * age bottom sheet whose choices either exit the app or store consent, open login and finish.
 */
package com.bytedance.edu.tutor.widget

import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.graphics.Typeface
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.method.ScrollingMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.widget.TextView

import androidx.collection.arrayMapOf
import androidx.constraintlayout.helper.widget.Flow
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope

import com.brisabex.hippo.R
import com.bytedance.edu.tutor.app.finish
import com.bytedance.edu.tutor.appinfo.AppInfoHelper
import com.bytedance.edu.tutor.async.ViewUtils
import com.bytedance.edu.tutor.framework.base.page.BaseFragment
import com.bytedance.edu.tutor.home.databinding.HomeDialogPrivacyBinding
import com.bytedance.edu.tutor.home.databinding.HomeDialogYouthBinding
import com.bytedance.edu.tutor.log.Logger2
import com.bytedance.edu.tutor.privacy.PrivacyPrefs
import com.bytedance.edu.tutor.roma.LoginPopupModel
import com.bytedance.edu.tutor.router.SchemeRouter
import com.bytedance.edu.tutor.TutorEventTracker
import com.bytedance.edu.tutor.tools.ActivityListenerRegistry
import com.bytedance.edu.tutor.tools.PadAdjustType
import com.bytedance.edu.tutor.tools.PadViewConfig
import com.bytedance.edu.tutor.tools.hide
import com.bytedance.edu.tutor.tools.makeInvisible
import com.bytedance.edu.tutor.tools.setMargins
import com.bytedance.edu.tutor.tools.show
import com.bytedance.edu.tutor.utils.TutorLogger
import com.bytedance.frameworks.apm.trace.MethodCollector
import com.edu.tutor.guix.button.TutorButton
import com.edu.tutor.guix.dialog.halfscreen.BaseBottomDialog

import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import org.json.JSONObject

class PrivacyDialog : BaseFragment() {
    /**
     * Receives AGREE from the over-14 choice, and FAIL from the second disagree tap or from
     * onDestroy without stored consent. Cleared in onDestroy.
     */
    internal var listener: PrivacyListener? = null
    /**
     * The seven animators are built in setupAnimators and started in two phases. slideAnimator's
     * end listener starts the second phase.
     */
    private var slideAnimator: ObjectAnimator? = null
    private var secondSlideAnimator: ObjectAnimator? = null
    private var fadeInAnimator: ObjectAnimator? = null
    private var fadeOutAnimator: ObjectAnimator? = null
    private var firstFadeInAnimator: ObjectAnimator? = null
    private var secondFadeInAnimator: ObjectAnimator? = null
    private var thirdFadeInAnimator: ObjectAnimator? = null
    /**
     * Base duration in ms. The three body fades use half of it (450 ms).
     */
    private val animationDuration = 900L

    /**
     * Raw screen coordinates of the last ACTION_DOWN on subtitleText. They are compared with the
     * ACTION_UP position to tell a tap from a drag.
     */
    private var downX = 0f

    private var downY = 0f

    /**
     * Returns false, so LinkMovementMethod still receives every event. On each up it records
     * whether the finger travelled farther than touchSlop. Example: down at (100,200) and up at
     * (103,204) gives distance 5; with a slop of 8 that counts as a tap and the link opens.
     */
    private val touchListener = View.OnTouchListener { v, event ->
        if (event?.action == MotionEvent.ACTION_DOWN) {
            downY = event.rawY
            downX = event.rawX
            // Each new gesture starts as a tap until its up event says otherwise.
            movedBeyondSlop = false
        } else if (event?.action == MotionEvent.ACTION_UP) {
            val upX = event.rawX
            val upY = event.rawY
            val deltaX = upX - downX
            val deltaY = upY - downY
            val distance = Math.sqrt((deltaX * deltaX + deltaY * deltaY).toDouble())
            // While touchSlop is still 0, no gesture counts as a drag.
            movedBeyondSlop = touchSlop != 0 && distance > touchSlop
        }
        v.performClick()
        false
    }
    /**
     * Ensures the delayed animation sequence is launched only once per instance, even if the
     * fragment resumes again.
     */
    private var resumeTaskStarted = false

    /**
     * 0 before the first under-14 tap in the age sheet, 1 after it. It decides what both sheet
     * buttons do and which item type is logged, and it is reset each time the sheet opens.
     */
    private var youthClickCount = 0
    /**
     * 0 until the first disagree tap, then 1, so the second tap exits the app. The agree button
     * also reads it to choose the logged item type.
     */
    private var disagreeCount = 0
    /**
     * Set only between onCreateView and onDestroyView. The animator code reads it through ?. so
     * that a missing view just skips those steps.
     */
    private var binding: HomeDialogPrivacyBinding? = null

    companion object {
        /**
         * Sent as page_name on every tracked event. The other three constants are item types.
         */
        private const val EXPOSURE_PAGE = "info_protect_policy"
        private const val DISAGREE_RETAIN_PAGE = "info_protect_retain_popup"
        private const val YOUTH_PROTECT_PAGE = "youth_protect_popup"
        private const val DOUBLE_YOUTH_PROTECT_PAGE = "double_youth_protect_popup"
        /**
         * Router schemes that open each document in an in-app web view, with the page URL and bar
         * colours in the query. Only the spans read them.
         */
        private var userAgreementUrl =
            "sslocal://webview?url=https%3A%2F%2Fdocs1.policy-pages.example%2Fterms%2Fuser-agreement.html&nav_bar_color=ffffff&title=%E7%94%A8%E6%88%B7%E6%9C%8D%E5%8A%A1%E5%8D%8F%E8%AE%AE&title_color=000000"
        private var privacyPolicyUrl =
            "sslocal://webview?url=https%3A%2F%2Fdocs2.policy-pages.example%2Fterms%2Fprivacy-policy.html&nav_bar_color=ffffff&title=%E9%9A%90%E7%A7%81%E6%94%BF%E7%AD%96&title_color=000000"
        private var minorPrivacyUrl =
            "sslocal://webview?url=https%3A%2F%2Fdocs3.policy-pages.example%2Fterms%2Fchild-privacy.html&nav_bar_color=ffffff&title=%E5%84%BF%E7%AB%A5%E4%B8%AA%E4%BA%BA%E4%BF%A1%E6%81%AF%E4%BF%9D%E6%8A%A4%E6%8C%87%E5%BC%95&title_color=000000"
        /**
         * Opened by both cacSpan and cacSpanSecond. It is a plain https URL with the bar-colour
         * parameters appended.
         */
        private var cacUrl =
            "https://www.cac.gov.cn/2023-09/01/c_1695224377544009.htm&nav_bar_color=ffffff&title_color=000000"

        /**
         * If a PrivacyDialog already sits under tag and is hidden, it gets the new listener and is
         * shown. If it is already visible, nothing changes, not even the listener. Otherwise,
         * including when the tag holds another fragment type, a new instance replaces the content
         * of android.R.id.content.
         */
        fun show(activity: FragmentActivity, tag: String, listener: PrivacyListener) {
            val fm = activity.supportFragmentManager
            val fragment = fm.findFragmentByTag(tag)
            if (fragment is PrivacyDialog) {
                if (!fragment.isVisible) {
                    fragment.listener = listener
                    fm.beginTransaction().show(fragment).commit()
                }
            } else {
                val newFragment = PrivacyDialog()
                newFragment.listener = listener
                fm.beginTransaction().replace(android.R.id.content, newFragment, tag).commit()
            }
        }
    }

    /**
     * Written by touchListener on each up and read by every span's onClick. The OnTouchListener
     * sees the ACTION_UP before LinkMovementMethod turns it into a click, so the value is already
     * current.
     */
    private var movedBeyondSlop = false
    /**
     * All five spans follow one pattern: ignore the click after a drag, otherwise route the
     * scheme. updateDrawState does not call super, so the span adds no link colour or underline.
     * Colour comes only from the ForegroundColorSpan set for the three document titles.
     */
    private val userAgreementSpan: ClickableSpan = object : ClickableSpan() {
        override fun onClick(widget: View) {
            if (movedBeyondSlop) {
                return
            }
            SchemeRouter.openScheme(requireContext(), userAgreementUrl)
        }

        override fun updateDrawState(ds: TextPaint) {
            ds.isUnderlineText = false
        }
    }

    /**
     * Same pattern as userAgreementSpan, for the privacy policy.
     */
    private val privacyPolicySpan: ClickableSpan = object : ClickableSpan() {
        override fun onClick(widget: View) {
            if (movedBeyondSlop) {
                return
            }
            SchemeRouter.openScheme(requireContext(), privacyPolicyUrl)
        }

        override fun updateDrawState(ds: TextPaint) {
            ds.isUnderlineText = false
        }
    }

    /**
     * Same pattern, for the children's information guide.
     */
    private val minorPrivacySpan: ClickableSpan = object : ClickableSpan() {
        override fun onClick(widget: View) {
            if (movedBeyondSlop) {
                return
            }
            SchemeRouter.openScheme(requireContext(), minorPrivacyUrl)
        }

        override fun updateDrawState(ds: TextPaint) {
            ds.isUnderlineText = false
        }
    }

    /**
     * Span for the first marker string in the agreement text.
     */
    private val cacSpan: ClickableSpan = object : ClickableSpan() {
        override fun onClick(widget: View) {
            if (movedBeyondSlop) {
                return
            }
            SchemeRouter.openScheme(requireContext(), cacUrl)
        }

        override fun updateDrawState(ds: TextPaint) {
            ds.isUnderlineText = false
        }
    }

    /**
     * A separate instance is needed because setSpan with an already attached span object moves it
     * rather than adding a second range.
     */
    private val cacSpanSecond: ClickableSpan = object : ClickableSpan() {
        override fun onClick(widget: View) {
            if (movedBeyondSlop) {
                return
            }
            SchemeRouter.openScheme(requireContext(), cacUrl)
        }

        override fun updateDrawState(ds: TextPaint) {
            ds.isUnderlineText = false
        }
    }

    /**
     * Read from ViewConfiguration in initViews. It stays 0 before that.
     */
    private var touchSlop = 0

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The i and o calls share the id 4245. Keep them paired around the body.
        MethodCollector.i(4245)
        TutorLogger.instance.info("activity-lifecycle", "PrivacyDialog onCreateView start")

        binding = HomeDialogPrivacyBinding.inflate(inflater, container, false)
        // initViews must run on the fresh binding before the view is returned.
        initViews(binding!!)

        TutorLogger.instance.info("activity-lifecycle", "PrivacyDialog onCreateView end")
        val view = binding!!.root
        MethodCollector.o(4245)
        return view
    }

    override fun onResume() {
        super.onResume()
        if (!resumeTaskStarted) {
            resumeTaskStarted = true
            lifecycleScope.launch {
                // The wait lets layout finish, so the top values read in setupAnimators are real.
                // The coroutine runs in lifecycleScope and is cancelled if the fragment is
                // destroyed first.
                delay(500)
                setupAnimators()
                startSlideAnimators()
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Releases the views. Later ?. reads then do nothing.
        binding = null
    }


    /**
     * Builds all seven animators but starts none. Each slide moves a view down by the gap between
     * two tops: closeImage at top 40 and logoImage at 160 gives translationY from 0 to 120. A
     * slide is created only when both tops are read, and the end listener exists only if
     * slideAnimator does.
     */
    @SuppressLint("ObjectAnimatorBinding")
    private fun setupAnimators() {
        //获取view
        val buttonCancelY =
            binding?.closeImage?.top // 获取第一个view的top位置
        val buttonTitleTextY =
            binding?.logoImage?.top // 获取第二个view的top位置
        if (buttonCancelY != null && buttonTitleTextY != null) {
            val distance = buttonTitleTextY - buttonCancelY
            slideAnimator = ObjectAnimator.ofFloat(
                binding?.closeImage,
                "translationY",
                0f,
                distance.toFloat()
            )
            slideAnimator?.duration = animationDuration
        }

        slideAnimator?.addListener(object : android.animation.Animator.AnimatorListener {
            override fun onAnimationStart(animation: android.animation.Animator) {
            }

            // Starts phase two: the body views become visible, termsContainer is hidden, then the
            // three fades run together. Cancelling the slide does not start this phase.
            override fun onAnimationEnd(animation: android.animation.Animator) {
                hideViews()
                binding?.termsContainer?.hide()
                startFadeAnimators()
            }

            override fun onAnimationCancel(animation: android.animation.Animator) {
            }

            override fun onAnimationRepeat(animation: android.animation.Animator) {
            }
        })

        // Second slide: titleText moves down by the gap to contentText's top.
        val buttonSubtitleTextY =
            binding?.titleText?.top // 获取第一个view的top位置
        val buttonContentTextY =
            binding?.contentText?.top // 获取第二个view的top位置
        if (buttonSubtitleTextY != null && buttonContentTextY != null) {
            val distance = buttonContentTextY - buttonSubtitleTextY
            secondSlideAnimator = ObjectAnimator.ofFloat(
                binding?.titleText,
                "translationY",
                0f,
                distance.toFloat()
            )
            secondSlideAnimator?.duration = animationDuration
        }

        // titleText starts at alpha 0 (set in initViews) and fades in while it slides, while
        // backImage fades out at the same time.
        fadeInAnimator =
            ObjectAnimator.ofFloat(binding?.titleText, "alpha", 0f, 1f)
        fadeInAnimator?.duration = animationDuration

        fadeOutAnimator =
            ObjectAnimator.ofFloat(binding?.backImage, "alpha", 1f, 0f)
        fadeOutAnimator?.duration = animationDuration

        // The body views are at alpha 0 from initViews, so after hideViews shows them they appear
        // from transparent.
        firstFadeInAnimator =
            ObjectAnimator.ofFloat(binding?.contentContainer, "alpha", 0f, 1f)
        firstFadeInAnimator?.duration = animationDuration / 2

        secondFadeInAnimator =
            ObjectAnimator.ofFloat(binding?.confirmButton, "alpha", 0f, 1f)
        secondFadeInAnimator?.duration = animationDuration / 2

        thirdFadeInAnimator =
            ObjectAnimator.ofFloat(binding?.cancelText, "alpha", 0f, 1f)
        thirdFadeInAnimator?.duration = animationDuration / 2
    }

    /**
     * Makes visible the five views that initViews hid. Three of them stay at alpha 0 until
     * startFadeAnimators runs.
     */
    private fun hideViews() {
        binding?.contentText?.show()
        binding?.logoImage?.show()
        binding?.contentContainer?.show()
        binding?.confirmButton?.show()
        binding?.cancelText?.show()
    }

    private fun startFadeAnimators() {
        firstFadeInAnimator?.start()
        secondFadeInAnimator?.start()
        thirdFadeInAnimator?.start()
    }

    /**
     * Phase one: all four animators run at once for 900 ms.
     */
    private fun startSlideAnimators() {
        slideAnimator?.start()
        secondSlideAnimator?.start()
        fadeOutAnimator?.start()
        fadeInAnimator?.start()
    }

    /**
     * Sets up the page before it is shown. contentText and titleText get the same formatted string
     * with the app label, and titleText is the copy that animates in.
     */
    private fun initViews(binding: HomeDialogPrivacyBinding) {
        val subtitle = getString(2131886595, AppInfoHelper.getAppLabel())
        binding.contentText.text = subtitle
        binding.titleText.text = subtitle
        binding.titleText.alpha = 0f
        binding.subtitleText.movementMethod = ScrollingMovementMethod.getInstance()
        //按键对齐
        binding.cancelText.setMargins(
            binding.root.context.resources.getDimensionPixelSize(2131165305)
        )
        // Two-step disagree, throttled to one click per 1000 ms. The first tap relabels the button
        // ("still disagree, insist on exit") and logs the retain popup. The second tap reports
        // FAIL, logs, and exits the app.
        ViewUtils.setThrottleClickListener(binding.cancelText, 1000) {
            if (disagreeCount == 0) {
                binding.cancelText.text = "仍不同意，坚持退出"
                disagreeCount = 1
                trackButtonClick(
                    itemType = null,
                    buttonType = "disagree"
                )
                trackItemShow(DISAGREE_RETAIN_PAGE)
            } else {
                listener?.onPrivacyChanged(PrivacyType.FAIL)
                disagreeCount = 0
                trackButtonClick(
                    itemType = DISAGREE_RETAIN_PAGE,
                    buttonType = "disagree"
                )
                trackLeavePage()
                ActivityListenerRegistry.exitApp()
            }
        }
        // Agreeing here only opens the age sheet. Consent is stored later, by the over-14 choice.
        // The logged item type shows whether the user agreed after the retain prompt.
        ViewUtils.setThrottleClickListener(binding.confirmButton, 2000) {
            Logger2.error("PrivacyDialog", "has granted permission")
            showYouthDialog()
            if (disagreeCount == 1) {
                trackButtonClick(DISAGREE_RETAIN_PAGE, "agree")
            } else {
                trackButtonClick(
                    itemType = null,
                    buttonType = "agree"
                )
            }
        }

        // Device touch slop in pixels, used by touchListener to tell a tap from a drag.
        touchSlop = ViewConfiguration.get(binding.root.context).scaledTouchSlop

        setupAgreementText(binding)

        TutorEventTracker.trackEvent("enter_page")

        // These five views stay hidden until the close-image slide ends and hideViews shows them.
        binding.contentText.makeInvisible()
        binding.logoImage.makeInvisible()
        binding.contentContainer.makeInvisible()
        binding.confirmButton.makeInvisible()
        binding.cancelText.makeInvisible()

        binding.contentContainer.alpha = 0f
        binding.confirmButton.alpha = 0f
        binding.cancelText.alpha = 0f
    }

    /**
     * Formats the text with the app label four times, finds each document title and the two marker
     * strings with indexOf, and adds spans to them. The titles get bold, click and colour spans;
     * the markers get bold and click only. Each searched string must occur in the formatted text,
     * because its index is used as the span start as-is. Only the first occurrence is styled.
     */
    private fun setupAgreementText(binding: HomeDialogPrivacyBinding) {
        val appName = AppInfoHelper.getAppLabel()
        val fullPrivacyText =
            getString(2131886593, appName, appName, appName, appName)

        val userAgreementIndex = fullPrivacyText.indexOf("《用户服务协议》")
        val privacyPolicyIndex = fullPrivacyText.indexOf("《隐私政策》")
        val minorPrivacyIndex = fullPrivacyText.indexOf("《儿童个人信息保护指引》")

        val yunqueIndex = fullPrivacyText.indexOf("Beijing-YunQue-20230821")
        val fuluguaIndex = fullPrivacyText.indexOf("Beijing-FuLuGua-20231205")

        val spannableText = SpannableString(fullPrivacyText)

        val colorStyle = resources.getColor(2131099733)

        binding.subtitleText?.let {
            // 用户服务协议加粗并添加点击事件
            spannableText.setSpan(
                StyleSpan(Typeface.BOLD),
                userAgreementIndex,
                userAgreementIndex + "《用户服务协议》".length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            spannableText.setSpan(
                userAgreementSpan,
                userAgreementIndex,
                userAgreementIndex + "《用户服务协议》".length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            spannableText.setSpan(
                ForegroundColorSpan(colorStyle),
                userAgreementIndex,
                userAgreementIndex + "《用户服务协议》".length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )


            // 隐私政策加粗并添加点击事件
            spannableText.setSpan(
                StyleSpan(Typeface.BOLD),
                privacyPolicyIndex,
                privacyPolicyIndex + "《隐私政策》".length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            spannableText.setSpan(
                privacyPolicySpan,
                privacyPolicyIndex,
                privacyPolicyIndex + "《隐私政策》".length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            spannableText.setSpan(
                ForegroundColorSpan(colorStyle),
                privacyPolicyIndex,
                privacyPolicyIndex + "《隐私政策》".length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )

            // 儿童个人信息保护指引加粗并添加点击事件
            spannableText.setSpan(
                StyleSpan(Typeface.BOLD),
                minorPrivacyIndex,
                minorPrivacyIndex + "《儿童个人信息保护指引》".length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            spannableText.setSpan(
                minorPrivacySpan,
                minorPrivacyIndex,
                minorPrivacyIndex + "《儿童个人信息保护指引》".length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            spannableText.setSpan(
                ForegroundColorSpan(colorStyle),
                minorPrivacyIndex,
                minorPrivacyIndex + "《儿童个人信息保护指引》".length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )

            // Both markers open cacUrl, each through its own span object.
            spannableText.setSpan(
                StyleSpan(Typeface.BOLD),
                yunqueIndex,
                yunqueIndex + "Beijing-YunQue-20230821".length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            spannableText.setSpan(
                cacSpan,
                yunqueIndex,
                yunqueIndex + "Beijing-YunQue-20230821".length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )

            spannableText.setSpan(
                StyleSpan(Typeface.BOLD),
                fuluguaIndex,
                fuluguaIndex + "Beijing-FuLuGua-20231205".length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            spannableText.setSpan(
                cacSpanSecond,
                fuluguaIndex,
                fuluguaIndex + "Beijing-FuLuGua-20231205".length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            it.text = spannableText
        }

        // 设置 subtitleText 支持点击事件
        binding.subtitleText.movementMethod = LinkMovementMethod.getInstance()
        // The listener is set alongside LinkMovementMethod so that movedBeyondSlop is updated
        // before a span's onClick runs.
        binding.subtitleText.setOnTouchListener(touchListener)
    }

    /**
     * Returns -1 because the view is built from the binding in onCreateView.
     */
    override fun getLayoutId(): Int {
        return -1
    }

    /**
     * Opens a bottom sheet that cannot be dismissed by touching outside. Left button: the first
     * tap ("under 14") relabels it to "exit APP" and the right button to "guardian has agreed";
     * the second tap exits the app. Right button ("14 or older", or "guardian has agreed"): opens
     * login, reports AGREE, stores the grant, and finishes.
     */
    @SuppressLint("InflateParams")
    private fun showYouthDialog() {
        TutorLogger.instance.info("activity-lifecycle", "PrivacyDialog showYouthDialog start")
        val dialog = BaseBottomDialog(requireContext()){ enablePadAdapter = true }
        val view = LayoutInflater.from(requireContext()).inflate(R.layout.home_dialog_youth, null)
        dialog.setContentView(view)
        val youthBinding = HomeDialogYouthBinding.bind(view)
        youthBinding.messageText.text = youthBinding.root.context.getString(
            2131886596,
            AppInfoHelper.getAppLabel()
        )
        // The params are read after setContentView, because inflate with no parent leaves them
        // unset. Width is forced to full.
        val layoutParams = view.layoutParams
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
        view.layoutParams = layoutParams
        dialog.setCanceledOnTouchOutside(false)
        dialog.show()

        val agreeText = view.findViewById<TutorButton>(R.id.jl)
        agreeText.text = "未满14周岁"
        val disagreeText = view.findViewById<TextView>(R.id.jk)
        // Each opening of the sheet starts at the first step.
        youthClickCount = 0
        agreeText.setOnClickListener {
            if( youthClickCount == 0 ) {
                agreeText.text = "退出APP"
                disagreeText.text = "监护人已同意"
                youthClickCount = 1
                trackButtonClick(
                    itemType = YOUTH_PROTECT_PAGE,
                    buttonType = "under_age"
                )
                trackItemShow(DOUBLE_YOUTH_PROTECT_PAGE)
            } else {
                youthClickCount = 0
                trackButtonClick(
                    itemType = DOUBLE_YOUTH_PROTECT_PAGE,
                    buttonType = "exit_app"
                )
                trackLeavePage()
                dialog.dismiss()
                ActivityListenerRegistry.exitApp()
            }
        }
        disagreeText.text = "已满14周岁"
        disagreeText.setOnClickListener {
            SchemeRouter.openRomaFromFragment(
                LoginPopupModel(
                    isFirstEnter = true,
                    schemaExtraParams = arrayMapOf(
                        "param_disable_push_transition" to "true",
                        "show_login_success_toast" to "false"
                    )
                ), this
            )
            // AGREE and the stored grant come before finish, so onDestroy sees the grant and does
            // not send FAIL.
            listener?.onPrivacyChanged(PrivacyType.AGREE)

            PrivacyPrefs.setPrivacyGranted(true)

            // The item type tells a direct over-14 answer apart from guardian consent given after
            // the under-14 step.
            if( youthClickCount == 0 ) {
                trackButtonClick(
                    itemType = YOUTH_PROTECT_PAGE,
                    buttonType = "over_age"
                )
            } else {
                trackButtonClick(
                    itemType = DOUBLE_YOUTH_PROTECT_PAGE,
                    buttonType = "duardian_agreed"
                )
            }
            trackLeavePage()
            dialog.dismiss()

            this@PrivacyDialog.finish()

        }

        trackItemShow(YOUTH_PROTECT_PAGE)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Reports FAIL whenever the fragment is destroyed without stored consent, so the listener
        // hears an outcome however the page was left.
        if( !PrivacyPrefs.isPrivacyGranted() ) {
            listener?.onPrivacyChanged(PrivacyType.FAIL)
        }
        listener = null
    }

    /**
     * Logs an item_show event under the shared page name for one popup or page item.
     */
    private fun trackItemShow(item_type: String) {
        val eventInfo = JSONObject()
        eventInfo.put("page_name", EXPOSURE_PAGE)
        eventInfo.put("item_type", item_type)
        TutorEventTracker.trackEvent("item_show", eventInfo,)
    }

    private fun trackButtonClick(itemType: String?, buttonType: String) {
        val eventInfo = JSONObject()
        eventInfo.put("page_name", EXPOSURE_PAGE)
        // org.json removes the key when the value is null, so main-page clicks carry no item_type.
        eventInfo.put("item_type", itemType)
        eventInfo.put("button_type", buttonType)
        TutorEventTracker.trackEvent("click_button", eventInfo)
    }

    /**
     * Logs leave_page. It is called on every path that exits the app or finishes the page.
     */
    private fun trackLeavePage() {
        val eventInfo = JSONObject()
        eventInfo.put("page_name", EXPOSURE_PAGE)
        TutorEventTracker.trackEvent("leave_page", eventInfo)
    }

    /**
     * Names the Flow view whose margins the pad adapter adjusts. requireView means this must only
     * run while the view exists.
     */
    override fun providePadAdapterViews(): List<PadViewConfig> {
        return mutableListOf(
            PadViewConfig(
                viewId = requireView().findViewById<Flow>(R.id.x3).id,
                adjustType = PadAdjustType.MARGIN,
            )
        )
    }
}
