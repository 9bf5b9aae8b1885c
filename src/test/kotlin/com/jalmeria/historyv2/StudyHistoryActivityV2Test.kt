/*
 * Runs the study history page against a local HippoServer that each test starts and stops. Each
 * test grants privacy, signs in through the login screens, seeds rows in the server's
 * study_records table and opens the history route from a plain host activity. The page is then
 * built from the intent that the router started. Records load asynchronously, so the assertions
 * wait on the page's adapter items. The finally blocks log out and stop the server even when an
 * assertion fails.
 */
package com.jalmeria.historyv2

import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.brisabex.hippo.R
import com.bytedance.edu.tutor.login.loginview.UserLoginActivity
import com.bytedance.edu.tutor.login.widget.PhoneEditText
import com.bytedance.edu.tutor.router.SchemeActivity
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.bytedance.edu.tutor.account.AccountService
import com.bytedance.edu.tutor.privacy.PrivacyPrefs
import com.bytedance.edu.tutor.router.SchemeRouter
import com.bytedance.edu.tutor.study.oral.OralReportActivity
import com.bytedance.edu.tutor.tools.DebounceClickState
import com.bytedance.edu.tutor.waitFor
import com.bytedance.news.common.service.manager.lookup.getService
import com.google.gson.JsonObject
import com.jalmeria.historyv2.model.StudyHistoryUiItem
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import java.time.Duration
import org.robolectric.Shadows.shadowOf
import standin.server.HippoServer

/** The study history route lists the stored records under their day, and a tapped record opens the page its scheme names. */
@RunWith(RobolectricTestRunner::class)
class StudyHistoryActivityV2Test {

    @Test
    fun theRouteListsRecordsByDayAndATappedOneOpens() {
        val server = HippoServer()
        server.start()
        try {
            PrivacyPrefs.setPrivacyGranted(true)
            // The page lists the records of a signed-in user: one signs in on the login page first.
            val looper = shadowOf(Looper.getMainLooper())
            signIn()
            assertTrue(getService(AccountService::class)!!.isLogin())
            // Rows are keyed as type-id ("1-31" for a type 1 record with id 31), and create_time
            // is in seconds, so this record falls on the current day's header.
            server.store().table("study_records").add("1-31", JsonObject().apply {
                addProperty("record_id", 31)
                addProperty("record_type", "1")
                addProperty("create_time", System.currentTimeMillis() / 1000)
                addProperty("title", "Fractions")
                addProperty("schema", "sslocal://oral_practice/report?exercise_id=5")
            })
            // The host activity only gives the router something to start from. The page is built
            // from the intent the router started, so it gets what the route put in it.
            val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
            SchemeRouter.openScheme(host, "sslocal://study/history/v2")
            val page = Robolectric.buildActivity(StudyHistoryActivityV2::class.java, shadowOf(host).nextStartedActivity).setup().get()
            // Records arrive asynchronously, so this polls until the first text record reaches the
            // adapter.
            waitFor { page.adapter.items.any { it is StudyHistoryUiItem.TextTypeItem } }

            val items = page.adapter.items
            assertEquals("今天", (items[0] as StudyHistoryUiItem.DateHeaderItem).dayText)
            assertEquals("Fractions", (items[1] as StudyHistoryUiItem.TextTypeItem).title)
            val list = page.findViewById<View>(R.id.aty).findViewById<RecyclerView>(R.id.a_5)
            // Idling the main looper lets work posted to the main thread run before the view
            // holders are looked up.
            looper.idleFor(Duration.ofMillis(100))
            assertEquals("今天", list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<TextView>(R.id.q3).text.toString())
            DebounceClickState.resetRunnable.run()
            list.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
            // The record's scheme names an oral practice report, so tapping its row starts
            // OralReportActivity from the page.
            assertEquals(OralReportActivity::class.java.name, shadowOf(page).nextStartedActivity.component?.className)
        } finally {
            // Logging out here keeps the account from carrying over to the next test. The ?. skips
            // the logout when the service lookup gives null.
            getService(AccountService::class)?.logout()
            server.stop()
        }
    }

    @Test
    fun aFailedNextPageKeepsTheRecordsAlreadyListed() {
        val server = HippoServer()
        server.start()
        try {
            PrivacyPrefs.setPrivacyGranted(true)
            val looper = shadowOf(Looper.getMainLooper())
            signIn()
            // One record more than a page of 20, so the list ends in a footer that loads the next page.
            val now = System.currentTimeMillis() / 1000
            // Worked order: create_time is now minus id, so id 1 is newest and id 21 oldest.
            // Listed newest first, the first page of 20 holds Fractions 1 to 20, and Fractions 21
            // could only come with the next page.
            for (id in 1..21) {
                server.store().table("study_records").add("1-$id", JsonObject().apply {
                    addProperty("record_id", id)
                    addProperty("record_type", "1")
                    addProperty("create_time", now - id)
                    addProperty("title", "Fractions $id")
                    addProperty("schema", "sslocal://oral_practice/report?exercise_id=5")
                })
            }
            val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
            SchemeRouter.openScheme(host, "sslocal://study/history/v2")
            val page = Robolectric.buildActivity(StudyHistoryActivityV2::class.java, shadowOf(host).nextStartedActivity).setup().get()
            waitFor { page.adapter.items.any { it is StudyHistoryUiItem.TextTypeItem } }
            looper.idleFor(Duration.ofMillis(100))

            // The server fails the next page; the user scrolls down to the footer.
            server.route("/hippo/turing/user/v1/study_record/list") { _, _ -> error("server down") }
            // Scrolling 100,000 px, far past the list's height, brings the footer into view. The
            // footer then asks the now failing route for the next page.
            page.findViewById<View>(R.id.aty).findViewById<RecyclerView>(R.id.a_5).scrollBy(0, 100_000)
            waitFor { page.viewModel.uiState.value.loadMoreReqError }
            looper.idleFor(Duration.ofMillis(100))

            val titles = page.adapter.items.filterIsInstance<StudyHistoryUiItem.TextTypeItem>().map { it.title }
            // The failed load leaves the first page as it was: 20 titles in order, with no
            // Fractions 21.
            assertEquals((1..20).map { "Fractions $it" }, titles)
        } finally {
            getService(AccountService::class)?.logout()
            server.stop()
        }
    }

    /** Signs in on the login page with a phone number and its code. */
    private fun signIn() {
        DebounceClickState.resetRunnable.run()
        // The login popup scheme, opened through SchemeActivity, starts the login page. The login
        // page is then built from the intent that SchemeActivity started.
        val scheme = Robolectric.buildActivity(SchemeActivity::class.java, Intent(Intent.ACTION_VIEW, Uri.parse("sslocal://login_popup"))).setup().get()
        val login = Robolectric.buildActivity(UserLoginActivity::class.java, shadowOf(scheme).nextStartedActivity).setup().get()
        val looper = shadowOf(Looper.getMainLooper())
        looper.idleFor(Duration.ofMillis(500))
        // Each step below is followed by idling the main looper, so the page's posted work and
        // delays run before the next tap or entry.
        login.findViewById<PhoneEditText>(R.id.et_phone).setText("13800138000")
        login.findViewById<View>(R.id.n8).performClick()
        looper.idleFor(Duration.ofMillis(600))
        login.findViewById<View>(R.id.btn).performClick()
        looper.idleFor(Duration.ofMillis(500))
        login.findViewById<View>(R.id._q).findViewById<EditText>(R.id.etCodeInput).setText("1234")
        // Sign-in ends only when the account service reports a login; the test polls for this
        // rather than relying on a fixed wait.
        waitFor { getService(AccountService::class)?.isLogin() == true }
    }
}
