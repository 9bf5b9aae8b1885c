/*
 * Turns dimension resources and dp values into whole pixel counts. Each top-level value reads its
 * resource through loadDimenPixelSize the first time it is accessed and keeps that result, while
 * dpToPx works from the system display metrics and needs no application. Because a lazy value
 * keeps whatever it first got, read these values only after ApplicationProvider can return the
 * application.
 */
package com.valreria.business.markdown.impl.common.utils

import android.content.res.Resources
import android.util.TypedValue
import com.valreria.business.markdown.api.ApplicationProvider

/**
 * The lazy initializer runs once, on the first read. A read made while no application is available
 * caches 0, and later reads go on returning that 0.
 */
private val pixelSize2131165394 by lazy { loadDimenPixelSize(2131165394) }
val pixelSize2131165395 by lazy { loadDimenPixelSize(2131165395) }
private val pixelSize2131165510 by lazy { loadDimenPixelSize(2131165510) }
val pixelSize2131165622 by lazy { loadDimenPixelSize(2131165622) }
val pixelSize2131165734 by lazy { loadDimenPixelSize(2131165734) }
private val pixelSize2131165752 by lazy { loadDimenPixelSize(2131165752) }
private val pixelSize2131165764 by lazy { loadDimenPixelSize(2131165764) }
private val pixelSize2131165790 by lazy { loadDimenPixelSize(2131165790) }

/**
 * This group is built the same way as the one above. Only the values marked public can be read
 * from outside this file.
 */
private val pixelSize2131165396 by lazy { loadDimenPixelSize(2131165396) }
private val pixelSize2131165408 by lazy { loadDimenPixelSize(2131165408) }
val pixelSize2131165419 by lazy { loadDimenPixelSize(2131165419) }
val pixelSize2131165442 by lazy { loadDimenPixelSize(2131165442) }
private val pixelSize2131165453 by lazy { loadDimenPixelSize(2131165453) }
val pixelSize2131165464 by lazy { loadDimenPixelSize(2131165464) }
private val pixelSize2131165475 by lazy { loadDimenPixelSize(2131165475) }
private val pixelSize2131165486 by lazy { loadDimenPixelSize(2131165486) }
private val pixelSize2131165497 by lazy { loadDimenPixelSize(2131165497) }
private val pixelSize2131165511 by lazy { loadDimenPixelSize(2131165511) }
private val pixelSize2131165533 by lazy { loadDimenPixelSize(2131165533) }
private val pixelSize2131165555 by lazy { loadDimenPixelSize(2131165555) }
private val pixelSize2131165599 by lazy { loadDimenPixelSize(2131165599) }
private val pixelSize2131165645 by lazy { loadDimenPixelSize(2131165645) }
private val pixelSize2131165667 by lazy { loadDimenPixelSize(2131165667) }
private val pixelSize2131165689 by lazy { loadDimenPixelSize(2131165689) }
private val pixelSize2131165735 by lazy { loadDimenPixelSize(2131165735) }
private val pixelSize2131165743 by lazy { loadDimenPixelSize(2131165743) }
private val pixelSize2131165744 by lazy { loadDimenPixelSize(2131165744) }
private val pixelSize2131165749 by lazy { loadDimenPixelSize(2131165749) }
private val pixelSize2131165753 by lazy { loadDimenPixelSize(2131165753) }
private val pixelSize2131165756 by lazy { loadDimenPixelSize(2131165756) }
private val pixelSize2131165756b by lazy { loadDimenPixelSize(2131165756) }
private val pixelSize2131165762 by lazy { loadDimenPixelSize(2131165762) }
private val pixelSize2131165765 by lazy { loadDimenPixelSize(2131165765) }
private val pixelSize2131165778 by lazy { loadDimenPixelSize(2131165778) }
private val pixelSize2131165785 by lazy { loadDimenPixelSize(2131165785) }

private val pixelSize2131165401 by lazy { loadDimenPixelSize(2131165401) }

val pixelSize2131165420 by lazy { loadDimenPixelSize(2131165420) }
private val pixelSize2131165422 by lazy { loadDimenPixelSize(2131165422) }
private val pixelSize2131165449 by lazy { loadDimenPixelSize(2131165449) }
private val pixelSize2131165469 by lazy { loadDimenPixelSize(2131165469) }
val pixelSize2131165487 by lazy { loadDimenPixelSize(2131165487) }
private val pixelSize2131165512 by lazy { loadDimenPixelSize(2131165512) }
private val pixelSize2131165567 by lazy { loadDimenPixelSize(2131165567) }
private val pixelSize2131165615 by lazy { loadDimenPixelSize(2131165615) }
private val pixelSize2131165657 by lazy { loadDimenPixelSize(2131165657) }

// Returns 0 when no application or resources are available yet.
fun loadDimenPixelSize(resourceId: Int): Int {
    // The safe calls let a missing application or missing resources fall through to 0 instead of
    // throwing. getDimensionPixelSize turns the dimension into a whole number of pixels.
    return ApplicationProvider.getApplication()?.resources?.let { resources ->
        resources.getDimensionPixelSize(resourceId)
    } ?: 0
}

/**
 * Accepts any Number, such as an Int, Float or Double, and widens it to Float before converting.
 */
fun Number.dpToPx(): Int {
    // Uses the system display metrics, so it works before the application exists. toInt drops the
    // fraction: for example, 10 dp at a density of 2.625 gives 26.25, which becomes 26.
    return TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP,
        this.toFloat(),
        Resources.getSystem().displayMetrics
    ).toInt()
}
