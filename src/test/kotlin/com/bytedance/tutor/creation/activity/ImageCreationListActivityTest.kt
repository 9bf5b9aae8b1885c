/*
 * Opens the creation list through the sslocal tools link as a signed-in user and checks the tools
 * and art points seeded into HippoServer. A small row() helper builds the JSON rows for the store.
 * The login is announced through the account service after the splash has run, and the screen's
 * pointList and toolList are polled until both are filled. The finally block calls into the
 * account implementation and then stops the server.
 */
package com.bytedance.tutor.creation.activity

import android.content.Intent
import android.net.Uri
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bytedance.edu.tutor.SplashActivity
import com.bytedance.edu.tutor.privacy.PrivacyPrefs
import com.bytedance.edu.tutor.router.SchemeActivity
import com.bytedance.edu.tutor.waitFor
import com.bytedance.tutor.creation.R
import com.google.gson.JsonObject
import com.bytedance.edu.tutor.account.AccountService
import com.bytedance.edu.tutor.account.AccountServiceImpl
import com.bytedance.news.common.service.manager.ext.ServiceLocator
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import standin.server.HippoServer

/** The creation list link shows the server's tools and the user's art points with the learned count, and a tool opens its page. */
@RunWith(RobolectricTestRunner::class)
class ImageCreationListActivityTest {

    /**
     * Builds one store row from key/value pairs. Numbers stay JSON numbers, and everything else,
     * including numeric-looking strings such as "3", is stored as a string.
     */
    private fun row(vararg pairs: Pair<String, Any>) = JsonObject().apply {
        pairs.forEach { (key, value) -> if (value is Number) addProperty(key, value) else addProperty(key, value.toString()) }
    }

    @Test
    fun theListShowsToolsAndPointsAndATapOpensTheTool() {
        val server = HippoServer()
        server.start()
        try {
            // Voice with sub_type 3 is added before Text with sub_type 1, and the tools row shows
            // them in that order.
            server.store().table("creative_tools").add("1", row("sub_type" to "3", "name" to "Voice"))
            server.store().table("creative_tools").add("2", row("sub_type" to "1", "name" to "Text"))
            // Two points of type 1 with different learn_status values; exactly one of them is
            // counted as learned in the assertion below.
            server.store().table("art_points").add("1", row("id" to 1, "title" to "Ink wash", "point_type" to "1", "learn_status" to "2"))
            server.store().table("art_points").add("2", row("id" to 2, "title" to "Pixel art", "point_type" to "1", "learn_status" to "1"))
            PrivacyPrefs.setPrivacyGranted(true)
            val app = RuntimeEnvironment.getApplication()
            Robolectric.buildActivity(SplashActivity::class.java, app.packageManager.getLaunchIntentForPackage(app.packageName)).setup()
            // Login is announced after SplashActivity has run and before the link is followed, so
            // the list opens for a signed-in user.
            ServiceLocator.getService(AccountService::class).notifyLoginSuccess()
            val scheme = Robolectric.buildActivity(SchemeActivity::class.java,
                Intent(Intent.ACTION_VIEW, Uri.parse("sslocal://creation/tools"))).setup().get()
            val activity = Robolectric.buildActivity(ImageCreationListActivity::class.java, shadowOf(scheme).nextStartedActivity).setup().get()
            val list = activity.findViewById<RecyclerView>(R.id.image_creation_tools_point_recyclerview)
            // pointList reaches 5 entries for only 2 seeded points, so it holds more than the
            // points themselves.
            waitFor { activity.pointList.size == 5 && activity.toolList.size == 2 }
            list.measure(0, 0)
            list.layout(0, 0, 1080, 1920)

            // Entry 1 is the learned-count line, "learned 1/2": one learned point out of the 2
            // seeded.
            assertEquals("已学 1/2", activity.pointList[1])
            val tools = list.findViewHolderForAdapterPosition(0)!!.itemView as android.view.ViewGroup
            // Every child of row 0 is a tool label, in the order the server returned the tools.
            assertEquals(listOf("Voice", "Text"), (0 until tools.childCount).map { (tools.getChildAt(it) as TextView).text.toString() })
            // Child 1 is Text, and tapping it opens TextGenerateImgActivity.
            tools.getChildAt(1).performClick()
            assertEquals(TextGenerateImgActivity::class.java.name, shadowOf(activity).nextStartedActivity.component?.className)
        } finally {
            (ServiceLocator.getService(AccountService::class) as AccountServiceImpl).accountApi.a(false)
            server.stop()
        }
    }
}
