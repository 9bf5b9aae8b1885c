package com.bytedance.edu.tutor.adapter

import android.os.Looper
import androidx.fragment.app.FragmentActivity
import com.brisabex.hippo.R
import com.bytedance.edu.tutor.camera.component.controller.PhotoControllerFragment
import com.ixlaren.photo.model.PageType
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The home's photo tab: its provider's fragment opens the camera screen with its controller. */
@RunWith(RobolectricTestRunner::class)
class SearchScreenProviderTest {

    @Test
    fun photoTabOpensTheCameraController() {
        val tab = SearchScreenProvider()
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val fragment = tab.fragment
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        shadowOf(Looper.getMainLooper()).idle()

        assertTrue(fragment is PhotoSearchScreenFragment)
        assertNotNull(fragment.requireView().findViewById(R.id.agx))
        val controller = fragment.childFragmentManager.findFragmentByTag(PageType.Take.value)
        assertTrue(controller is PhotoControllerFragment)
        assertTrue(controller!!.isAdded)
    }
}
