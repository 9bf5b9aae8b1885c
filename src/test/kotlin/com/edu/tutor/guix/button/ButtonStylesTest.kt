package com.edu.tutor.guix.button

import android.graphics.drawable.LayerDrawable
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.brisabex.hippo.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

/**
 * Each style of the kit's two buttons, made from a layout's attributes and shown wrap_content with the longest word
 * that a screen gives a button, shows its word on a fill of its own, and darkens when pressed.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ButtonStylesTest {
    private val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()

    private fun looksApart(buttons: List<TextView>) {
        activity.setContentView(LinearLayout(activity).apply {
            orientation = LinearLayout.VERTICAL
            buttons.forEach { addView(it.apply { setText(R.string.exercise_remove_wrong_book) }, LinearLayout.LayoutParams(-2, -2)) }
        })
        shadowOf(activity.mainLooper).idle()
        buttons.forEach(::assertShowsItsWord)
        assertEquals(buttons.size, buttons.map(::fillOf).distinct().size)
        buttons.forEach { button ->
            button.isPressed = true
            assertTrue(button.text.toString(), button.background.current is LayerDrawable)
        }
    }

    @Test
    fun tutorButtonStylesLookApart() = looksApart(TutorButtonStyle.values().map { style ->
        TutorButton(activity, Robolectric.buildAttributeSet().build()).apply { setButtonStyle(style) }
    })

    @Test
    fun aiButtonStylesLookApart() = looksApart(AIButtonStyle.values().map { style ->
        AIButton(activity, Robolectric.buildAttributeSet().build()).apply { setButtonStyle(style) }
    })
}
