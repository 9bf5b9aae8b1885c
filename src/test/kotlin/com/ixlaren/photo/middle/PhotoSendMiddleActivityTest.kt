/*
 * Writes a 40 x 30 PNG, opens PhotoSendMiddleActivity with its path and size as extras, and
 * registers a result callback on PhotoSearchSchemeModel. After text is typed and the send view is
 * tapped, the activity is destroyed and the looper idled. The callback must then have been called
 * once, with a file uri, the trimmed text and the size, and the page must be finishing.
 */
package com.ixlaren.photo.middle

import android.content.Intent
import android.graphics.Bitmap
import android.os.Looper
import android.widget.EditText
import com.brisabex.hippo.R
import com.bytedance.edu.tutor.privacy.PrivacyPrefs
import com.bytedance.edu.tutor.roma.PhotoSearchResultWrapper
import com.bytedance.edu.tutor.roma.PhotoSearchSchemeModel
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.File
import org.robolectric.Shadows.shadowOf

/** The send page shows the photo it is given; typed text goes back with the photo once, and the page closes. */
@RunWith(RobolectricTestRunner::class)
class PhotoSendMiddleActivityTest {

    @Test
    fun typedTextIsSentBackWithThePhoto() {
        // Consent is set before the activity is set up, so the page starts with it granted.
        PrivacyPrefs.setPrivacyGranted(true)
        val context = RuntimeEnvironment.getApplication()
        val photo = File(context.cacheDir, "shot.png").apply {
            outputStream().use { Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        }
        val results = mutableListOf<PhotoSearchResultWrapper>()
        PhotoSearchSchemeModel.setResultCallback { results.add(it) }
        val intent = Intent(context, PhotoSendMiddleActivity::class.java)
            .putExtra("uri", photo.path).putExtra("width", 40).putExtra("height", 30)
        val controller = Robolectric.buildActivity(PhotoSendMiddleActivity::class.java, intent).setup()
        val page = controller.get()

        // The padding spaces check that the sent text is trimmed.
        page.findViewById<EditText>(R.id.ip_input_et).setText("  what does this say  ")
        page.findViewById<android.view.View>(R.id.ip_send_bt).performClick()
        // The page is destroyed before the looper is idled, and the single result must still
        // arrive.
        controller.destroy()
        // The send tap shuts the app's shared click window; the app reopens it after its interval.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))

        assertEquals(1, results.size)
        assertEquals(listOf("file://${photo.path}", "what does this say", "40x30"),
            listOf(results[0].uri, results[0].text, "${results[0].width}x${results[0].height}"))
        assertTrue(page.isFinishing)
    }
}
