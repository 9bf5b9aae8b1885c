package com.edu.k12.tutor.startup.initializers

import com.airbnb.lottie.model.LottieCompositionCache
import com.bytedance.edu.tutor.HomeActivity
import com.bytedance.edu.tutor.SplashActivity
import com.bytedance.edu.tutor.privacy.PrivacyPrefs
import com.bytedance.edu.tutor.waitFor
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The start's UI task, run as the splash shows, readies each later page before it builds its views: the loading animation is loaded and cached under its asset path. */
@RunWith(RobolectricTestRunner::class)
class UiComponentInitializerTest {
    @Test
    fun theNextPageFindsTheLoadingAnimationCached() {
        val asset = "animation/loading/defaultLight.json"
        PrivacyPrefs.setPrivacyGranted(true)
        val app = RuntimeEnvironment.getApplication()
        val splash = Robolectric.buildActivity(SplashActivity::class.java, app.packageManager.getLaunchIntentForPackage(app.packageName)).setup().get()
        Robolectric.buildActivity(HomeActivity::class.java, shadowOf(splash).nextStartedActivity).create()
        waitFor(20_000) { LottieCompositionCache.getInstance().get(asset) != null }
        assertNotNull(LottieCompositionCache.getInstance().get(asset))
    }
}
