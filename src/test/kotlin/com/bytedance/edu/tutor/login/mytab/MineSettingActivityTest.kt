package com.bytedance.edu.tutor.login.mytab

import android.content.Intent
import android.net.Uri
import android.os.Looper
import androidx.recyclerview.widget.RecyclerView
import com.brisabex.hippo.R
import com.edu.tutor.business.hybrid.TutorHybridActivity
import com.bytedance.edu.tutor.account.AccountService
import com.bytedance.edu.tutor.account.AccountServiceImpl
import com.bytedance.edu.tutor.login.mytab.itemactivity.MineSettingActivity
import com.bytedance.edu.tutor.login.util.PushSettingStore
import com.bytedance.edu.tutor.privacy.PrivacyPrefs
import com.bytedance.edu.tutor.router.SchemeActivity
import com.bytedance.edu.tutor.tools.DebounceClickState
import com.bytedance.news.common.service.manager.lookup.getService
import com.edu.tutor.guix.button.TutorButton
import com.edu.tutor.guix.button.TutorSwitch
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import standin.server.HippoServer
import java.time.Duration

/** The settings page opens from its route with its rows, and its logout button ends the session through the account service. */
@RunWith(RobolectricTestRunner::class)
class MineSettingActivityTest {

    @Test
    fun theSettingsRouteShowsTheRowsAndLogsOut() {
        PrivacyPrefs.setPrivacyGranted(true)
        // A click in an earlier test closes the shared debounce window; its reopening went with that test's looper.
        DebounceClickState.resetRunnable.run()
        // The registry's account service is cast to AccountServiceImpl so that its accountApi can
        // be reached; this test ends logged out through the page's own logout button.
        val account = getService(AccountService::class)!!
        (account as AccountServiceImpl).accountApi.a(true)
        val scheme = Robolectric.buildActivity(SchemeActivity::class.java, Intent(Intent.ACTION_VIEW, Uri.parse("sslocal://my_tab/setting"))).setup().get()
        // The route must resolve to MineSettingActivity, which is checked before the intent is
        // used to build the page.
        val started = shadowOf(scheme).nextStartedActivity!!
        assertEquals(MineSettingActivity::class.java.name, started.component!!.className)
        val activity = Robolectric.buildActivity(MineSettingActivity::class.java, started).setup().get()
        // Idling runs the work the page posted during setup, so the adapter holds its rows before
        // they are counted.
        shadowOf(Looper.getMainLooper()).idle()
        // Logged in: account security, parent status, permissions, about, third-party info, my info.
        assertEquals(6, activity.findViewById<RecyclerView>(R.id.ao5).adapter!!.itemCount)
        // The cast assumes every settings item is a MineSettingSelectedItemData; the first one's
        // title must be the account-security string.
        assertEquals(activity.getString(R.string.setting_account_security), activity.settingItems.map { (it as com.bytedance.edu.tutor.login.itemdata.MineSettingSelectedItemData).title }.first())
        // The parent status row opens the mode cards, each with its own title.
        activity.settingItems.filterIsInstance<com.bytedance.edu.tutor.login.itemdata.MineSettingSelectedItemData>()
            .first { it.title == activity.getString(R.string.setting_parent_status) }.clickCallback()
        shadowOf(Looper.getMainLooper()).idle()
        // The row's callback shows a fragment tagged switch_status; the idle above lets its
        // transaction commit, so its view exists here.
        val cards = activity.supportFragmentManager.findFragmentByTag("switch_status")!!.requireView()
        // The text view kj inside card1 must hold the first card's title.
        assertEquals("学生模式", cards.findViewById<android.view.View>(R.id.card1).findViewById<android.widget.TextView>(R.id.kj).text.toString())
        // One click must both end the session and finish the page.
        activity.findViewById<TutorButton>(R.id.setting_logout_button).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(account.isLogin())
        assertTrue(activity.isFinishing)
    }

    @Test
    fun theAccountSecurityRowsRecommendSwitchIsStoredOnTheServer() {
        // This test owns its HippoServer and, in finally, logs out and stops it, so a failure
        // leaves neither a server nor a session behind for later tests.
        val server = HippoServer()
        server.start()
        try {
            PrivacyPrefs.setPrivacyGranted(true)
            DebounceClickState.resetRunnable.run()
            val account = getService(AccountService::class)!!
            (account as AccountServiceImpl).accountApi.a(true)
            val scheme = Robolectric.buildActivity(SchemeActivity::class.java, Intent(Intent.ACTION_VIEW, Uri.parse("sslocal://my_tab/setting"))).setup().get()
            val activity = Robolectric.buildActivity(MineSettingActivity::class.java, shadowOf(scheme).nextStartedActivity).setup().get()
            val looper = shadowOf(Looper.getMainLooper())
            looper.idle()
            // Logged in, position 0 is the account-security row, as the first test's row order
            // shows.
            activity.findViewById<RecyclerView>(R.id.ao5).findViewHolderForAdapterPosition(0)!!.itemView.performClick()
            // The page's and the row's fetches answer off the main thread, and the switch takes a user's change once
            // its listener is back, 500 ms after it shows each answer.
            val answered = System.currentTimeMillis() + 1_000
            while (System.currentTimeMillis() < answered) {
                Thread.sleep(50)
                looper.idle()
            }
            // Advancing the looper by 600 ms passes the 500 ms after each answer at which the
            // switch's listener comes back, so the toggle below is sent to the server.
            looper.idleFor(Duration.ofMillis(600))
            val switch = activity.findViewById<TutorSwitch>(R.id.akw)
            // The switch must show push on before the user changes it.
            assertTrue(switch.isChecked)
            switch.toggle()
            val deadline = System.currentTimeMillis() + 10_000
            // Polls up to 10 seconds for the push_switch key; toggling from on to off must store
            // "0".
            while (!server.store().table("user_settings").has("push_switch") && System.currentTimeMillis() < deadline) {
                Thread.sleep(50)
                looper.idle()
            }
            assertEquals("0", server.store().table("user_settings").get("push_switch").asString)
        } finally {
            getService(AccountService::class)?.logout()
            server.stop()
        }
    }

    @Test
    fun theAccountSecurityRowKeepsTheStoredPushSwitchWhenTheFetchFails() {
        // No server runs, so the settings fetch fails.
        PushSettingStore.setPushEnabled(false)
        // Push is stored as off before the page opens, and the assertions below expect that value
        // to survive the failed fetch.
        PrivacyPrefs.setPrivacyGranted(true)
        DebounceClickState.resetRunnable.run()
        val account = getService(AccountService::class)!!
        (account as AccountServiceImpl).accountApi.a(true)
        try {
            val scheme = Robolectric.buildActivity(SchemeActivity::class.java, Intent(Intent.ACTION_VIEW, Uri.parse("sslocal://my_tab/setting"))).setup().get()
            val activity = Robolectric.buildActivity(MineSettingActivity::class.java, shadowOf(scheme).nextStartedActivity).setup().get()
            val looper = shadowOf(Looper.getMainLooper())
            looper.idle()
            activity.findViewById<RecyclerView>(R.id.ao5).findViewHolderForAdapterPosition(0)!!.itemView.performClick()
            looper.idle()
            // The fetches run off the main thread; a refused connection comes back within moments.
            val switch = activity.findViewById<TutorSwitch>(R.id.akw)
            val deadline = System.currentTimeMillis() + 2_000
            // The loop ends early only if the switch turns on; staying off for the full 2 seconds
            // is the passing path.
            while (!switch.isChecked && System.currentTimeMillis() < deadline) {
                Thread.sleep(50)
                looper.idle()
            }
            assertFalse(switch.isChecked)
            assertFalse(PushSettingStore.isPushEnabled())
        } finally {
            // Restores the session and the stored push value, so later tests in this JVM start
            // logged out with push enabled.
            account.logout()
            PushSettingStore.setPushEnabled(true)
        }
    }

    @Test
    fun theTitleTextOpensThePolicyPageInTheWebContainer() {
        // No account is logged in here, so the page shows its logged-out rows.
        PrivacyPrefs.setPrivacyGranted(true)
        DebounceClickState.resetRunnable.run()
        val scheme = Robolectric.buildActivity(SchemeActivity::class.java, Intent(Intent.ACTION_VIEW, Uri.parse("sslocal://my_tab/setting"))).setup().get()
        val activity = Robolectric.buildActivity(MineSettingActivity::class.java, shadowOf(scheme).nextStartedActivity).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        // Depending on how the page starts it, the intent may be recorded on the activity or on
        // the application, so both are checked.
        activity.findViewById<android.widget.TextView>(R.id.s0).performClick()
        val opened = shadowOf(activity).nextStartedActivity ?: shadowOf(activity.application).nextStartedActivity
        assertEquals(TutorHybridActivity::class.java.name, opened.component!!.className)
        // The container loads the page itself; the bar and title colours stay its own parameters.
        val page = Uri.parse(opened.dataString).getQueryParameter("url")!!
        // The url query parameter holds the address the web container loads; only its ending is
        // checked.
        assertTrue(page, page.endsWith("c_1695224377544009.htm"))
    }

    @Test
    fun theAboutRowListsItsPagesAndOpensThem() {
        // No account is logged in, so the about row sits at position 2 in the logged-out order
        // given below.
        PrivacyPrefs.setPrivacyGranted(true)
        DebounceClickState.resetRunnable.run()
        val scheme = Robolectric.buildActivity(SchemeActivity::class.java, Intent(Intent.ACTION_VIEW, Uri.parse("sslocal://my_tab/setting"))).setup().get()
        val activity = Robolectric.buildActivity(MineSettingActivity::class.java, shadowOf(scheme).nextStartedActivity).setup().get()
        val looper = shadowOf(Looper.getMainLooper())
        looper.idle()
        // Logged out: parent status, permissions, about, ...
        activity.findViewById<RecyclerView>(R.id.ao5).findViewHolderForAdapterPosition(2)!!.itemView.performClick()
        looper.idle()
        val list = activity.findViewById<RecyclerView>(R.id.about_recycler_view)
        // The about list must hold 10 rows, and position 1 is one of its document rows.
        assertEquals(10, list.adapter!!.itemCount)
        // Each document row opens its page in the web container.
        list.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        // As with the title text, the start may be recorded on either the activity or the
        // application.
        val opened = shadowOf(activity).nextStartedActivity ?: shadowOf(activity.application).nextStartedActivity
        assertEquals(TutorHybridActivity::class.java.name, opened.component!!.className)
        // The data string must name the user-agreement page.
        assertTrue(opened.dataString!!.contains("user-agreement"))
    }
}
