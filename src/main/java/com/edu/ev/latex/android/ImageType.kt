package com.edu.ev.latex.android

internal enum class ImageType {
    COMMON,
    LATEX,
    SLICE,
    CHIP,
    SNAPSHOT,
    TAG,
    DIV
}
