package com.bytedance.edu.tutor.tab.tutor

import android.os.Looper
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.bytedance.edu.tutor.account.AccountService
import com.bytedance.edu.tutor.account.AccountServiceImpl
import com.bytedance.edu.tutor.roma.LiveTutorSchemeModel
import com.bytedance.news.common.service.manager.lookup.getService
import com.bytedance.edu.tutor.tab.tutor.card.TutorCard
import com.bytedance.edu.tutor.tab.tutor.fragment.NewUserFragment
import com.bytedance.edu.tutor.tab.tutor.viewmodel.TutorTabViewModel
import com.bytedance.edu.tutor.tools.DebounceClickState
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The tutor tab's new-user page shows the question cards, and a tapped card opens the live tutor on its question. */
@RunWith(RobolectricTestRunner::class)
class NewUserFragmentTest {

    @Test
    fun theCardsShowAndATapOpensWhatTheCardNames() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val fragment = NewUserFragment()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        val viewModel = ViewModelProvider(activity)[TutorTabViewModel::class.java]
        // The tutor tab asks for its cards when the account is known.
        viewModel.fetchFixedQuery()
        val deadline = System.currentTimeMillis() + 10_000
        while (viewModel.queryListLive.value == null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(50)
        }
        shadowOf(Looper.getMainLooper()).idle()
        val cards = viewModel.queryListLive.value!!
        assertEquals(3, cards.size)

        val list = fragment.requireView().findViewById<RecyclerView>(R.id.carousel_rv)
        list.measure(1080, 1920)
        list.layout(0, 0, 1080, 1920)
        val shown = list.getChildAt(0)
        val card = cards[list.getChildAdapterPosition(shown) % cards.size] as TutorCard.Query
        // With no device id or no server answer the tab shows its three built-in questions.
        assertTrue(card.fixedQuery.queryText.isNotEmpty())

        val account = getService(AccountService::class) as AccountServiceImpl
        // Signed in, the card opens the live tutor on its question: the params wait under the
        // question's id for the live tutor page to read.
        account.accountApi.a(true)
        try {
            DebounceClickState.resetRunnable.run()
            shown.performClick()
            shadowOf(Looper.getMainLooper()).idle()
            val params = LiveTutorSchemeModel.getLiveTutorParams(card.fixedQuery.queryId.toString())!!
            assertEquals(card.fixedQuery.queryText, params.newQueryParams!!.userTextQuery)
            assertEquals(card.fixedQuery.queryId, params.newQueryParams!!.fixedQueryId)
        } finally {
            account.accountApi.a(false)
        }
    }
}
