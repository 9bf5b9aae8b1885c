/*
 * Holds an optional bitmap to show as a question stem image item.
 */
package com.bytedance.edu.tutor.im.common.fragment

import android.graphics.Bitmap

data class QuestionStemImage(
    var bitmap: Bitmap?
)
