/*
 * Calls PopupManager.toggleContainer twice on a bare activity, hiding the container in between. It
 * then checks that the content view still holds a single view with id op and that this view is
 * visible again.
 */
package com.bytedance.edu.tutor.view.app

import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import com.brisabex.hippo.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** The popup container is added to a screen once and shown again, not added twice, on the next toggle. */
@RunWith(RobolectricTestRunner::class)
class PopupManagerTest {

    @Test
    fun theContainerIsAddedOnceAndShownAgain() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val content = activity.findViewById<ViewGroup>(android.R.id.content)

        PopupManager.toggleContainer(activity)
        val container = content.findViewById<View>(R.id.op)
        container.visibility = View.GONE
        PopupManager.toggleContainer(activity)

        // Counts the direct children of content with that id; a count of two would mean the second
        // toggle added a fresh container instead of showing the first one.
        assertEquals(1, (0 until content.childCount).count { content.getChildAt(it).id == R.id.op })
        assertEquals(View.VISIBLE, container.visibility)
    }
}
