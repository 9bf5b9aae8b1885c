/*
 * Opens the same half-screen hybrid page from a scheme link and makes its JSBridge call
 * quickVerifyParentMode with empty params. The call adds a fragment tagged parent_authentication.
 * The test waits for that fragment's view, takes its edit texts in layout order, types into them
 * and reads back what each field keeps. The server runs between @Before and @After for every test.
 */
package com.bytedance.edu.tutor.account.parent

import android.content.Intent
import android.net.Uri
import android.view.ViewGroup
import android.widget.EditText
import androidx.core.view.descendants
import com.brisabex.hippo.R
import com.bytedance.edu.tutor.privacy.PrivacyPrefs
import com.bytedance.edu.tutor.router.SchemeActivity
import com.bytedance.edu.tutor.waitFor
import com.bytedance.ies.bullet.ui.common.BulletCardView
import com.edu.tutor.business.hybrid.HalfScreenHybridActivity
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import standin.server.HippoServer

/** A page's quickVerifyParentMode call opens the parent check: its name field takes a name, its ID field an ID number. */
@RunWith(RobolectricTestRunner::class)
class ParentAuthPopupFragmentTest {
    private val server = HippoServer()

    @Before
    fun start() {
        server.start()
    }

    @After
    fun stop() {
        server.stop()
    }

    @Test
    fun theNameFieldTakesANameAndTheIdFieldAnIdNumber() {
        PrivacyPrefs.setPrivacyGranted(true)
        val scheme = Robolectric.buildActivity(SchemeActivity::class.java,
            Intent(Intent.ACTION_VIEW, Uri.parse("sslocal://hybrid/halfscreen?web_url=file%3A%2F%2F%2Fdata%2Fprofile.html"))).setup().get()
        val activity = Robolectric.buildActivity(HalfScreenHybridActivity::class.java, shadowOf(scheme).nextStartedActivity).setup().get()
        val page = shadowOf(activity.findViewById<BulletCardView>(R.id.ib).webView).getJavascriptInterface("JSBridge") as BulletCardView.PageBridge

        page.call(JSONObject().put("func", "quickVerifyParentMode").put("params", JSONObject()).put("callback_id", "onVerified").toString())
        // The popup is added asynchronously, so waitFor pumps the main looper until the fragment
        // exists and has created its view; requireView on the next line would throw before then.
        waitFor { activity.supportFragmentManager.findFragmentByTag("parent_authentication")?.view != null }
        val popup = activity.supportFragmentManager.findFragmentByTag("parent_authentication")!!.requireView() as ViewGroup
        // Destructuring takes the first two EditText descendants in traversal order: the first is
        // the name field, the second the ID field. It throws if fewer than two are found.
        val (name, idNumber) = popup.descendants.filterIsInstance<EditText>().toList()
        name.setText("Li Hua")
        idNumber.setText("11010519491231002x")

        assertEquals("Li Hua", name.text.toString())
        // The ID field turns the trailing lowercase x into X, so the value reads back different
        // from what was typed.
        assertEquals("11010519491231002X", idNumber.text.toString())
    }
}
