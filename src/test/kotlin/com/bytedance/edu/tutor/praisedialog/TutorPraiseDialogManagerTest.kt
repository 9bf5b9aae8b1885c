package com.bytedance.edu.tutor.praisedialog

import android.content.Intent
import android.content.pm.PackageInfo
import android.net.Uri
import android.os.Looper
import com.bytedance.edu.tutor.account.AccountService
import com.bytedance.edu.tutor.account.AccountServiceImpl
import com.bytedance.edu.tutor.login.mytab.itemactivity.MineFeedbackActivity
import com.bytedance.edu.tutor.privacy.PrivacyPrefs
import com.bytedance.edu.tutor.router.SchemeActivity
import com.bytedance.edu.tutor.tools.AppContextHolder
import com.bytedance.news.common.service.manager.lookup.getService
import hippo.api.turing.user_popup.kotlin.PopupScene
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import standin.server.HippoServer

/** Signed in, with an app market installed, a solution page's praise check shows the dialog once the server allows it. */
@RunWith(RobolectricTestRunner::class)
class TutorPraiseDialogManagerTest {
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
    fun praiseDialogShowsWhenSignedInWithAMarketAndTheServerAllows() {
        // The start's activity tracking (ToolsInitializer) is still out of the build; this is its call.
        AppContextHolder.init(RuntimeEnvironment.getApplication())
        PrivacyPrefs.setPrivacyGranted(true)
        shadowOf(RuntimeEnvironment.getApplication().packageManager)
            .installPackage(PackageInfo().apply { packageName = "com.huawei.appmarket" })
        val scheme = Robolectric.buildActivity(SchemeActivity::class.java, Intent(Intent.ACTION_VIEW, Uri.parse("sslocal://my_tab/feedback"))).setup().get()
        Robolectric.buildActivity(MineFeedbackActivity::class.java, shadowOf(scheme).nextStartedActivity).setup().get()
        val account = getService(AccountService::class) as AccountServiceImpl
        account.accountApi.a(true)
        try {
            // As the solution page does: the app's conditions first, then the server's.
            assertTrue(TutorPraiseDialogManager.checkPreconditions())
            TutorPraiseDialogManager.tryShowDialog("solution_page", PopupScene.PHOTO_SEARCH, PraiseDialogType.SOLUTION, pieceId = 7, resultId = 9)
            val deadline = System.currentTimeMillis() + 10_000
            while (ShadowDialog.getLatestDialog() !is TutorPraiseDialog && System.currentTimeMillis() < deadline) {
                shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100))
                Thread.sleep(50)
            }
            val dialog = ShadowDialog.getLatestDialog()
            assertTrue(dialog is TutorPraiseDialog && dialog.isShowing)
            // Showing it records the day, so a second check on the same day is refused.
            assertEquals(false, TutorPraiseDialogManager.checkPreconditions())
        } finally {
            account.accountApi.a(false)
        }
    }
}
