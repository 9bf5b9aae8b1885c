/*
 * Tests the page loading container directly in a bare activity, with animation off, by feeding it
 * loading states. The first test follows a multi-question search from a still skeleton to the
 * no-solution error and its retry callback. The second checks that an error shown before content
 * does not come back when loading starts again.
 */
package com.bytedance.edu.tutor.solution.loading

import android.os.Looper
import android.view.View
import androidx.fragment.app.FragmentActivity
import com.bytedance.edu.tutor.tools.DebounceClickState
import com.edu.tutor.guix.placeholder.TutorBaseEmptyView
import hippo.api.turing.question_search.detection.kotlin.DetectionType
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** A page search shows a still skeleton while it loads, then the error whose button fits the search type. */
@RunWith(RobolectricTestRunner::class)
class PageLoadingContainerTest {

    @Test
    fun aPageSearchWithNoSolutionOffersAnotherPage() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val container = PageLoadingContainer(activity)
        activity.setContentView(container)
        // isAnimated false keeps the skeleton's shimmer from starting, which is checked just
        // below.
        container.initType(DetectionType.MultiQuestion, isCompact = true, isAnimated = false)

        container.updateLoadingStatus(Loading)
        val skeleton = container.skeletonWidget!!
        // While loading, the skeleton sits inside the content container.
        assertSame(container.contentContainer, skeleton.parent)
        assertFalse(skeleton.isShimmerStarted)

        var retried = false
        container.updateLoadingStatus(NoSolution) { retried = true }
        // Leaving the loading state detaches the skeleton from its parent.
        assertNull(skeleton.parent)
        val empty = (0 until container.contentContainer!!.childCount)
            .map { container.contentContainer!!.getChildAt(it) }
            .filterIsInstance<TutorBaseEmptyView>().single()
        assertEquals("这道题我暂时不会做", empty.net_error_title_text?.text.toString())
        // The title and button text are those the container sets for a multi-question search with
        // no solution.
        assertEquals("再拍一页", empty.net_error_retry_button?.text.toString())
        // A click in an earlier test may still hold the app-wide debounce window.
        DebounceClickState.resetRunnable.run()
        empty.net_error_retry_button!!.performClick()
        // Runs the queued click work so the retry callback has been called before the check.
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(retried)
    }

    @Test
    fun loadingAgainAfterContentShowsNoOldError() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val container = PageLoadingContainer(activity)
        activity.setContentView(container)
        container.initType(DetectionType.SingleQuestion, isCompact = true, isAnimated = false)

        container.updateLoadingStatus(NoSolution)
        container.updateLoadingStatus(Content)
        // Lets the switch to content finish before loading starts again.
        shadowOf(Looper.getMainLooper()).idle()
        container.updateLoadingStatus(Loading)
        val shownErrors = (0 until container.contentContainer!!.childCount)
            .map { container.contentContainer!!.getChildAt(it) }
            .filter { it is TutorBaseEmptyView && it.visibility == View.VISIBLE }
        // Comparing with an empty list makes a failure name the error views still shown.
        assertEquals(emptyList<View>(), shownErrors)
    }
}
