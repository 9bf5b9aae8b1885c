package com.bytedance.edu.tutor.login.mytab

import android.os.Looper
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.children
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.brisabex.hippo.R
import com.bytedance.edu.tutor.account.AccountService
import com.bytedance.edu.tutor.account.AccountServiceImpl
import com.bytedance.edu.tutor.login.mytab.itemactivity.EditInformationActivity
import com.bytedance.edu.tutor.login.mytab.itemactivity.MineSettingActivity
import com.bytedance.edu.tutor.tools.DebounceClickState
import com.bytedance.news.common.service.manager.lookup.getService
import com.google.gson.JsonObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import standin.server.HippoServer

/** The my tab shows the signed-in user's name from the server, and a tap on the name opens the edit-profile page; its menu rows show their titles and a tap on one opens its page. */
@RunWith(RobolectricTestRunner::class)
class MyTabFragmentTest {
    private val server = HippoServer()

    @Before
    fun start() {
        server.start()
    }

    @After
    fun stop() {
        server.stop()
    }

    @Test
    fun theTabShowsTheUserAndItsNameAndRowsOpenTheirPages() {
        server.store().table("account").addProperty("user_id", 42)
        server.store().table("users").add("42", JsonObject().apply {
            addProperty("user_id", 42)
            addProperty("screen_name", "Mia")
        })
        val account = getService(AccountService::class) as AccountServiceImpl
        account.accountApi.a(true)
        try {
            val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
            val tab = MyTabModule().fragment
            activity.supportFragmentManager.beginTransaction().add(android.R.id.content, tab).commitNow()
            val looper = shadowOf(Looper.getMainLooper())
            val deadline = System.currentTimeMillis() + 10_000
            while (tab.view?.findViewById<TextView>(R.id.a47)?.text?.toString() != "Mia" && System.currentTimeMillis() < deadline) {
                Thread.sleep(50)
                looper.idle()
            }
            val name = tab.requireView().findViewById<TextView>(R.id.a47)
            assertEquals("Mia", name.text.toString())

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
        } finally {
            account.accountApi.a(false)
        }
    }
}
