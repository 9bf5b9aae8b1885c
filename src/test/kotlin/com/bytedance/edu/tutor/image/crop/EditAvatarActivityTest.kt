/*
 * Writes a 400×200 PNG, blue in the left 200 columns and red in the rest, and opens the crop route
 * through SchemeActivity with that file's path as original_url. Once the crop frame exists it
 * clicks save, decodes the file named by the result's param_avatar extra, and checks the image's
 * size and its colour on each side.
 */
package com.bytedance.edu.tutor.image.crop

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.net.Uri
import android.os.Environment
import android.view.View
import com.brisabex.hippo.R
import com.bytedance.edu.tutor.privacy.PrivacyPrefs
import com.bytedance.edu.tutor.router.SchemeActivity
import com.bytedance.edu.tutor.tools.DebounceClickState
import com.bytedance.edu.tutor.waitFor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowEnvironment
import java.io.File

/** The crop route frames the middle square of a wide photo and saves just that square as the new avatar. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class EditAvatarActivityTest {

    @Test
    fun saveGivesBackTheFramedSquareOfThePhoto() {
        PrivacyPrefs.setPrivacyGranted(true)
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        val photo = File(RuntimeEnvironment.getApplication().filesDir, "wide.png")
        // Left half blue, right half red: the framed middle square shows both halves.
        val wide = Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.RED) }
        for (x in 0 until 200) for (y in 0 until 200) wide.setPixel(x, y, Color.BLUE)
        photo.outputStream().use { wide.compress(Bitmap.CompressFormat.PNG, 100, it) }

        val uri = Uri.parse("sslocal://avatar/crop").buildUpon().appendQueryParameter("original_url", photo.path).build()
        val scheme = Robolectric.buildActivity(SchemeActivity::class.java, Intent(Intent.ACTION_VIEW, uri)).setup().get()
        val activity = Robolectric.buildActivity(EditAvatarActivity::class.java, shadowOf(scheme).nextStartedActivity).setup().visible().get()
        // Waits until visibleRect is set, so the crop has a frame to cut before save is clicked.
        waitFor { activity.visibleRect != null }
        DebounceClickState.resetRunnable.run()
        activity.findViewById<View>(R.id.tv_save).performClick()
        waitFor { activity.isFinishing }

        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        val avatar = BitmapFactory.decodeFile(shadowOf(activity).resultIntent.getStringExtra("param_avatar"))
        // The frame is the middle 200×200 square, columns 100 to 300 of the photo, so the saved
        // image is about 200 px each way. The range allows a few pixels of rounding.
        assertTrue(avatar.width in 195..205 && avatar.height in 195..205)
        val left = avatar.getPixel(20, avatar.height / 2)
        val right = avatar.getPixel(avatar.width - 20, avatar.height / 2)
        // In a 200 px avatar, x 20 maps to photo column 120, in the blue half, and x 180 maps to
        // column 280, in the red half. The loose thresholds allow for blending.
        assertTrue(Color.blue(left) > 200 && Color.red(left) < 60 && Color.red(right) > 200 && Color.blue(right) < 60)
    }
}
