package com.edu.tutor.guix.placeholder

import android.app.Activity
import android.os.Looper
import android.view.View
import com.brisabex.hippo.R
import com.bytedance.edu.tutor.tools.DebounceClickState
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The empty view shows the empty text, and after a network error its retry button hides the error and calls back. */
@RunWith(RobolectricTestRunner::class)
class TutorBaseEmptyViewTest {

    @Test
    fun emptyShowsItsTextAndNetErrorRetryCallsBack() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val view = TutorBaseEmptyView(activity)
        activity.setContentView(view)

        view.setEmptyText("No records")
        view.updateStatus(LoadResult.EMPTY)
        assertEquals("No records", view.net_error_title_text!!.text.toString())
        assertEquals(View.GONE, view.net_error_retry_button!!.visibility)

        var retried = 0
        // An earlier test's tap may have closed the app's shared click window; a tap here opens with it open.
        DebounceClickState.resetRunnable.run()
        view.updateStatus(LoadResult.NET_ERROR) { retried++ }
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(View.VISIBLE, view.net_error_retry_button!!.visibility)
        assertEquals("重试", view.net_error_retry_button!!.text.toString())
        assertTrue(view.net_error_retry_button!!.performClick())
        assertEquals(1, retried)
        assertEquals(View.GONE, view.findViewById<View>(R.id.aay).visibility)
    }
}
