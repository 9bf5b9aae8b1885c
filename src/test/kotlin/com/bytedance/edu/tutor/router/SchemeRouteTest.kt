package com.bytedance.edu.tutor.router

import android.content.Intent
import android.net.Uri
import com.bytedance.android.anniex.container.ui.AnnieXDefaultActivity
import com.bytedance.edu.tutor.HomeActivity
import com.bytedance.edu.tutor.login.mytab.itemactivity.EditInformationActivity
import com.bytedance.edu.tutor.privacy.PrivacyPrefs
import com.bytedance.lego.init.InitTaskRegistry
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File

/** A scheme URL opened from outside reaches the activity that the route table names for its path. */
@RunWith(RobolectricTestRunner::class)
class SchemeRouteTest {

    private fun open(url: String): Intent? {
        // Routes open only once the user has agreed to the privacy terms.
        PrivacyPrefs.setPrivacyGranted(true)
        val controller = Robolectric.buildActivity(SchemeActivity::class.java, Intent(Intent.ACTION_VIEW, Uri.parse(url)))
        val activity = controller.setup().get()
        assertTrue("the scheme activity closes itself", activity.isFinishing)
        return shadowOf(activity).nextStartedActivity
    }

    @Test
    fun aKnownPathOpensItsActivityWithTheQuery() {
        val started = open("sslocal://user_edit_page?from=test")!!
        assertEquals(EditInformationActivity::class.java.name, started.component!!.className)
        assertEquals("test", started.getStringExtra("from"))
    }

    @Test
    fun aLinkToTheHomeOnAColdStartShowsTheHomeAndRunsTheStartUpTasks() {
        val started = open("sslocal://home/main")!!
        assertEquals(HomeActivity::class.java.name, started.component!!.className)
        // No splash ran in this start: the home's start-up periods pass the splash's instead of waiting for them.
        val home = Robolectric.buildActivity(HomeActivity::class.java, started).setup().get()
        assertEquals(5, home.binding.tabContainer.homeIndicator.childCount)
        assertTrue(InitTaskRegistry.getInitTaskMap()["QueuedWorkInitTask"]!!.finished)
    }

    @Test
    fun anUnknownPathLaunchesTheApp() {
        val started = open("sslocal://no_such_page")!!
        assertEquals("com.bytedance.edu.tutor.SplashActivity", started.component!!.className)
    }

    @Test
    fun aLynxRouteOpensTheLynxContainerThroughTheHybridInterceptor() {
        // The start's router task registered the interceptors; a lynxview route is theirs.
        val card = File(RuntimeEnvironment.getApplication().filesDir, "card.js").apply { writeText("card") }
        val started = open("sslocal://lynxview?surl=" + Uri.encode("file://" + card.path))!!
        assertEquals(AnnieXDefaultActivity::class.java.name, started.component!!.className)
        assertEquals("file://" + card.path, started.data!!.getQueryParameter("surl"))
        // A card outside the app's own files is refused: the container gets the error page.
        assertEquals("sslocal://webview/error", open("sslocal://lynxview?surl=file%3A%2F%2F%2Fetc%2Fhosts")!!.data.toString())
    }
}
