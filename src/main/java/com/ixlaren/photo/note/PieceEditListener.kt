/*
 * Callbacks reporting that a piece, by index, was selected or its checked state toggled.
 */
package com.ixlaren.photo.note

interface PieceEditListener {

    fun onPieceSelected(index: Int)

    fun onPieceChecked(index: Int, checked: Boolean)
}
