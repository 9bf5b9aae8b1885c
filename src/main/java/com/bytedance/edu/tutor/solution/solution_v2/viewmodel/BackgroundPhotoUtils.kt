/*
 * Returns true only when the type is exactly None; null gives false.
 */
package com.bytedance.edu.tutor.solution.solution_v2.viewmodel

fun isNone(type: BackgroundPhotoType?): Boolean {
    return type == BackgroundPhotoType.None
}
