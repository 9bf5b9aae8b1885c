/*
 * Reads and sets window brightness as a 0..1 fraction, using the system setting when the window
 * has no value of its own. It also holds two unrelated helpers: one turns spanned text into a
 * plain string with formula spans written as dollar-delimited source, and the other reports the
 * default display's highest refresh rate.
 */
package com.bytedance.edu.tutor.system

import android.app.Activity
import android.content.Context
import android.hardware.display.DisplayManager
import android.provider.Settings
import android.text.Spannable
import android.view.Display
import com.bytedance.edu.tutor.tools.AppContext
import com.edu.ev.latex.android.span.TexPlaceHolder
import io.noties.markwon.ext.onetex.c_2

object ScreenBrightness {

    /**
     * 获取当前程序的亮度，范围是 0f~1f
     */
    fun getScreenBrightness(activity: Activity): Float {
        val brightness = activity.window.attributes.screenBrightness
        // 如果当前屏幕亮度为负值，则表示用户没有进行调整，使用系统亮度
        return if (brightness < 0) {
            getSystemBrightness()
        } else {
            brightness
        }
    }

    /**
     * Reads the system brightness setting and maps its 0..255 range to 0..1, so 128 gives about
     * 0.50. If the read throws, the value stays 0 and the result is 0.
     */
    fun getSystemBrightness(): Float {
        val contentResolver = AppContext.getContext().contentResolver
        var systemBrightness = 0
        try {
            systemBrightness =
                Settings.System.getInt(contentResolver, Settings.System.SCREEN_BRIGHTNESS, 0)
        } catch (_: Exception) { }
        return systemBrightness * 1f / 255
    }

    /**
     * Out-of-range input is clamped, so 1.4 becomes 1 and -0.2 becomes 0. Assigning the params
     * back to the window is what hands it the new value.
     */
    fun setScreenBrightness(activity: Activity, brightness: Float) {
        val window = activity.window
        val layoutParams = activity.window.attributes
        var v = brightness
        if (v > 1) {
            v = 1f
        } else if (v < 0) {
            v = 0f
        }

        layoutParams.screenBrightness = v
        window.attributes = layoutParams
    }

    /**
     * Keeps only spans whose exact class is in getSpanClasses and walks them in start order. Text
     * between spans is copied as is, and each span's own range is replaced by formula source in
     * dollar signs or dropped. Example: "a_b" with a TexPlaceHolder over index 1..2 whose
     * textContent is "x^2" gives "a$x^2$b". Null input gives "".
     */
    fun spannableToText(spannable: Spannable?): String {
        if (spannable == null) return ""
        val allSpans = spannable.getSpans(0, spannable.length, Any::class.java)
            .filter { it.javaClass in getSpanClasses() }
            .sortedWith(SpanStartComparator(spannable))

        val builder = StringBuilder()
        var last = 0

        allSpans.forEach { span ->
            val start = spannable.getSpanStart(span)
            val end = spannable.getSpanEnd(span)
            if (start > last) {
                builder.append(spannable.subSequence(last, start))
            }

            when (span) {
                is TexPlaceHolder -> {
                    builder.append("$${span.textContent}$")
                }

                is c_2 -> {
                    // Text is written only when a.c equals 0; otherwise the covered range is
                    // dropped.
                    if(span.a.c != null && span.a.c == 0) {
                        builder.append("$${span.a.h}$")
                    }
                }

                is io.noties.markwon.ext.onetex.i -> {
                    builder.append("$${span.b.h}$")
                }

                else -> {
                }
            }

            last = end
        }

        if (last < spannable.length) {
            builder.append(spannable.subSequence(last, spannable.length))
        }

        return builder.toString()
    }

    fun getMaxRefreshRate(context: Context): Float {
        val displayManager = context.getSystemService(Context.DISPLAY_SERVICE) as? DisplayManager
        val defaultDisplay = displayManager?.getDisplay(Display.DEFAULT_DISPLAY)

        // Example: modes at 60, 90 and 120 give 120. A missing display manager, display or mode
        // list gives 0.
        return defaultDisplay?.supportedModes?.maxOfOrNull { it.refreshRate } ?: 0f
    }

    private class SpanStartComparator(private val spannable: Spannable) : Comparator<Any> {
        override fun compare(o1: Any, o2: Any): Int {
            return compareValues(spannable.getSpanStart(o1), spannable.getSpanStart(o2))
        }
    }
}
