/*
 * Runs the essay correction flow from a photosearch scheme through the album to the server. Two
 * bitmaps of ruled lines with different heights are saved to the cache and listed through
 * PhotoActivityTest's shared rows and its MediaPhotos provider. The test builds the photo screen
 * from the routed intent, switches from the take page to the album, picks both items and submits.
 * It then waits for the started intent that carries essay_uuid and checks that the server's essays
 * table holds that essay with the page heights in pick order. The server is stopped in finally
 * even when an assertion fails.
 */
package com.bytedance.edu.tutor.adapter

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.net.Uri
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.brisabex.hippo.R
import com.bytedance.edu.tutor.SplashActivity
import com.bytedance.edu.tutor.privacy.PrivacyPrefs
import com.bytedance.edu.tutor.router.SchemeRouter
import com.bytedance.edu.tutor.tools.DebounceClickState
import com.bytedance.edu.tutor.waitFor
import com.ixlaren.photo.album.PhotoAlbumFragment
import com.ixlaren.photo.model.PageType
import com.ixlaren.photo.model.SearchMode
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import standin.server.HippoServer
import java.io.File

/** The essay correction entry: two essay pages picked from the album are sent to correction, and its report page opens. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class EssayCorrectionSubmitTest {

    @Test
    fun twoPickedPagesAreSentToCorrectionAndTheReportOpens() {
        val server = HippoServer()
        server.start()
        try {
            PrivacyPrefs.setPrivacyGranted(true)
            val app = RuntimeEnvironment.getApplication()
            Robolectric.buildActivity(SplashActivity::class.java, app.packageManager.getLaunchIntentForPackage(app.packageName)).setup()
            // rows belongs to PhotoActivityTest's companion and outlives each test, so it is
            // cleared first to keep earlier rows out of this album.
            PhotoActivityTest.rows.clear()
            // Heights 800 and 900 make the order visible in the server record: index 0 is 800
            // pixels tall and index 1 is 900.
            for ((index, height) in listOf(800, 900).withIndex()) {
                val page = Bitmap.createBitmap(600, height, Bitmap.Config.ARGB_8888)
                Canvas(page).apply {
                    drawColor(Color.WHITE)
                    // Draws 6-pixel black bars every 40 pixels from y=100 to 100 pixels short of
                    // the bottom. At height 800 that is y=100, 140 … 660, so 15 bars.
                    for (y in 100 until height - 100 step 40) drawRect(50f, y.toFloat(), 550f, y + 6f, Paint().apply { color = Color.BLACK })
                }
                val file = File(app.cacheDir, "essay$index.png").apply { outputStream().use { page.compress(Bitmap.CompressFormat.PNG, 100, it) } }
                // Each row holds the path, the album name, a number and the MIME type, in the
                // column order MediaPhotos hands back. The number drops with the index: 100, then
                // 99.
                PhotoActivityTest.rows.add(arrayOf(file.path, "Camera", 100L - index, "image/png"))
            }
            // Registered under the authority media, so the album's media queries reach
            // MediaPhotos.
            Robolectric.setupContentProvider(PhotoActivityTest.MediaPhotos::class.java, "media")

            SchemeRouter.openScheme(app, "sslocal://photosearch?enter_type=essay_report&enter_method=other")
            // Routing can start other activities first. The sequence drains started intents until
            // the first one for PhotoActivity, and first throws if none is found.
            val opened = generateSequence { shadowOf(app).nextStartedActivity }.first { it.component?.className == PhotoActivity::class.java.name }
            val screen = Robolectric.buildActivity(PhotoActivity::class.java, opened).setup().get()
            assertEquals(SearchMode.ESSAY_CORRECTION, screen.getSearchMode())

            // The camera's album button opens the album, where both pages are picked and sent.
            val take = screen.supportFragmentManager.findFragmentByTag(PageType.Take.value)!!
            take.requireView().findViewById<View>(R.id.photo_controller_album).performClick()
            // One idle lets the switch to the album page run before the album fragment is looked
            // up.
            shadowOf(android.os.Looper.getMainLooper()).idle()
            val album = screen.supportFragmentManager.findFragmentByTag(PageType.Album.value) as PhotoAlbumFragment
            // The album loads asynchronously, so the test waits until the adapter holds both rows.
            waitFor { album.photoAdapter.items.size == 2 }
            val grid = album.requireView().findViewById<RecyclerView>(R.id.album_photo_list)
            // Measuring and laying out the grid at 1080x1920 creates its item views, so
            // getChildAt(0) and getChildAt(1) are not null.
            grid.measure(1080, 1920)
            grid.layout(0, 0, 1080, 1920)
            for (i in 0 until 2) {
                // resetRunnable runs before every click to clear the debounce state that the
                // previous click left.
                DebounceClickState.resetRunnable.run()
                grid.getChildAt(i).findViewById<View>(R.id.photo_layout).performClick()
            }
            DebounceClickState.resetRunnable.run()
            album.requireView().findViewById<View>(R.id.album_submit).performClick()

            var report: Uri? = null
            waitFor(20_000) {
                // Each round drains the started intents. The one whose data mentions essay_uuid is
                // the report link, and its data URI is kept.
                report = generateSequence { shadowOf(app).nextStartedActivity }.firstOrNull { it.dataString?.contains("essay_uuid") == true }?.data
                report != null
            }
            // The report page names the essay that the server now holds, made of both pages in their order.
            val uuid = report!!.getQueryParameter("essay_uuid")
            val essays = server.store().table("essays")
            // The essay record may be stored after the report opens, so the test waits for the
            // uuid key.
            waitFor { essays.has(uuid) }
            assertEquals(listOf("800", "900"), essays.getAsJsonObject(uuid).getAsJsonArray("pic_height_list").map { it.asString })
            // source_from must hold the exact label that the album path sets.
            assertEquals("相册选图", report!!.getQueryParameter("source_from"))
        } finally {
            server.stop()
        }
    }
}
