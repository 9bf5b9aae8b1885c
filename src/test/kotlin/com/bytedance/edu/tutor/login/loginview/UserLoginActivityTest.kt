package com.bytedance.edu.tutor.login.loginview

import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.EditText
import com.brisabex.hippo.R
import com.bytedance.edu.tutor.account.AccountService
import com.bytedance.edu.tutor.login.widget.PhoneEditText
import com.bytedance.edu.tutor.privacy.PrivacyPrefs
import com.bytedance.edu.tutor.router.SchemeActivity
import com.bytedance.edu.tutor.tools.DebounceClickState
import com.bytedance.edu.tutor.tutor_speech.SpeechSettings
import com.bytedance.news.common.service.manager.lookup.getService
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import standin.server.HippoServer
import java.time.Duration

/** A phone number and the code sent to it, typed on the login page, sign the user in as that number; a wrong number goes no further. */
@RunWith(RobolectricTestRunner::class)
class UserLoginActivityTest {
    private val server = HippoServer()

    @Before
    fun start() {
        server.start()
    }

    @After
    fun stop() {
        // The account service outlives the test in this JVM; later tests start logged out.
        getService(AccountService::class)?.logout()
        server.stop()
    }

    @Test
    fun aPhoneNumberAndItsCodeLogIn() {
        PrivacyPrefs.setPrivacyGranted(true)
        // A click in an earlier test closes the shared debounce window; its reopening went with that test's looper.
        DebounceClickState.resetRunnable.run()
        val account = getService(AccountService::class)!!
        assertFalse(account.isLogin())
        val scheme = Robolectric.buildActivity(SchemeActivity::class.java, Intent(Intent.ACTION_VIEW, Uri.parse("sslocal://login_popup"))).setup().get()
        val activity = Robolectric.buildActivity(UserLoginActivity::class.java, shadowOf(scheme).nextStartedActivity).setup().get()
        val looper = shadowOf(Looper.getMainLooper())
        looper.idleFor(Duration.ofMillis(500))
        val phone = activity.findViewById<PhoneEditText>(R.id.et_phone)
        val next = generateSequence(phone.parent as View) { it.parent as? View }.firstNotNullOf { it.findViewById<View>(R.id.btn) }
        // The next step stays off until a mobile number is typed.
        assertFalse(next.isEnabled)
        phone.setText("23800138000")
        assertFalse(next.isEnabled)
        phone.setText("13800138000")
        assertTrue(next.isEnabled)
        activity.findViewById<View>(R.id.n8).performClick()
        looper.idleFor(Duration.ofMillis(600))
        activity.findViewById<View>(R.id.btn).performClick()
        looper.idleFor(Duration.ofMillis(500))
        activity.findViewById<View>(R.id._q).findViewById<EditText>(R.id.etCodeInput).setText("1234")
        val deadline = System.currentTimeMillis() + 10_000
        while (!account.isLogin() && System.currentTimeMillis() < deadline) {
            Thread.sleep(50)
            looper.idle()
        }
        assertTrue(account.isLogin())
        assertEquals(13800138000L, account.getUid())
        // The login listener that the start-up's AccountInitializer registers hands the new uid on.
        assertEquals("13800138000", SpeechSettings.getUid())
    }
}
