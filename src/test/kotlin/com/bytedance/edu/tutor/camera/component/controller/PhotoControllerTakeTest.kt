/*
 * Drives the photo tab's camera controller from shutter to the next screen, with a scene image set
 * through a system property. Each test grants privacy and camera permission, runs SplashActivity
 * for start-up, and adds the tab fragment to a bare FragmentActivity. The camera preview must
 * reach STREAMING before the shutter is pressed. Started intents are then drained from the
 * application shadow until the expected screen appears. In the question test, PhotoActivity's crop
 * page must show the server's detected box, and submitting it opens a solution intent carrying the
 * detection id and the cropped image path. In the translate test, the tab is switched to
 * photo_translation first, and the shutter must open PhotoTransResultActivity. Both tests stop the
 * server and clear the scene property in finally.
 */
package com.bytedance.edu.tutor.camera.component.controller

import android.Manifest
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.net.Uri
import android.os.Looper
import android.view.View
import androidx.camera.core.CameraScene
import androidx.camera.view.PreviewView
import com.brisabex.hippo.R
import com.bytedance.edu.tutor.SplashActivity
import com.bytedance.edu.tutor.adapter.PhotoActivity
import com.bytedance.edu.tutor.adapter.PhotoSearchScreenFragment
import com.bytedance.edu.tutor.adapter.SearchScreenProvider
import com.bytedance.edu.tutor.adapter.phototrans.PhotoTransResultActivity
import com.bytedance.edu.tutor.privacy.PrivacyPrefs
import com.bytedance.edu.tutor.tools.DebounceClickState
import com.bytedance.edu.tutor.waitFor
import com.google.gson.JsonParser
import com.ixlaren.photo.crop.PhotoCropFragment
import com.ixlaren.photo.model.PageType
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

/** The photo tab's camera: its history entry opens the study history; a shot of a printed question is cut to its question, and submitting it opens the solution; a shot in its translate mode opens the translation. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class PhotoControllerTakeTest {

    @Test
    fun aShotQuestionIsCroppedAndOpensTheSolution() {
        val server = HippoServer()
        server.start()
        try {
            // Privacy must be granted before the splash runs its start-up work.
            PrivacyPrefs.setPrivacyGranted(true)
            val app = RuntimeEnvironment.getApplication()
            // Without the granted CAMERA permission, the preview would never reach STREAMING.
            shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
            // Building SplashActivity from the launcher intent runs the app's start-up before the
            // tab is created.
            Robolectric.buildActivity(SplashActivity::class.java, app.packageManager.getLaunchIntentForPackage(app.packageName)).setup()
            // What the camera sees: one printed question on a white page.
            val page = Bitmap.createBitmap(600, 800, Bitmap.Config.ARGB_8888)
            Canvas(page).apply {
                drawColor(Color.WHITE)
                // Bars 4 px wide every 8 px, for x = 50, 58 … 542, all between y 300 and 500, form
                // one dark block in a 600x800 page.
                for (x in 50 until 550 step 8) drawRect(x.toFloat(), 300f, x + 4f, 500f, Paint().apply { color = Color.BLACK })
            }
            val scene = File(app.cacheDir, "scene.png").apply { outputStream().use { page.compress(Bitmap.CompressFormat.PNG, 100, it) } }
            // CameraScene reads this property for the frames it delivers; it is cleared in
            // finally, so later tests do not see this scene.
            System.setProperty(CameraScene.PROPERTY, scene.path)

            // The home's photo tab shows the camera controller, which opens the camera.
            val host = Robolectric.buildActivity(androidx.fragment.app.FragmentActivity::class.java).setup().get()
            // The cast fails the test at once if the provider ever returns another fragment type.
            val tab = SearchScreenProvider().fragment as PhotoSearchScreenFragment
            // commitNow attaches the tab synchronously; the idle call on the next line then runs
            // the work it posted, so its child fragments exist.
            host.supportFragmentManager.beginTransaction().add(android.R.id.content, tab).commitNow()
            shadowOf(Looper.getMainLooper()).idle()
            // The controller is found by the Take page type's tag, so the tag must match
            // PageType.Take.value.
            val controller = tab.childFragmentManager.findFragmentByTag(PageType.Take.value) as PhotoControllerFragment
            // A function, not a value: it has to look up the preview again on every poll, because
            // the camera child fragment appears later.
            fun preview() = controller.childFragmentManager.fragments.firstOrNull()?.view?.findViewById<PreviewView>(R.id.camXPreviewView)
            // The shutter is pressed only while the preview is streaming.
            waitFor { preview()?.previewStreamState?.value == PreviewView.StreamState.STREAMING }

            // The history entry opens the study history.
            DebounceClickState.resetRunnable.run()
            controller.requireView().findViewById<View>(R.id.photo_controller_history).performClick()
            // Only the path of the started intent's data is compared, so the scheme and query may
            // vary.
            assertEquals("/history/v2", Uri.parse(shadowOf(app).nextStartedActivity.dataString).path)

            DebounceClickState.resetRunnable.run()
            controller.requireView().findViewById<View>(R.id.photo_controller_shutter).performClick()
            var opened: android.content.Intent? = null
            // Each poll drains every queued start: intents for other activities are thrown away,
            // and the sequence ends when nextStartedActivity returns null, so the next poll starts
            // with an empty queue.
            waitFor(30_000) {
                opened = generateSequence { shadowOf(app).nextStartedActivity }.firstOrNull { it.component?.className == PhotoActivity::class.java.name }
                opened != null
            }
            val screen = Robolectric.buildActivity(PhotoActivity::class.java, opened).setup().get()

            // From the tab the crop page may start out of sight, under the multi-take controller.
            fun crop() = (screen.supportFragmentManager.findFragmentByTag(PageType.Crop.value)
                ?: screen.supportFragmentManager.findFragmentByTag("${PageType.Crop.value}_invisible")) as? PhotoCropFragment
            // The crop page may sit under either tag, which is why crop() tries both; submit
            // becomes enabled only once detection has finished.
            waitFor(30_000) { crop()?.view?.findViewById<View>(R.id.crop_submit)?.isEnabled == true }
            // The server found the printed question in the shot, and its box is what the crop page shows.
            assertEquals(listOf(android.graphics.Rect(50, 300, 550, 500)), crop()!!.cropView!!.cropRect)
            // The detection id is read from the search payload's answerText and must also be a key
            // in the server's detections table.
            val detectionId = screen.viewModel!!.searchPayload!!.answerText
            assertTrue(server.store().table("detections").has(detectionId))

            DebounceClickState.resetRunnable.run()
            // The debounce reset just above reopens the shared click window before this second
            // tap.
            crop()!!.requireView().findViewById<View>(R.id.crop_submit).performClick()
            var solution: android.content.Intent? = null
            waitFor(20_000) {
                // The solution is recognized by detection_id in its data, not by class name, so
                // any route carrying that query matches.
                solution = generateSequence { shadowOf(app).nextStartedActivity }.firstOrNull { it.dataString?.contains("detection_id") == true }
                solution != null
            }
            val url = Uri.parse(solution!!.dataString)
            assertEquals(detectionId, url.getQueryParameter("detection_id"))
            // schema_extra_params holds JSON, so the image path is one level down inside it.
            val extra = JsonParser.parseString(url.getQueryParameter("schema_extra_params")).asJsonObject
            val cut = BitmapFactory.decodeFile(extra["image_local_file_path"].asString)
            // The box (50, 300, 550, 500) is 500 wide and 200 tall, so the saved crop must be
            // exactly 500x200.
            assertEquals(500 to 200, cut.width to cut.height)
        } finally {
            server.stop()
            System.clearProperty(CameraScene.PROPERTY)
            // pageType lives on a static holder, so it is reset here, or a later test would start
            // with this test's page type.
            PhotoTakeListener.SearchStateHolder.pageType = null
        }
    }

    @Test
    fun aShotInTheTabsTranslateModeOpensItsTranslation() {
        val server = HippoServer()
        server.start()
        try {
            PrivacyPrefs.setPrivacyGranted(true)
            val app = RuntimeEnvironment.getApplication()
            shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
            Robolectric.buildActivity(SplashActivity::class.java, app.packageManager.getLaunchIntentForPackage(app.packageName)).setup()
            val page = Bitmap.createBitmap(600, 800, Bitmap.Config.ARGB_8888)
            Canvas(page).apply {
                drawColor(Color.WHITE)
                for (x in 50 until 550 step 8) drawRect(x.toFloat(), 300f, x + 4f, 500f, Paint().apply { color = Color.BLACK })
            }
            // The same scene as in the question test, written and set as the camera property in
            // one step.
            System.setProperty(CameraScene.PROPERTY, File(app.cacheDir, "scene.png").apply { outputStream().use { page.compress(Bitmap.CompressFormat.PNG, 100, it) } }.path)

            // The home's photo tab, opened on its translate mode.
            val host = Robolectric.buildActivity(androidx.fragment.app.FragmentActivity::class.java).setup().get()
            val tab = SearchScreenProvider().fragment as PhotoSearchScreenFragment
            host.supportFragmentManager.beginTransaction().add(android.R.id.content, tab).commitNow()
            shadowOf(Looper.getMainLooper()).idle()
            // The mode is switched before the controller is looked up and the shutter is pressed,
            // so the shot is taken in translate mode.
            tab.handleIntent(android.content.Intent().putExtra("camera_select_mode", "photo_translation"))
            val controller = tab.childFragmentManager.findFragmentByTag(PageType.Take.value) as PhotoControllerFragment
            waitFor { controller.childFragmentManager.fragments.firstOrNull()?.view?.findViewById<PreviewView>(R.id.camXPreviewView)?.previewStreamState?.value == PreviewView.StreamState.STREAMING }

            DebounceClickState.resetRunnable.run()
            controller.requireView().findViewById<View>(R.id.photo_controller_shutter).performClick()
            var result: android.content.Intent? = null
            waitFor(30_000) {
                // Intents for other screens are drained and dropped until the result activity's
                // intent appears.
                result = generateSequence { shadowOf(app).nextStartedActivity }.firstOrNull { it.component?.className == PhotoTransResultActivity::class.java.name }
                result != null
            }
            // The result route must carry the shot's local image path in its data.
            assertTrue(result!!.dataString!!.contains("local_image_path"))
        } finally {
            server.stop()
            System.clearProperty(CameraScene.PROPERTY)
        }
    }
}
