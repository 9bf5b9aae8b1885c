/*
 * Drives the developer tools over the app's own start: startApp builds splash and home and drains
 * every other started intent, so later reads of nextStartedActivity see only what the tools open.
 * open takes the next started intent, asserts its target class and builds that activity from it.
 * tapFloatingView finds the floating view among the content's direct children, sends a down and an
 * up at one point, and returns the content of the dialog the tap opened. One test follows the
 * panel to the card settings and card list; the other uses the settings page's switch and a banner
 * link that opens the common web page.
 */
package com.bytedance.stark.plugin.bullet.anniex

import android.app.Activity
import android.content.Intent
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.Switch
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.brisabex.hippo.R
import com.bytedance.android.anniex.g.AnnieXLynxView
import com.bytedance.edu.tutor.HomeActivity
import com.bytedance.edu.tutor.SplashActivity
import com.bytedance.edu.tutor.tools.DebounceClickState
import com.bytedance.edu.tutor.waitFor
import com.bytedance.ies.stark.framework.HybridDevTool
import com.bytedance.ies.stark.framework.Stark
import com.bytedance.ies.stark.framework.ui.activity.CommonActivity
import com.bytedance.ies.stark.framework.ui.DefaultFloatingView
import com.bytedance.ies.stark.framework.ui.activity.CommonWebViewFragment
import com.bytedance.ies.stark.framework.ui.setting.SettingActivity
import com.bytedance.stark.plugin.bullet.anniex.test.AnnieXCardTestActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import standin.server.HippoServer

/** The developer tools' pages open from where the tools open them and show their rows. */
@RunWith(RobolectricTestRunner::class)
class DevToolsTest {

    private fun startApp(): Activity {
        val app = RuntimeEnvironment.getApplication()
        val splash = Robolectric.buildActivity(SplashActivity::class.java, app.packageManager.getLaunchIntentForPackage(app.packageName)).setup().get()
        val home = Robolectric.buildActivity(HomeActivity::class.java, shadowOf(splash).nextStartedActivity).setup().get()
        // The loop body is empty: each nextStartedActivity call consumes one intent, until the
        // queue is empty.
        while (shadowOf(app).nextStartedActivity != null) Unit
        return home
    }

    private fun <T : Activity> open(type: Class<T>): T {
        // Read from the application's shadow, so a start from any activity is seen; the assertion
        // fails if the next start is a different page.
        val intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(type.name, intent.component!!.className)
        return Robolectric.buildActivity(type, intent).setup().get()
    }

    /** Taps the floating view on the activity's content and gives the panel that the tap opened. */
    private fun tapFloatingView(activity: Activity): ViewGroup {
        // Only the content's direct children are searched; single() fails if the floating view is
        // absent or added twice.
        val floating = activity.findViewById<ViewGroup>(android.R.id.content).let { c -> (0 until c.childCount).map(c::getChildAt) }.filterIsInstance<DefaultFloatingView>().single()
        // The dialog shown before the tap is kept, so the identity check proves the tap opened a
        // new one and an older dialog is not mistaken for the panel.
        val before = ShadowDialog.getLatestDialog()
        // Down and up share one point and one timestamp, so no movement lies between them.
        floating.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10f, 10f, 0))
        floating.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10f, 10f, 0))
        assertTrue(ShadowDialog.getLatestDialog() !== before)
        // The panel is the first child under the new dialog's content view.
        return ShadowDialog.getLatestDialog().findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as ViewGroup
    }

    @Test
    fun theFloatingViewOpensThePanelWhoseAnnieXCardEntryOpensItsSettingsAndTheCardsTyped() {
        val server = HippoServer()
        server.start()
        try {
            val home = startApp()
            // The tools switched on show their floating view on the home; a tap on it opens the panel of the registered plugins.
            HybridDevTool.switchDevTool(home, true)
            val panel = tapFloatingView(home)
            // Each child is a TextView with one plugin's name; the expected list fixes both which
            // plugins appear and their order.
            assertEquals(listOf("AnnieXCardPlugin", "CheckAnnieWebPlugin", "CheckAnnieLynxPlugin"), (0 until panel.childCount).map { (panel.getChildAt(it) as TextView).text.toString() })
            // The card entry shows the plugin's module page; its one row opens the card settings.
            panel.getChildAt(0).performClick()
            // Read again after the click, when the panel's first child is the module page that
            // holds the settings row.
            val page = panel.getChildAt(0)
            // The debounce is cleared so this click counts even though the entry was clicked just
            // before.
            DebounceClickState.resetRunnable.run()
            page.findViewById<LinearLayout>(R.id.g4).performClick()
            val settings = open(AnnieXCardSettingsActivity::class.java)
            assertEquals("AnnieX极简化卡片测试入口", settings.mTitleBar.titleView.text.toString())

            // The surl parameter carries the card's address percent-encoded; the card built below
            // must report it decoded.
            val schema = "sslocal://lynxview?surl=https%3A%2F%2Fcards.example%2Fmath.js"
            settings.findViewById<EditText>(R.id.sz).setText(schema)
            // The count typed here is the 3 items the card list is waited for below.
            settings.findViewById<EditText>(R.id.su).setText("3")
            DebounceClickState.resetRunnable.run()
            settings.findViewById<View>(R.id.hm).performClick()
            val cards = open(AnnieXCardTestActivity::class.java)
            val list = cards.findViewById<RecyclerView>(R.id.j9)
            waitFor { list.adapter?.itemCount == 3 }
            assertEquals(3, list.adapter!!.itemCount)
            // Measured and laid out so the RecyclerView binds its first rows; before layout
            // getChildAt(0) returns null.
            list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY))
            list.layout(0, 0, 480, 2000)
            // Each item view wraps the card as its first child.
            val card = (list.getChildAt(0) as android.view.ViewGroup).getChildAt(0) as AnnieXLynxView
            assertEquals("https://cards.example/math.js", card.templateUrl)
            // The schema typed is kept for the next time the settings open.
            DebounceClickState.resetRunnable.run()
            // The same row clicked again opens a new settings page, whose schema field must
            // already hold the typed schema.
            page.findViewById<LinearLayout>(R.id.g4).performClick()
            assertEquals(schema, open(AnnieXCardSettingsActivity::class.java).findViewById<EditText>(R.id.sz).text.toString())
        } finally {
            server.stop()
        }
    }

    @Test
    fun theSettingsPageSwitchesTheToolsAndALinkOpensInTheCommonPage() {
        val server = HippoServer()
        server.start()
        try {
            val top = startApp()
            HybridDevTool.switchDevTool(top, true)
            // The tools panel's settings button opens the settings page.
            top.startActivity(Intent(top, SettingActivity::class.java))
            val settings = open(SettingActivity::class.java)
            assertEquals(settings.getString(R.string.stark_base_switch), settings.findViewById<TextView>(R.id.tv_module_title).text.toString())
            // The floating view shown again over the settings page moves there, and a tap there opens the panel too.
            HybridDevTool.showFloatingView()
            // The panel opened from the settings page holds the same 3 plugin entries as on the
            // home.
            assertEquals(3, tapFloatingView(settings).childCount)
            // Read before the tap, so the check holds whatever state the tools were in when the
            // test began.
            val enabled = Stark.isStarkEnabled()
            settings.findViewById<Switch>(R.id.switch_action).performClick()
            assertEquals(!enabled, Stark.isStarkEnabled())

            // Over a page in the old container, the web view module's banner links to the migration guide, which opens in the common page.
            val module = CheckAnnieWebPlugin().createPluginModule()
            module.target = WebView(top)
            val banner = module.banner!!.bannerView() as TextView
            val text = banner.text as Spanned
            // The banner text must carry exactly one clickable span, the link.
            text.getSpans(0, text.length, ClickableSpan::class.java).single().onClick(banner)
            val common = open(CommonActivity::class.java)
            val fragment = common.supportFragmentManager.fragments.filterIsInstance<CommonWebViewFragment>().single()
            // A parent shows the web view is attached to the page and not only created.
            assertTrue(fragment.webView.parent != null)
            // lastLoadedUrl is the address the shadow recorded from the web view's last load call.
            assertEquals("https://docs.example/wiki/migration-guide", shadowOf(fragment.webView as WebView).lastLoadedUrl)
        } finally {
            server.stop()
        }
    }
}
