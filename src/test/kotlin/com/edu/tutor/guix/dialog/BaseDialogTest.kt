/*
 * Shows a BaseDialog on a FragmentActivity and registers two dismiss listeners. It then drives the
 * activity through pause, stop and destroy, and idles the main looper before checking the dialog.
 */
package com.edu.tutor.guix.dialog

import android.content.DialogInterface
import android.os.Looper
import androidx.fragment.app.FragmentActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** A guix dialog on a screen closes with the screen and tells each of its dismiss listeners, in order. */
@RunWith(RobolectricTestRunner::class)
class BaseDialogTest {

    @Test
    fun theDialogClosesWhenItsScreenIsDestroyed() {
        val screen = Robolectric.buildActivity(FragmentActivity::class.java).setup()
        val dialog = BaseDialog(screen.get())
        val heard = mutableListOf<String>()
        dialog.setOnDismissListener(DialogInterface.OnDismissListener { heard += "first" })
        // This second setOnDismissListener must add to the first, not replace it. The list checks
        // that both ran, in the order they were registered.
        dialog.setOnDismissListener(DialogInterface.OnDismissListener { heard += "second" })
        dialog.show()
        assertTrue(dialog.isShowing)

        // Walks the lifecycle in the order the system uses. The idle lets any posted dismiss work
        // run.
        screen.pause().stop().destroy()
        shadowOf(Looper.getMainLooper()).idle()

        assertFalse(dialog.isShowing)
        assertEquals(listOf("first", "second"), heard)
    }
}
