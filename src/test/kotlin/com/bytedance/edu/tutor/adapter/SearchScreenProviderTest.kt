/*
 * Checks that a start landing on the photo tab shows the photo search fragment with its camera
 * controller inside. The test stores consent and the photo tab as the landing tab, builds the
 * splash from the launcher intent, then builds the home from the intent the splash started, so the
 * home reads the stored landing tab. The controller fragment is added after the home's setup
 * returns, so the test polls the child fragment manager before checking the view and the
 * fragment's type.
 */
package com.bytedance.edu.tutor.adapter

import com.brisabex.hippo.R
import com.bytedance.edu.tutor.HomeActivity
import com.bytedance.edu.tutor.SplashActivity
import com.bytedance.edu.tutor.appstate.AppLaunchPrefs
import com.bytedance.edu.tutor.camera.component.controller.PhotoControllerFragment
import com.bytedance.edu.tutor.privacy.PrivacyPrefs
import com.bytedance.edu.tutor.tabs.TabType
import com.bytedance.edu.tutor.waitFor
import com.ixlaren.photo.model.PageType
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The home's photo tab: the home that the splash opens shows its provider's fragment, which opens the camera screen with its controller. */
@RunWith(RobolectricTestRunner::class)
class SearchScreenProviderTest {

    @Test
    fun photoTabOpensTheCameraController() {
        PrivacyPrefs.setPrivacyGranted(true)
        // Set before the home is built, so the current fragment is the photo tab's rather than
        // another tab's.
        AppLaunchPrefs.setLandingTab(TabType.PhotoTab.id.toInt())
        val app = RuntimeEnvironment.getApplication()
        val splash = Robolectric.buildActivity(SplashActivity::class.java, app.packageManager.getLaunchIntentForPackage(app.packageName)).setup().get()
        val home = Robolectric.buildActivity(HomeActivity::class.java, shadowOf(splash).nextStartedActivity).setup().get()
        val fragment = home.currentFragment()
        assertTrue(fragment is PhotoSearchScreenFragment)
        // findFragmentByTag gives null until the controller's transaction runs; if it never
        // becomes added within the default 10 seconds, waitFor returns quietly and the checks
        // below fail.
        waitFor { fragment!!.childFragmentManager.findFragmentByTag(PageType.Take.value)?.isAdded == true }
        assertNotNull(fragment!!.requireView().findViewById(R.id.agx))
        val controller = fragment.childFragmentManager.findFragmentByTag(PageType.Take.value)
        assertTrue(controller is PhotoControllerFragment)
        assertTrue(controller!!.isAdded)
    }
}
