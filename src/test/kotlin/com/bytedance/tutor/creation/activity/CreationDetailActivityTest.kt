/*
 * Opens a post's detail page through the app's deep-link router and checks it against rows seeded
 * into HippoServer before any activity starts. The link first goes through SchemeActivity, and the
 * intent it starts is replayed into CreationDetailActivity. The screen is then compared with the
 * server's data: description and picture after loading, then the like count and the stored is_like
 * flag after a tap.
 */
package com.bytedance.tutor.creation.activity

import android.content.Intent
import android.net.Uri
import android.widget.TextView
import com.bytedance.edu.tutor.SplashActivity
import com.bytedance.edu.tutor.image.SimpleDrawViewWrapper
import com.bytedance.edu.tutor.privacy.PrivacyPrefs
import com.bytedance.edu.tutor.router.SchemeActivity
import com.bytedance.edu.tutor.tools.DebounceClickState
import com.bytedance.edu.tutor.waitFor
import com.bytedance.tutor.creation.R
import com.google.gson.JsonParser
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import standin.server.HippoServer

/** The post detail link shows the published post's picture and description from the server, and a tap likes it. */
@RunWith(RobolectricTestRunner::class)
class CreationDetailActivityTest {

    @Test
    fun theDetailShowsThePublishedPostAndATapLikesIt() {
        val server = HippoServer()
        server.start()
        try {
            // Topic 3 is stored so that the post's topic_id_list entry [3] refers to a topic the
            // server knows.
            server.store().table("topics").add("3", JsonParser.parseString("""{"topic_id":3,"topic_title":"Space"}"""))
            server.store().table("posts").add("7", JsonParser.parseString(
                """{"post_id":7,"description":"A whale","topic_id_list":[3],"pic_list":[{"image_url":"/aigc/7.png"}]}"""))
            PrivacyPrefs.setPrivacyGranted(true)
            val app = RuntimeEnvironment.getApplication()
            Robolectric.buildActivity(SplashActivity::class.java, app.packageManager.getLaunchIntentForPackage(app.packageName)).setup()
            val scheme = Robolectric.buildActivity(SchemeActivity::class.java,
                Intent(Intent.ACTION_VIEW, Uri.parse("sslocal://creation/post_detail?post_id=7"))).setup().get()
            // SchemeActivity routes by starting another activity, and Robolectric only records
            // that intent, so it is built here by hand.
            val activity = Robolectric.buildActivity(CreationDetailActivity::class.java, shadowOf(scheme).nextStartedActivity).setup().get()
            val description = activity.findViewById<TextView>(R.id.creation_detail_description)
            // Loading is asynchronous, and the description reading "A whale" marks that the post
            // has arrived.
            waitFor { description.text.toString() == "A whale" }

            assertEquals("A whale", description.text.toString())
            // The picture is checked only by its controller's text containing the post's
            // /aigc/7.png address.
            assertTrue(activity.findViewById<SimpleDrawViewWrapper>(R.id.creation_detail_picture).controller.toString().contains("/aigc/7.png"))
            val likes = activity.findViewById<TextView>(R.id.creation_detail_like_num)
            // The seeded post has no like count, so the page starts at 0.
            assertEquals("0", likes.text.toString())
            // Clears the debounce state so the like tap below is not ignored.
            DebounceClickState.resetRunnable.run()
            activity.findViewById<android.view.View>(R.id.creation_detail_like_layout).performClick()
            waitFor { likes.text.toString() == "1" }
            assertEquals("1", likes.text.toString())
            // The like reaches the server too: stored post 7 now has is_like set to true.
            assertTrue(server.store().table("posts").getAsJsonObject("7").get("is_like").asBoolean)
        } finally {
            server.stop()
        }
    }
}
