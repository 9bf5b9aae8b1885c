package com.bytedance.edu.tutor.tab.tutor

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.bytedance.edu.tutor.SplashActivity
import com.bytedance.edu.tutor.account.AccountService
import com.bytedance.edu.tutor.account.AccountServiceImpl
import com.bytedance.edu.tutor.appinfo.AppInfoService
import com.bytedance.edu.tutor.privacy.PrivacyPrefs
import com.bytedance.edu.tutor.roma.LiveTutorSchemeModel
import com.bytedance.news.common.service.manager.lookup.getService
import com.bytedance.edu.tutor.tab.tutor.card.TutorCard
import com.bytedance.edu.tutor.tab.tutor.fragment.NewUserFragment
import com.bytedance.edu.tutor.tab.tutor.viewmodel.TutorTabViewModel
import com.bytedance.edu.tutor.tools.DebounceClickState
import com.bytedance.edu.tutor.waitFor
import com.google.gson.JsonParser
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import com.edu.tutor.business.hybrid.TutorHybridActivity
import standin.server.HippoServer

/** The tutor tab's new-user page shows the question cards that the server gives, and a tapped card opens the live tutor page on its question. */
@RunWith(RobolectricTestRunner::class)
class NewUserFragmentTest {

    @Test
    fun theServersCardsShowAndATapOpensWhatTheCardNames() {
        val server = HippoServer()
        server.start()
        val account = getService(AccountService::class) as AccountServiceImpl
        try {
            val questions = listOf("Why is the sky blue?", "How far away is the moon?", "What do bees make?")
            questions.forEachIndexed { i, text ->
                server.store().table("live_tutor_fixed_queries").add("${70 + i}", JsonParser.parseString(
                    """{"query_id":${70 + i},"grade":3,"category_tag":"science","query_text":"$text",
                       "cover":{"image_uri":"cover$i","image_url":"http://localhost/cover$i.png"}}"""))
            }
            // The app's start registers the device with the server; the cards are asked for with its id.
            PrivacyPrefs.setPrivacyGranted(true)
            val app = RuntimeEnvironment.getApplication()
            Robolectric.buildActivity(SplashActivity::class.java, app.packageManager.getLaunchIntentForPackage(app.packageName)).setup()
            waitFor { getService(AppInfoService::class)!!.getDeviceId() != "0" }

            val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
            val fragment = NewUserFragment()
            activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
            val viewModel = ViewModelProvider(activity)[TutorTabViewModel::class.java]
            // The tutor tab asks for its cards when the account is known.
            viewModel.fetchFixedQuery()
            waitFor { viewModel.queryListLive.value != null }
            val cards = viewModel.queryListLive.value!!.map { (it as TutorCard.Query).fixedQuery }
            assertEquals(questions, cards.map { it.queryText })

            val list = fragment.requireView().findViewById<RecyclerView>(R.id.carousel_rv)
            waitFor { (list.adapter?.itemCount ?: 0) > 0 }
            list.measure(1080, 1920)
            list.layout(0, 0, 1080, 1920)
            val shown = list.getChildAt(0)
            val card = cards[list.getChildAdapterPosition(shown) % cards.size]

            // Signed in, the card opens the live tutor on its question: the params wait under the
            // question's id for the live tutor page to read.
            account.accountApi.a(true)
            DebounceClickState.resetRunnable.run()
            shown.performClick()
            val params = LiveTutorSchemeModel.getLiveTutorParams(card.queryId.toString())!!
            assertEquals(card.queryText, params.newQueryParams!!.userTextQuery)
            assertEquals(card.queryId, params.newQueryParams!!.fixedQueryId)
            // The live tutor page opens on the card's params, as its route does.
            val opened = shadowOf(activity).nextStartedActivity
            assertEquals(TutorHybridActivity::class.java.name, opened.component?.className)
            assertEquals("sslocal://live_tutor?enter_from=ai_find_more&params_key=${card.queryId}&is_release=1", opened.dataString)
        } finally {
            account.accountApi.a(false)
            server.stop()
        }
    }
}
