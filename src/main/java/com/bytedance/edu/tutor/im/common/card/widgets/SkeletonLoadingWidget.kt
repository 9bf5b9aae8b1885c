/*
 * A shimmering placeholder shown while content loads. The constructor flags decide whether the
 * skeleton container and the sticky footer placeholder are visible, and set the footer's top gap.
 * showLoading installs a fresh shimmer setup and then starts or stops it to match isAnimated.
 * hideLoading only stops the animation. setContentPaddingTop shifts the skeleton content down.
 */
package com.bytedance.edu.tutor.im.common.card.widgets

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import com.brisabex.hippo.R
import com.edu.tutor.guix.style.ColorResolver
import com.edu.tutor.guix.style.dp
import com.facebook.shimmer.Shimmer
import com.facebook.shimmer.ShimmerFrameLayout

/**
 * showLayout and showFooter exist only as constructor arguments, so a widget inflated from XML
 * gets both false. isCompact halves the footer's gap; a skeleton that is not isAnimated shows the
 * shimmer's base colour without running it.
 */
class SkeletonLoadingWidget @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    showLayout: Boolean = false,
    showFooter: Boolean = false,
    isCompact: Boolean = false,
    private val isAnimated: Boolean = true
) : ShimmerFrameLayout(context, attrs, defStyleAttr) {

    /**
     * Base colour of the shimmer; the highlight colour is resolved each time showLoading runs.
     */
    private val baseColor = Color.parseColor("#F5F5F7")

    init {
        LayoutInflater.from(context).inflate(R.layout.essay_skeleton_loading_layout, this, true)
        findViewById<LinearLayout>(R.id.llContainerSkeletonShimmer)?.visibility =
            if (showLayout) View.VISIBLE else View.GONE
        findViewById<View>(R.id.viewStickyFooterPlaceholder)?.visibility =
            if (showFooter) View.VISIBLE else View.GONE
        // Set margin
        val topMargin = if (showLayout) (if (isCompact) 6.dp else 12.dp) else 0
        // The margin applies only when the placeholder's params support margins. Assigning them
        // back on the next line makes the view pick up the change.
        val marginLayoutParams = findViewById<View>(R.id.viewStickyFooterPlaceholder)?.layoutParams as? MarginLayoutParams
        marginLayoutParams?.topMargin = topMargin
        findViewById<View>(R.id.viewStickyFooterPlaceholder)?.layoutParams = marginLayoutParams
    }

    fun showLoading() {
        // setShimmer returns this layout. The explicit start or stop then forces the animation
        // state even if an earlier call left it running.
        setShimmer(
            Shimmer.ColorHighlightBuilder().setHighlightAlpha(1f)
                .setBaseColor(baseColor)
                .setHighlightColor(ColorResolver.instance.resolveColor(R.color.colorTableHeadShimmerBackground))
                .setBaseAlpha(0.8f)
                .setDropoff(0.5f)
                .setAutoStart(isAnimated)
                .build()
        )?.let { if (isAnimated) it.startShimmer() else it.stopShimmer() }
    }

    fun hideLoading() {
        // Views stay visible; only the animation stops.
        stopShimmer()
    }

    fun setContentPaddingTop(paddingTop: Int) {
        // Only the top padding is kept; the other three sides are set to 0.
        findViewById<LinearLayout?>(R.id.llContainerSkeletonShimmer)
            ?.setPadding(0, paddingTop, 0, 0)
    }
}
