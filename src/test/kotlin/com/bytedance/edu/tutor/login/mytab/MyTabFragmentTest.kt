package com.bytedance.edu.tutor.login.mytab

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.children
import androidx.core.view.descendants
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.bytedance.edu.tutor.login.widget.GradeSelectedView
import com.bytedance.edu.tutor.waitFor
import com.bytedance.edu.tutor.wrongquestion.getGradeName
import androidx.recyclerview.widget.RecyclerView
import com.brisabex.hippo.R
import com.bytedance.edu.tutor.account.AccountService
import com.bytedance.edu.tutor.account.AccountServiceImpl
import com.bytedance.edu.tutor.login.mytab.itemactivity.EditInformationActivity
import com.bytedance.edu.tutor.login.mytab.itemactivity.MineSettingActivity
import com.bytedance.edu.tutor.tools.DebounceClickState
import com.bytedance.news.common.service.manager.lookup.getService
import com.edu.tutor.guix.avatar.StaticFrameView
import com.google.gson.JsonObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import standin.server.HippoServer

/**
 * The my tab shows the signed-in user's name and avatar from the server, and a tap on the name opens the
 * edit-profile page; its menu rows show their titles and a tap on one opens its page; the grade
 * dialog lists the grades and the one picked is stored.
 */
@RunWith(RobolectricTestRunner::class)
class MyTabFragmentTest {
    private val server = HippoServer()
    private val account get() = getService(AccountService::class) as AccountServiceImpl
    private val looper get() = shadowOf(Looper.getMainLooper())

    @Before
    fun start() {
        server.start()
        server.store().table("account").addProperty("user_id", 42)
        server.store().table("users").add("42", JsonObject().apply {
            addProperty("user_id", 42)
            addProperty("screen_name", "Mia")
            add("avatar", JsonObject().apply { addProperty("image_url", "http://localhost/mia.png") })
        })
        account.accountApi.a(true)
    }

    @After
    fun stop() {
        account.accountApi.a(false)
        server.stop()
    }

    /** Opens the tab and waits until it shows the user from the server. */
    private fun openTab(): Pair<FragmentActivity, Fragment> {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val tab = MyTabModule().fragment
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, tab).commitNow()
        waitFor { tab.view?.findViewById<TextView>(R.id.a47)?.text?.toString() == "Mia" }
        return activity to tab
    }

    @Test
    fun theTabShowsTheUserAndItsNameAndRowsOpenTheirPages() {
        val (activity, tab) = openTab()
        val name = tab.requireView().findViewById<TextView>(R.id.a47)
        assertEquals("Mia", name.text.toString())
        // The avatar shows the server's picture of the user.
        val avatar = tab.requireView().findViewById<View>(R.id.a46).findViewById<View>(R.id.iv_avatar) as StaticFrameView
        assertTrue(avatar.controller.toString().contains("http://localhost/mia.png"))

        DebounceClickState.resetRunnable.run()
        name.performClick()
        looper.idle()
        assertEquals(EditInformationActivity::class.java.name, shadowOf(activity).nextStartedActivity.component?.className)

        // The settings row shows its title through its binding, and a tap on it opens the settings page.
        val settingsTitle = activity.getString(R.string.my_tab_settings)
        val settingsRow = tab.requireView().findViewById<RecyclerView>(R.id.optionsList).children
            .first { row -> (row as ViewGroup).children.any { (it as? TextView)?.text == settingsTitle } }
        settingsRow.performClick()
        looper.idle()
        assertEquals(MineSettingActivity::class.java.name, shadowOf(activity).nextStartedActivity.component?.className)
    }

    @Test
    fun theGradeDialogListsTheGradesAndStoresThePickedOne() {
        val (_, tab) = openTab()
        DebounceClickState.resetRunnable.run()
        tab.requireView().findViewById<View>(R.id.my_tab_grade_mask).performClick()
        looper.idle()

        val dialog = ShadowDialog.getLatestDialog()
        val grades = (dialog.window!!.decorView as ViewGroup).descendants.filterIsInstance<GradeSelectedView>().single()
        assertEquals(12, grades.childCount)
        grades.children.first { (it as TextView).text == getGradeName(3) }.performClick()
        waitFor { server.store().table("users").getAsJsonObject("42").has("grade") }
        assertEquals(3, server.store().table("users").getAsJsonObject("42").get("grade").asInt)
        // The sheet closes when its slide-out animation ends.
        waitFor { !dialog.isShowing }
        assertFalse(dialog.isShowing)
    }
}
