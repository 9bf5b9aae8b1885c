/*
 * Selects which photo, if any, sits behind the shown content.
 */
package com.bytedance.edu.tutor.solution.solution_v2.viewmodel

enum class BackgroundPhotoType {
    None, ORIGIN_PHOTO, CORRECT_PHOTO
}
