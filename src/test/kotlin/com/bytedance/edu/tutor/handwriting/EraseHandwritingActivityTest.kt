/*
 * Draws an 80×60 white photo with a black band (y 5–20) and a blue band (y 35–50), saves it as a
 * PNG in a host activity's cache, and hands its path to EraseHandWritingManager, which launches
 * EraseHandwritingActivity. The test builds that page from the launched intent and waits for its
 * page info's finalImg. It then decodes the image's base64 data URL and samples one pixel in each
 * band. Last, it taps confirm and checks the url extra of the next activity.
 */
package com.bytedance.edu.tutor.handwriting

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.Base64
import androidx.appcompat.app.AppCompatActivity
import com.bytedance.edu.tutor.handwriting.manager.EraseHandWritingManager
import com.bytedance.edu.tutor.tools.DebounceClickState
import com.bytedance.edu.tutor.waitFor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import standin.server.HippoServer
import java.io.File

/** A photo sent to erasing comes back from the server with its pen strokes gone and its print kept, and the page exports it. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class EraseHandwritingActivityTest {

    @Test
    fun aPhotoComesBackWithoutHandwritingAndIsExported() {
        val server = HippoServer()
        server.start()
        try {
            val photo = Bitmap.createBitmap(80, 60, Bitmap.Config.ARGB_8888)
            Canvas(photo).apply {
                drawColor(Color.WHITE)
                drawRect(10f, 5f, 70f, 20f, Paint().apply { color = Color.BLACK })
                // Pixel (40, 42) lies in this band, and (40, 12) lies in the black one above.
                drawRect(10f, 35f, 70f, 50f, Paint().apply { color = Color.BLUE })
            }
            val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
            val file = File(host.cacheDir, "page.png").apply { outputStream().use { photo.compress(Bitmap.CompressFormat.PNG, 100, it) } }

            EraseHandWritingManager.startCreateErase(host, listOf(file.path), true)
            val page = Robolectric.buildActivity(EraseHandwritingActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
            waitFor(20_000) { page.findPageInfo()?.finalImg != null }

            // The text of statusMap is the failure message, so it shows the manager's state if no
            // image arrived.
            assertNotNull(EraseHandWritingManager.statusMap.toString(), page.findPageInfo()?.finalImg)
            val url = page.findPageInfo()!!.finalImg!!.imageUrl
            // Keeps the payload after the data URL's "base64," marker; without that marker,
            // substringAfter returns the whole string.
            val bytes = Base64.decode(url.substringAfter("base64,"), Base64.DEFAULT)
            val erased = BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
            assertEquals(Color.WHITE, erased.getPixel(40, 42))
            // A red channel under 64 means the black band is still dark after erasing.
            assertTrue(Color.red(erased.getPixel(40, 12)) < 64)
            // Reopens the shared click window so the confirm tap is not dropped.
            DebounceClickState.resetRunnable.run()
            page.binding!!.confirmButton.performClick()
            val export = shadowOf(page).nextStartedActivity
            assertTrue(export.getStringExtra("url")!!.contains("handwriting-erasure-pdf"))
        } finally {
            server.stop()
        }
    }
}
