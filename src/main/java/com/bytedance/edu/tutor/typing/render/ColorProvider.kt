/*
 * Defines a setter that receives a background colour as an Int.
 */
package com.bytedance.edu.tutor.typing.render

interface ColorProvider {

    fun setBackgroundColor(color: Int)
}
