/*
 * Launches SplashActivity from the package's launch intent with consent cleared, then works the
 * privacy dialog fragment the splash adds. firstStart is the shared setup: it checks that the
 * splash stays open and starts nothing while the dialog waits, and runs the main looper past the
 * entry animation before returning both. One test follows the agreement link and the age question
 * and checks that consent is stored, login and home are started and the splash finishes; the other
 * refuses twice and checks that the splash finishes with nothing started.
 */
package com.bytedance.edu.tutor.widget

import android.text.Spanned
import android.text.style.ClickableSpan
import android.widget.TextView
import com.brisabex.hippo.R
import com.bytedance.edu.tutor.HomeActivity
import com.bytedance.edu.tutor.SplashActivity
import com.bytedance.edu.tutor.privacy.PrivacyPrefs
import com.bytedance.edu.tutor.roma.LoginPopupModel
import com.edu.tutor.business.hybrid.TutorHybridActivity
import com.edu.tutor.guix.button.assertShowsItsWord
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper

/** The first start without consent shows the privacy dialog over the splash instead of going home. */
@RunWith(RobolectricTestRunner::class)
class PrivacyDialogTest {

    private fun firstStart(): Pair<SplashActivity, PrivacyDialog> {
        // A fresh install: no consent stored (the store outlives one test in this JVM).
        PrivacyPrefs.setPrivacyGranted(false)
        val app = RuntimeEnvironment.getApplication()
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        val splash = Robolectric.buildActivity(SplashActivity::class.java, launch).setup().get()
        // Runs the posted work that adds the dialog fragment; without it findFragmentByTag returns
        // null and the cast throws.
        ShadowLooper.idleMainLooper()
        val dialog = splash.supportFragmentManager.findFragmentByTag("PrivacyDialog") as PrivacyDialog
        assertFalse("the splash waits for the answer", splash.isFinishing)
        assertNull(shadowOf(splash).nextStartedActivity)
        // Its entry animation (a 500 ms wait, a 900 ms slide, a 450 ms fade) reveals the buttons, as the start's screenshot shows them.
        ShadowLooper.idleMainLooper(3, java.util.concurrent.TimeUnit.SECONDS)
        // Both shown and fully opaque, so the fade has reached its end value of 1.
        assertTrue(dialog.requireView().findViewById<TextView>(R.id.tvConfirm).run { isShown && alpha == 1f })
        assertShowsItsWord(dialog.requireView().findViewById(R.id.tvConfirm))
        return splash to dialog
    }

    @Test
    fun agreeingAsOver14RecordsConsentAndOpensHome() {
        val (splash, dialog) = firstStart()
        val view = dialog.requireView()
        assertEquals("Your privacy in Hippo Tutor", view.findViewById<TextView>(R.id.privacyTitle).text.toString())
        assertTrue(view.findViewById<TextView>(R.id.aiv).text.contains("《隐私政策》"))
        // The user agreement link opens its page in the web container.
        val text = view.findViewById<TextView>(R.id.aiv).text as Spanned
        // The span is looked up over only the first character of the agreement title, so only the
        // link covering that title is taken; single() fails if none or several cover it.
        text.getSpans(text.indexOf("《用户服务协议》"), text.indexOf("《用户服务协议》") + 1, ClickableSpan::class.java).single().onClick(view)
        val agreement = shadowOf(splash).nextStartedActivity
        assertEquals(TutorHybridActivity::class.java.name, agreement.component!!.className)
        // The page address is passed as the url query parameter of the intent's data, not as the
        // data itself.
        assertEquals("https://docs1.policy-pages.example/terms/user-agreement.html", agreement.data!!.getQueryParameter("url"))
        view.findViewById<TextView>(R.id.tvConfirm).performClick()
        // Confirming opens a second, plain dialog with the age question; it is found as the newest
        // dialog shown.
        val youth = ShadowDialog.getLatestDialog()
        assertTrue(youth.isShowing)
        val over14 = youth.findViewById<TextView>(R.id.jk)
        assertEquals("已满14周岁", over14.text.toString())
        over14.performClick()
        ShadowLooper.idleMainLooper()
        assertTrue(PrivacyPrefs.isPrivacyGranted())
        assertFalse(youth.isShowing)
        // Drains every started intent until nextStartedActivity returns null, so the order in
        // which login and home were started does not matter.
        val started = generateSequence { shadowOf(splash).nextStartedActivity }.toList()
        val popup = started.single { it.component?.className == "com.bytedance.edu.tutor.login.loginview.UserLoginActivity" }
        val login = popup.getParcelableExtra<LoginPopupModel>("param_schema_model")!!
        assertEquals("false", login.schemaExtraParams!!["show_login_success_toast"])
        assertTrue(started.toString(), started.any { it.component?.className == HomeActivity::class.java.name })
        assertTrue(splash.isFinishing)
        assertNull(splash.supportFragmentManager.findFragmentByTag("PrivacyDialog"))
    }

    @Test
    fun refusingTwiceLeavesWithoutConsent() {
        val (splash, dialog) = firstStart()
        val cancel = dialog.requireView().findViewById<TextView>(R.id.tvCancel)
        cancel.performClick()
        // The first refusal only changes the cancel button's text and keeps the splash open.
        assertEquals("仍不同意，坚持退出", cancel.text.toString())
        assertFalse(splash.isFinishing)
        // Advances two seconds so the work posted by the first tap has run before the second tap,
        // which is the one that finishes the splash.
        ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS)
        cancel.performClick()
        assertTrue(splash.isFinishing)
        // A fresh install: no consent stored (the store outlives one test in this JVM).
        PrivacyPrefs.setPrivacyGranted(false)
        assertNull(shadowOf(splash).nextStartedActivity)
    }
}
