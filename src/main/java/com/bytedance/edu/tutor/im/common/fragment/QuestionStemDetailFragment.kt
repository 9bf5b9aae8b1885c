/*
 * Shows a question stem as a popup fragment: a bitmap from getConcatenatedBitmap, built from the
 * stem image URL and optional rects, above the OCR text, in one vertical list. The companion
 * show() packs the inputs into arguments and adds the fragment to a popup container on the top
 * activity. onCreate reads them back, and initView builds one of two layouts: a
 * BottomSheetBehavior sheet inside a coordinator, or a frame holding the same image container.
 * Content is placed off-screen before the first draw and slid in by animateSheet. dismiss plays
 * the reverse animation and finishes the fragment when it ends.
 */
package com.bytedance.edu.tutor.im.common.fragment

import android.content.Context
import android.graphics.Rect
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.core.content.res.ResourcesCompat
import androidx.core.os.bundleOf
import androidx.core.view.doOnPreDraw
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import com.bytedance.edu.tutor.app.addBackPressedCallback
import com.bytedance.edu.tutor.app.finish
import com.bytedance.edu.tutor.framework.base.track.BaseStatisticsFragment
import com.bytedance.edu.tutor.framework.base.vm.safeLaunch
import com.bytedance.edu.tutor.solution.R
import com.bytedance.edu.tutor.solution.databinding.SolutionFragmentQuestionStemDetailBinding
import com.bytedance.edu.tutor.solution.getConcatenatedBitmap
import com.bytedance.edu.tutor.solution.v3.util.OrientationAdaptHelper
import com.bytedance.edu.tutor.tools.AppContextHolder
import com.bytedance.edu.tutor.tools.ScreenUtils
import com.bytedance.edu.tutor.tools.dpToPx
import com.bytedance.edu.tutor.tools.dpToPxFloat
import com.bytedance.edu.tutor.tools.hide
import com.bytedance.edu.tutor.tools.setHeight
import com.bytedance.edu.tutor.tools.setMargins
import com.bytedance.edu.tutor.tools.setPaddings
import com.bytedance.edu.tutor.tools.show
import com.bytedance.edu.tutor.utils.PadAdapter
import com.bytedance.edu.tutor.view.app.PopupManager
import com.bytedance.edu.tutor.view.detachFromParent
import com.bytedance.edu.tutor.view.setDebouncedClickListener
import com.edu.tutor.guix.style.Interpolators
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.ixlaren.photo.uikit.recyclerview.dsl.initRecyclerView
import com.ixlaren.photo.uikit.recyclerview.multitype.MultiTypeAdapter
import com.ixlaren.photo.upload.DisplayUtils
import kotlin.LazyThreadSafetyMode
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class QuestionStemDetailFragment : BaseStatisticsFragment() {
    private var stemImageUrl = ""
    private var stemOcrContent = ""
    /**
     * Holds exactly two items: index 0 is the image item (null bitmap until loading finishes) and
     * index 1 is the OCR text; the loader replaces index 0 in place.
     */
    private val stemItems = ArrayList<Any>()
    private var binding: SolutionFragmentQuestionStemDetailBinding? = null
    private var bottomSheetBehavior: BottomSheetBehavior<View>? = null
    /**
     * The non-synchronized lazy is only touched on the main thread, from initView and the
     * main-dispatcher block after loading.
     */
    private val adapter by lazy(LazyThreadSafetyMode.NONE) { MultiTypeAdapter() }
    private var questionRect: Rect? = null
    private var subQuestionRect: Rect? = null
    /**
     * Selects both the layout built in initView and which view animateSheet moves.
     */
    private var useBottomSheet = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requireArguments().run {
            stemImageUrl = getString(ARGS_STEM_IMAGE_URL).orEmpty()
            stemOcrContent = getString(ARGS_STEM_OCR_CONTENT).orEmpty()
            questionRect = getParcelable(ARGS_STEM_QUESTION_RECT)
            subQuestionRect = getParcelable(ARGS_STEM_SUB_QUESTION_RECT)
            useBottomSheet = getBoolean(ARGS_STEM_USE_BOTTOM_SHEET, false)
        }
        // Both the URL and the OCR text are required; without them the fragment finishes at once
        // and no back callback is registered.
        if (stemImageUrl.isEmpty() || stemOcrContent.isEmpty()) {
            finish(allowStateLoss = true)
        } else {
            // Back press runs the exit animation before finishing, instead of removing the
            // fragment instantly.
            addBackPressedCallback { dismiss() }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        val binding =
            SolutionFragmentQuestionStemDetailBinding.inflate(inflater, container, false)
        this.binding = binding
        // When there is no context, initView is skipped and the inflated layout is returned
        // unconfigured.
        context?.let { initView(binding = binding, context = it) }
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Waiting for pre-draw means views are measured, so stemImageContainer.height is real
        // rather than 0 when used as the start offset.
        view.doOnPreDraw {
            binding?.apply {
                stemHeaderView.alpha = 0f
                if (useBottomSheet) {
                    // Shifts the sheet down by its own height, so it starts just below its resting
                    // place; animateSheet brings it back to 0.
                    stemImageContainer.translationY = stemImageContainer.height.toFloat()
                } else {
                    stemDetailFrame.translationY = collapsedOffset
                }
                root.post {
                    animateSheet(show = true)
                }
            }
        }
    }

    private fun initView(binding: SolutionFragmentQuestionStemDetailBinding, context: Context) {
        if (useBottomSheet) {
            binding.stemCoordinatorLayout.show()
            binding.stemDetailFrame.hide()
            binding.stemImageContainer.setPaddings(
                bottom = 0
            )
            binding.stemImageContainer.background = ResourcesCompat.getDrawable(
                resources, R.drawable.solution_bg_white_bottom_sheet, null
            )
            // BottomSheetBehavior.from requires the view to be a direct child of a
            // CoordinatorLayout, which is why the other branch detaches the container instead of
            // using it here.
            bottomSheetBehavior = BottomSheetBehavior.from<View>(binding.stemImageContainer).apply {
                addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
                    override fun onStateChanged(bottomSheet: View, newState: Int) {
                        // Dragging the sheet fully down finishes the fragment directly, with no
                        // exit animation, since the sheet is already off-screen.
                        if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                            finish(allowStateLoss = true)
                        }
                    }

                    override fun onSlide(bottomSheet: View, slideOffset: Float) {
                    }
                })
            }
            // Example: 2400 px screen, density 3 so 67dp is 201 px, and a 90 px status bar give a
            // 2109 px sheet.
            val maxSheetHeight = ScreenUtils.getScreenHeight(context) - 67.dpToPx() - DisplayUtils.getStatusBarHeight(context)
            binding.stemImageContainer.setHeight(maxSheetHeight)
            // Peek height equals the full sheet height, so the collapsed state already shows the
            // whole sheet; false sets it without animating.
            bottomSheetBehavior?.setPeekHeight(
                maxSheetHeight, false
            )
        } else {
            // The container must leave its current parent first; addView on a view that already
            // has a parent throws.
            binding.stemImageContainer.detachFromParent()
            binding.stemDetailFrame.show()
            binding.stemCoordinatorLayout.hide()
            binding.stemImageContainer.setPaddings(
                bottom = 22.dpToPx()
            )
            binding.stemImageContainer.background = ResourcesCompat.getDrawable(
                resources, R.drawable.solution_bg_white_stem_detail, null
            )
            // -1 is MATCH_PARENT for both width and height.
            binding.stemDetailFrame.addView(binding.stemImageContainer, FrameLayout.LayoutParams(-1, -1))
        }

        binding.stemHeaderView.setDebouncedClickListener { dismiss() }
        binding.stemIconImage.setMargins(left = 8.dpToPx())
        binding.stemIconImage.setDebouncedClickListener { dismiss() }
        // Clearing prevents duplicate items if initView runs again for a recreated view, and
        // resets the image item to its null placeholder.
        stemItems.clear()
        stemItems.add(QuestionStemImage(null))
        stemItems.add(QuestionStemOcrContent(stemOcrContent))
        // Width passed to both binders: screen width minus 40dp in sheet mode, else a fixed 500dp
        // (1500 px at density 3).
        val bindWidth = if (useBottomSheet) ScreenUtils.getScreenWidth(context) - 40.dpToPx() else (500).dpToPx()
        binding.stemRecyclerView.initRecyclerView {
            setAdapter {
                this@QuestionStemDetailFragment.adapter.apply {
                    register(QuestionStemImage::class.java, QuestionStemImageBinder(bindWidth))
                    register(QuestionStemOcrContent::class.java, QuestionStemOcrContentBinder(bindWidth))
                }
            }
            useLinearLayout { orientation = RecyclerView.VERTICAL }
            setDataSet(stemItems)
        }
        // With no item animator, swapping in the loaded bitmap updates item 0 without a change
        // animation.
        binding.stemRecyclerView.itemAnimator = null
        // The load is tied to the fragment lifecycle, not the view lifecycle, so it may finish
        // after the view was recreated; it touches only stemItems and the adapter.
        lifecycleScope.safeLaunch(Dispatchers.IO) {
            val bitmap = getConcatenatedBitmap(
                stemImageUrl,
                questionRect,
                subQuestionRect,
            )
            withContext(Dispatchers.Main) {
                // Guards the index-0 write in case the list was emptied.
                if (stemItems.isNotEmpty()) {
                    stemItems[0] = QuestionStemImage(bitmap)
                    // Only position 0 is rebound, leaving the OCR item untouched.
                    adapter.notifyItemChanged(0, Unit)
                }
            }
        }
    }

    /**
     * Shared exit path for the header, the icon and the back press.
     */
    fun dismiss() {
        onFinished {
            finish(allowStateLoss = true)
        }
    }

    private fun onFinished(block: () -> Unit) {
        animateSheet(show = false, endAction = block)
    }

    /**
     * Fades the header and slides the active container together; showing takes 450 ms and hiding
     * 240 ms, both with the emphasized interpolator.
     */
    private fun animateSheet(
        show: Boolean,
        startAction: (() -> Unit)? = null,
        endAction: (() -> Unit)? = null,
    ) {
        // If the view is already destroyed, nothing animates and endAction is not run.
        binding?.run {
            val animationDuration = (if (show) 450 else 240).toLong()
            stemHeaderView.animate().apply {
                // Cancelling first lets a hide interrupt a running show (or the reverse) instead
                // of fighting over the same properties.
                cancel()
                alpha(if (show) 1f else 0f)
                duration = animationDuration
                interpolator = Interpolators.emphasizedInterpolator()
                start()
            }
            if (useBottomSheet) {
                stemImageContainer.animate().apply {
                    cancel()
                    translationY(
                        if (show) {
                            0f
                        } else {
                            // Hiding moves the sheet down by its own height, the same offset used
                            // before the enter animation.
                            stemImageContainer.height.toFloat()
                        }
                    )
                    duration = animationDuration
                    interpolator = Interpolators.emphasizedInterpolator()
                    withStartAction {
                        startAction?.invoke()
                    }
                    withEndAction {
                        endAction?.invoke()
                    }
                    start()
                }
            } else {
                stemDetailFrame.animate().apply {
                    cancel()
                    translationY(
                        if (show) {
                            0f
                        } else {
                            collapsedOffset
                        }
                    )
                    duration = animationDuration
                    interpolator = Interpolators.emphasizedInterpolator()
                    withStartAction {
                        startAction?.invoke()
                    }
                    withEndAction {
                        endAction?.invoke()
                    }
                    start()
                }
            }
        }
    }

    // Offset that moves the centered stem layout out of the visible area.
    private val collapsedOffset: Float
        get() {
            // Phones use the smaller screen side, pads the larger one.
            val bottomSheetHeight = if (PadAdapter.isNotPad()) {
                OrientationAdaptHelper.getSmallerScreenSide()
            } else {
                OrientationAdaptHelper.getLargerScreenSide()
            }
            val collapseHeight = 560.dpToPxFloat()
            // Example: a 2400 px side and 560dp = 1680 px give (2400 − 1680) × 0.5 + 1680 = 2040
            // px, half the free space above a centered 560dp block plus the block's own height, so
            // its top lands at the bottom edge.
            return (bottomSheetHeight - collapseHeight) * 0.5f + collapseHeight
        }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops view references so the fragment holds no views between onDestroyView and a later
        // onCreateView.
        binding = null
    }

    companion object {
        /**
         * Argument keys shared by show(), which writes them, and onCreate, which reads them.
         */
        private const val ARGS_STEM_IMAGE_URL = "ARGS_STEM_IMAGE_URL"
        private const val ARGS_STEM_OCR_CONTENT = "ARGS_STEM_OCR_CONTENT"
        private const val ARGS_STEM_QUESTION_RECT = "ARGS_STEM_QUESTION_RECT"
        private const val ARGS_STEM_SUB_QUESTION_RECT = "ARGS_STEM_SUB_QUESTION_RECT"
        private const val ARGS_STEM_USE_BOTTOM_SHEET = "ARGS_STEM_USE_BOTTOM_SHEET"

        /**
         * Entry point; callers need no fragment manager, as the fragment attaches itself to
         * whatever activity is on top.
         */
        fun show(
            questionImageUrl: String,
            questionRect: Rect?,
            stemOcrContent: String,
            subQuestionRect: Rect? = null,
            useBottomSheet: Boolean = false
        ) {
            // Returns silently, showing nothing, when the top activity is missing or not a
            // FragmentActivity.
            val activity = AppContextHolder.getTopActivity() as? FragmentActivity ?: return
            QuestionStemDetailFragment().apply {
                arguments = bundleOf(
                    ARGS_STEM_IMAGE_URL to questionImageUrl,
                    ARGS_STEM_QUESTION_RECT to questionRect,
                    ARGS_STEM_OCR_CONTENT to stemOcrContent,
                    ARGS_STEM_SUB_QUESTION_RECT to subQuestionRect,
                    ARGS_STEM_USE_BOTTOM_SHEET to useBottomSheet,
                )
                val containerId =
                    PopupManager.getContainerId(
                        PopupManager.Type.Common,
                    )
                // The popup container is toggled before the fragment is added into it.
                PopupManager.toggleContainer(activity, containerId)
                // The transaction commits allowing state loss, so it does not throw after the
                // activity has saved its state.
                activity.supportFragmentManager.beginTransaction()
                    .add(containerId, this)
                    .commitAllowingStateLoss()
            }
        }
    }
}
