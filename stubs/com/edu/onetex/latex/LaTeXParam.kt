// Stand-in for the OneTeX formula renderer (com.edu.onetex.latex): the source and colour of one formula to lay out.
package com.edu.onetex.latex

class LaTeXParam(
    val latex: String,
    val foregroundColor: Int,
)
