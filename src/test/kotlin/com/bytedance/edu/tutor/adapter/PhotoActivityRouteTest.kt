package com.bytedance.edu.tutor.adapter

import com.bytedance.edu.tutor.SplashActivity
import com.bytedance.edu.tutor.camera.component.controller.PhotoControllerFragment
import com.bytedance.edu.tutor.privacy.PrivacyPrefs
import com.bytedance.edu.tutor.router.SchemeRouter
import com.ixlaren.photo.model.PageType
import com.ixlaren.photo.model.SearchMode
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The photo search scheme opens the photo screen in the mode its entry names, on the camera's take page. */
@RunWith(RobolectricTestRunner::class)
class PhotoActivityRouteTest {

    @Test
    fun theWrongBookCameraSchemeOpensTheTakePage() {
        PrivacyPrefs.setPrivacyGranted(true)
        val app = RuntimeEnvironment.getApplication()
        Robolectric.buildActivity(SplashActivity::class.java, app.packageManager.getLaunchIntentForPackage(app.packageName)).setup()

        SchemeRouter.openScheme(app, "sslocal://photosearch?enter_type=wrongbook_list&enter_from=wrong_questions_collection_homepage&enter_method=other")
        val opened = generateSequence { shadowOf(app).nextStartedActivity }.first { it.component?.className == PhotoActivity::class.java.name }
        val screen = Robolectric.buildActivity(PhotoActivity::class.java, opened).setup().get()

        // The scheme's entry picks the wrong-book mode, and the screen starts on the camera's take page.
        assertEquals(SearchMode.WRONGBOOK, screen.getSearchMode())
        assertTrue(screen.supportFragmentManager.findFragmentByTag(PageType.Take.value) is PhotoControllerFragment)
    }
}
