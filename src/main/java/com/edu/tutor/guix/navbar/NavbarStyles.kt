/*
 * Builds the NavbarStyle for a NavbarType from fixed dp values passed through dpToPx and fixed
 * text style resources. forType is the only public entry and picks one of three private builders.
 * TutorNavBar calls it each time it applies its type.
 */
package com.edu.tutor.guix.navbar

import com.brisabex.hippo.R
import com.bytedance.edu.tutor.tools.dpToPx

object NavbarStyles {
    /**
     * Computed once, when the object is first accessed, and reused by every style built
     * afterwards.
     */
    private val normalLeftMargin = dpToPx(44)
    private val normalRightMargin = dpToPx(44)
    private val normalTopMargin = dpToPx(44)
    private val modalLeftMargin = dpToPx(24)
    private val modalRightMargin = dpToPx(36)
    private val modalTopMargin = dpToPx(36)
    private val normalIconSize = dpToPx(22)
    private val modalIconSize = dpToPx(20)

    private val normalTextStyle = R.style.RegularTextStyle_14_500
    private val modalTextStyle = R.style.Regular16TextStyle
    private val emphasizeTextStyle = R.style.SemiTextStyle16

    /**
     * Each call returns a new NavbarStyle, so a caller that mutates the result does not change
     * styles handed out later.
     */
    private fun normalStyle() = NavbarStyle().apply {
        leftMargin = normalLeftMargin
        rightMargin = normalRightMargin
        topMargin = normalTopMargin
        iconSize = normalIconSize
        textStyle = normalTextStyle
    }

    private fun modalStyle() = NavbarStyle().apply {
        leftMargin = modalLeftMargin
        rightMargin = modalRightMargin
        topMargin = modalTopMargin
        iconSize = modalIconSize
        textStyle = modalTextStyle
    }

    /**
     * Same margins and icon size as the modal style; only the text style differs.
     */
    private fun emphasizeStyle() = NavbarStyle().apply {
        leftMargin = modalLeftMargin
        rightMargin = modalRightMargin
        topMargin = modalTopMargin
        iconSize = modalIconSize
        textStyle = emphasizeTextStyle
    }

    /**
     * The when has no else branch, so adding a NavbarType constant forces a new case here at
     * compile time.
     */
    fun forType(type: NavbarType): NavbarStyle = when (type) {
        NavbarType.Normal -> normalStyle()
        NavbarType.Modal -> modalStyle()
        NavbarType.ModalEmphasize -> emphasizeStyle()
    }
}
