/*
 * Three alignment choices with no extra data, in the order center, top, bottom.
 */
package com.edu.ev.latex.android.span

/**
 * 对齐方式
 */
enum class Alignment {

    CENTER,

    TOP,

    BOTTOM
}
