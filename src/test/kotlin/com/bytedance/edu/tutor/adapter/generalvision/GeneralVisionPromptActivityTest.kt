/*
 * Drives the prompt page against a local HippoServer. The server's store holds three prompts under
 * "photo-7", a bare host activity opens the page through the router with a real PNG from its cache
 * dir, and the test reads the listed chips, taps the second one and checks the model that the
 * answer page receives. The server is stopped in the finally block, so a failed assertion does not
 * leave it running.
 */
package com.bytedance.edu.tutor.adapter.generalvision

import android.graphics.Bitmap
import android.graphics.drawable.GradientDrawable
import android.os.Looper
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.brisabex.hippo.R
import com.bytedance.edu.tutor.adapter.generalvision.activity.GeneralVisionPromptActivity
import com.bytedance.edu.tutor.privacy.PrivacyPrefs
import com.bytedance.edu.tutor.roma.GeneralVisionPromptSchemeModel
import com.bytedance.edu.tutor.roma.GeneralVisionResultSchemeModel
import com.bytedance.edu.tutor.router.SchemeRouter
import com.bytedance.edu.tutor.tools.DebounceClickState
import com.bytedance.edu.tutor.waitFor
import com.google.gson.JsonArray
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import standin.server.HippoServer
import java.io.File
import java.time.Duration

/** A photo opens the prompt page, which lists the server's prompts for it; a chosen prompt opens the answer page with the photo and the prompt. */
@RunWith(RobolectricTestRunner::class)
class GeneralVisionPromptActivityTest {

    @Test
    fun aChosenPromptOpensTheAnswerPage() {
        val server = HippoServer()
        server.start()
        try {
            // The key must match the uniqueKey passed to the page below, and this order is the
            // order the chips are expected in.
            server.store().table("general_vision_prompts").add("photo-7", JsonArray().apply { add("这是什么植物"); add("它怎么养"); add("它开什么花") })
            PrivacyPrefs.setPrivacyGranted(true)
            // A plain activity to route from; the intent it starts is taken from its shadow to
            // build the prompt page.
            val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
            val photo = File(host.cacheDir, "plant.png").apply {
                // 60 × 40 matches image_width and image_height in the transition info below.
                outputStream().use { Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
            }
            SchemeRouter.openRomaForResult(GeneralVisionPromptSchemeModel(uniqueKey = "photo-7", url = photo.path, uri = "img-7",
                imagePath = photo.path, imageTransitionInfo = "{\"image_width\":60,\"image_height\":40,\"image_x\":0,\"image_y\":0}"), host, 1)
            val page = Robolectric.buildActivity(GeneralVisionPromptActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
            // Moves the looper clock one second ahead, so delayed posts run; waitFor's idle() only
            // runs tasks that are already due.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
            val list = page.findViewById<RecyclerView>(R.id.general_vision_prompt_list)
            waitFor { list.adapter?.itemCount == 3 }
            // Robolectric does no layout by itself, and the list creates its item views only on
            // layout; 0 is an unspecified measure spec.
            list.measure(0, 0)
            // 1080 × 1200 is enough room for all three chips, so childCount is 3 and each index
            // maps to its prompt.
            list.layout(0, 0, 1080, 1200)
            assertEquals(listOf("这是什么植物", "它怎么养", "它开什么花"), (0 until list.childCount).map { (list.getChildAt(it) as TextView).text.toString() })
            // Each prompt is a chip on the prompt background colour.
            assertEquals(page.getColor(R.color.c_333333_60), ((list.getChildAt(0).background as GradientDrawable).color!!.defaultColor))

            // Runs the debounce reset before the tap, as the home tests do before theirs.
            DebounceClickState.resetRunnable.run()
            list.getChildAt(1).performClick()
            val opened = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
            val result = opened.extras!!.getParcelable<GeneralVisionResultSchemeModel>("param_schema_model")!!
            // The tapped chip is index 1, so the prompt is "它怎么养"; url and uri are the photo path
            // and "img-7" passed in above.
            assertEquals(listOf(photo.path, "它怎么养", "img-7"), listOf(result.url, result.prompt, result.uri))
            assertTrue(result.promptSendFromRecommend)
            // The prompt page finishes itself once it has handed over to the answer page.
            assertTrue(page.isFinishing)
        } finally {
            server.stop()
        }
    }
}
