package com.bytedance.edu.tutor.login.mytab

import android.app.Activity
import android.content.Intent
import android.graphics.Rect
import android.net.Uri
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.brisabex.hippo.R
import com.bytedance.edu.tutor.login.itemdata.ImageLoadStatus
import com.bytedance.edu.tutor.login.mytab.itemactivity.MineFeedbackActivity
import com.bytedance.edu.tutor.permission.PermissionUtils
import com.bytedance.edu.tutor.privacy.PrivacyPrefs
import com.bytedance.edu.tutor.router.SchemeActivity
import com.bytedance.edu.tutor.waitFor
import com.edu.tutor.guix.button.TutorButton
import java.io.File
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import standin.server.HippoServer

/** Feedback written on the my-tab feedback page, with a picked image, reaches the server, tagged with where it came from. */
@RunWith(RobolectricTestRunner::class)
class MineFeedbackActivityTest {
    private val server = HippoServer()

    @Before
    fun start() {
        server.start()
    }

    @After
    fun stop() {
        server.stop()
    }

    /**
     * Grants privacy consent first, then builds the activity that SchemeActivity started for the
     * url, since Robolectric only records started activities.
     */
    private fun openPage(url: String): MineFeedbackActivity {
        PrivacyPrefs.setPrivacyGranted(true)
        val scheme = Robolectric.buildActivity(SchemeActivity::class.java, Intent(Intent.ACTION_VIEW, Uri.parse(url))).setup().get()
        return Robolectric.buildActivity(MineFeedbackActivity::class.java, shadowOf(scheme).nextStartedActivity).setup().get()
    }

    @Test
    fun submitTakesFiveToTwoHundredCharacters() {
        val activity = openPage("sslocal://my_tab/feedback")
        val input = activity.findViewById<EditText>(R.id.wp)
        val submit = activity.findViewById<TutorButton>(R.id.wn)
        // Traced bounds: "slow" is 4 characters, under five, so submit stays off; 200 characters
        // turns it on; 201 turns it off again.
        input.setText("slow")
        assertFalse(submit.isEnabled)
        input.setText("a".repeat(200))
        assertTrue(submit.isEnabled)
        input.setText("a".repeat(201))
        assertFalse(submit.isEnabled)
    }

    @Test
    fun feedbackWithAPickedImageIsFiledAndClosesThePage() {
        // Storage permissions are granted on the application up front, so the tile's tap finds
        // them already held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(*PermissionUtils.storagePermissions())
        val activity = openPage("sslocal://my_tab/feedback")
        // The user taps the add-image tile, and the album hands back a photo.
        val list = activity.findViewById<RecyclerView>(R.id.wq)
        val tile = list.getChildAt(0).findViewById<View>(R.id.image)
        // Maps the tile's bounds into list coordinates and sends a down, then an up 50 ms later,
        // at its centre, so the tap passes through the list's own touch handling.
        val spot = Rect(0, 0, tile.width, tile.height).also { list.offsetDescendantRectToMyCoords(tile, it) }
        val x = spot.exactCenterX()
        val y = spot.exactCenterY()
        val time = SystemClock.uptimeMillis()
        list.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0))
        list.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, x, y, 0))
        // The tap must start an activity for result with ACTION_PICK; the same intent is passed
        // back to deliver the album's answer.
        val pick = shadowOf(activity).nextStartedActivityForResult.intent
        assertEquals(Intent.ACTION_PICK, pick.action)
        // A small temp jpg serves as the picked photo and is returned as a file Uri with
        // RESULT_OK.
        val photo = File.createTempFile("photo", ".jpg").apply { writeBytes(byteArrayOf(9, 8, 7)) }
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, Intent().setData(Uri.fromFile(photo)))
        // Either final load status ends the wait, so a failed load stops the wait early and fails
        // the next assertion rather than running out the wait.
        waitFor { activity.imageList[0].loadStatus.let { it == ImageLoadStatus.SUCCESS || it == ImageLoadStatus.FAIL } }
        assertEquals(ImageLoadStatus.SUCCESS, activity.imageList[0].loadStatus)

        activity.findViewById<EditText>(R.id.wp).setText("the timer stops")
        activity.findViewById<TutorButton>(R.id.wn).performClick()
        // The page finishing is the sign that the submission succeeded; this wait is passed
        // 20_000, more than the other waits in this file.
        waitFor(20_000) { activity.isFinishing }

        assertTrue("the page closes on success", activity.isFinishing)
        val stored = server.store().table("feedback").entrySet().single().value.asJsonObject
        // endsWith rather than equals: the stored content may carry text before what the user
        // typed.
        assertTrue(stored.get("content").asString.endsWith("the timer stops"))
        assertEquals("common_feedback", stored.get("source").asString)
        // single() on both tables needs exactly one feedback entry and one uploaded image, and the
        // feedback's image_uri must equal the image's key in the server's store.
        val uploaded = server.store().table("images").entrySet().single()
        assertEquals(uploaded.key, stored.getAsJsonArray("image_list").single().asJsonObject.get("image_uri").asString)
    }
}
