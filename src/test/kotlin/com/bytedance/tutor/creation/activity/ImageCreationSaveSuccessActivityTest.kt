/*
 * Opens the publish page of a saved picture through the sslocal publish link. Its query carries
 * the image address, its uri, a 600 by 800 size, the description token and sub_type. The first
 * test checks the picture's width and the input counter with its coloured span as text is typed.
 * It then publishes and reads the new post back from HippoServer's posts table. The second test
 * taps the topic entry with no topic seeded and waits for the picker fragment's placeholder to
 * replace its list.
 */
package com.bytedance.tutor.creation.activity

import android.content.Intent
import android.net.Uri
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.bytedance.edu.tutor.SplashActivity
import com.bytedance.edu.tutor.privacy.PrivacyPrefs
import com.bytedance.edu.tutor.router.SchemeActivity
import com.bytedance.edu.tutor.tools.DebounceClickState
import com.bytedance.edu.tutor.tools.DpUtils
import com.bytedance.edu.tutor.waitFor
import com.bytedance.tutor.creation.R
import com.bytedance.tutor.creation.fragment.TopicBottomDialogFragment
import com.edu.tutor.guix.placeholder.TutorBaseEmptyView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import standin.server.HippoServer

/** The publish link of a saved picture shows it at its 3:4 size, counts the typed description, its count coloured up to the slash, and publishes both as a post; its topic picker opens on a placeholder when there is no topic. */
@RunWith(RobolectricTestRunner::class)
class ImageCreationSaveSuccessActivityTest {

    @Test
    fun theSavedPictureIsShownAndPublishedWithItsDescription() {
        val server = HippoServer()
        server.start()
        try {
            PrivacyPrefs.setPrivacyGranted(true)
            val app = RuntimeEnvironment.getApplication()
            Robolectric.buildActivity(SplashActivity::class.java, app.packageManager.getLaunchIntentForPackage(app.packageName)).setup()
            // The 600 by 800 size in the query is the 3:4 shape the page sizes the picture by.
            val scheme = Robolectric.buildActivity(SchemeActivity::class.java, Intent(Intent.ACTION_VIEW, Uri.parse(
                "sslocal://creation/publish?image_url=http://localhost/cat.png&image_uri=cat&post_width=600&post_height=800&description_token=cat&sub_type=1"))).setup().get()
            val activity = Robolectric.buildActivity(ImageCreationSaveSuccessActivity::class.java, shadowOf(scheme).nextStartedActivity).setup().get()
            // The picture is expected 147dp wide, converted with DpUtils.toPx so the check holds
            // at whatever density the test runs.
            assertEquals(DpUtils.toPx(147f), activity.findViewById<android.view.View>(R.id.creation_save_picture).layoutParams.width)

            activity.findViewById<EditText>(R.id.creation_save_description).setText("My cat")
            // "My cat" has 6 characters, shown against a limit of 30.
            assertEquals("6/30", activity.findViewById<TextView>(R.id.creation_save_input_count).text.toString())
            // The count is coloured up to its slash, both digits once it reaches ten.
            activity.findViewById<EditText>(R.id.creation_save_description).setText("My cat, Tom")
            // The cast fails if the counter holds plain text, so the colour has to come as a span.
            val count = activity.findViewById<TextView>(R.id.creation_save_input_count).text as Spanned
            assertEquals("11/30", count.toString())
            // There must be exactly one ForegroundColorSpan, and its end is 2 in "11/30", the
            // slash's index, so it covers both digits of 11.
            assertEquals(2, count.getSpanEnd(count.getSpans(0, count.length, ForegroundColorSpan::class.java).single()))
            // The text is set back to "My cat" so the published description is the six-character
            // one.
            activity.findViewById<EditText>(R.id.creation_save_description).setText("My cat")
            // Clears the debounce state so the publish tap is handled.
            DebounceClickState.resetRunnable.run()
            activity.findViewById<android.view.View>(R.id.creation_save_publish_btn).performClick()
            // Publishing is asynchronous, and the wait ends as soon as any post is stored.
            waitFor { server.store().table("posts").asMap().isNotEmpty() }

            // single() also proves that the tap created exactly one post.
            val post = server.store().table("posts").asMap().values.single().asJsonObject
            assertEquals("My cat", post.get("description").asString)
            // The post's picture is the image_url from the link, unchanged.
            assertEquals("http://localhost/cat.png", post.getAsJsonArray("pic_list")[0].asJsonObject.get("image_url").asString)
        } finally {
            server.stop()
        }
    }

    /** With no topic on the server, the publish page's topic picker opens on its placeholder. */
    @Test
    fun theTopicPickerWithNoTopicsShowsItsPlaceholder() {
        val server = HippoServer()
        server.start()
        try {
            PrivacyPrefs.setPrivacyGranted(true)
            val app = RuntimeEnvironment.getApplication()
            Robolectric.buildActivity(SplashActivity::class.java, app.packageManager.getLaunchIntentForPackage(app.packageName)).setup()
            val scheme = Robolectric.buildActivity(SchemeActivity::class.java, Intent(Intent.ACTION_VIEW, Uri.parse(
                "sslocal://creation/publish?image_url=http://localhost/cat.png&image_uri=cat&post_width=600&post_height=800&description_token=cat&sub_type=1"))).setup().get()
            val activity = Robolectric.buildActivity(ImageCreationSaveSuccessActivity::class.java, shadowOf(scheme).nextStartedActivity).setup().get()
            DebounceClickState.resetRunnable.run()
            // The topic entry is found by a raw resource id rather than through R, and clicking it
            // opens the picker.
            activity.findViewById<View>(2131427985).performClick()
            // Local functions query the fragment manager again on every call, so the wait sees the
            // picker once it has been added.
            fun picker() = activity.supportFragmentManager.fragments.filterIsInstance<TopicBottomDialogFragment>().singleOrNull()?.view
            fun placeholder() = picker()?.findViewById<TutorBaseEmptyView>(R.id.emptyView)
            // With the topics table empty, the picker ends on its placeholder.
            waitFor { placeholder()?.visibility == View.VISIBLE }

            assertEquals(View.VISIBLE, placeholder()!!.visibility)
            // The refresh list is GONE while the placeholder shows, so the placeholder takes the
            // list's place.
            assertEquals(View.GONE, picker()!!.findViewById<View>(R.id.refreshLayout).visibility)
        } finally {
            server.stop()
        }
    }
}
