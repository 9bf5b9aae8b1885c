/*
 * Supplies an optional orientation and name to view creators as a CreatingSpec. Builder validates
 * the orientation and normalizes undefined to portrait. Builder never assigns a name, so getName
 * returns an empty string for every instance it builds.
 */
package com.bytedance.otis.ultimate.inflater

import android.content.res.Configuration
import com.bytedance.otis.ultimate.inflater.creator.ViewCreator

class LayoutParams internal constructor(
        private val orientation: Int?,
        private val name: String?
) : ViewCreator.Factory.CreatingSpec {
    override fun getOrientation(): Int? = orientation

    /**
     * A null name is reported as an empty string rather than null.
     */
    override fun getName(): String = name ?: ""

    class Builder {
        private var orientation: Int? = null

        // has no setter, so it stays null
        private var layoutName: String? = null

        /**
         * Portrait and landscape are stored as given, and ORIENTATION_UNDEFINED is stored as
         * portrait. Any other value, such as ORIENTATION_SQUARE, throws IllegalArgumentException.
         */
        fun setOrientation(orientation: Int): Builder {
            when (orientation) {
                Configuration.ORIENTATION_PORTRAIT,
                Configuration.ORIENTATION_LANDSCAPE -> this.orientation = orientation
                Configuration.ORIENTATION_UNDEFINED -> this.orientation = Configuration.ORIENTATION_PORTRAIT
                else -> throw IllegalArgumentException(
                        "Invalid orientation $orientation, orientation must be ORIENTATION_UNDEFINED, ORIENTATION_PORTRAIT or ORIENTATION_LANDSCAPE.")
            }
            return this
        }

        /**
         * If setOrientation was never called, the orientation stays null, and getOrientation
         * returns null.
         */
        fun build(): LayoutParams {
            return LayoutParams(orientation, layoutName)
        }
    }
}
