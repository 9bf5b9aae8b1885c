// Stand-in for the OneTeX formula renderer (com.edu.onetex.latex): a length and its unit (0: pixels).
package com.edu.onetex.latex

class LaTeXDimension(val value: Float, val unit: Int) {
    constructor(value: Int, unit: Int) : this(value.toFloat(), unit)
}
