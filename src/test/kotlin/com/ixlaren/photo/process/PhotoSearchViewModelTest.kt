package com.ixlaren.photo.process

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import com.ixlaren.photo.model.PicFrom
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import standin.server.HippoServer

/** A taken photo goes to the server's detection before the search; its answer comes back as the payload's crop. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class PhotoSearchViewModelTest {
    private val server = HippoServer()

    @Before
    fun start() {
        server.start()
    }

    @After
    fun stop() = server.stop()

    @Test
    fun takenPhotoIsDetectedByTheServer() {
        val photo = Bitmap.createBitmap(1200, 1600, Bitmap.Config.ARGB_8888)
        Canvas(photo).apply {
            drawColor(Color.WHITE)
            drawRect(100f, 600f, 1100f, 1000f, Paint().apply { color = Color.BLACK })
        }
        val viewModel = PhotoSearchViewModel().apply { cloudCropAndOriTimeout = 20_000 }

        val result = runBlocking { viewModel.runCloudOrientation(SearchPayload(PicFrom.CAMERA, photo, 0, "photo-1")) }

        // The server's answer won over the local fallback, and its box is the drawn question.
        assertTrue(result.isProcessed)
        val crop = result.cropResult!!
        assertEquals(0, crop.status)
        assertEquals(1, crop.horizontalBoxes.size)
        assertEquals(listOf(100f, 600f, 1100f, 1000f), crop.horizontalBoxes[0].take(4))
    }
}
