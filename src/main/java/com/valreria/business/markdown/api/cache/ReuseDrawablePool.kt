package com.valreria.business.markdown.api.cache

import android.content.Context
import android.content.res.Configuration
import com.valreria.business.markdown.api.host.errorLogger
import io.noties.markwon.a.a_2
import java.util.concurrent.CopyOnWriteArrayList

public class ReuseDrawablePool {
    /**
     * Copy-on-write lets the index scan run while other threads add or clear without a
     * ConcurrentModificationException.
     */
    private val drawables = CopyOnWriteArrayList<a_2>()

    private var darkMode: Boolean? = null

    fun addDrawable(drawable: a_2) {
        drawables.add(drawable)
    }

    fun clear() {
        drawables.clear()
    }

    /**
     * darkMode starts null, so the first call always clears the pool. After that, the pool is
     * cleared only when night mode flips.
     */
    private fun updateDarkMode(context: Context) {
        val isDarkMode = (context.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES
        if (isDarkMode != darkMode) {
            drawables.clear() // When theme changes, clear the pool
            darkMode = isDarkMode
        }
    }

    /**
     * @param context Needed to check dark mode
     * @param predict Predicate to check if a drawable is suitable for reuse
     * @return The first matching drawable, or null if none found
     */
    fun obtainDrawable(context: Context, predict: (a_2) -> Boolean): a_2? {
        try {
            updateDarkMode(context)

            // Returns the first match in insertion order. The drawable stays in the pool, so later
            // calls can hand out the same instance again.
            val best = drawables.indexOfFirst { predict(it) }
            if (best >= 0) {
                return drawables[best]
            } else {
                return null
            }
        } catch (e: Exception) {
            errorLogger?.logError(e, "ReuseDrawablePoolNew obtain exception")
            return null
        }
    }
}
