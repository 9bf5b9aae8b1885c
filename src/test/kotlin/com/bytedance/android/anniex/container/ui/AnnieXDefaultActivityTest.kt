/*
 * Opens the Lynx container on a URI, takes the LynxView it created and drives lifecycle, insets, a
 * bridge call and a back press. It then checks the page's recorded events in order and the
 * bridge's answer.
 */
package com.bytedance.android.anniex.container.ui

import android.content.Intent
import android.net.Uri
import android.view.ViewGroup
import androidx.core.graphics.Insets
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import com.brisabex.hippo.R
import com.zenlafen.tasm.LynxView
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** The Lynx container opens the card its URI names, the page hears the container's events, and its bridge calls reach their methods. */
@RunWith(RobolectricTestRunner::class)
class AnnieXDefaultActivityTest {

    @Test
    fun aLynxCardOpensAndItsPageHearsAppearDisappearKeyboardAndBack() {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse("sslocal://lynxview?surl=file%3A%2F%2F%2Fdata%2Fcard.js"))
        val controller = Robolectric.buildActivity(AnnieXDefaultActivity::class.java, intent).setup()
        // The card is the first child of the view with this id; the cast fails the test if it is
        // anything else.
        val card = controller.get().findViewById<ViewGroup>(R.id.dc).getChildAt(0) as LynxView
        assertEquals("file:///data/card.js", card.templateUrl)

        // After the viewAppeared from setup, pause adds viewDisappeared and resume adds a second
        // viewAppeared, the first three expected events.
        controller.pause().resume()
        var answer: JSONObject? = null
        // answer is read only at the end; the !! there throws if the bridge has not called back by
        // then.
        card.callBridge("getVolume", JSONObject()) { answer = it }
        // Sends IME insets straight to the card. A bottom inset above 0 marks the keyboard
        // visible, and 0 marks it hidden.
        fun keyboard(bottom: Int) = ViewCompat.dispatchApplyWindowInsets(card, WindowInsetsCompat.Builder()
            .setInsets(WindowInsetsCompat.Type.ime(), Insets.of(0, 0, 0, bottom)).setVisible(WindowInsetsCompat.Type.ime(), bottom > 0).build())
        keyboard(300)
        keyboard(0)
        controller.get().onBackPressed()

        assertEquals(listOf("viewAppeared", "viewDisappeared", "viewAppeared", "keyboardStatusChange", "keyboardStatusChange", "containerShouldClose"), card.pageEvents.map { it.first })
        val shown = card.pageEvents[3].second.getJSONObject(0)
        assertTrue(shown.getBoolean("visible"))
        // The height is reported in dp: 300 px divided by density, truncated, so 300 at density
        // 1.0 and 150 at density 2.0.
        assertEquals((300 / card.resources.displayMetrics.density).toInt(), shown.getInt("height"))
        assertEquals(false, card.pageEvents[4].second.getJSONObject(0).getBoolean("visible"))
        // The back press reaches the page as containerShouldClose with type systemBack, and the
        // activity still finishes.
        assertEquals("systemBack", card.pageEvents.last().second.getJSONObject(0).getString("type"))
        assertEquals(1, answer!!.getInt("code"))
        assertTrue(answer!!.getJSONObject("data").has("volume"))
        assertTrue(controller.get().isFinishing)
    }
}
