// Stand-in for the OneTeX formula renderer (com.edu.onetex.latex): what one formula is laid out from: its source, the
// width it may take, its text size (height) and colour. The plain layout uses no other value.
package com.edu.onetex.latex

class LaTeXParam(
    val latex: String,
    val width: LaTeXDimension,
    val height: LaTeXDimension,
    val density: Float,
    val renderScale: Int,
    val scale: Double,
    val font: Any?,
    val foregroundColor: Int,
    val backgroundColor: Int,
    val displayMode: Boolean,
    val loggable: Boolean = false,
)
