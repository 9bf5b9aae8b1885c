/*
 * Opens wikis from a home page that was launched through the splash page, and inspects the popup
 * fragment tagged hybrid_popup_wiki. A wiki with an empty schema must add no fragment and only
 * raise the configuration-error toast. A wiki whose schema points to a local HTML file loads that
 * url into the popup card's web view. The card stays INVISIBLE until the page both finishes
 * loading and calls wikiDetailReady through the JSBridge interface. The second test then runs the
 * clock past the load timeout and checks that the ready card is not covered by its error view.
 */
package com.bytedance.edu.tutor.question

import android.net.Uri
import android.os.Looper
import android.os.Message
import android.view.View
import android.view.ViewGroup
import androidx.core.view.children
import com.bytedance.edu.tutor.HomeActivity
import com.bytedance.edu.tutor.SplashActivity
import com.bytedance.edu.tutor.hybrid.widget.BulletCardWrapper
import com.bytedance.edu.tutor.question.action.WikiActionManager
import com.bytedance.edu.tutor.question.widget.PopupHybridFragment
import com.bytedance.edu.tutor.waitFor
import com.bytedance.ies.bullet.ui.common.BulletCardView
import com.edu.tutor.guix.placeholder.TutorBaseEmptyView
import com.edu.tutor.guix.toast.ToastHandler
import com.edu.tutor.guix.toast.ToastManager
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowWindowManagerImpl
import java.io.File
import java.time.Duration

/** A wiki opens its page in the popup, which shows the page once the page says it is ready; a wiki without a schema only shows a toast. */
@RunWith(RobolectricTestRunner::class)
class WikiPopupTest {

    /**
     * Depth-first search of the view tree. It checks the view itself first, then each child in
     * order, and returns the first BulletCardWrapper found, or null when there is none.
     */
    private fun cardIn(view: View): BulletCardWrapper? = view as? BulletCardWrapper
        ?: (view as? ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { cardIn(group.getChildAt(it)) } }

    @Test
    fun aWikiOpensItsPageInThePopupAndAnEmptySchemaOnlyShowsAToast() {
        val app = RuntimeEnvironment.getApplication()
        val splash = Robolectric.buildActivity(SplashActivity::class.java, app.packageManager.getLaunchIntentForPackage(app.packageName)).setup().get()
        // The home page is built from the intent the splash page started, so it opens as it would
        // after app start.
        val home = Robolectric.buildActivity(HomeActivity::class.java, shadowOf(splash).nextStartedActivity).setup().get()

        // An earlier test's toast may still hold the app's toast queue: clear it as the app's cancel does.
        ToastManager.toastHandler.handleMessage(Message.obtain().apply { what = ToastHandler.MSG_CANCEL })
        // Entry 8 has an empty schema, so no popup fragment may be added.
        WikiActionManager.openWiki(home, WikiEntryItem(WikiEntry(8, "Empty", null, "", null), null), 1200)
        // Half a second of looper time lets the toast post before the window views are searched.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        assertNull(home.supportFragmentManager.findFragmentByTag("hybrid_popup_wiki"))
        val shown = ArrayList<View>()
        // The toast is found among all window views by its text. Exactly one match means it was
        // raised once.
        Shadow.extract<ShadowWindowManagerImpl>(home.windowManager).views.forEach { it.findViewsWithText(shown, "配置错误，请重试", View.FIND_VIEWS_WITH_TEXT) }
        assertEquals(1, shown.size)

        val page = File(app.filesDir, "wiki.html").apply { writeText("<html><body>Pythagoras</body></html>") }
        // The schema is a file url with wiki_id=7 added, the same id the ready message below
        // repeats.
        val schema = Uri.fromFile(page).buildUpon().appendQueryParameter("wiki_id", "7").build().toString()
        WikiActionManager.openWiki(home, WikiEntryItem(WikiEntry(7, "Pythagoras", null, schema, null), null), 1200)
        shadowOf(Looper.getMainLooper()).idle()
        val popup = home.supportFragmentManager.findFragmentByTag("hybrid_popup_wiki") as PopupHybridFragment
        val card = cardIn(popup.requireView())!!
        // The web view loaded the schema exactly as given, query included.
        assertEquals(schema, shadowOf(card.webView).lastLoadedUrl)
        // Loaded into the web view but not yet ready, the card is kept hidden.
        assertEquals(View.INVISIBLE, card.visibility)

        // The page loads and tells the app through the bridge that it is ready; the popup then shows it.
        shadowOf(card.webView).webViewClient.onPageFinished(card.webView, schema)
        // The bridge is taken from the web view's registered interfaces and called directly, as
        // the page's script would call it.
        val bridge = shadowOf(card.webView).getJavascriptInterface("JSBridge") as BulletCardView.PageBridge
        // The call's wikiID, "7", matches the wiki_id of the opened schema.
        bridge.call(JSONObject().put("func", "wikiDetailReady").put("params", JSONObject().put("ready", true).put("wikiID", "7")).toString())
        waitFor { card.visibility == View.VISIBLE }
        assertEquals(View.VISIBLE, card.visibility)
    }

    @Test
    fun aReadyWikiPageStaysShownAfterTheLoadTimeout() {
        val app = RuntimeEnvironment.getApplication()
        val splash = Robolectric.buildActivity(SplashActivity::class.java, app.packageManager.getLaunchIntentForPackage(app.packageName)).setup().get()
        val home = Robolectric.buildActivity(HomeActivity::class.java, shadowOf(splash).nextStartedActivity).setup().get()

        val page = File(app.filesDir, "wiki.html").apply { writeText("<html><body>Pythagoras</body></html>") }
        val schema = Uri.fromFile(page).buildUpon().appendQueryParameter("wiki_id", "7").build().toString()
        // The same open and ready sequence as the first test brings the card to VISIBLE before the
        // clock is advanced.
        WikiActionManager.openWiki(home, WikiEntryItem(WikiEntry(7, "Pythagoras", null, schema, null), null), 1200)
        shadowOf(Looper.getMainLooper()).idle()
        val popup = home.supportFragmentManager.findFragmentByTag("hybrid_popup_wiki") as PopupHybridFragment
        val card = cardIn(popup.requireView())!!
        shadowOf(card.webView).webViewClient.onPageFinished(card.webView, schema)
        val bridge = shadowOf(card.webView).getJavascriptInterface("JSBridge") as BulletCardView.PageBridge
        bridge.call(JSONObject().put("func", "wikiDetailReady").put("params", JSONObject().put("ready", true).put("wikiID", "7")).toString())
        waitFor { card.visibility == View.VISIBLE }

        // The load's thirty-second timeout has passed: the ready page still shows, with no error over it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31))
        // Thirty-one seconds passes the thirty-second mark by one, so any task queued for that
        // mark has run before this check.
        assertEquals(View.VISIBLE, card.visibility)
        // single() also asserts that the card's parent holds exactly one error view. It exists but
        // must not be shown.
        val error = (card.parent as ViewGroup).children.filterIsInstance<TutorBaseEmptyView>().single()
        assertFalse(error.isShown)
    }
}
