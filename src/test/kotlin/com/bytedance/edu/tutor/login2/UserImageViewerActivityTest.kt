package com.bytedance.edu.tutor.login2

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.net.Uri
import android.os.Environment
import android.os.Looper
import android.view.View
import android.widget.TextView
import com.brisabex.hippo.R
import com.bytedance.edu.tutor.image.crop.EditImageCropDialog
import com.bytedance.edu.tutor.permission.PermissionUtils
import com.bytedance.edu.tutor.privacy.PrivacyPrefs
import com.bytedance.edu.tutor.router.SchemeActivity
import com.bytedance.edu.tutor.tools.DebounceClickState
import com.bytedance.edu.tutor.waitFor
import com.edu.tutor.guix.button.TutorButton
import com.edu.tutor.guix.dialog.TutorAlert
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowWindowManagerImpl
import standin.server.HippoServer
import java.io.File
import java.time.Duration
import java.util.Base64

/** The profile picture route shows the avatar with its change buttons; a photo from the album opens the crop dialog, whose save asks to confirm the new avatar; confirming stores the turned crop on the server as the avatar. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class UserImageViewerActivityTest {
    private val server = HippoServer()

    @Before
    fun start() {
        server.start()
    }

    @After
    fun stop() {
        server.stop()
    }

    private fun tap(view: View) {
        DebounceClickState.resetRunnable.run()
        view.performClick()
    }

    @Test
    fun anAlbumPhotoIsCroppedTurnedAndSavedAsTheAvatar() {
        PrivacyPrefs.setPrivacyGranted(true)
        val app = RuntimeEnvironment.getApplication()
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        shadowOf(app).grantPermissions(*PermissionUtils.storagePermissions())
        val photo = File(app.filesDir, "face.png")
        // Left half red, right half green, so that a quarter turn shows in the saved avatar.
        val face = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.GREEN) }
        for (x in 0 until 100) for (y in 0 until 200) face.setPixel(x, y, Color.RED)
        photo.outputStream().use { face.compress(Bitmap.CompressFormat.PNG, 100, it) }

        val uri = Uri.parse("sslocal://mine/image_viewer").buildUpon()
            .appendQueryParameter("scene", "1").appendQueryParameter("image_url", "file://${photo.path}").build()
        val scheme = Robolectric.buildActivity(SchemeActivity::class.java, Intent(Intent.ACTION_VIEW, uri)).setup().get()
        val activity = Robolectric.buildActivity(UserImageViewerActivity::class.java, shadowOf(scheme).nextStartedActivity).setup().visible().get()
        val change = activity.findViewById<TutorButton>(R.id.`is`)
        waitFor { change.visibility == View.VISIBLE }
        assertEquals("更换头像", change.text.toString())
        assertEquals("更换挂件", activity.findViewById<TutorButton>(R.id.it).text.toString())

        // The picker sheet offers the camera and the album; the album hands back a photo.
        tap(change)
        val sheet = ShadowDialog.getLatestDialog()
        assertTrue(sheet.isShowing)
        assertNotNull(sheet.findViewById<TextView>(R.id.av9))
        tap(sheet.findViewById(R.id.ce))
        val pick = shadowOf(activity).nextStartedActivityForResult.intent
        assertEquals(Intent.ACTION_PICK, pick.action)
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, Intent().setData(Uri.fromFile(photo)))

        // The crop dialog opens on the photo, and saving the crop asks to confirm the new avatar.
        waitFor { activity.supportFragmentManager.fragments.any { it is EditImageCropDialog && it.view != null } }
        val crop = activity.supportFragmentManager.fragments.filterIsInstance<EditImageCropDialog>().single()
        tap(crop.requireView().findViewById(R.id.img_rotate))
        tap(crop.requireView().findViewById(R.id.tv_save))
        waitFor { ShadowDialog.getLatestDialog() is TutorAlert }
        assertTrue(ShadowDialog.getLatestDialog() is TutorAlert)

        // Saving uploads the crop, turned a quarter clockwise, and the server keeps it as the user's avatar; a toast says so.
        tap((ShadowDialog.getLatestDialog() as TutorAlert).findViewById(R.id.abl))
        val shown = ArrayList<View>()
        waitFor(20_000) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Shadow.extract<ShadowWindowManagerImpl>(activity.windowManager).views.forEach { it.findViewsWithText(shown, activity.getString(R.string.user_avatar_update_success), View.FIND_VIEWS_WITH_TEXT) }
            shown.isNotEmpty()
        }
        assertTrue(shown.isNotEmpty())
        val avatar = server.store().table("users").entrySet().single { it.value.asJsonObject.has("avatar") }.value.asJsonObject.getAsJsonObject("avatar")
        val bytes = Base64.getDecoder().decode(server.store().table("images").getAsJsonObject(avatar.get("image_uri").asString).get("bytes").asString)
        val saved = BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
        val topRight = saved.getPixel(saved.width * 3 / 4, saved.height / 4)
        assertTrue(Color.red(topRight) > 200 && Color.green(topRight) < 60)
    }
}
