package com.bytedance.edu.tutor.imageviewer

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.os.Looper
import android.os.SystemClock
import android.provider.MediaStore
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.ViewPager
import android.widget.ImageView
import com.brisabex.hippo.R
import com.bytedance.edu.tutor.image.browse.ImageViewerLauncher
import com.bytedance.edu.tutor.imageviewer.core.photoView.PhotoView2
import com.bytedance.edu.tutor.imageviewer.extension.view.imageviewer.CommonImageGalleryViewer
import com.bytedance.edu.tutor.login2.ImagesViewerActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import standin.server.HippoServer
import java.io.File

/** The viewer opens from its launcher, shows the image, zooms it on a double tap, and closes on a tap or on back; it swipes to the next image and saves it. */
@RunWith(RobolectricTestRunner::class)
class ImagesViewerActivityTest {
    private val server = HippoServer()

    @After
    fun stop() {
        server.stop()
    }

    private fun openViewer(intent: Intent): ImagesViewerActivity {
        val activity = Robolectric.buildActivity(ImagesViewerActivity::class.java, intent).setup().get()
        val viewer = activity.findViewById<CommonImageGalleryViewer>(R.id.image_gallery_viewer)
        // The image is copied into the big-picture cache off the main thread, then decoded.
        for (i in 0 until 200) {
            shadowOf(Looper.getMainLooper()).idle()
            if (page(viewer)?.drawable != null) break
            Thread.sleep(10)
        }
        assertNotNull("the image shows", page(viewer)?.drawable)
        return activity
    }

    private fun page(viewer: CommonImageGalleryViewer): ImageView? =
        (viewer.getChildAt(0) as ViewGroup).getChildAt(0) as? ImageView

    @Test
    fun theImageShowsZoomsOnADoubleTapAndATapOrBackClosesTheViewer() {
        val app = RuntimeEnvironment.getApplication()
        val file = File(app.cacheDir, "drawing.png")
        file.outputStream().use { Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        ImageViewerLauncher.openWithBackground(listOf("file://${file.path}"), context = app)
        val intent = shadowOf(app).nextStartedActivity!!
        assertEquals(ImagesViewerActivity::class.java.name, intent.component!!.className)

        val tapped = openViewer(intent)
        page(tapped.findViewById(R.id.image_gallery_viewer))!!.performClick()
        assertTrue(tapped.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(tapped).resultCode)

        // A double tap zooms the image to its largest scale.
        val zoomed = openViewer(intent)
        val photo = page(zoomed.findViewById(R.id.image_gallery_viewer)) as PhotoView2
        val start = SystemClock.uptimeMillis()
        for ((at, action) in listOf(0L to MotionEvent.ACTION_DOWN, 20L to MotionEvent.ACTION_UP, 100L to MotionEvent.ACTION_DOWN, 120L to MotionEvent.ACTION_UP)) {
            photo.dispatchTouchEvent(MotionEvent.obtain(start, start + at, action, 10f, 10f, 0))
        }
        assertEquals(photo.maximumScale, photo.attacher.getScale(), 0.01f)
        assertFalse(zoomed.isFinishing)

        val backed = openViewer(intent)
        backed.onBackPressedDispatcher.onBackPressed()
        assertTrue(backed.isFinishing)
    }

    /** With its save icon on, the viewer swipes to the second image and saves that one, then the third, whose URL has no path, under the time. */
    @Test
    fun aSwipeShowsTheNextImageAndTheSaveIconSavesIt() {
        val app = RuntimeEnvironment.getApplication()
        val files = listOf("first", "second").map { name ->
            File(app.cacheDir, "$name.png").apply { outputStream().use { Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) } }
        }
        val pathless = server.route("/") { _, _ -> files[0].readBytes() }.start() + "/?id=2"
        ImageViewerLauncher.openWithBackground(files.map { "file://${it.path}" } + pathless, context = app, allowSaveIcon = true)
        val activity = openViewer(shadowOf(app).nextStartedActivity!!)
        val viewer = activity.findViewById<CommonImageGalleryViewer>(R.id.image_gallery_viewer)
        (viewer.getChildAt(0) as ViewPager).currentItem = 1
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(View.VISIBLE, viewer.downloadImgIcon.visibility)
        viewer.downloadImgIcon.performClick()
        // The second image is downloaded and put into the system album.
        fun album() = shadowOf(app.contentResolver).insertStatements.map { it.contentValues.getAsString(MediaStore.Images.Media.DISPLAY_NAME) }
        for (i in 0 until 200) {
            shadowOf(Looper.getMainLooper()).idle()
            if (album().isNotEmpty()) break
            Thread.sleep(10)
        }
        assertEquals(listOf("Picture_second.png.jpg"), album())

        // The third image's URL has no path, so it is named after the time.
        (viewer.getChildAt(0) as ViewPager).currentItem = 2
        shadowOf(Looper.getMainLooper()).idle()
        viewer.downloadImgIcon.performClick()
        for (i in 0 until 200) {
            shadowOf(Looper.getMainLooper()).idle()
            if (album().size > 1) break
            Thread.sleep(10)
        }
        assertEquals(2, album().size)
        assertTrue(album()[1], album()[1].matches(Regex("Picture_\\d+\\.jpg")))
    }
}
