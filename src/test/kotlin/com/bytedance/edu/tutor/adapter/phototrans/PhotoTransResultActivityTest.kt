/*
 * Runs the photo translation flow end to end against a local HippoServer. It draws a 120x80 white
 * photo with two black bars and saves it as a PNG in the cache. It then routes a camera-entry
 * translation request through SchemeRouter and replays the started intent into
 * PhotoTransResultActivity. The view model is polled until it reaches SuccessState, and the test
 * checks each line's original and translated text and one pixel of the shown image. The server is
 * stopped in finally, so a failed assertion still releases it.
 */
package com.bytedance.edu.tutor.adapter.phototrans

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.drawable.BitmapDrawable
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.isVisible
import com.bytedance.edu.tutor.roma.TranslationResultSchemeModel
import com.bytedance.edu.tutor.router.SchemeRouter
import com.bytedance.edu.tutor.waitFor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import standin.server.HippoServer
import java.io.File

/** A photo taken for translation opens the result page, which shows the server's translation of its lines. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class PhotoTransResultActivityTest {

    @Test
    fun aPhotoComesBackTranslated() {
        val server = HippoServer()
        server.start()
        try {
            val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
            val photo = Bitmap.createBitmap(120, 80, Bitmap.Config.ARGB_8888)
            Canvas(photo).apply {
                drawColor(Color.WHITE)
                // The first bar spans x 10..110 and y 10..22, so the probe pixel (60, 15) checked
                // below lies inside it and starts out black.
                drawRect(10f, 10f, 110f, 22f, Paint().apply { color = Color.BLACK })
                // The second, shorter bar sits lower at y 45..57; the two bars line up with the
                // two paragraphs asserted below.
                drawRect(10f, 45f, 80f, 57f, Paint().apply { color = Color.BLACK })
            }
            // PNG at quality 100 is lossless, so the file keeps the exact black and white pixels;
            // use closes the stream before the path is handed to the route.
            val file = File(host.cacheDir, "page.png").apply { outputStream().use { photo.compress(Bitmap.CompressFormat.PNG, 100, it) } }

            SchemeRouter.openRoma(TranslationResultSchemeModel(TranslationResultSchemeModel.EnterFrom.Camera, file.path, null,
                TranslationResultSchemeModel.TranslateLanguage.Cn, TranslationResultSchemeModel.TranslateLanguage.En), host)
            // Under Robolectric, opening the route only records an intent on host, so that intent
            // is taken and built into the real activity here.
            val page = Robolectric.buildActivity(PhotoTransResultActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
            // The state must already be SuccessState before the cast on the next step, or that
            // cast would throw.
            waitFor(20_000) { page.resultViewModel.state.value is TranslateState.SuccessState }

            val result = (page.resultViewModel.state.value as TranslateState.SuccessState).result
            // The !! fails the test if no paragraph list came back, and the lists are compared in
            // order, so line order matters as well as text.
            assertEquals(listOf("Line 1", "Line 2"), result.paragraphTransRes!!.map { it.oriContent })
            assertEquals(listOf("第1行", "第2行"), result.paragraphTransRes!!.map { it.content })
            // The result image may first show the unchanged photo, so the test waits until the
            // probe pixel is no longer black before reading the bitmap.
            waitFor { (page.binding.ivPhotoResult.drawable as? BitmapDrawable)?.bitmap?.getPixel(60, 15) != Color.BLACK }
            val shown = (page.binding.ivPhotoResult.drawable as BitmapDrawable).bitmap
            assertTrue(page.binding.ivPhotoResult.isVisible)
            // The point (60, 15) lies inside the first bar; once the result is drawn, that pixel
            // must read exactly rgb(255, 236, 140) instead of black.
            assertEquals(Color.rgb(255, 236, 140), shown.getPixel(60, 15))
        } finally {
            server.stop()
        }
    }
}
