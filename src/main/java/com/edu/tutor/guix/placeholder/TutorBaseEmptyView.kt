/*
 * Provides a page-filling placeholder that switches between loading, empty, error and content
 * states. Callers report progress through updateStatus, which picks the state. Showing or
 * dismissing loading goes through a LoadingController delegate, and the toggle action registered
 * in init calls showLoading3 or hideLoading2 whenever the delegate invokes it. The error and
 * loading views sit in two ViewStubs that are inflated lazily, so each setter that touches them
 * inflates first. Texts, image and button label are kept in fields and reapplied each time an
 * error or empty state is drawn, with fixed fallbacks when unset.
 */
package com.edu.tutor.guix.placeholder

import android.content.Context
import android.text.SpannableString
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.brisabex.hippo.R
import com.bytedance.edu.tutor.framework.base.track.ButtonDetailClickEvent
import com.bytedance.edu.tutor.log.Logger2
import com.bytedance.edu.tutor.tools.hide
import com.bytedance.edu.tutor.tools.setClickListener
import com.bytedance.edu.tutor.tools.show
import com.bytedance.frameworks.apm.trace.MethodCollector
import com.edu.tutor.guix.button.TutorButton
import com.edu.tutor.guix.button.TutorButtonSize
import com.edu.tutor.guix.content.LoadingController
import com.edu.tutor.guix.content.create
import com.edu.tutor.guix.lottie.TutorLottieAnimationView
import com.ss.android.agilelogger.ALog

/**
 * Open so subclasses can override the setup hooks and setters; the LoadingController calls are
 * forwarded to loadingDelegate rather than handled here.
 */
open class TutorBaseEmptyView(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    LinearLayout(context, attrs, defStyleAttr), LoadingController {

    /**
     * Supplies the two-argument signature that XML layout inflation looks up, forwarding a zero
     * default style.
     */
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    /**
     * Made by create() in init; every LoadingController override below forwards to it.
     */
    private val loadingDelegate: LoadingController

    /**
     * Null means showNetError and showRetryError fall back to their built-in title.
     */
    private var titleText: String? = null

    /**
     * Null and empty differ: a never-set (null) value shows the detail line with fallback text,
     * while an empty value hides it in error states.
     */
    private var detailText: SpannableString? = null

    private var buttonText: String? = null

    private var emptyText: String? = null

    /**
     * Reapplied each time the error or empty image is shown, so a custom icon set before inflation
     * still takes effect.
     */
    private var emptyImageResId: Int

    /**
     * Once true, error states keep the image hidden; nothing in this class sets it back to false.
     */
    private var imageHidden: Boolean = false

    private var lottieLoadingText: String? = null

    /**
     * Pushed to the loading container's first child when the normal loading panel is shown; null
     * leaves that child's title as it is.
     */
    var normalLoadingText: String? = null

    /**
     * Chooses the delegate calls: true uses prepareShowLoading and dismissLoading, false uses
     * showLoading and hideLoading.
     */
    private var needDelayState: Boolean

    private var loadingStyle: LoadingStyle

    /**
     * Stays null until inflateLoadingContainer runs, and also if the inflated layout lacks the
     * container id.
     */
    private var loadingContainer: ViewGroup? = null

    /**
     * This and the widget fields below stay null until inflateErrorView inflates the error stub,
     * so every use goes through safe calls.
     */
    private var errorView: View? = null

    private var lottieView: TutorLottieAnimationView? = null

    private var emptyImageView: ImageView? = null

    var net_error_retry_button: TutorButton? = null

    var net_error_title_text: TextView? = null

    var net_error_detail_text: TextView? = null

    var viewWeight: View? = null

    var bottom_space: View? = null

    private var emptyTextColor: Int? = null

    enum class LoadingStyle {
        NORMAL,
        LOTTIE
    }

    /**
     * Order matters here. The delegate must exist before setToggleLoadingAction forwards to it.
     * The layout must be inflated before initViews so overrides can find its views. Because
     * initViews runs during construction, a subclass's own property initializers have not run yet.
     */
    init {
        MethodCollector.i(1077)
        loadingDelegate = create()
        emptyImageResId = 2131231259
        needDelayState = true
        loadingStyle = LoadingStyle.NORMAL
        LayoutInflater.from(context).inflate(2131624203, this, true)
        initViews()
        // When the delegate calls this, true maps to showLoading3 and false to hideLoading2. The
        // lambda always returns true.
        setToggleLoadingAction { loading ->
            if (loading) {
                showLoading3()
            } else {
                hideLoading2()
            }
            true
        }
        MethodCollector.o(1077)
    }

    /**
     * Stores the id so later error and empty states reapply it, and also sets it at once on the
     * inflated image.
     */
    open fun setCustomEmptyImageIcon(src: Int) {
        inflateErrorView()
        emptyImageResId = src
        emptyImageView?.setImageResource(src)
    }

    /** Hides the views a subclass adds around the state views; the base adds none. */
    open fun hideExtraViews() {
    }

    open fun hideEmptyImage() {
        inflateErrorView()
        imageHidden = true
        emptyImageView?.hide()
    }

    /**
     * Writes the title now, but the next error state rewrites it from titleText and showEmptyView
     * replaces it with the empty text.
     */
    open fun setupTitleText(text: String) {
        inflateErrorView()
        titleText = text
        net_error_title_text?.text = text
    }

    /**
     * Wrapped as a SpannableString so it shares detailText with the spannable setter; an empty
     * string makes later error states hide the detail line.
     */
    open fun setupDetailText(text: String) {
        inflateErrorView()
        detailText = SpannableString(text)
        net_error_detail_text?.text = text
        net_error_detail_text?.visibility = if (text.isEmpty()) 8 else 0
    }

    open fun clearDetailText() {
        setupDetailText("")
    }

    open fun setupDetailTextWithSpannable(spannableString: SpannableString) {
        inflateErrorView()
        detailText = spannableString
        net_error_detail_text?.text = spannableString
        net_error_detail_text?.visibility = if (spannableString.isEmpty()) 8 else 0
    }

    /**
     * The installed listener calls action only when it is non-null, so passing null leaves taps
     * doing nothing.
     */
    fun setSubTextClickCallback(action: (() -> Unit)?) {
        inflateErrorView()
        net_error_detail_text?.setClickListener {
            action?.invoke()
        }
    }

    /**
     * Read only by showLoading3, so it applies from the next normal loading panel onward.
     */
    fun setLoadingText(text: String) {
        normalLoadingText = text
    }

    /**
     * Reassigning the layout params makes the view request a new layout with the changed weight.
     */
    fun setViewLayoutWeight(weight: Float) {
        inflateErrorView()
        val layoutParams = viewWeight?.layoutParams as? LinearLayout.LayoutParams
        layoutParams?.weight = weight
        viewWeight?.layoutParams = layoutParams
    }

    fun setLottieLoadingText(text: String) {
        lottieLoadingText = text
    }

    fun setRetryButtonSizeStyle(size: TutorButtonSize) {
        inflateErrorView()
        net_error_retry_button?.setSizeStyle(size)
    }

    /**
     * A blank text hides the button now, but showNetError and showRetryError show it again with
     * this stored text.
     */
    fun setupButtonText(text: String) {
        inflateErrorView()
        if (text.isBlank()) {
            net_error_retry_button?.hide()
        }
        buttonText = text
        net_error_retry_button?.setText(text)
    }

    /**
     * Inflates the loading stub at most once; later calls return early once loadingContainer is
     * set.
     */
    private fun inflateLoadingContainer() {
        if (loadingContainer != null) {
            return
        }
        val inflated = findViewById<ViewStub>(R.id.aaq).inflate()
        if (inflated != null) {
            loadingContainer = inflated.findViewById(R.id.a59)
        }
    }

    // The lottie assets are not used; only the loading state is shown.
    fun startLottieLoading(
        imagePath: String,
        jsonPath: String,
        layoutConfig: (TutorLottieAnimationView) -> Unit
    ) {
        updateStatus(LoadResult.START_LOAD)
    }

    /**
     * Every branch except START_LOAD ends in showContentState, so the error or empty view is drawn
     * first and loading is then dismissed through the delegate. Example: NET_ERROR with retry R
     * draws the error, and a tap hides the error view, starts the loading state, then runs R.
     */
    open fun updateStatus(status: LoadResult, retry: () -> Unit = {}) {
        when (status) {
            LoadResult.START_LOAD -> showLoadingState()
            LoadResult.FINISH_LOAD -> showContentState()
            LoadResult.INVALID_HOST -> {
                onInvalidHost()
                showContentState()
            }
            LoadResult.EMPTY -> {
                showContentState()
                showEmptyView()
            }
            LoadResult.NET_ERROR -> {
                showNetError {
                    clearError()
                    retry()
                }
                showContentState()
                Logger2.e("TutorBaseEmptyView", "current page is:" + context?.javaClass?.simpleName)
            }
            // Unlike NET_ERROR, the tap runs retry without clearError, so the error view stays and
            // no loading state starts.
            LoadResult.ERROR_NO_LOADING -> {
                showNetError {
                    retry()
                }
                showContentState()
            }
            // Uses the same retry wrapper as NET_ERROR, but drawn by showRetryError, which logs
            // and reports nothing on tap.
            LoadResult.ERROR_CAN_RETRY -> {
                showRetryError {
                    clearError()
                    retry()
                }
                showContentState()
            }
            else -> showContentState()
        }
    }

    /**
     * Does not call showLoading3 directly; the panel appears only when the delegate invokes the
     * toggle action.
     */
    private fun showLoadingState() {
        if (needDelayState) {
            prepareShowLoading()
        } else {
            showLoading()
        }
    }

    /**
     * Inflates the error stub once and caches each widget; the errorView guard makes later calls
     * return at once.
     */
    private fun inflateErrorView() {
        if (errorView != null) {
            return
        }
        val inflated = findViewById<ViewStub>(R.id.aa2).inflate()
        if (inflated != null) {
            errorView = inflated.findViewById(R.id.aay)
            lottieView = inflated.findViewById(R.id.a5a)
            emptyImageView = inflated.findViewById(R.id.aa0)
            net_error_retry_button = inflated.findViewById(R.id.aa1)
            net_error_title_text = inflated.findViewById(R.id.aa3)
            net_error_detail_text = inflated.findViewById(R.id.aaz)
            viewWeight = inflated.findViewById(R.id.a57)
            bottom_space = inflated.findViewById(R.id.g9)
        }
    }

    /**
     * First step of the NET_ERROR and ERROR_CAN_RETRY retry wrappers: hide the error view, then
     * enter the loading state.
     */
    fun clearError() {
        errorView?.hide()
        showLoadingState()
    }

    /**
     * NORMAL hides the error view and shows the loading container. The other style reuses the
     * error layout and shows only the lottie view, plus lottieLoadingText in the detail line when
     * it is set.
     */
    fun showLoading3() {
        if (loadingStyle == LoadingStyle.NORMAL) {
            errorView?.hide()
            inflateLoadingContainer()
            loadingContainer?.show()
            // Any exception while setting the title is caught and ignored, so the container stays
            // visible either way.
            try {
                val loadingText = normalLoadingText
                if (loadingText != null) {
                    // Only a ToastLoadingView in first position gets the text; other child types
                    // fail the safe cast and are skipped.
                    val child = loadingContainer?.getChildAt(0)
                    (child as? ToastLoadingView)?.setLoadingTitle(loadingText)
                }
            } catch (e: Exception) {
            }
        } else {
            inflateErrorView()
            errorView?.show()
            stopLottieAnimations()
            loadingContainer?.hide()
            lottieView?.show()
            emptyImageView?.hide()
            net_error_retry_button?.hide()
            if (lottieLoadingText != null) {
                net_error_title_text?.hide()
                net_error_detail_text?.show()
                net_error_detail_text?.text = lottieLoadingText
            } else {
                net_error_title_text?.hide()
                net_error_detail_text?.hide()
            }
            lottieView?.playAnimation()
        }
    }

    private fun showContentState() {
        if (needDelayState) {
            dismissLoading()
        } else {
            hideLoading()
        }
    }

    /**
     * Hides whichever loading view showLoading3 used for the current style.
     */
    fun hideLoading2() {
        if (loadingStyle == LoadingStyle.NORMAL) {
            stopLottieAnimations()
            loadingContainer?.hide()
        } else {
            lottieView?.cancelAnimation()
            lottieView?.hide()
        }
    }

    /**
     * Returns at once if the container was never inflated, and cancels only lottie views that are
     * direct children of it.
     */
    private fun stopLottieAnimations() {
        val viewGroup = loadingContainer ?: return
        (0 until viewGroup.childCount)
            .map { viewGroup.getChildAt(it) }
            .filterIsInstance<TutorLottieAnimationView>()
            .forEach { it.cancelAnimation() }
    }

    /**
     * Draws the error from the stored fields, with built-in fallbacks, and sets the retry
     * listener. Each tap logs, reports a click_button event with button_type tutor_empty_retry,
     * then calls retry.
     */
    private fun showNetError(retry: () -> Unit) {
        inflateErrorView()
        lottieView?.hide()
        errorView?.show()
        net_error_title_text?.show()
        // A null detailText makes this comparison false, so a never-set detail is shown with the
        // fallback text; only an empty value hides it.
        if (detailText?.length == 0) {
            net_error_detail_text?.hide()
        } else {
            net_error_detail_text?.show()
        }
        net_error_retry_button?.show()
        if (imageHidden) {
            emptyImageView?.hide()
        } else {
            emptyImageView?.show()
            emptyImageView?.setImageResource(emptyImageResId)
        }
        net_error_title_text?.text = titleText ?: "我遇到了一些小问题"
        net_error_detail_text?.text = detailText ?: "请稍后重试"
        net_error_retry_button?.setText(buttonText ?: "重试")
        net_error_retry_button?.setClickListener {
            ALog.i("TutorBaseEmptyView", "click retry button.")
            val params = mutableMapOf<String, Any>()
            params["button_type"] = "tutor_empty_retry"
            ButtonDetailClickEvent()
                .setContext(context)
                .setEvent("click_button")
                .setParams(params)
                .report("retry_button")
            retry()
        }
    }

    /**
     * Draws the same way as showNetError, but a tap only calls retry, with no log or event.
     */
    private fun showRetryError(retry: () -> Unit) {
        inflateErrorView()
        lottieView?.hide()
        errorView?.show()
        net_error_title_text?.show()
        net_error_detail_text?.show()
        if (detailText?.length == 0) {
            net_error_detail_text?.hide()
        } else {
            net_error_detail_text?.show()
        }
        net_error_retry_button?.show()
        if (imageHidden) {
            emptyImageView?.hide()
        } else {
            emptyImageView?.show()
            emptyImageView?.setImageResource(emptyImageResId)
        }
        net_error_title_text?.text = titleText ?: "我遇到了一些小问题"
        net_error_detail_text?.text = detailText ?: "请稍后重试"
        net_error_retry_button?.setText(buttonText ?: "重试")
        net_error_retry_button?.setClickListener {
            retry()
        }
    }

    /**
     * Stored so that showEmptyView reuses it; the next error state overwrites the title from
     * titleText.
     */
    fun setEmptyText(text: String) {
        inflateErrorView()
        emptyText = text
        net_error_title_text?.text = text
    }

    fun setEmptyTextColor(color: Int) {
        emptyTextColor = color
    }

    /**
     * Shows only image and title, hiding detail and button; the title falls back to a string
     * resource when setEmptyText was never called.
     */
    private fun showEmptyView() {
        inflateErrorView()
        errorView?.show()
        net_error_title_text?.show()
        net_error_detail_text?.hide()
        net_error_retry_button?.hide()
        emptyImageView?.show()
        lottieView?.hide()
        emptyImageView?.setImageResource(emptyImageResId)
        // The colour is applied only when one was set, and nothing here resets it afterwards.
        net_error_title_text?.text = emptyText ?: resources.getString(2131886508)
        val color = emptyTextColor
        if (color != null) {
            net_error_title_text?.setTextColor(color)
        }
    }

    /**
     * Read on each state change, so it affects the next updateStatus call onward.
     */
    fun setNeedDelayState(needDelayState: Boolean) {
        this.needDelayState = needDelayState
    }

    private fun onInvalidHost() {
    }

    /**
     * Hook called from init right after the layout is inflated.
     */
    open fun initViews() {
    }

    override fun prepareShowLoading() {
        MethodCollector.i(1413)
        loadingDelegate.prepareShowLoading()
        MethodCollector.o(1413)
    }

    override fun showLoading() {
        MethodCollector.i(1603)
        loadingDelegate.showLoading()
        MethodCollector.o(1603)
    }

    override fun dismissLoading() {
        MethodCollector.i(1289)
        loadingDelegate.dismissLoading()
        MethodCollector.o(1289)
    }

    override fun hideLoading() {
        MethodCollector.i(1380)
        loadingDelegate.hideLoading()
        MethodCollector.o(1380)
    }

    override fun setToggleLoadingAction(action: (Boolean) -> Boolean) {
        MethodCollector.i(1507)
        loadingDelegate.setToggleLoadingAction(action)
        MethodCollector.o(1507)
    }

    /**
     * Forwards to the delegate only; no view state here is reset.
     */
    override fun release() {
        loadingDelegate.release()
    }
}
