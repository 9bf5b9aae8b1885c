/*
 * Names seven image kinds as one enum, COMMON through DIV.
 */
package com.edu.ev.latex.android

enum class ImageType {
    COMMON,
    LATEX,
    SLICE,
    CHIP,
    SNAPSHOT,
    TAG,
    DIV
}
