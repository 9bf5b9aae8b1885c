/*
 * Checks that the photosearch scheme routes by enter_type. One test only opens the screen and
 * checks its mode and start page. The others go through shoot, which grants the camera permission,
 * saves a drawn page and sets its path as the CameraScene system property. shoot then opens the
 * scheme, waits for the preview to stream, presses the shutter and returns the first started
 * intent of the wanted class. The property is cleared in finally so later tests run without it.
 * The server runs between @Before and @After for every test.
 */
package com.bytedance.edu.tutor.adapter

import android.Manifest
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.view.View
import androidx.camera.core.CameraScene
import androidx.camera.view.PreviewView
import com.brisabex.hippo.R
import com.bytedance.edu.tutor.SplashActivity
import com.bytedance.edu.tutor.camera.component.controller.PhotoControllerFragment
import com.bytedance.edu.tutor.adapter.phototrans.PhotoTransResultActivity
import com.bytedance.edu.tutor.handwriting.EraseHandwritingActivity
import com.bytedance.edu.tutor.handwriting.manager.EraseHandWritingManager
import com.bytedance.edu.tutor.privacy.PrivacyPrefs
import com.bytedance.edu.tutor.router.SchemeRouter
import com.bytedance.edu.tutor.tools.DebounceClickState
import com.bytedance.edu.tutor.waitFor
import com.ixlaren.photo.model.PageType
import com.ixlaren.photo.model.SearchMode
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import standin.server.HippoServer
import java.io.File

/** The photo search scheme opens the photo screen in the mode its entry names, on the camera's take page; a shot there goes on as that mode asks. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class PhotoActivityRouteTest {

    @Test
    fun theWrongBookCameraSchemeOpensTheTakePage() {
        PrivacyPrefs.setPrivacyGranted(true)
        val app = RuntimeEnvironment.getApplication()
        Robolectric.buildActivity(SplashActivity::class.java, app.packageManager.getLaunchIntentForPackage(app.packageName)).setup()

        // enter_type=wrongbook_list is what selects WRONGBOOK mode here.
        SchemeRouter.openScheme(app, "sslocal://photosearch?enter_type=wrongbook_list&enter_from=wrong_questions_collection_homepage&enter_method=other")
        val opened = generateSequence { shadowOf(app).nextStartedActivity }.first { it.component?.className == PhotoActivity::class.java.name }
        val screen = Robolectric.buildActivity(PhotoActivity::class.java, opened).setup().get()

        // The scheme's entry picks the wrong-book mode, and the screen starts on the camera's take page.
        assertEquals(SearchMode.WRONGBOOK, screen.getSearchMode())
        // The take page is found under the tag PageType.Take.value.
        assertTrue(screen.supportFragmentManager.findFragmentByTag(PageType.Take.value) is PhotoControllerFragment)
    }

    @Test
    fun aShotInTranslateModeOpensItsTranslation() {
        // shoot returns once PhotoTransResultActivity is started, and that intent's data must name
        // the shot's local image path.
        val next = shoot("photo_translate", PhotoTransResultActivity::class.java.name)
        assertTrue(next.dataString!!.contains("local_image_path"))
    }

    @Test
    fun aShotInEraseModeIsSentForErasing() {
        val next = shoot("hand_erase", EraseHandwritingActivity::class.java.name)
        assertEquals("enter_from_camera", next.getStringExtra("key_enter_from"))
        // The intent carries only a key. The photo paths sit in
        // EraseHandWritingManager.batchPhotosMap under that key, single() requires exactly one,
        // and that file must exist on disk.
        assertTrue(File(EraseHandWritingManager.batchPhotosMap[next.getStringExtra("key_photos_path")]!!.single()).exists())
        // The server erased the shot's pen ink.
        waitFor(20_000) { server.store().table("erases").toString().contains("final_img") }
    }

    private val server = HippoServer()

    @Before
    fun start() {
        server.start()
    }

    @After
    fun stop() {
        server.stop()
    }

    /** Opens the photo search link of [enterType] on its camera, shoots a printed page, and gives the page the shot opens ([page] names its class). */
    private fun shoot(enterType: String, page: String): Intent {
        // Everything runs in try so the CameraScene property is cleared even when a wait or a
        // lookup throws.
        try {
            PrivacyPrefs.setPrivacyGranted(true)
            val app = RuntimeEnvironment.getApplication()
            // The camera permission is granted before the screen opens.
            shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
            Robolectric.buildActivity(SplashActivity::class.java, app.packageManager.getLaunchIntentForPackage(app.packageName)).setup()
            val shot = Bitmap.createBitmap(600, 800, Bitmap.Config.ARGB_8888)
            Canvas(shot).apply {
                drawColor(Color.WHITE)
                // 4-pixel black stripes every 8 pixels, x=50 to 546 (63 stripes), fill y=300 to
                // 500, and a blue band sits at y=600 to 650.
                for (x in 50 until 550 step 8) drawRect(x.toFloat(), 300f, x + 4f, 500f, Paint().apply { color = Color.BLACK })
                drawRect(50f, 600f, 550f, 650f, Paint().apply { color = Color.BLUE })
            }
            // The PNG is written to the cache and its path is put in the CameraScene system
            // property.
            System.setProperty(CameraScene.PROPERTY, File(app.cacheDir, "scene.png").apply { outputStream().use { shot.compress(Bitmap.CompressFormat.PNG, 100, it) } }.path)

            SchemeRouter.openScheme(app, "sslocal://photosearch?enter_type=$enterType&enter_from=study_homepage")
            val opened = generateSequence { shadowOf(app).nextStartedActivity }.first { it.component?.className == PhotoActivity::class.java.name }
            val screen = Robolectric.buildActivity(PhotoActivity::class.java, opened).setup().get()
            val controller = screen.supportFragmentManager.findFragmentByTag(PageType.Take.value) as PhotoControllerFragment
            // The shutter is pressed only once the PreviewView in the controller's first child
            // fragment reports STREAMING.
            waitFor { controller.childFragmentManager.fragments.firstOrNull()?.view?.findViewById<PreviewView>(R.id.camXPreviewView)?.previewStreamState?.value == PreviewView.StreamState.STREAMING }
            DebounceClickState.resetRunnable.run()
            controller.requireView().findViewById<View>(R.id.photo_controller_shutter).performClick()
            var next: Intent? = null
            waitFor(30_000) {
                // Intents of other classes are drained and dropped each round until one for the
                // wanted class turns up.
                next = generateSequence { shadowOf(app).nextStartedActivity }.firstOrNull { it.component?.className == page }
                next != null
            }
            // next!! throws if no such intent came within 30 seconds.
            return next!!
        } finally {
            System.clearProperty(CameraScene.PROPERTY)
        }
    }
}
