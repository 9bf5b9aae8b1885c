// Stand-in for the OneTeX formula renderer (com.edu.onetex.latex.graphic): the canvas a formula icon paints on.
package com.edu.onetex.latex.graphic

import android.content.Context
import android.graphics.Canvas

class Graphics2D(val context: Context) {
    var canvas: Canvas? = null
}
