/*
 * Mutable holder of one navbar look: margins, icon size and text-appearance style resource.
 */
package com.edu.tutor.guix.navbar

import com.brisabex.hippo.R

class NavbarStyle {
    var leftMargin: Int = 0
    var rightMargin: Int = 0
    var topMargin: Int = 0
    var iconSize: Int = 0
    var textStyle: Int = R.style.RegularTextStyle_14_500
}
