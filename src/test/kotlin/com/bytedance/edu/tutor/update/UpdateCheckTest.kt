/*
 * Walks the settings screen to the about page's update row twice, against the local server. First,
 * with nothing newer on the server, tapping the row shows a toast with the up-to-date text, found
 * by searching every window the activity's window manager holds. Then the server's release table
 * and settings are raised one version above the app, the settings are refreshed and awaited, and a
 * market package is installed. After going back and tapping again, a TutorUpdateDialog must show
 * the server's text, and its confirm button must start the market on this app's details page and
 * close the dialog.
 */
package com.bytedance.edu.tutor.update

import android.content.Intent
import android.content.pm.PackageInfo
import android.net.Uri
import android.os.Looper
import android.os.Message
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.brisabex.hippo.R
import com.bytedance.edu.tutor.appinfo.AppInfoService
import com.bytedance.edu.tutor.login.mytab.itemactivity.MineSettingActivity
import com.bytedance.edu.tutor.privacy.PrivacyPrefs
import com.bytedance.edu.tutor.router.SchemeActivity
import com.bytedance.edu.tutor.settings.SettingsInitializer
import com.bytedance.edu.tutor.tools.DebounceClickState
import com.bytedance.edu.tutor.waitFor
import com.bytedance.news.common.service.manager.lookup.getService
import com.bytedance.news.common.settings.SettingsManager
import com.edu.tutor.guix.toast.ToastHandler
import com.edu.tutor.guix.toast.ToastManager
import com.google.gson.JsonObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowWindowManagerImpl
import standin.server.HippoServer
import java.time.Duration
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

/** The about page's update row: "up to date" while the server has nothing newer; the update dialog once it has, whose button opens the app market. */
@RunWith(RobolectricTestRunner::class)
class UpdateCheckTest {

    @Test
    fun theUpdateRowSaysUpToDateThenShowsTheDialogOfANewerVersion() {
        val server = HippoServer()
        server.start()
        try {
            PrivacyPrefs.setPrivacyGranted(true)
            DebounceClickState.resetRunnable.run()
            // The settings screen is reached through the router: SchemeActivity handles the link,
            // and the intent it starts next opens MineSettingActivity.
            val scheme = Robolectric.buildActivity(SchemeActivity::class.java, Intent(Intent.ACTION_VIEW, Uri.parse("sslocal://my_tab/setting"))).setup().get()
            val activity = Robolectric.buildActivity(MineSettingActivity::class.java, shadowOf(scheme).nextStartedActivity).setup().get()
            val looper = shadowOf(Looper.getMainLooper())
            looper.idle()
            fun tapUpdateRow() {
                // Logged out: parent status, permissions, about, ...; the about page's first row checks for an update.
                activity.findViewById<RecyclerView>(R.id.ao5).findViewHolderForAdapterPosition(2)!!.itemView.performClick()
                // Idles so the about page opened by the first tap is in place before its list is
                // searched.
                looper.idle()
                activity.findViewById<RecyclerView>(R.id.about_recycler_view).findViewHolderForAdapterPosition(0)!!.itemView.performClick()
            }

            // An earlier test's toast may still hold the app's toast queue: clear it as the app's cancel does.
            ToastManager.toastHandler.handleMessage(Message.obtain().apply { what = ToastHandler.MSG_CANCEL })
            tapUpdateRow()
            // The app's toast shows a moment after it is asked for.
            looper.idleFor(Duration.ofMillis(500))
            val upToDate = ArrayList<View>()
            // The toast sits in its own window, outside the activity's view tree, so each view the
            // window manager holds is searched for the up-to-date text, and exactly one match is
            // expected.
            Shadow.extract<ShadowWindowManagerImpl>(activity.windowManager).views.forEach { it.findViewsWithText(upToDate, activity.getString(R.string.about_latest_version), View.FIND_VIEWS_WITH_TEXT) }
            assertEquals(1, upToDate.size)

            // The server gets a newer release and tells of it in the settings; the phone has an app market.
            val appInfo = getService(AppInfoService::class)!!
            server.store().table("release").apply {
                // The release's update version code sits one above the app's, so the server has
                // something newer to offer.
                addProperty("update_version_code", appInfo.getUpdateVersionCode() + 1)
                addProperty("version_name", "9.9.0")
                addProperty("whats_new", "Faster answers")
            }
            // The settings' latest version code is also one above the app's version code; both the
            // release and the settings are raised.
            server.store().table("settings").add("tutor_business_config", JsonObject().apply { addProperty("app_latest_version_code", appInfo.getVersionCode() + 1) })
            val fetched = CountDownLatch(1)
            // The listener counts down the latch on the next settings update. It is registered
            // before refreshSettings so that update cannot be missed, and the wait is bounded at
            // 20 seconds.
            SettingsManager.registerListener({ fetched.countDown() }, false)
            SettingsInitializer.refreshSettings()
            assertTrue(fetched.await(20, TimeUnit.SECONDS))
            // Installs a package under the market's name so the confirm tap has a market to
            // target.
            shadowOf(activity.packageManager).installPackage(PackageInfo().apply { packageName = "com.xiaomi.market" })

            // Going back returns to the settings list, so tapUpdateRow can again start from row 2.
            activity.onBackPressed()
            looper.idle()
            tapUpdateRow()
            waitFor { ShadowDialog.getLatestDialog() is TutorUpdateDialog }
            val dialog = ShadowDialog.getLatestDialog() as TutorUpdateDialog
            assertTrue(dialog.isShowing)
            assertEquals("Faster answers", dialog.findViewById<TextView>(R.id.update_dialog_content).text.toString())
            assertEquals(activity.getString(R.string.update_dialog_version, "9.9.0"), dialog.findViewById<TextView>(R.id.update_dialog_version).text.toString())

            // Drains the intents already started from the application, so the next one read is the
            // one from the confirm tap.
            while (shadowOf(activity.application).nextStartedActivity != null) Unit
            dialog.findViewById<TextView>(R.id.update_dialog_confirm).performClick()
            looper.idle()
            val market = shadowOf(activity.application).nextStartedActivity!!
            assertEquals("com.xiaomi.market", market.`package`)
            // The market intent is addressed to that package and opens the details page for this
            // app's package name.
            assertEquals("market://details?id=${appInfo.getPackageName()}", market.dataString)
            assertFalse(dialog.isShowing)
        } finally {
            server.stop()
        }
    }
}
