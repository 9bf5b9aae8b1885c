/*
 * Checks that the tutor tab, once set to the old-user mode, hosts an old-user page whose list is
 * built from the unconsumed tutor records the local server holds. It seeds the server's records
 * table, runs the splash screen so the device registers, and then opens the tab inside a bare
 * activity whose view model the test also holds. Records travel from the server through the view
 * model's unConsumeResult, then become OldUserEntity titles, then rows in the page's RecyclerView.
 * The mode must be set before the tab fragment is added, and the looper must be idled before the
 * child fragment is read.
 */
package com.bytedance.edu.tutor.tab.tutor

import android.os.Looper
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.bytedance.edu.tutor.SplashActivity
import com.bytedance.edu.tutor.appinfo.AppInfoService
import com.bytedance.edu.tutor.privacy.PrivacyPrefs
import com.bytedance.edu.tutor.tab.tutor.fragment.OldUserFragment
import com.bytedance.edu.tutor.tab.tutor.util.TutorTabMode
import com.bytedance.edu.tutor.tab.tutor.util.UnConsumeFetchMode
import com.bytedance.edu.tutor.tab.tutor.viewmodel.TutorTabViewModel
import com.bytedance.edu.tutor.tab.tutor.widget.OldUserCompat
import com.bytedance.edu.tutor.waitFor
import com.bytedance.news.common.service.manager.lookup.getService
import com.google.gson.JsonParser
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import standin.server.HippoServer

/** The tutor tab in the old-user mode shows its old-user page, which lists the user's unconsumed tutor records that the server holds, newest first. */
@RunWith(RobolectricTestRunner::class)
class OldUserFragmentTest {

    @Test
    fun theUnconsumedRecordsListNewestFirst() {
        val server = HippoServer()
        server.start()
        try {
            // Three records: ids 11 and 12 are unconsumed (consume_status 0) and 13 is consumed
            // (1). The expected list is 12 then 11, so 13 must be left out and higher ids come
            // first. Each record's text is what its row title shows.
            listOf(Triple(11L, "Fractions homework", 0), Triple(12L, "Photosynthesis", 0), Triple(13L, "Already seen", 1))
                .forEach { (id, text, consumed) ->
                    server.store().table("live_tutor_records").add("$id", JsonParser.parseString(
                        """{"id":$id,"tutor_id":${id + 100},"first_round_status":2,"feedback_status":0,"user_id":1,
                           "device_id":1,"created_time":0,"updated_time":0,"query_type":1,"consume_status":$consumed,
                           "tutor_search_content":{"text":"$text"}}"""))
                }
            PrivacyPrefs.setPrivacyGranted(true)
            val app = RuntimeEnvironment.getApplication()
            Robolectric.buildActivity(SplashActivity::class.java, app.packageManager.getLaunchIntentForPackage(app.packageName)).setup()
            // Polls until the device id is no longer "0", which shows the splash start has
            // registered the device, before any fetch from the tab.
            waitFor { getService(AppInfoService::class)!!.getDeviceId() != "0" }

            val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
            // The view model is scoped to the activity, so the tab fragment added below sees the
            // same instance, with the mode set here.
            val viewModel = ViewModelProvider(activity)[TutorTabViewModel::class.java]
            // The tutor tab in the old-user mode shows the old-user page.
            viewModel.tabMode = TutorTabMode.OLD_USER
            val tab = TutorTabFragment()
            activity.supportFragmentManager.beginTransaction().add(android.R.id.content, tab).commitNow()
            // Runs the posted work so the tab's child fragment transaction has taken effect;
            // single() fails if the tab holds no child fragment or more than one.
            shadowOf(Looper.getMainLooper()).idle()
            val fragment = tab.childFragmentManager.fragments.single() as OldUserFragment
            // The tutor tab asks for the records when it opens.
            viewModel.fetchUnConsumeHistory(UnConsumeFetchMode.INIT)
            // The list may arrive empty or late from the server, so the wait holds until it has at
            // least one entry.
            waitFor { viewModel.unConsumeResult.value?.list?.isNotEmpty() == true }
            val shown = viewModel.unConsumeResult.value!!.list.map { OldUserCompat.OldUserEntity(it) }
            // Newest first: record 12 comes before record 11, and the consumed record 13 is
            // absent.
            assertEquals(listOf("Photosynthesis", "Fractions homework"), shown.map { it.title })
            assertEquals(OldUserCompat.Status.Success, shown.first().status)
            // The page's list holds one row for each of them.
            val list = fragment.requireView().findViewById<RecyclerView>(com.brisabex.hippo.R.id.abo)
            // The adapter must reach exactly two rows, one for each unconsumed record.
            waitFor { list.adapter?.itemCount == 2 }
        } finally {
            // The server is stopped in finally, so a failed assertion still frees it for the next
            // test.
            server.stop()
        }
    }
}
