/*
 * Public enum choosing how snapshot image size follows DPI: the nearest DPI, or a higher one.
 */
package com.edu.ev.latex.android

enum class SnapshotImageSizeStrategy {

    DPI_NEAREST,

    DPI_HIGHER      //为了能够更清晰地显示，可以使用更高的dpi
}
