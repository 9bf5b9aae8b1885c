/*
 * Opens WrongQuestionPickActivity through the scheme router on a 200 x 300 photo with two black
 * blocks, backed by a local HippoServer, and waits until the page is idle with two crop boxes. The
 * first test taps the first block, submits, and reads the server's wrong_questions and detections
 * tables. The second adds a box, deletes it and finishes editing before tapping the same block.
 * Each test starts and stops its own server in try/finally, and resets DebounceClickState before
 * each tap.
 */
package com.ixlaren.photo.note

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.view.View
import android.widget.TextView
import com.brisabex.hippo.R
import com.bytedance.edu.tutor.SplashActivity
import com.bytedance.edu.tutor.privacy.PrivacyPrefs
import com.bytedance.edu.tutor.roma.WrongQuestionPickSchemeModel
import com.bytedance.edu.tutor.router.SchemeRouter
import com.bytedance.edu.tutor.tools.DebounceClickState
import com.bytedance.edu.tutor.waitFor
import com.edu.tutor.guix.button.assertShowsItsWord
import com.ixlaren.photo.question_edit.QuestionEditImageView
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

/** The pick route shows the questions the server finds on the photo; the one picked is saved to the wrong book and the page closes. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class WrongQuestionPickActivityTest {

    @Test
    fun aPickedQuestionIsSavedToTheWrongBook() {
        val server = HippoServer()
        server.start()
        try {
            val (page, photo) = openPage()
            // The image view is looked up again on every use, since the lookup can give null and
            // the test reads it after each change.
            fun imageView() = page.imageView()
            assertEquals(PickPageState.IDLE, page.viewModel.getPageState(0))
            assertEquals(2, imageView()!!.getCurrentCropInfos().size)

            // A tap on the first question, where the photo shows it.
            val shown = imageView()!!.photoView.attacher.getDisplayRect()!!
            // This is screen pixels per photo pixel. For example, a shown width of 1000 on the 200
            // px photo gives 5, so photo x 100 maps to left + 500.
            val scale = shown.width() / photo.width
            // Photo point (100, 65) lies inside the first block, which spans 20..180 by 40..90.
            imageView()!!.overlayView.handleViewTap(shown.left + 100 * scale, shown.top + 65 * scale)
            val submit = page.findViewById<View>(R.id.jj)
            // waitFor polls until the submit view turns enabled.
            waitFor { submit.isEnabled }
            assertShowsItsWord(submit as TextView)
            // The first pick gets selection order 1.
            assertEquals(1, page.viewModel.getMaxSelectionOrder())

            DebounceClickState.resetRunnable.run()
            submit.performClick()
            // This is the server store's table, which fills when the submit's request arrives.
            val kept = server.store().table("wrong_questions")
            // The wait needs both the saved row and the page closing.
            waitFor { kept.size() == 1 && page.isFinishing }
            assertEquals(1, kept.size())
            // The single stored row must hold exactly one box.
            val boxes = kept.entrySet().single().value.asJsonObject.getAsJsonArray("search_content_box_infos")
            assertEquals(1, boxes.size())
            val box = boxes[0].asJsonObject
            // The box's detection id must be one the server stored during detection.
            assertTrue(server.store().table("detections").has(box.get("detection_id").asString))
            val corner = box.getAsJsonArray("pos")[0].asJsonObject
            // The bound of 100 falls between the drawn tops of the two blocks, 40 and 170. The
            // corner's text serves as the failure message.
            assertTrue(corner.toString(), corner.get("y").asDouble < 100)
            assertTrue(page.isFinishing)
        } finally {
            server.stop()
        }
    }

    @Test
    fun aTapOnAQuestionUnderADeletedBoxPicksTheQuestion() {
        val server = HippoServer()
        server.start()
        try {
            val (page, photo) = openPage()
            fun imageView() = page.imageView()
            fun click(id: Int) {
                // The click window is reset before each click so that none of the quick taps in a
                // row is swallowed.
                DebounceClickState.resetRunnable.run()
                page.findViewById<View>(id).performClick()
            }

            // Edit the boxes: add one, which lands over the first question, delete it and finish.
            click(R.id.jc)
            waitFor { page.findViewById<View>(R.id.add).isShown }
            click(R.id.add)
            // The added box becomes the third crop info.
            waitFor { imageView()!!.getCurrentCropInfos().size == 3 }
            click(R.id.jb)
            // Deleting only marks the box, so it stays in the list at index 2.
            waitFor { imageView()!!.getCurrentCropInfos()[2].isDelete }
            click(R.id.i9)
            // Only once the page is back to idle, with the deleted box unselected, does the tap
            // below test what it should.
            waitFor { page.viewModel.getPageState(0) == PickPageState.IDLE && !imageView()!!.getCurrentCropInfos()[2].isSelected }

            // A tap on the first question, where the photo shows it.
            val shown = imageView()!!.photoView.attacher.getDisplayRect()!!
            val scale = shown.width() / photo.width
            // Photo point (100, 80) lies inside the first block, 40..90 high, where the deleted
            // box was added.
            imageView()!!.overlayView.handleViewTap(shown.left + 100 * scale, shown.top + 80 * scale)
            // Order 1 shows that the question took the tap despite the deleted box.
            assertEquals(1, page.viewModel.getMaxSelectionOrder())
            val submit = page.findViewById<View>(R.id.jj)
            waitFor { submit.isEnabled }
            assertTrue(submit.isEnabled)
        } finally {
            server.stop()
        }
    }

    /** Opens the pick route on a photo of two printed questions and waits until both show; gives the page and the photo. */
    private fun openPage(): Pair<WrongQuestionPickActivity, Bitmap> {
        PrivacyPrefs.setPrivacyGranted(true)
        val app = RuntimeEnvironment.getApplication()
        // The splash start is run so the app is set up as a launch would leave it before the route
        // is opened.
        Robolectric.buildActivity(SplashActivity::class.java, app.packageManager.getLaunchIntentForPackage(app.packageName)).setup()
        // Two printed questions.
        val photo = Bitmap.createBitmap(200, 300, Bitmap.Config.ARGB_8888)
        Canvas(photo).apply {
            drawColor(Color.WHITE)
            drawRect(20f, 40f, 180f, 90f, Paint().apply { color = Color.BLACK })
            drawRect(20f, 170f, 180f, 220f, Paint().apply { color = Color.BLACK })
        }
        // The photo is saved as a PNG so the route can be given a file path.
        val file = File(app.cacheDir, "wrong_page.png").apply { outputStream().use { photo.compress(Bitmap.CompressFormat.PNG, 100, it) } }

        SchemeRouter.openRoma(WrongQuestionPickSchemeModel(photosPath = listOf(file.path)), app)
        // Reads started activities one by one until the pick page's intent appears, skipping any
        // others started on the way.
        val opened = generateSequence { shadowOf(app).nextStartedActivity }.first { it.component?.className == WrongQuestionPickActivity::class.java.name }
        val page = Robolectric.buildActivity(WrongQuestionPickActivity::class.java, opened).setup().get()
        // Allows up to 30 s for the server's detection to return both boxes.
        waitFor(30_000) { page.viewModel.getPageState(0) == PickPageState.IDLE && page.imageView()?.getCurrentCropInfos()?.size == 2 }
        return page to photo
    }

    private fun WrongQuestionPickActivity.imageView() =
        supportFragmentManager.fragments.filterIsInstance<WrongQuestionPickFragment>().firstOrNull()?.view?.findViewById<QuestionEditImageView>(R.id.tp)
}
