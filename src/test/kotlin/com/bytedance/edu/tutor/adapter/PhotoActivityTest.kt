/*
 * Runs the AI question search from the home photo tab through the album, the crop page and the
 * solution link. A page with three striped blocks is saved and listed through MediaPhotos, whose
 * queries hand back every entry of the companion rows list. The photo tab's onStart2 starts
 * PhotoActivity, which opens in AI_QA mode on the album. After the pick and submit, the test waits
 * for the crop page to enable its submit button, compares the crop boxes with the drawn blocks and
 * checks the detection id on the server. It then submits the crop and checks the solution link.
 * finally stops the server and resets SearchStateHolder.pageType, an object field that outlives
 * each test.
 */
package com.bytedance.edu.tutor.adapter

import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.database.MatrixCursor
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.net.Uri
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.brisabex.hippo.R
import com.bytedance.edu.tutor.SplashActivity
import com.bytedance.edu.tutor.privacy.PrivacyPrefs
import com.bytedance.edu.tutor.waitFor
import com.bytedance.edu.tutor.tools.DebounceClickState
import com.google.gson.JsonParser
import com.ixlaren.photo.album.PhotoAlbumFragment
import com.ixlaren.photo.crop.PhotoCropFragment
import com.ixlaren.photo.model.PageType
import com.ixlaren.photo.model.SearchMode
import com.ixlaren.photo.take.PhotoTakeListener
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import standin.server.HippoServer
import java.io.File

/** The photo search screen: a photo picked from the album is detected by the server, cropped to its question and searched. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class PhotoActivityTest {

    /** The phone's media store, holding the photo file the test made. */
    class MediaPhotos : ContentProvider() {
        /**
         * Returning true marks the provider as loaded.
         */
        override fun onCreate() = true
        /**
         * uri, selection, args and order are ignored: every query returns all of rows, under the
         * column names the caller's projection gives. addRow throws if a row's length differs from
         * the projection's.
         */
        override fun query(uri: Uri, projection: Array<out String>?, selection: String?, args: Array<out String>?, order: String?): Cursor =
            MatrixCursor(projection).apply { rows.forEach { addRow(it) } }
        /**
         * No MIME type is given for any uri.
         */
        override fun getType(uri: Uri): String? = null
        /**
         * Writes change nothing: insert returns null, and delete and update report zero rows.
         */
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, selection: String?, args: Array<out String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<out String>?) = 0
    }

    @Test
    fun aPickedPhotoIsCroppedAndItsQuestionOpensTheSolution() {
        val server = HippoServer()
        server.start()
        try {
            PrivacyPrefs.setPrivacyGranted(true)
            val app = RuntimeEnvironment.getApplication()
            Robolectric.buildActivity(SplashActivity::class.java, app.packageManager.getLaunchIntentForPackage(app.packageName)).setup()
            // Three printed questions on a white page: blocks of dark strokes, sharp enough for the album's checks.
            val photo = Bitmap.createBitmap(600, 800, Bitmap.Config.ARGB_8888)
            Canvas(photo).apply {
                drawColor(Color.WHITE)
                // Three bands of 4-pixel bars every 8 pixels from x=50 to 550, spanning y 100–160,
                // 300–500 and 600–700. Their bounds are the rects asserted below.
                for ((top, bottom) in listOf(100f to 160f, 300f to 500f, 600f to 700f))
                    for (x in 50 until 550 step 8) drawRect(x.toFloat(), top, x + 4f, bottom, Paint().apply { color = Color.BLACK })
            }
            val file = File(app.cacheDir, "question.png").apply { outputStream().use { photo.compress(Bitmap.CompressFormat.PNG, 100, it) } }
            rows.clear()
            // A single row, so the album should list exactly one item.
            rows.add(arrayOf(file.path, "Camera", 100L, "image/png"))
            Robolectric.setupContentProvider(MediaPhotos::class.java, "media")

            // The home's photo tab: its album entry opens the photo search route on the album.
            val host = Robolectric.buildActivity(androidx.fragment.app.FragmentActivity::class.java).setup().get()
            val tab = SearchScreenProvider().fragment as PhotoSearchScreenFragment
            // commitNow attaches the tab at once, so onStart2 runs on a fragment that is already
            // added.
            host.supportFragmentManager.beginTransaction().add(android.R.id.content, tab).commitNow()
            tab.onStart2()
            val opened = generateSequence { shadowOf(app).nextStartedActivity }.first { it.component?.className == PhotoActivity::class.java.name }
            val screen = Robolectric.buildActivity(PhotoActivity::class.java, opened).setup().get()
            assertEquals(SearchMode.AI_QA, screen.getSearchMode())

            val album = screen.supportFragmentManager.findFragmentByTag(PageType.Album.value) as PhotoAlbumFragment
            // The album loads asynchronously, so the test waits until its one row shows up.
            waitFor { album.photoAdapter.items.size == 1 }
            val grid = album.requireView().findViewById<RecyclerView>(R.id.album_photo_list)
            grid.measure(1080, 1920)
            // Layout at 1080x1920 creates the item view that getChildAt(0) returns.
            grid.layout(0, 0, 1080, 1920)
            grid.getChildAt(0).findViewById<View>(R.id.photo_layout).performClick()
            DebounceClickState.resetRunnable.run()
            album.requireView().findViewById<View>(R.id.album_submit).performClick()

            fun crop() = screen.supportFragmentManager.findFragmentByTag(PageType.Crop.value) as? PhotoCropFragment
            // Detection runs on the server. An enabled crop submit button is the sign that its
            // result has reached the crop page, and this step may take up to 30 seconds.
            waitFor(30_000) { crop()?.view?.findViewById<View>(R.id.crop_submit)?.isEnabled == true }
            // The server found the printed questions, and their boxes are what the crop page shows.
            assertEquals(listOf(android.graphics.Rect(50, 100, 550, 160), android.graphics.Rect(50, 300, 550, 500), android.graphics.Rect(50, 600, 550, 700)),
                crop()!!.cropView!!.cropRect)
            // The crop window draws with its corner and edge handles.
            crop()!!.cropView!!.overlayView.draw(android.graphics.Canvas(android.graphics.Bitmap.createBitmap(1080, 1920, android.graphics.Bitmap.Config.ARGB_8888)))
            // The detection id is read from searchPayload.answerText and must be a key of the
            // server's detections table.
            val detectionId = screen.viewModel!!.searchPayload!!.answerText
            assertTrue(server.store().table("detections").has(detectionId))

            DebounceClickState.resetRunnable.run()
            crop()!!.requireView().findViewById<View>(R.id.crop_submit).performClick()
            var solution: android.content.Intent? = null
            waitFor(20_000) {
                // The solution link is the started intent whose data mentions detection_id.
                solution = generateSequence { shadowOf(app).nextStartedActivity }.firstOrNull { it.dataString?.contains("detection_id") == true }
                solution != null
            }
            // The solution page opens with the detection and the cut-out central question it answers, whose picture was uploaded.
            val url = Uri.parse(solution!!.dataString)
            assertEquals(detectionId, url.getQueryParameter("detection_id"))
            // schema_extra_params holds a JSON object encoded as a string inside the URL.
            val extra = JsonParser.parseString(url.getQueryParameter("schema_extra_params")).asJsonObject
            val cut = BitmapFactory.decodeFile(extra["image_local_file_path"].asString)
            // 500x200 is the middle band's size (550−50 by 500−300). The other bands would give
            // 500x60 and 500x100.
            assertEquals(500 to 200, cut.width to cut.height)
            assertTrue(screen.viewModel!!.searchPayload!!.imagePath.isNotEmpty())
        } finally {
            server.stop()
            // pageType is a field on an object, so it is reset here or it would carry into the
            // next test.
            PhotoTakeListener.SearchStateHolder.pageType = null
        }
    }

    companion object {
        /**
         * Shared with EssayCorrectionSubmitTest and read by MediaPhotos on every query. Each test
         * clears it before adding its own rows.
         */
        val rows = mutableListOf<Array<Any>>()
    }
}
