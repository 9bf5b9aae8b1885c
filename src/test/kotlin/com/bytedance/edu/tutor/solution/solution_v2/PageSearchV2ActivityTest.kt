/*
 * Exercises the whole-page search and correction pages against a local HippoServer that is started
 * before each test and stopped after it. The open helper draws a page with one 80-pixel row per
 * question: black printed bars on the left and blue written bars on the right. It gets a detection
 * for that page from the server, fills PhotoCropData, and routes to the requested page class,
 * which it builds from the started intent. Assertions read the current question's fragment through
 * BaseSolutionVM's containerFragmentMap and getCurrentPieceId. Taps are mapped from image
 * coordinates through the crop view's matrix.
 */
package com.bytedance.edu.tutor.solution.solution_v2

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import com.brisabex.hippo.R
import com.bytedance.edu.tutor.SplashActivity
import com.bytedance.edu.tutor.login.mytab.itemactivity.ParentStatusVerifyActivity
import com.bytedance.edu.tutor.login.widget.VerifyParentStatusEditText
import com.bytedance.edu.tutor.login.widget.PhoneEditText
import com.bytedance.edu.tutor.login.loginview.UserLoginActivity
import com.bytedance.edu.tutor.account.AccountService
import com.bytedance.news.common.service.manager.lookup.getService
import com.bytedance.edu.tutor.router.SchemeActivity
import com.bytedance.edu.tutor.tools.DebounceClickState
import com.edu.tutor.guix.button.TutorButton
import com.bytedance.edu.tutor.privacy.PrivacyPrefs
import com.bytedance.edu.tutor.roma.PageCorrectActivitySchemaModel
import com.bytedance.edu.tutor.roma.PageCorrectV2SchemaModel
import com.bytedance.edu.tutor.roma.PageSearchActivitySchemaModel
import com.bytedance.edu.tutor.roma.PageSearchV2ActivitySchemaModel
import com.bytedance.edu.common.roma.model.RomaModel
import com.bytedance.edu.tutor.router.SchemeRouter
import com.bytedance.edu.tutor.solution.solution_v2.viewmodel.BaseSolutionVM
import com.bytedance.edu.tutor.solution.widget.GestureCropImageView
import com.bytedance.edu.tutor.tools.AppContextHolder
import com.bytedance.edu.tutor.waitFor
import com.edu.k12.hippo.model.kotlin.Image
import com.ixlaren.photo.crop.PhotoCropData
import com.bytedance.ocr.base.kotlin.ImageReqData
import hippo.api.turing.question_search.algorithm_detection.kotlin.QuestionDetectionRequest
import hippo.turing.question_search.api.QuestionSearchApiService
import kotlinx.coroutines.runBlocking
import hippo.api.common.question_search_common.kotlin.SearchContent
import hippo.api.common.question_search_common.kotlin.SearchContentType
import hippo.api.turing.question_search.detection.kotlin.CreateDetectionContent
import hippo.api.turing.question_search.detection.kotlin.DetectionType
import hippo.api.turing.question_search.detection.kotlin.QuestionCorrectStatus
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import standin.server.HippoServer
import java.io.ByteArrayOutputStream
import java.io.File
import java.util.Base64
import java.time.Duration

/**
 * A page photo opened on the whole-page routes, one question a band of ink: the search page
 * shows each question's answer and a tap on a question's box switches to it; the correction page
 * marks each written answer, and a tap on a wrong one brings its correction. A question shown on the search page
 * goes into the wrong book from its bar.
 */
@RunWith(RobolectricTestRunner::class)
class PageSearchV2ActivityTest {
    /**
     * JUnit creates a new instance for each test method, so every test gets its own server,
     * started in start and stopped in stop.
     */
    private val server = HippoServer()

    @Before
    fun start() {
        server.start()
    }

    @After
    fun stop() {
        server.stop()
    }

    /** Opens the route with a page whose rows each hold a question's printed strokes and its answer's pen strokes. */
    private fun <T : FragmentActivity> open(type: DetectionType, page: Class<T>, vararg questions: Pair<Int, Int>, parent: Boolean = false,
                                            route: (Map<String, String>) -> RomaModel): T {
        val app = RuntimeEnvironment.getApplication()
        app.registerActivityLifecycleCallbacks(AppContextHolder.ActivityListenerRegistry)
        PrivacyPrefs.setPrivacyGranted(true)
        Robolectric.buildActivity(SplashActivity::class.java, app.packageManager.getLaunchIntentForPackage(app.packageName)).setup()
        // Only the three search tests pass parent = true; the correction test opens its page
        // without the parent check.
        if (parent) {
            // A search's answers show to parents: the parent check passes first.
            val scheme = Robolectric.buildActivity(SchemeActivity::class.java, Intent(Intent.ACTION_VIEW, Uri.parse("sslocal://verify_parent_status"))).setup().get()
            val verify = Robolectric.buildActivity(ParentStatusVerifyActivity::class.java, shadowOf(scheme).nextStartedActivity).setup().get()
            verify.findViewById<VerifyParentStatusEditText>(R.id.etParentName).setText("Li Hua")
            verify.findViewById<VerifyParentStatusEditText>(R.id.etParentIdCard).setText("11010519491231002X")
            DebounceClickState.resetRunnable.run()
            verify.findViewById<TutorButton>(R.id.btn_confirm).performClick()
            waitFor { verify.isFinishing }
        }
        // The height is 80 pixels per question, so two questions give a 240 × 160 image.
        val photo = Bitmap.createBitmap(240, 80 * questions.size, Bitmap.Config.ARGB_8888)
        photo.eraseColor(Color.WHITE)
        val canvas = Canvas(photo)
        val ink = Paint()
        questions.forEachIndexed { row, (printed, written) ->
            val top = row * 80f + 20
            ink.color = Color.BLACK
            // Printed bars are 6 pixels wide, one every 16 pixels from x 20, so four of them cover
            // x 20 to 74. Written bars use the same spacing from x 140, drawn in blue while the
            // printed ones are black.
            repeat(printed) { canvas.drawRect(20f + it * 16, top, 26f + it * 16, top + 40, ink) }
            ink.color = Color.BLUE
            repeat(written) { canvas.drawRect(140f + it * 16, top, 146f + it * 16, top + 40, ink) }
        }
        // The same PNG bytes are written to the cache file, whose path goes into the route. They
        // are also base64-encoded for the detection request and for the Image placed in
        // PhotoCropData.
        val png = ByteArrayOutputStream().also { photo.compress(Bitmap.CompressFormat.PNG, 100, it) }.toByteArray()
        val file = File(app.cacheDir, "page.png").apply { writeBytes(png) }
        // What the photo page's detection and crop step leave for the result page.
        val base64 = Base64.getEncoder().encodeToString(png)
        // The detection is created synchronously on the server before the route opens, so its id
        // can go into the extras.
        val detection = runBlocking { QuestionSearchApiService.questionDetectionSync(QuestionDetectionRequest("page", listOf(ImageReqData(imageData = base64)))) }
        val image = Image("", "", width = photo.width, height = photo.height, imageBase64 = base64)
        // detectionType is the one the caller passes: MultiQuestion for the search tests, Correct
        // for the correction test.
        PhotoCropData.detectionContent = CreateDetectionContent(SearchContent(image = listOf(image), type = SearchContentType.Image), detectionType = type)
        // image_radio is width over height, for two questions 240 / 160 = 1.5. The route lambda
        // turns these extras into the page's schema model.
        SchemeRouter.openRoma(route(mapOf("image_local_file_path" to file.path, "image_radio" to "${photo.width.toFloat() / photo.height}",
            "detection_id" to "${detection.detectionId}")), app)
        // Drains the started intents until one names the requested page class, and throws if none
        // does.
        val opened = generateSequence { shadowOf(app).nextStartedActivity }.first { it.component?.className == page.name }
        return Robolectric.buildActivity(page, opened).setup().get()
    }

    /**
     * A depth-first search for the first TextView whose text contains the given text. It returns
     * null for a null view or when nothing matches.
     */
    private fun findText(view: View?, text: String): View? = when {
        view is TextView && view.text.toString().contains(text) -> view
        view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { findText(view.getChildAt(it), text) }
        else -> null
    }

    /** Whether the page of the question now selected shows the text. */
    private fun shows(vm: BaseSolutionVM, text: String) = findText(vm.containerFragmentMap[vm.getCurrentPieceId()]?.view, text) != null

    /** Taps the photo at a point of the image, through the box view's own matrix. */
    private fun tap(crop: GestureCropImageView, x: Float, y: Float) {
        // mapPoints converts image coordinates to view coordinates in place, so an image point
        // lands where the view currently draws it, whatever scale the view applies.
        val point = floatArrayOf(x, y).also { crop.imageMatrix.mapPoints(it) }
        val time = SystemClock.uptimeMillis()
        // A down and an up event at the same point, 50 ms apart, make a tap. The main looper is
        // idled afterwards so that handlers posted by the gesture run before the test continues.
        crop.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, point[0], point[1], 0))
        crop.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, point[0], point[1], 0))
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun pageSearchShowsEachQuestionAndSwitchesByItsBox() {
        // Two questions with 4 and 5 printed bars and no written ones. The lambda builds the
        // search model from the extras with the PhotoSearch entry type and the Conversation result
        // page.
        val activity = open(DetectionType.MultiQuestion, PageSearchV2Activity::class.java, 4 to 0, 5 to 0, parent = true) { extras ->
            PageSearchV2ActivitySchemaModel(extras["detection_id"], PageSearchActivitySchemaModel.EnterType.PhotoSearch,
                PageSearchActivitySchemaModel.ResultPageType.Conversation, extras.toMutableMap())
        }
        val vm = ViewModelProvider(activity)[BaseSolutionVM::class.java]
        val crop = activity.findViewById<GestureCropImageView>(R.id.cropImageView)
        // Two bands of strokes are two questions; the first shows its result, which tells its box.
        waitFor(30_000) { vm.questionPieceList.size == 2 && shows(vm, "at (20, 20)") }
        assertEquals(2, vm.questionPieceList.size)
        assertNotNull(findText(vm.containerFragmentMap[vm.getCurrentPieceId()]?.view, "at (20, 20)"))
        // A tap on the second question's box switches to it.
        waitFor { crop.drawable != null }
        // The point (30, 120) lies in row 1's band, since its bars span y 100 to 140.
        tap(crop, 30f, 120f)
        // Row 1's first bar starts at (20, 100), the text that the second question's result is
        // expected to show.
        waitFor(30_000) { vm.currentIndex == 1 && shows(vm, "at (20, 100)") }
        assertEquals(1, vm.currentIndex)
        assertNotNull(findText(vm.containerFragmentMap[vm.getCurrentPieceId()]?.view, "at (20, 100)"))
    }

    @Test
    fun anEmptyPhotoTimestampStillLoadsThePage() {
        // An empty timestamp_for_photo is added to the extras. The page must still load and show
        // the first question's result at (20, 20).
        val activity = open(DetectionType.MultiQuestion, PageSearchV2Activity::class.java, 4 to 0, parent = true) { extras ->
            PageSearchV2ActivitySchemaModel(extras["detection_id"], PageSearchActivitySchemaModel.EnterType.PhotoSearch,
                PageSearchActivitySchemaModel.ResultPageType.Conversation, (extras + ("timestamp_for_photo" to "")).toMutableMap())
        }
        val vm = ViewModelProvider(activity)[BaseSolutionVM::class.java]
        waitFor(30_000) { shows(vm, "at (20, 20)") }
        assertNotNull(findText(vm.containerFragmentMap[vm.getCurrentPieceId()]?.view, "at (20, 20)"))
    }

    @Test
    fun theShownQuestionIsAddedToTheWrongBookFromItsBar() {
        val activity = open(DetectionType.MultiQuestion, PageSearchV2Activity::class.java, 4 to 0, parent = true) { extras ->
            PageSearchV2ActivitySchemaModel(extras["detection_id"], PageSearchActivitySchemaModel.EnterType.PhotoSearch,
                PageSearchActivitySchemaModel.ResultPageType.Conversation, extras.toMutableMap())
        }
        val vm = ViewModelProvider(activity)[BaseSolutionVM::class.java]
        waitFor(30_000) { shows(vm, "at (20, 20)") }
        // The wrong book keeps a user's questions: the user logs in with a phone number and its code first.
        val scheme = Robolectric.buildActivity(SchemeActivity::class.java, Intent(Intent.ACTION_VIEW, Uri.parse("sslocal://login_popup"))).setup().get()
        val login = Robolectric.buildActivity(UserLoginActivity::class.java, shadowOf(scheme).nextStartedActivity).setup().get()
        val looper = shadowOf(Looper.getMainLooper())
        // Each idleFor advances the main looper's clock so that delayed work from the login screen
        // runs. The waits sit between the phone entry, the tap on R.id.n8, the tap on R.id.btn and
        // the code entry.
        looper.idleFor(Duration.ofMillis(500))
        login.findViewById<PhoneEditText>(R.id.et_phone).setText("13800138000")
        DebounceClickState.resetRunnable.run()
        login.findViewById<View>(R.id.n8).performClick()
        looper.idleFor(Duration.ofMillis(600))
        DebounceClickState.resetRunnable.run()
        login.findViewById<View>(R.id.btn).performClick()
        looper.idleFor(Duration.ofMillis(500))
        // The code is typed into the input under R.id._q, and waitFor then holds until
        // AccountService reports a login.
        login.findViewById<View>(R.id._q).findViewById<EditText>(R.id.etCodeInput).setText("1234")
        val account = getService(AccountService::class)!!
        waitFor { account.isLogin() }

        // The add button on the result bar must be visible once the user is logged in.
        val add = activity.findViewById<TextView>(R.id.solution_add_notebook)
        assertEquals(View.VISIBLE, add.visibility)
        DebounceClickState.resetRunnable.run()
        add.performClick()
        val kept = server.store().table("wrong_questions")
        // The server keys wrong_questions rows by the piece id as a string. The wait requires both
        // the stored row and the button's changed text, since either may come first.
        waitFor(30_000) { kept.has("${vm.getCurrentPieceId()}") && add.text.toString() == "已添加" }
        // The stored row's search_id must equal the piece id of the question shown.
        assertEquals(vm.getCurrentPieceId(), kept.getAsJsonObject("${vm.getCurrentPieceId()}").get("search_id").asLong)
        assertEquals("已添加", add.text.toString())
        account.logout()
    }

    @Test
    fun correctionMarksEachAnswerAndAWrongOneShowsItsCorrection() {
        // Row 0 has 4 printed and 4 written bars, row 1 has 5 and 3, and no parent check is done
        // for this route. The extras are passed to PageCorrectV2SchemaModel unchanged.
        val activity = open(DetectionType.Correct, PageCorrectV2Activity::class.java, 4 to 4, 5 to 3) { extras ->
            PageCorrectV2SchemaModel(extras["detection_id"], PageCorrectActivitySchemaModel.EnterType.PhotoSearch,
                PageCorrectActivitySchemaModel.ResultPageType.Conversation, extras)
        }
        val vm = ViewModelProvider(activity)[BaseSolutionVM::class.java]
        val crop = activity.findViewById<GestureCropImageView>(R.id.cropImageView)
        // Four written strokes answer the four printed ones; three do not answer five.
        waitFor(30_000) { crop.getCorrectStatus(1) != null }
        assertEquals(QuestionCorrectStatus.Right, crop.getCorrectStatus(0))
        assertEquals(QuestionCorrectStatus.Wrong, crop.getCorrectStatus(1))
        // Tapping row 1's band switches to question index 1, whose correction text names the
        // answer 5 and the 5 strokes.
        tap(crop, 30f, 120f)
        waitFor(30_000) { vm.currentIndex == 1 && shows(vm, "the answer is 5") }
        assertEquals(1, vm.currentIndex)
        assertNotNull(findText(vm.containerFragmentMap[vm.getCurrentPieceId()]?.view, "but question 2 shows 5 strokes"))
    }
}
