/*
 * Checks the creation home page, opened through the sslocal home_page link, against tools, topics
 * and posts seeded into HippoServer. The home hosts a feed fragment and a topic fragment that load
 * on their own, plus a tools list in the activity. Each part is therefore awaited separately with
 * waitFor before anything is read. Lists whose rows are asserted are measured and laid out by
 * hand, because RecyclerView binds view holders only during layout. The tests cover a full home,
 * an empty feed with its placeholder, and a post whose picture entry has no image_url.
 */
package com.bytedance.tutor.creation.activity

import android.content.Intent
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bytedance.edu.tutor.SplashActivity
import com.bytedance.edu.tutor.privacy.PrivacyPrefs
import com.bytedance.edu.tutor.router.SchemeActivity
import com.bytedance.edu.tutor.waitFor
import com.bytedance.edu.tutor.widget.skeleton.UiSkeletonBlockView
import com.edu.tutor.guix.placeholder.TutorBaseEmptyView
import com.bytedance.pony.xspace.widgets.recyclerview.multitype.MultiTypeAdapter
import com.bytedance.tutor.creation.R
import com.bytedance.tutor.creation.adapter.CreationTopicFeedAdapter
import com.bytedance.tutor.creation.fragment.CreationFeedFragment
import com.bytedance.tutor.creation.fragment.CreationTopicFragment
import com.google.gson.JsonParser
import hippo.api.turing.aigc.kotlin.CreativePicToolConfig
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import standin.server.HippoServer

/** The creation home link shows the server's tools, topics and published posts, and a tool opens its page; with no posts its feed says so. */
@RunWith(RobolectricTestRunner::class)
class CreationHomeActivityTest {

    @Test
    fun theHomeShowsToolsTopicsAndPostsAndATapOpensTheTool() {
        val server = HippoServer()
        server.start()
        try {
            // Shorthand that parses the JSON text and adds it to the named store table under the
            // given key.
            val table = { name: String, key: String, json: String -> server.store().table(name).add(key, JsonParser.parseString(json)) }
            // Two tools with different sub_types; the first tools row is later expected to hold
            // the Text tool at child index 1.
            table("creative_tools", "1", """{"sub_type":"2","name":"Avatar"}""")
            table("creative_tools", "2", """{"sub_type":"1","name":"Text"}""")
            table("topics", "1", """{"topic_id":1,"topic_title":"Space"}""")
            table("topics", "2", """{"topic_id":2,"topic_title":"Ocean"}""")
            // The single post has no topic, and its description comes back as the feed item's
            // shareTitle.
            table("posts", "7", """{"post_id":7,"description":"A whale","pic_list":[{"image_url":"/aigc/7.png"}]}""")
            PrivacyPrefs.setPrivacyGranted(true)
            val app = RuntimeEnvironment.getApplication()
            Robolectric.buildActivity(SplashActivity::class.java, app.packageManager.getLaunchIntentForPackage(app.packageName)).setup()
            val scheme = Robolectric.buildActivity(SchemeActivity::class.java,
                Intent(Intent.ACTION_VIEW, Uri.parse("sslocal://creation/home_page"))).setup().get()
            val activity = Robolectric.buildActivity(CreationHomeActivity::class.java, shadowOf(scheme).nextStartedActivity).setup().get()
            // A function rather than a list, so each call reads the fragment manager's current
            // fragments instead of a snapshot taken before they were added.
            val fragments = { activity.supportFragmentManager.fragments }
            // singleOrNull and the safe calls keep the wait returning false while the feed
            // fragment, its adapter or its data is missing.
            waitFor { fragments().filterIsInstance<CreationFeedFragment>().singleOrNull()?.adapter?.data?.size == 1 }
            val topics = fragments().filterIsInstance<CreationTopicFragment>().single().requireView().findViewById<RecyclerView>(R.id.rvTopicList)
            // as? yields null until the topic adapter is attached, so the wait polls again instead
            // of throwing.
            waitFor { (topics.adapter as? CreationTopicFeedAdapter)?.data?.size == 2 }
            val tools = activity.findViewById<RecyclerView>(R.id.image_creation_tools_point_recyclerview)
            // Waits until the first item of the tools adapter is a loaded CreativePicToolConfig.
            waitFor { (tools.adapter as MultiTypeAdapter).getItem(0) is CreativePicToolConfig }
            // measure(0, 0) passes UNSPECIFIED in both directions, and layout then gives a 1080 by
            // 400 box; without layout, findViewHolderForAdapterPosition has no bound holder to
            // return.
            tools.measure(0, 0)
            tools.layout(0, 0, 1080, 400)

            assertEquals("A whale", fragments().filterIsInstance<CreationFeedFragment>().single().adapter.data.single().shareTitle)
            // Topics keep the server's order: key 1 Space first, then key 2 Ocean.
            assertEquals(listOf("Space", "Ocean"), (topics.adapter as CreationTopicFeedAdapter).data.map { it.topicBaseInfo?.topicTitle })
            val row = tools.findViewHolderForAdapterPosition(0)!!.itemView as ViewGroup
            // The row is read as a ViewGroup whose direct child 1 is the Text tool's label.
            assertEquals("Text", (row.getChildAt(1) as TextView).text.toString())
            row.getChildAt(1).performClick()
            // The tap on Text starts TextGenerateImgActivity, which is read from the home
            // activity's shadow.
            assertEquals(TextGenerateImgActivity::class.java.name, shadowOf(activity).nextStartedActivity.component?.className)
            // The loading block draws in the skeleton's own grey.
            val skeleton = activity.findViewById<UiSkeletonBlockView>(R.id.creation_home_skeleton)
            // The skeleton is given a non-zero 100 by 40 size before draw() is called on it
            // directly.
            skeleton.layout(0, 0, 100, 40)
            val fills = mutableListOf<Int>()
            // A Canvas subclass that records the paint colour of each drawRect(RectF, Paint) call;
            // draws through other Canvas methods are not recorded.
            skeleton.draw(object : Canvas() { override fun drawRect(rect: RectF, paint: Paint) { fills += paint.color } })
            // Exactly one recorded rectangle, filled in that single colour.
            assertEquals(listOf(0xFFE5E6EB.toInt()), fills)
        } finally {
            server.stop()
        }
    }

    /** With no post published yet, the home's feed says so in its placeholder. */
    @Test
    fun anEmptyFeedSaysThereAreNoPosts() {
        val server = HippoServer()
        server.start()
        try {
            PrivacyPrefs.setPrivacyGranted(true)
            val app = RuntimeEnvironment.getApplication()
            Robolectric.buildActivity(SplashActivity::class.java, app.packageManager.getLaunchIntentForPackage(app.packageName)).setup()
            val scheme = Robolectric.buildActivity(SchemeActivity::class.java,
                Intent(Intent.ACTION_VIEW, Uri.parse("sslocal://creation/home_page"))).setup().get()
            val activity = Robolectric.buildActivity(CreationHomeActivity::class.java, shadowOf(scheme).nextStartedActivity).setup().get()
            // The feed fragment is read at once with single(), relying on it being added during
            // setup().
            val feed = activity.supportFragmentManager.fragments.filterIsInstance<CreationFeedFragment>().single()
            val empty = feed.requireView().findViewById<TutorBaseEmptyView>(R.id.emptyView)
            // The awaited text is the placeholder's no-posts title, set only once the empty result
            // has come back.
            waitFor { empty.net_error_title_text?.text?.toString() == "当前没有帖子" }

            // The placeholder view itself is visible, not just given its text.
            assertEquals(View.VISIBLE, empty.visibility)
            assertEquals("当前没有帖子", empty.net_error_title_text?.text?.toString())
        } finally {
            server.stop()
        }
    }

    /** A post whose picture has no address still shows in the feed under its title. */
    @Test
    fun aPostWithoutAPictureStillShowsItsTitle() {
        val server = HippoServer()
        server.start()
        try {
            // pic_list holds one empty object, so the post's picture has no image_url at all.
            server.store().table("posts").add("8", JsonParser.parseString("""{"post_id":8,"description":"No picture","pic_list":[{}]}"""))
            PrivacyPrefs.setPrivacyGranted(true)
            val app = RuntimeEnvironment.getApplication()
            Robolectric.buildActivity(SplashActivity::class.java, app.packageManager.getLaunchIntentForPackage(app.packageName)).setup()
            val scheme = Robolectric.buildActivity(SchemeActivity::class.java,
                Intent(Intent.ACTION_VIEW, Uri.parse("sslocal://creation/home_page"))).setup().get()
            val activity = Robolectric.buildActivity(CreationHomeActivity::class.java, shadowOf(scheme).nextStartedActivity).setup().get()
            val feed = activity.supportFragmentManager.fragments.filterIsInstance<CreationFeedFragment>().single()
            // The post still counts as one feed item without a picture address.
            waitFor { feed.adapter.data.size == 1 }
            val list = feed.requireView().findViewById<RecyclerView>(R.id.recyclerView)
            list.measure(0, 0)
            // Layout at 1080 by 1920 binds row 0 so that its title view can be read.
            list.layout(0, 0, 1080, 1920)

            val row = list.findViewHolderForAdapterPosition(0)!!.itemView
            // The title of row 0 is the post's description.
            assertEquals("No picture", row.findViewById<TextView>(R.id.tvPostTitle).text.toString())
        } finally {
            server.stop()
        }
    }
}
