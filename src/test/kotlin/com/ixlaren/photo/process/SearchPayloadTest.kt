package com.ixlaren.photo.process

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import com.bytedance.e.e
import com.bytedance.e.l
import com.bytedance.e.m
import com.ixlaren.photo.model.PicFrom
import hippo.api.turing.question_search.detection.kotlin.DetectionType
import java.io.File
import java.lang.reflect.Type
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode
import standin.server.HippoServer

/** A taken photo goes to the server's question detection; its boxes come back in the photo's own pixels. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class SearchPayloadTest {
    private val server = HippoServer()

    @Before
    fun start() {
        server.start()
        // The experiments start as the app's AB test start task starts them, here with no stored values.
        e.a(RuntimeEnvironment.getApplication(), "", true, object : m {
            override fun <T> a(experimentName: String?, type: Type?, defaultValue: T): T = defaultValue
        }, object : l {
            override fun <T> a(input: String?, type: Type?): T? = null
        }, null, e.NetCallback { "" })
    }

    @After
    fun stop() {
        server.stop()
    }

    /** A white 1200 x 1600 page with two questions printed on it, saved as the camera's shot. */
    private fun shot(): File {
        val page = Bitmap.createBitmap(1200, 1600, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(page)
        canvas.drawColor(Color.WHITE)
        val ink = Paint().apply { color = Color.BLACK }
        canvas.drawRect(100f, 200f, 1000f, 500f, ink)
        canvas.drawRect(200f, 700f, 1100f, 1000f, ink)
        return File.createTempFile("shot", ".png").apply {
            outputStream().use { page.compress(Bitmap.CompressFormat.PNG, 100, it) }
        }
    }

    @Test
    fun theQuestionsOfAShrunkUploadComeBackAtPhotoSize() {
        val bytes = shot().readBytes()
        val photo = BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
        val payload = SearchPayload(PicFrom.CAMERA, photo, 0, "shot")
        // The short side is sent at 600 px, half the photo's 1200.
        val result = runBlocking {
            payload.runCloudCropAndOrientation(true, 600, 90, DetectionType.MultiQuestion, null)
        }
        assertEquals(0, result.status)
        assertEquals(2, result.horizontalBoxes.size)
        val boxes = result.horizontalBoxes.map { box -> box.take(4).map { Math.round(it / 10) * 10 } }
        assertEquals(listOf(listOf(100, 200, 1000, 500), listOf(200, 700, 1100, 1000)), boxes)
        // The second question lies nearer the middle of the page.
        assertEquals(1, result.midBoxIndex)
        assertEquals(600, payload.cloudBitmap!!.bitmap.width)
    }
}
