/*
 * Optional cut coordinate pair, width and height; every field defaults to null.
 */
package com.bytedance.edu.tutor.imageviewer.extension.cutinfo

import java.io.Serializable

data class CutCoordinateInfo(
    val cutCoordinate: Pair<Int, Int>? = null,
    val cutWidth: Int? = null,
    val cutHeight: Int? = null
) : Serializable
