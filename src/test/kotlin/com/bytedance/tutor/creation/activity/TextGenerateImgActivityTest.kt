package com.bytedance.tutor.creation.activity

import android.provider.MediaStore
import android.view.View
import android.widget.ImageView
import com.brisabex.hippo.R
import com.bytedance.edu.tutor.SplashActivity
import com.bytedance.edu.tutor.image.SimpleDrawViewWrapper
import com.bytedance.edu.tutor.privacy.PrivacyPrefs
import com.bytedance.edu.tutor.tools.DebounceClickState
import com.bytedance.edu.tutor.waitFor
import com.bytedance.tutor.creation.model.ImageCreationPublicViewModel
import com.bytedance.tutor.creation.model.ImgGenerateState
import com.edu.tutor.guix.tooltip.TutorTooltip
import com.google.gson.JsonParser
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

/** A prompt typed in the text-to-image panel is checked and drawn by the server, and the page shows the picture the server made for it and saves it to the album (real image decoding, hence native graphics). */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class TextGenerateImgActivityTest {

    @Test
    fun aTypedPromptShowsThePictureTheServerMadeForIt() {
        val server = HippoServer()
        server.start()
        try {
            server.store().table("creative_tools").add("1", JsonParser.parseString("""{"sub_type":"1","name":"Text"}"""))
            PrivacyPrefs.setPrivacyGranted(true)
            val app = RuntimeEnvironment.getApplication()
            Robolectric.buildActivity(SplashActivity::class.java, app.packageManager.getLaunchIntentForPackage(app.packageName)).setup()
            val activity = Robolectric.buildActivity(TextGenerateImgActivity::class.java).setup().windowFocusChanged(true).get()
            val panel = activity.bottomSheetFragment!!
            waitFor { panel.view != null }
            // The server's tools load first: they fill the description for a logged-out user.
            waitFor { activity.publicViewModel.loadingStatus.value == ImageCreationPublicViewModel.LoadingStatus.SUCCESS }

            panel.getDescriptionWidget().descriptionEditText.setText("A cat reading on the moon")
            DebounceClickState.resetRunnable.run()
            panel.getGenerateButton().performClick()
            waitFor { activity.imgGenerateState == ImgGenerateState.Generated }

            val record = server.store().table("creative_pic_records").asMap().values.single().asJsonObject
            assertEquals("A cat reading on the moon", record.get("description_token").asString)
            assertEquals(record.getAsJsonObject("image").get("image_url").asString, activity.imageScaleView!!.imageUrl)
            assertEquals(activity.imageScaleView!!.imageUrl, activity.imageUrl)
            // The picture at that address shows, and the save puts it into the album.
            val picture = activity.imageScaleView!!.findViewById<SimpleDrawViewWrapper>(R.id.image_creation_generated_w3h4_img)
            waitFor { picture.hierarchy.hasImage() }
            assertTrue(picture.hierarchy.hasImage())
            DebounceClickState.resetRunnable.run()
            activity.imageScaleView!!.findViewById<View>(R.id.image_creation_download_btn).performClick()
            val album = { shadowOf(app.contentResolver).insertStatements.map { it.contentValues.getAsString(MediaStore.Images.Media.DISPLAY_NAME) } }
            waitFor { album().isNotEmpty() }
            assertEquals(listOf("Picture_${record.get("record_id").asLong}.png.jpg"), album())
            // The first picture brings the scroll guide, a tooltip whose arrow below it is twice as wide as tall.
            val guide = shadowOf(app).latestPopupWindow as TutorTooltip
            val arrow = guide.toolkit.findViewById<ImageView>(com.brisabex.hippo.R.id.azc).drawable
            assertEquals(2 * arrow.intrinsicHeight, arrow.intrinsicWidth)
        } finally {
            server.stop()
        }
    }
}
