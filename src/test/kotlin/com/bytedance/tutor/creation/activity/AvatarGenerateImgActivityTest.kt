/*
 * Runs the avatar generation page end to end against a HippoServer that the test starts and stops,
 * with its store tables holding the backend's data. Each test grants privacy consent and runs the
 * launcher's SplashActivity. It then opens AvatarGenerateImgActivity with the enter_from extra the
 * creation home uses. Loading and generation finish asynchronously, so every result is awaited
 * with waitFor. The server is stopped in finally, so a failed assertion does not leave it running
 * for the next test.
 */
package com.bytedance.tutor.creation.activity

import android.content.Intent
import com.bytedance.edu.tutor.SplashActivity
import com.bytedance.edu.tutor.privacy.PrivacyPrefs
import com.bytedance.edu.tutor.tools.DebounceClickState
import com.bytedance.edu.tutor.waitFor
import com.bytedance.rpc.model.kotlin.InspirationTokenType
import com.bytedance.tutor.creation.model.ImgGenerateState
import com.google.gson.JsonParser
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import standin.server.HippoServer

/** The avatar page opens as the creation home opens it; a chosen role and a description give the picture the server made. */
@RunWith(RobolectricTestRunner::class)
class AvatarGenerateImgActivityTest {

    @Test
    fun aRoleAndDescriptionShowThePictureTheServerMadeForThem() {
        val server = HippoServer()
        server.start()
        try {
            PrivacyPrefs.setPrivacyGranted(true)
            val app = RuntimeEnvironment.getApplication()
            Robolectric.buildActivity(SplashActivity::class.java, app.packageManager.getLaunchIntentForPackage(app.packageName)).setup()
            val intent = Intent(app, AvatarGenerateImgActivity::class.java).putExtra("enter_from", "pic_create_homepage")
            // Window focus is given after setup(), the state the page is in before a user touches
            // the panel; the bottom sheet is read right after.
            val activity = Robolectric.buildActivity(AvatarGenerateImgActivity::class.java, intent).setup().windowFocusChanged(true).get()
            val panel = activity.bottomSheetFragment!!
            // The panel's view exists only once the fragment has been created, so its widgets are
            // looked up only after this wait.
            waitFor { panel.view != null }

            // The role is picked by the token type's numeric value, and the same value is later
            // expected in activity.inspirationTokenType.
            panel.getRoleWidget()!!.selectRoleByType(InspirationTokenType.AvatorBoy.value)
            panel.getDescriptionWidget().descriptionEditText.setText("A boy with a red scarf")
            // Clears the debounce state so the click on the next line is not dropped as a repeat
            // of an earlier click.
            DebounceClickState.resetRunnable.run()
            panel.getGenerateButton().performClick()
            // Generated is reached only after the server has answered, so the record it stored can
            // be read next.
            waitFor { activity.imgGenerateState == ImgGenerateState.Generated }

            // single() fails on zero or several records, so this also proves that the tap made
            // exactly one generation request.
            val record = server.store().table("creative_pic_records").asMap().values.single().asJsonObject
            assertEquals("A boy with a red scarf", record.get("description_token").asString)
            assertEquals(InspirationTokenType.AvatorBoy.value, activity.inspirationTokenType)
            // The picture shown uses the image address the server stored for the record, and the
            // activity keeps that same address in imageUrl.
            assertEquals(record.getAsJsonObject("image").get("image_url").asString, activity.unionImageView!!.imageUrl)
            assertEquals(activity.unionImageView!!.imageUrl, activity.imageUrl)
        } finally {
            server.stop()
        }
    }

    @Test
    fun aLoggedOutUserWithOneInspirationForTheRoleGetsAnEmptyDescription() {
        val server = HippoServer()
        server.start()
        try {
            // Seeds tool sub_type "2" with one inspiration for token type "2", whose
            // describe_token is a single candidate description.
            server.store().table("creative_tools").add("2", JsonParser.parseString(
                """{"sub_type":"2","name":"Avatar","inspiration_token_config_list":[{"inspiration_token_type":"2","sub_config":[{"describe_token":"A girl with a kite"}]}]}"""))
            PrivacyPrefs.setPrivacyGranted(true)
            val app = RuntimeEnvironment.getApplication()
            Robolectric.buildActivity(SplashActivity::class.java, app.packageManager.getLaunchIntentForPackage(app.packageName)).setup()
            val intent = Intent(app, AvatarGenerateImgActivity::class.java).putExtra("enter_from", "pic_create_homepage")
            val activity = Robolectric.buildActivity(AvatarGenerateImgActivity::class.java, intent).setup().windowFocusChanged(true).get()
            val panel = activity.bottomSheetFragment!!
            // Waits for both the panel and the tokens the view model loads from that tool, so the
            // empty text is checked after the inspiration has arrived.
            waitFor { panel.view != null && activity.viewModelLazy.inspirationTokens.value != null }

            // No login was announced, and even with one inspiration available the description
            // field stays empty.
            assertEquals("", panel.getDescriptionWidget().descriptionEditText.text.toString())
            // Loading that single inspiration does not close the page.
            assertFalse(activity.isFinishing)
        } finally {
            server.stop()
        }
    }
}
