/*
 * Drives a loading overlay for the wrong-question pick flow. It uses three layers from one
 * inflated layout: an edge-scanning image view for loading, a scanner container that plays a timed
 * transition over a bitmap, and an error layout with a retry button. Each method looks its views
 * up by id on every call and holds no references, and a missing view just makes that step a no-op.
 * Callers pair showBitmap with stopLoading and showTransitionAnim with stopTransitionAnim.
 * showErrorPage stops both and leaves the edge view visible behind the error layout.
 */
package com.ixlaren.photo.note

import android.content.Context
import android.graphics.Bitmap
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import com.brisabex.hippo.R
import com.bytedance.edu.tutor.handwriting.ScannerImageViewContainer
import com.bytedance.edu.tutor.tools.dpToPxFloat
import com.bytedance.edu.tutor.tools.hide
import com.bytedance.edu.tutor.tools.setClickListener
import com.bytedance.edu.tutor.tools.show
import com.edu.tutor.guix.button.TutorButton
import com.ixlaren.photo.scan.EdgeScanningView
import com.ss.android.agilelogger.ALog
import kotlinx.coroutines.delay

class WrongQuestionPickLoadingView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
): FrameLayout(context, attrs, defStyle) {

    /**
     * Read when the retry button is clicked rather than captured at init, so the listener can be
     * set later; until it is set, clicks do nothing.
     */
    private var onRetry: (() -> Unit)? = null

    init {
        inflate(context, R.layout.photosearch_wrong_question_pick_loading_view, this)
        findViewById<EdgeScanningView>(R.id.edge_scanning_view)?.setImageCornerRadius(8.dpToPxFloat())
        findViewById<ScannerImageViewContainer>(R.id.scanner_container)?.run {
            setScanColor(0xFFFFFFFF.toInt())
        }
        findViewById<TutorButton>(R.id.retry_button)?.run {
            setClickListener { onRetry?.invoke() }
        }
    }

    fun showBitmap(bitmap: Bitmap?) {
        ALog.i("[wrong_question_pick][loading]", "show loading bitmap is recycled:" + bitmap?.isRecycled)

        // Only a recycled bitmap is rejected here; a null bitmap is still passed to startScan and
        // the edge view is shown.
        if (bitmap?.isRecycled == true) {
            ALog.e("[wrong_question_pick][loading]", "bitmap is recycled, return.")
            return
        }
        findViewById<EdgeScanningView>(R.id.edge_scanning_view)?.startScan(bitmap)
        findViewById<EdgeScanningView>(R.id.edge_scanning_view)?.show()
    }

    fun stopLoading() {
        ALog.i("[wrong_question_pick][loading]", "stop loading.")
        findViewById<EdgeScanningView>(R.id.edge_scanning_view)?.stopScan(false)
        findViewById<EdgeScanningView>(R.id.edge_scanning_view)?.hide()
    }

    suspend fun showTransitionAnim(bitmap: Bitmap?) {
        if (bitmap == null || bitmap.isRecycled) {
            ALog.e("[wrong_question_pick][loading]", "bitmap is null or recycled, return.")
            return
        }
        ALog.i("[wrong_question_pick][loading]", "show transition anim.")
        findViewById<ImageView>(R.id.transition_image)?.setImageBitmap(bitmap)
        findViewById<ScannerImageViewContainer>(R.id.scanner_container)?.startScanAnimation(1000L)
        findViewById<ScannerImageViewContainer>(R.id.scanner_container)?.show()
        // Suspends for 1000 ms, the same length passed to the scan animation, so the caller
        // resumes once it has run. The scanner stays shown until stopTransitionAnim is called. A
        // null or recycled bitmap returns at once without waiting.
        delay(1000L)
    }

    fun stopTransitionAnim() {
        ALog.i("[wrong_question_pick][loading]", "stop transition anim.")
        findViewById<ScannerImageViewContainer>(R.id.scanner_container)?.cancelScanAnimation()
        findViewById<ScannerImageViewContainer>(R.id.scanner_container)?.hide()
    }

    fun showErrorPage() {
        ALog.i("[wrong_question_pick][loading]", "show error page.")
        findViewById<LinearLayout>(R.id.error_layout)?.show()
        stopLoading()
        stopTransitionAnim()

        // stopLoading hid the edge view, so it is shown again, without scanning, to sit behind the
        // error layout.
        findViewById<EdgeScanningView>(R.id.edge_scanning_view)?.show()
    }

    fun hideErrorPage() {
        ALog.i("[wrong_question_pick][loading]", "hide error page.")
        findViewById<LinearLayout>(R.id.error_layout)?.hide()
    }

    fun setOnRetryListener(onRetry: () -> Unit) {
        this.onRetry = onRetry
    }

}
