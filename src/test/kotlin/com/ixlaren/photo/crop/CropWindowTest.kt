package com.ixlaren.photo.crop

import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The crop window may not grow past the view, whichever way the photo is turned. */
@RunWith(RobolectricTestRunner::class)
class CropWindowTest {

    @After
    fun upright() {
        RotationHolder.rotation = 0
    }

    @Test
    fun aTurnedPhotoKeepsTheViewAsTheWindowsBound() {
        val window = CropWindow()
        window.updateBounds(CropOptions().apply { maxCropResultWidth = 500 })
        // A 1000 x 2000 px view showing the photo at its own pixel size.
        window.setTransform(1000f, 2000f, 1f, 1f)
        assertEquals(500f, window.getMaxDisplayWidth())
        assertEquals(2000f, window.getMaxDisplayHeight())

        RotationHolder.rotation = 90
        // Turned, the result's width runs down the screen; the view still bounds the width.
        assertEquals(1000f, window.getMaxDisplayWidth())
        assertEquals(500f, window.getMaxDisplayHeight())
    }
}
