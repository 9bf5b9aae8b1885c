package com.bytedance.tutor.creation.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.bytedance.tutor.creation.model.CreationModelState

/**
 * The image creation page's two-part scroller: the top part holds the prompt panel (the "process"
 * sub-page), the bottom part holds the generating or generated picture (the "result" sub-page).
 * Scrolling reports its offset, and crossing from one part to the other reports leaving one
 * sub-page and entering the other.
 */
class ScrollSmoothUnionView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : NestedScrollView(context, attrs, defStyleAttr), ScrollListenerRegistry {

    val topContainer: FrameLayout = FrameLayout(context).apply { id = generateViewId() }
    val bottomContainer: FrameLayout = FrameLayout(context)

    private var outerActionWhenScroll: ((Int) -> Unit)? = null
    private var onProcessEnter: (() -> Unit)? = null
    private var onResultEnter: (() -> Unit)? = null
    private var onProcessLeft: (() -> Unit)? = null
    private var onResultLeft: (() -> Unit)? = null
    private var onPullOut: (() -> Unit)? = null
    private val scaleListeners = mutableListOf<ScaleProgressListener>()

    /** Whether the result part is the one shown; null until the first scroll decides. */
    private var showingResult: Boolean? = null

    init {
        addView(LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            addView(topContainer, LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
            addView(bottomContainer, LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        }, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
    }

    /** The prompt panel's fragment goes in the top part. */
    fun addTopFragment(fragmentManager: FragmentManager, fragment: Fragment) {
        fragmentManager.beginTransaction().replace(topContainer.id, fragment).commitNowAllowingStateLoss()
    }

    override fun registerScaleListener(listener: ScaleProgressListener) {
        scaleListeners.add(listener)
    }

    override fun unregisterScaleListener(listener: ScaleProgressListener) {
        scaleListeners.remove(listener)
    }

    fun addBottomView(view: View) {
        bottomContainer.addView(view)
    }

    fun setOuterActionWhenScroll(action: (Int) -> Unit) {
        outerActionWhenScroll = action
    }

    fun setScrollCallbacks(
        onProcessEnter: () -> Unit,
        onResultEnter: () -> Unit,
        onProcessLeft: () -> Unit,
        onResultLeft: () -> Unit,
        onPullOut: () -> Unit
    ) {
        this.onProcessEnter = onProcessEnter
        this.onResultEnter = onResultEnter
        this.onProcessLeft = onProcessLeft
        this.onResultLeft = onResultLeft
        this.onPullOut = onPullOut
    }

    fun setTrackCallbacks(
        onProcessEnter: () -> Unit,
        onResultEnter: () -> Unit,
        onProcessLeft: () -> Unit,
        onResultLeft: () -> Unit,
        onPullOut: () -> Unit
    ) = setScrollCallbacks(onProcessEnter, onResultEnter, onProcessLeft, onResultLeft, onPullOut)

    /**
     * Brings the result part into view (scrolled past the prompt panel). [triggerGenerateUI] marks
     * a move the page made itself for a new picture, as opposed to the user pulling the panel out.
     */
    fun setPanelState(animate: Boolean, triggerGenerateUI: Boolean) {
        val target = topContainer.height
        if (animate) smoothScrollTo(0, target) else scrollTo(0, target)
        if (!triggerGenerateUI) onPullOut?.invoke()
        updateSubPage(if (animate) scrollY else target)
    }

    override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
        super.onScrollChanged(l, t, oldl, oldt)
        outerActionWhenScroll?.invoke(t)
        // The result part grows as the prompt panel scrolls away: 0 shows the panel, 1 the result.
        val progress = if (topContainer.height > 0) (t.toFloat() / topContainer.height).coerceIn(0f, 1f) else 1f
        scaleListeners.toList().forEach { it.onScaleChanged(0, progress) }
        updateSubPage(t)
    }

    private fun updateSubPage(scrollY: Int) {
        val result = topContainer.height in 1..scrollY
        if (showingResult == result) return
        when (showingResult) {
            true -> onResultLeft?.invoke()
            false -> onProcessLeft?.invoke()
            null -> {}
        }
        if (result) onResultEnter?.invoke() else onProcessEnter?.invoke()
        showingResult = result
        CreationModelState.setProcessPage(!result)
    }
}
