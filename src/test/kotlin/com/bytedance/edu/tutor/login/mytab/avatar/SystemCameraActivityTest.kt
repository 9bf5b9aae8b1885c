/*
 * Builds the avatar camera page twice from the same routed intent: first without the CAMERA
 * permission, then with it. Robolectric's package manager is given an activity that answers
 * ACTION_IMAGE_CAPTURE, so the page has a camera to start. The capture result is then fed back by
 * hand through receiveResult, and the page's own result intent is read.
 */
package com.bytedance.edu.tutor.login.mytab.avatar

import android.Manifest
import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.provider.MediaStore
import com.bytedance.edu.tutor.privacy.PrivacyPrefs
import com.bytedance.edu.tutor.router.SchemeActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File

/** The avatar camera route hands the camera a file to fill and gives the taken photo's path back; without the camera permission it gives nothing back. */
@RunWith(RobolectricTestRunner::class)
class SystemCameraActivityTest {

    @Test
    fun thePhotoTakenComesBackAsItsPathAndNoPermissionCancels() {
        PrivacyPrefs.setPrivacyGranted(true)
        val app = RuntimeEnvironment.getApplication()
        val scheme = Robolectric.buildActivity(SchemeActivity::class.java, Intent(Intent.ACTION_VIEW, Uri.parse("sslocal://avatar/camera"))).setup().get()
        // The routed intent is kept and reused for both page builds below, so both see the same
        // extras.
        val route = shadowOf(scheme).nextStartedActivity

        // Built before any permission is granted, the page finishes at once.
        val refused = Robolectric.buildActivity(SystemCameraActivity::class.java, route).setup().get()
        assertTrue(refused.isFinishing)
        assertEquals(Activity.RESULT_CANCELED, shadowOf(refused).resultCode)

        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        val camera = ComponentName("camera.app", "camera.app.Capture")
        shadowOf(app.packageManager).addActivityIfNotPresent(camera)
        // Registers the component for ACTION_IMAGE_CAPTURE in the default category, so the capture
        // intent resolves.
        shadowOf(app.packageManager).addIntentFilterForActivity(camera, IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE).apply { addCategory(Intent.CATEGORY_DEFAULT) })
        val activity = Robolectric.buildActivity(SystemCameraActivity::class.java, route).setup().get()
        val capture = shadowOf(activity).nextStartedActivityForResult
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.action)
        // The camera hands back no data intent. The page must report the file it passed to the
        // camera, not anything from the result.
        shadowOf(activity).receiveResult(capture.intent, Activity.RESULT_OK, null)

        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        // The extra is a list of paths. single() asserts there is exactly one, and isFile asserts
        // that it exists on disk.
        val paths = shadowOf(activity).resultIntent.getStringArrayListExtra("com.bytedance.edu.tutor.login.mytab.avatar:extra_image_filepath")!!
        assertTrue(File(paths.single()).isFile)
    }
}
