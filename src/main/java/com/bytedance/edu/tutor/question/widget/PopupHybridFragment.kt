/*
 * Shows a web page as a bottom-sheet popup over an activity. launch adds the fragment to a shared
 * popup container, and onCreate reads the URL and options from the arguments. onCreateView builds
 * a rounded frame that holds a card wrapper, a hidden empty view and a close button. The card
 * wrapper's state callback drives the loading skeleton, the error view, a 30-second timeout and
 * the completion step, which passes the extras to an optional scene handler. Opening and closing
 * run the same mask-fade and slide animation, and a private ScrollTracker records the content's
 * vertical scroll for the sheet's pre-drag check.
 */
package com.bytedance.edu.tutor.question.widget

import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import androidx.core.view.doOnPreDraw
import androidx.databinding.adapters.ListenerUtil
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.bytedance.crash.CrashReporter
import com.bytedance.edu.tutor.app.addBackPressedCallback
import com.bytedance.edu.tutor.app.finish
import com.bytedance.edu.tutor.applog.TrackHelper
import com.bytedance.edu.tutor.coroutine.log
import com.bytedance.edu.tutor.framework.base.track.BaseStatisticsFragment
import com.bytedance.edu.tutor.framework.base.vm.safeLaunch
import com.bytedance.edu.tutor.hybrid.HybridPopup
import com.bytedance.edu.tutor.hybrid.router
import com.bytedance.edu.tutor.hybrid.scene.SceneHandlerResolver
import com.bytedance.edu.tutor.hybrid.scene.UriHandler
import com.bytedance.edu.tutor.hybrid.widget.BulletCardWrapper
import com.bytedance.edu.tutor.log.Logger2
import com.bytedance.edu.tutor.platform_xspace.databinding.CommonPopupAsBottomsheetFragmentBinding
import com.bytedance.edu.tutor.tools.hide
import com.bytedance.edu.tutor.tools.makeInvisible
import com.bytedance.edu.tutor.tools.show
import com.bytedance.edu.tutor.track.Trace
import com.bytedance.edu.tutor.track.reportClick
import com.bytedance.edu.tutor.util.lightMapOf
import com.bytedance.edu.tutor.view.app.PopupBottomSheetBehavior
import com.bytedance.edu.tutor.view.app.PopupManager
import com.bytedance.edu.tutor.view.setDebouncedClickListener
import com.bytedance.foundation.util.collection.ParamMaps
import com.bytedance.ies.bullet.kit.web.SSWebView
import com.edu.tutor.guix.placeholder.LoadResult
import com.edu.tutor.guix.placeholder.TutorBaseEmptyView
import com.edu.tutor.guix.shimmer.ShimmerControl
import com.edu.tutor.guix.shimmer.ShimmerFactory
import com.edu.tutor.guix.style.Interpolators
import com.edu.tutor.guix.widget.clippable.RoundFrameLayout
import java.lang.ref.WeakReference
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay

class PopupHybridFragment : BaseStatisticsFragment(), HybridPopup {

    /**
     * Set in onCreateView. Calls such as showPanel and close reach the animation through it and do
     * nothing while it is null.
     */
    private var binding : CommonPopupAsBottomsheetFragmentBinding? = null

    override fun getLifecycleOwner(): LifecycleOwner = viewLifecycleOwner

    /**
     * Stays Uri.EMPTY when the URL argument is missing, and in that case onCreate finishes at
     * once.
     */
    private var url : Uri = Uri.EMPTY

    /**
     * Null when the scene argument is absent or empty, so completion then notifies no handler.
     */
    private var hybridListener: UriHandler? = null
    /**
     * The Trace returned by logging the close-trace event in onCreate. It is reported on clicks of
     * both the outside mask and the close button.
     */
    private var closeTrace: Trace? = null
    private var bulletCardWrapper: BulletCardWrapper? = null
    private var emptyView: TutorBaseEmptyView? = null
    /**
     * Built lazily on the first showLoadingSkeleton call and reused after that.
     */
    private var skeleton: ShimmerControl? = null
    private var bottomSheetBehavior: PopupBottomSheetBehavior? = null
    /**
     * Created only once and reused, so repeated setupBehavior calls add the same callback object.
     */
    private var bottomSheetCallback : PopupBottomSheetBehavior.StateCallback? = null
    private var scrollTracker: ScrollTracker? = null
    /**
     * The pending load timeout. loadUrl replaces it, and onExtrasChanged cancels it.
     */
    private var countdownJob: Job? = null
    private var contentLayout: ViewGroup? = null  // 添加内容布局引用
    /**
     * Copied into the completion extras as "__start_time" before they go to the scene handler.
     */
    private var launchTime : Long = 0
    /**
     * getInt gives 0 when the key is absent, so after onCreate this holds a value. setupPopup
     * assigns any non-null value as the sheet frame's height.
     */
    private var contentHeight: Int? = null
    companion object {

        /**
         * Builds the arguments from the parsed URL plus the extras, makes the popup container
         * available for the Hybrid type, and adds the fragment there under fragmentTag.
         */
        @Throws(IllegalArgumentException::class)
        fun launch(
            activity: FragmentActivity,
            url: String,
            extras: Bundle?,
            fragmentTag: String,
        ) {
            val fragment = PopupHybridFragment()
            val arguments = ParamMaps.of(
                "com.edu.tutor.hybrid.ARGUMENT_URL" to Uri.parse(url)
            )
            // The extras are merged after the URL, so an extras entry under the same key replaces
            // the parsed URL.
            extras?.let { arguments.putAll(it) }
            fragment.arguments = arguments
            val containerId = PopupManager.getContainerId(PopupManager.Type.Hybrid)
            PopupManager.toggleContainer(activity, containerId)
            // commitAllowingStateLoss lets the add go through even after the activity has saved
            // its state. The transaction may then be lost on restore.
            activity.supportFragmentManager.beginTransaction()
                .add(containerId, fragment, fragmentTag)
                .commitAllowingStateLoss()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // getParcelable gives null when the key is missing, and that case maps to Uri.EMPTY.
        url = arguments?.getParcelable<Uri>("com.edu.tutor.hybrid.ARGUMENT_URL") ?: Uri.EMPTY
        if (url == Uri.EMPTY) {
            finish()
            // Returning here skips the back handler, the scene handler and the trace setup for a
            // missing URL.
            return
        }
        Logger2.d("PopupHybridFragment", "onCreate begin")
        // A back press runs the animated close instead of removing the popup at once.
        addBackPressedCallback {
            close()
        }
        val arguments = requireArguments()
        hybridListener = arguments.getString("com.edu.tutor.hybrid.ARGUMENT_HYBRID_SCENE", "")
            .takeIf { it.isNotEmpty() }
            ?.let {  SceneHandlerResolver.resolveHandler(it) }
        launchTime = arguments.getLong("com.edu.tutor.hybrid.ARGUMENT_LAUNCH_TIME", 0)
        contentHeight = arguments.getInt("ARGUMENT_CONTENT_HEIGHT", 0)
        // Runs only for a non-empty event name. The event params are every query parameter of url,
        // and putIfNotNull drops keys whose value is null. For example, "...?id=7&from=a" gives
        // {id=7, from=a}.
        closeTrace = arguments.getString("com.edu.tutor.hybrid.ARGUMENT_CLOSE_TRACE")
            .takeIf { !it.isNullOrEmpty() }
            ?.let {
                TrackHelper.logEvent(value = it, params = lightMapOf {
                    url.queryParameterNames?.forEach { key ->
                        putIfNotNull(key, url.getQueryParameter(key))
                    }
                }.toMutableMap())
            }
        Logger2.d("PopupHybridFragment", "onCreate end")
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val binding = CommonPopupAsBottomsheetFragmentBinding.inflate(inflater, container, false)
        this.binding = binding
        setupPopup(binding)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Before the first draw, the mask is made transparent and the sheet is shifted down by its
        // own height, so it starts fully below its place. showPanel is posted to run after this
        // frame. For example, an 800px sheet goes from translationY 800 to 0 over 450 ms.
        view.doOnPreDraw {
            binding?.apply {
                vMaskOutside.alpha = 0f
                flPopupBottomSheet.translationY = flPopupBottomSheet.height.toFloat()
                root.post {
                    showPanel()
                }
            }
        }
    }

    override fun onStart() {
        super.onStart()
        // Runs on every start: binds the popup to the activity router under a fixed scene name,
        // then sets the behavior state to 3.
        bindToOwner(requireActivity().router, "hybrid_popup_wiki")
        bottomSheetBehavior?.state = 3
    }

    override fun onDestroyView() {
        // Listeners are removed from the tracked view before the tracker is dropped, so that view
        // no longer calls into this fragment.
        scrollTracker?.detach()
        scrollTracker = null
        emptyView = null
        skeleton = null
        // 清理内容布局引用
        contentLayout?.clearAnimation()
        contentLayout?.removeAllViews()
        contentLayout = null
        bulletCardWrapper?.release()
        bulletCardWrapper = null
        super.onDestroyView()
    }

    private fun setupPopup(binding: CommonPopupAsBottomsheetFragmentBinding) {
        PopupManager.observeTopInset(binding.root, viewLifecycleOwner) { }
        val frame = binding.flPopupBottomSheet
        // The behavior is taken from the sheet frame and stored, so onStart can set its state.
        val sheetBehavior = PopupBottomSheetBehavior.from(frame)
        setupBehavior(sheetBehavior)
        bottomSheetBehavior = sheetBehavior
        contentHeight?.let {
            frame.layoutParams = frame.layoutParams?.apply {
                height = it
            }
        }
        // The content fills the sheet frame, whose height may have just been set from
        // contentHeight.
        frame.addView(createContentView(requireContext()), FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT
        ))
        // A tap outside the sheet behaves like the close button: it reports the close trace, then
        // animates out and finishes.
        binding.vMaskOutside.setDebouncedClickListener {
            closeTrace?.reportClick()
            close()
        }
    }



    fun showPanel() {
        binding?.animatePanel(true)
    }

    private fun setupBehavior(
        behavior: PopupBottomSheetBehavior
    ) {
        if (bottomSheetCallback == null) {
            bottomSheetCallback = object : PopupBottomSheetBehavior.StateCallback {
                override fun onStateChanged(popupBottomSheet: View, newState: Int) {
                    // On state 4 the fragment finishes at once with true, without running the
                    // close animation.
                    if (newState == 4) {
                        this@PopupHybridFragment.finish(true)
                    }
                }

                override fun onSlide(popupBottomSheet: View, slideOffset: Float) {
                }
            }
        }
        behavior.addCallback(bottomSheetCallback!!)
        // The behavior asks onPreDrag before dragging. The direction it passes arrives there as
        // the scrollY argument.
        behavior.preDragListener = object : PopupBottomSheetBehavior.PreDragListener { override fun onPreDragContent(dir: Int) = onPreDrag(dir) }
    }

    private fun getScrollTracker(): ScrollTracker {
        return scrollTracker ?: ScrollTracker().also { scrollTracker = it }
    }

    private fun bindScrollTracker(view: View) {
        val tracker = getScrollTracker()
        // trackListener stores the tracker as a tag and returns the previously stored one
        if (ListenerUtil.trackListener(view, tracker, R.id.qp_tag_trace) != tracker) {
            tracker.attachTo(view)
        }
    }

    /**
     * Animates the panel out and finishes only when the sheet animation ends.
     */
    fun close() = onFinished { finish() }

    private fun onFinished(onAnimateEnd: (() -> Unit)?) {
        binding?.animatePanel(false, onEnd = onAnimateEnd)
    }

    /**
     * Lets callers feed in a scroll position. Only scrollY is kept, and scrollX and clampedY are
     * ignored.
     */
    fun onContentScrolled(scrollX: Int, scrollY: Int, clampedY: Boolean) {
        getScrollTracker().setScrollY(scrollX, scrollY, clampedY)
    }

    private fun createContentView(context: Context): View {
        // Child order sets the stacking: the card wrapper is at the bottom, the empty view is
        // above it, and the close button is on top. Only the two top corners are rounded.
        val frameLayout = RoundFrameLayout(context).also { contentLayout = it }
        with (frameLayout) {
            val radius = context.resources.getDimension(R.dimen.common_view_radius_top_left)
            setCornerRadii(radius, radius, 0f, 0f)
            setBackgroundColor(ContextCompat.getColor(context, R.color.white))
        }
        val cardWrapper = BulletCardWrapper(context).also { bulletCardWrapper = it }
        Logger2.d("PopupHybridFragment", "add BulletCardWrapper")
        frameLayout.addView(cardWrapper, FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        ))
        val emptyView = TutorBaseEmptyView(context).also {
            it.hide()
            this.emptyView = it
        }
        frameLayout.addView(emptyView, FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT
        ))
        addCloseButton(frameLayout)
        // The listener is bound to the view lifecycle. Any state other than the four listed starts
        // loadUrl, which shows the skeleton, starts the load and schedules the timeout.
        cardWrapper.bindStateListener(viewLifecycleOwner) { state, extra ->
            when (state) {
                BulletCardWrapper.LoadState.Loading -> showLoadingSkeleton()
                BulletCardWrapper.LoadState.Error -> showLoadError()
                BulletCardWrapper.LoadState.Finish -> {/* ignored */ }
                BulletCardWrapper.LoadState.Complete -> onExtrasChanged(extra)
                else -> {
                    Logger2.d("PopupHybridFragment", "loadUrl begin")
                    loadUrl()
                    Logger2.d("PopupHybridFragment", "loadUrl end")
                }
            }
        }
        return frameLayout
    }

    private fun addCloseButton(frameLayout: FrameLayout) {
        val closeButton = AppCompatImageView(frameLayout.context).apply {
            scaleType = ImageView.ScaleType.FIT_CENTER
            val padding = resources.getDimensionPixelSize(R.dimen.clickable_padding)
            setPadding(padding, padding, padding, padding)
            setImageResource(R.drawable.common_button_close_circle_dark_shape)
            setDebouncedClickListener {
                closeTrace?.reportClick()
                close()
            }
        }
        val width = frameLayout.resources.getDimensionPixelSize(R.dimen.common_icon_size)
        frameLayout.addView(closeButton, FrameLayout.LayoutParams(width, width).apply {
            gravity = Gravity.END or Gravity.TOP
            topMargin = frameLayout.resources.getDimensionPixelSize(R.dimen.common_devider_default)
            marginEnd = frameLayout.resources.getDimensionPixelSize(R.dimen.common_padding_default)
        })
    }

    private fun onPreDrag(scrollY: Int): Boolean {
        // Gives false while the wrapper is missing or not ready. Once it is ready, the tracker
        // binds to the view from kitView?.b() if there is one. The return inside let exits
        // onPreDrag directly, with true when scrollY > 0 or the tracked content is scrolled. For
        // example, a direction of 0 with the content at 120px gives true, and with the content at
        // the top gives false.
        val ready = bulletCardWrapper?.takeIf { it.isReady() }?.let {
            it.kitView?.b()?.also(this@PopupHybridFragment::bindScrollTracker)
            return scrollY > 0 || getScrollTracker().hasScrolled()
        } ?: false
        return ready
    }

    private fun CommonPopupAsBottomsheetFragmentBinding.animatePanel(
        visible: Boolean,
        onStart: (() -> Unit)? = null,
        onEnd: (() -> Unit)? = null
    ) {
        // Opening takes 450 ms and closing takes 240 ms.
        val duration = if (visible) {
            450L
        } else {
            240L
        }
        with (vMaskOutside.animate()) {
            // Cancelling first lets a reversal midway start from the current values, so the new
            // animation does not queue behind the old one.
            cancel()
            alpha(if (visible) 1f else 0f)
            setDuration(duration)
            setInterpolator(Interpolators.emphasizedInterpolator())
            start()
        }
        with (flPopupBottomSheet.animate()) {
            cancel()
            translationY(if (visible) 0f else flPopupBottomSheet.height.toFloat())
            setDuration(duration)
            setInterpolator(Interpolators.emphasizedInterpolator())
            withStartAction { onStart?.invoke() }
            // Only the sheet animation carries the start and end actions. The mask animation runs
            // alongside it without callbacks.
            withEndAction { onEnd?.invoke() }
            start()
        }
    }

    override fun onExtrasChanged(extra: Bundle?) {
        Logger2.d("PopupHybridFragment", "onLoadComplete begin")
        countdownJob?.log("Load complete.")
        // Cancelling the timeout stops a late showLoadError from covering content that has already
        // loaded.
        countdownJob?.cancel()
        // viewLifecycleOwner throws when no view exists, so runCatching turns that into null. The
        // visibility switch is then skipped and an error is reported instead.
        val scope = runCatching {  viewLifecycleOwner.lifecycleScope }.getOrNull()
        scope?.safeLaunch {
            bulletCardWrapper?.show()
            skeleton?.hide()
            emptyView?.hide()
        } ?: CrashReporter.reportError("Popup view destroyed.")
        // The scene handler runs even when the view is gone. A null extras bundle is passed on as
        // null.
        hybridListener?.handle(url, extra?.also { it.putLong("__start_time", launchTime) })
        Logger2.d("PopupHybridFragment", "onLoadComplete end")
    }

    fun showLoadingSkeleton() {
        Logger2.d("PopupHybridFragment", "showLoadingSkeleton begin")
        // An existing skeleton is shown again. Otherwise the first call builds a shimmer over the
        // empty view with duration 1000 and angle 30. If the empty view is null as well, no
        // skeleton is made.
        skeleton?.show() ?: emptyView?.let { view ->
            skeleton = ShimmerFactory.create(view)
                .setLayoutRes(R.layout.course_item_lesson_shimmer_skeleton)
                .setDuration(1000)
                .setAngle(30)
                .build() as ShimmerControl
        }
        // The card is made invisible rather than removed, so it keeps its layout while loading.
        bulletCardWrapper?.makeInvisible()
        Logger2.d("PopupHybridFragment", "showLoadingSkeleton end")
    }

    fun showLoadError() {
        skeleton?.hide()
        emptyView?.let {
            it.show()
            // The empty view's retry action calls loadUrl, which starts a new load and a new
            // timeout.
            it.updateStatus(LoadResult.NET_ERROR, this::loadUrl)
        }
        bulletCardWrapper?.makeInvisible()
    }

    fun loadUrl() {
        Logger2.d("PopupHybridFragment", "loadUrl function begin")
        showLoadingSkeleton()
        emptyView?.hide()
        // Starts loading through the card wrapper's a method with the stored URL.
        bulletCardWrapper?.a(url)
        countdownJob?.log("Schedule new countdown job.")
        countdownJob?.cancel()
        // Each call replaces the previous timeout. If a load starts at 0 s and completes at 5 s,
        // the job is cancelled. If it never completes, the error view appears at 30 s.
        countdownJob = viewLifecycleOwner.lifecycleScope.safeLaunch {
            delay(30000L)
            showLoadError()
        }
        Logger2.d("PopupHybridFragment", "loadUrl function end")
    }

    /**
     * Keeps the last vertical scroll position from whichever source reports it. hasScrolled is
     * true only for positions above 0.
     */
    private class ScrollTracker : View.OnScrollChangeListener, SSWebView.WebOverScrollByListener, SSWebView.WebScrollListener {
        /**
         * Held weakly, so the tracker does not keep a destroyed view alive.
         */
        private var viewRef: WeakReference<View>? = null
        private var lastScrollY = 0

        override fun onScrollChange(v: View, scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int) {
            this.lastScrollY = scrollY
        }

        override fun onWebScrollChanged(scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int) {
            this.lastScrollY = scrollY
        }

        override fun onWebOverScrollBy(
            deltaX: Int,
            deltaY: Int,
            scrollX: Int,
            scrollY: Int,
            scrollRangeX: Int,
            scrollRangeY: Int,
            maxOverScrollX: Int,
            maxOverScrollY: Int,
            isTouchEvent: Boolean,
        ) {

        }

        fun setScrollY(scrollX: Int, scrollY: Int, clampedY: Boolean) {
            this.lastScrollY = scrollY
        }

        fun attachTo(view: View) {
            viewRef = WeakReference(view)
            // An SSWebView gets its own scroll and over-scroll listeners, and any other view gets
            // the platform scroll-change listener.
            when (view) {
                is SSWebView -> {
                    view.setWebScrollListener(this)
                    view.setWebOverScrollByListener(this)
                }
                else -> view.setOnScrollChangeListener(this)
            }
        }

        fun detach() {
            // Listeners are cleared only if the view is still reachable. The reference is dropped
            // either way.
            viewRef?.get()?.let {
                when (it) {
                    is SSWebView -> {
                        it.setWebScrollListener(null)
                        it.setWebOverScrollByListener(null)
                    }
                    else -> it.setOnScrollChangeListener(null)
                }
            }
            viewRef = null
        }

        fun hasScrolled(): Boolean {
            return lastScrollY > 0
        }
    }


}
