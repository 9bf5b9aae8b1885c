/*
 * Carries the values for a text-content submission: the title, the body and the images. It also
 * holds an optional book id, an album-image flag, subject, grade, term and tags.
 */
package com.bytedance.edu.tutor.solution.wrongquestion.textcontenteditor.model

import androidx.annotation.Keep

import com.edu.k12.hippo.model.kotlin.Grade
import com.edu.k12.hippo.model.kotlin.Image
import com.edu.k12.hippo.model.kotlin.Term

@Keep
data class WrongBookTextContentSubmitPayload(
    val title: String,
    val body: String,
    val validImages: List<Image>,
    val bookId: String? = null,
    val hasAlbumImage: Boolean = false,
    val subject: Int? = null,
    val grade: Grade? = null,
    val term: Term? = null,
    val userTuringTags: LongArray? = null
)
