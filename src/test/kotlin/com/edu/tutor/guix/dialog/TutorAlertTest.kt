/*
 * Builds a TutorAlert with a title, a message and an ok AlertAction, shows it, and checks its text
 * views and both buttons before clicking ok. assertShowsItsWord, shared with the button tests,
 * checks that each button shows its whole word at a usable size and contrast.
 */
package com.edu.tutor.guix.dialog

import android.os.Looper
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.brisabex.hippo.R
import com.edu.tutor.guix.button.TutorButton
import com.edu.tutor.guix.button.assertShowsItsWord
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** An alert shows its title, message and buttons; tapping a button runs its action and closes the alert. */
@RunWith(RobolectricTestRunner::class)
class TutorAlertTest {

    @Test
    fun theConfirmButtonRunsItsActionAndCloses() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        var confirmed = false
        val alert = TutorAlert(activity)
        alert.setTitle("Delete this note?")
        alert.setMessage("It cannot be restored.")
        alert.setOkAction(AlertAction("Delete", onClick = { confirmed = true }))
        alert.show()
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals("Delete this note?", alert.findViewById<TextView>(R.id.a2i).text.toString())
        assertEquals("It cannot be restored.", alert.findViewById<TextView>(R.id.a17).text.toString())
        // No cancel action is set, so the cancel button keeps the label it has without one.
        assertEquals("取消", alert.findViewById<TutorButton>(R.id.kb).text.toString())
        val ok = alert.findViewById<TutorButton>(R.id.abl)
        assertEquals("Delete", ok.text.toString())
        listOf(R.id.kb, R.id.abl).forEach { assertShowsItsWord(alert.findViewById(it)) }

        // The click must run onClick and dismiss the alert. The idle lets posted work finish
        // first.
        ok.performClick()
        shadowOf(Looper.getMainLooper()).idle()

        assertTrue(confirmed)
        assertFalse(alert.isShowing)
    }
}
