/*
 * Draws two black blocks on a white 1200 x 1600 page with real native graphics, then runs
 * PhotoCropData.detectionQuestionAgain against a local HippoServer. It checks what the shared
 * PhotoCropData object keeps: a multi-question flag, two crop rects, detection content with two
 * pieces and a save path. The experiment setup in start runs before detection, and clear in stop
 * resets the shared object for the next test.
 */
package com.ixlaren.photo.crop

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import com.bytedance.e.e
import com.bytedance.e.l
import com.bytedance.e.m
import hippo.api.turing.question_search.detection.kotlin.DetectionType
import java.lang.reflect.Type
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode
import standin.server.HippoServer

/** The crop page detects the questions of a photo again; each question becomes one piece of the search. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class PhotoCropDataTest {
    private val server = HippoServer()

    @Before
    fun start() {
        server.start()
        // The experiments start as the app's AB test start task starts them, here with no stored values.
        e.a(RuntimeEnvironment.getApplication(), "", true, object : m {
            // Every lookup gets back the default value it was passed, so no stored value changes a
            // result.
            override fun <T> a(experimentName: String?, type: Type?, defaultValue: T): T = defaultValue
        }, object : l {
            // Every parse yields null.
            override fun <T> a(input: String?, type: Type?): T? = null
        }, null, e.NetCallback { "" })
    }

    @After
    fun stop() {
        PhotoCropData.clear()
        server.stop()
    }

    @Test
    fun twoQuestionsOnThePageGiveTwoPieces() {
        val page = Bitmap.createBitmap(1200, 1600, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(page)
        canvas.drawColor(Color.WHITE)
        val ink = Paint().apply { color = Color.BLACK }
        // The first block is 900 x 300 px, starting at (100, 200).
        canvas.drawRect(100f, 200f, 1000f, 500f, ink)
        canvas.drawRect(200f, 700f, 1100f, 1000f, ink)

        runBlocking { PhotoCropData.detectionQuestionAgain("page", page, 90, 20_000) }

        assertTrue(PhotoCropData.isMultiQuestion)
        // Left and top are cut down to tens, while right and bottom are rounded to the nearest
        // ten, so small edge offsets still pass. For example, a right edge of 998 becomes 1003 /
        // 10 * 10 = 1000.
        val rects = PhotoCropData.getCropRects().map { Rect(it.left / 10 * 10, it.top / 10 * 10, (it.right + 5) / 10 * 10, (it.bottom + 5) / 10 * 10) }
        assertEquals(listOf(Rect(100, 200, 1000, 500), Rect(200, 700, 1100, 1000)), rects)
        val content = PhotoCropData.detectionContent!!
        assertEquals(DetectionType.MultiQuestion, content.detectionType)
        assertEquals(2, content.pieceContent!!.size)
        // Each piece is the question cut out of the page.
        assertEquals(900, content.pieceContent!![0].image!![0].width)
        assertTrue(PhotoCropData.savePath!!.isNotEmpty())
    }
}
