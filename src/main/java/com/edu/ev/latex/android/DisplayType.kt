/*
 * Module-internal enum with two constants and no fields, so outside code cannot reference it.
 */
package com.edu.ev.latex.android

/**
 * 行间和块级标识
 */
internal enum class DisplayType {

    INLINE,

    BLOCK
}
