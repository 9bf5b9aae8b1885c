/*
 * Follows the picture_create link as a signed-in user and checks where PictureCreateRouteActivity
 * sends it. The link passes through SchemeActivity, and the intent it starts is replayed into the
 * route activity. The route's own started intent and its finishing state are then read from its
 * shadow. The finally block calls into the account implementation before stopping the server.
 */
package com.bytedance.tutor.creation.activity

import android.content.Intent
import android.net.Uri
import com.bytedance.edu.tutor.router.SchemeActivity
import com.bytedance.edu.tutor.SplashActivity
import com.bytedance.edu.tutor.privacy.PrivacyPrefs
import com.bytedance.edu.tutor.account.AccountService
import com.bytedance.edu.tutor.account.AccountServiceImpl
import com.bytedance.news.common.service.manager.ext.ServiceLocator
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import standin.server.HippoServer

/** A signed-in user's picture-create link opens the creation screen of the tool the link names, and the route page closes. */
@RunWith(RobolectricTestRunner::class)
class PictureCreateRouteActivityTest {

    @Test
    fun theVoiceToolLinkOpensTheVoiceToPicturePage() {
        val server = HippoServer()
        server.start()
        try {
            PrivacyPrefs.setPrivacyGranted(true)
            val app = RuntimeEnvironment.getApplication()
            Robolectric.buildActivity(SplashActivity::class.java, app.packageManager.getLaunchIntentForPackage(app.packageName)).setup()
            // Login is announced before the link is followed, so the route sees a signed-in user.
            ServiceLocator.getService(AccountService::class).notifyLoginSuccess()
            val scheme = Robolectric.buildActivity(SchemeActivity::class.java,
                Intent(Intent.ACTION_VIEW, Uri.parse("sslocal://creation/picture_create?sub_type=3"))).setup().get()
            val route = Robolectric.buildActivity(PictureCreateRouteActivity::class.java, shadowOf(scheme).nextStartedActivity).setup()

            // For sub_type 3 the route starts VoiceGenerateImgActivity, which Robolectric records
            // instead of launching.
            assertEquals(VoiceGenerateImgActivity::class.java.name, shadowOf(route.get()).nextStartedActivity.component?.className)
            // isFinishing is already true right after setup(), so the route closes in the same
            // pass that starts the voice page.
            assertEquals(true, route.get().isFinishing)
        } finally {
            (ServiceLocator.getService(AccountService::class) as AccountServiceImpl).accountApi.a(false)
            server.stop()
        }
    }
}
