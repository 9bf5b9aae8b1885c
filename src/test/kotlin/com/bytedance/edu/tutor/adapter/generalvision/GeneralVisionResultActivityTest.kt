/*
 * Checks the answer page against a local HippoServer. A 60 × 40 PNG of one colour is stored on the
 * server under the uri "img-7" and written to the cache dir, the page is opened through the router
 * with the fields the prompt page sets, and the test lays out the chat list again and again until
 * the expected answer shows. The expected text names the prompt, the image's size and its colour,
 * so it appears only if the prompt arrived and the stored image was read.
 */
package com.bytedance.edu.tutor.adapter.generalvision

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.bytedance.edu.tutor.adapter.generalvision.activity.GeneralVisionResultActivity
import com.bytedance.edu.tutor.privacy.PrivacyPrefs
import com.bytedance.edu.tutor.roma.GeneralVisionResultSchemeModel
import com.bytedance.edu.tutor.router.SchemeRouter
import com.bytedance.edu.tutor.waitFor
import com.google.gson.JsonObject
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import standin.server.HippoServer
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.io.File
import java.util.Base64
import javax.imageio.ImageIO

/** The answer page, opened as the prompt page opens it, sends the photo with its prompt and shows the answer the server reads from them. */
@RunWith(RobolectricTestRunner::class)
class GeneralVisionResultActivityTest {

    /**
     * Collects every TextView's text under a view, depth first in child order; other leaf views
     * add nothing, so an empty list gives an empty result.
     */
    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    @Test
    fun thePhotoWithItsPromptGetsItsAnswer() {
        val server = HippoServer()
        server.start()
        try {
            val picture = BufferedImage(60, 40, BufferedImage.TYPE_INT_RGB)
            // Every pixel gets the same colour, so that colour is the image's main colour in the
            // expected answer.
            for (x in 0 until 60) for (y in 0 until 40) picture.setRGB(x, y, 0x2E7D32)
            // The same bytes go to the server (as Base64) and to the local file, so both sides
            // hold the same image.
            val png = ByteArrayOutputStream().also { ImageIO.write(picture, "png", it) }.toByteArray()
            // The photo as the image upload kept it under its uri.
            server.store().table("images").add("img-7", JsonObject().apply { addProperty("bytes", Base64.getEncoder().encodeToString(png)) })
            PrivacyPrefs.setPrivacyGranted(true)
            val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
            val photo = File(host.cacheDir, "plant.png").apply { writeBytes(png) }
            // promptSendFromRecommend is true, as the prompt page sets it for a tapped chip.
            SchemeRouter.openRomaForResult(GeneralVisionResultSchemeModel(uri = "img-7", url = photo.path, imagePath = photo.path, prompt = "它怎么养",
                imageTransitionInfo = "{\"image_width\":60,\"image_height\":40,\"image_x\":0,\"image_y\":0}", promptSendFromRecommend = true), host, 1)
            val page = Robolectric.buildActivity(GeneralVisionResultActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
            val list = page.binding.chatListContainer.recyclerView
            val answer = "You asked: 它怎么养 The photo is 60 × 40 pixels, wider than tall. Its main colour is green."
            // Measures exactly 1080 × 1800 and lays out on each call, because rows added as the
            // answer arrives become children only after a layout.
            fun shown(): List<String> {
                list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1800, View.MeasureSpec.EXACTLY))
                list.layout(0, 0, 1080, 1800)
                return texts(list)
            }
            // Waits up to 30 seconds, longer than the 10-second default, for a row whose text
            // contains the whole answer.
            waitFor(30_000) { shown().any { it.contains(answer) } }

            // The shown texts are the failure message, so a failing run prints what the page
            // showed; each call to shown() lays the list out again.
            assertTrue(shown().toString(), shown().any { it.contains(answer) })
        } finally {
            server.stop()
        }
    }
}
