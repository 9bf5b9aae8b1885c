/*
 * Lengthens DashedLine's dashes to 6dp on and 3dp off; the cached paint reads these values at the
 * first draw.
 */
package com.edu.ev.latex.android.span.tag

import com.edu.ev.latex.config.LatexConfig
import com.edu.ev.latex.config.LatexConfigUtils

open class WideDashedLine : DashedLine() {
    init {
        dashOn = LatexConfigUtils.dpToPxInt(LatexConfig.context, 6).toFloat()
        dashOff = LatexConfigUtils.dpToPxInt(LatexConfig.context, 3).toFloat()
    }
}
