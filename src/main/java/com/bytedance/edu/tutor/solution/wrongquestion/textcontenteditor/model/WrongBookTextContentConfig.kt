/*
 * Parcelable settings for the editor page that can travel in a Bundle; @Keep stops shrinking from
 * removing or renaming the class.
 */
package com.bytedance.edu.tutor.solution.wrongquestion.textcontenteditor.model

import android.os.Parcelable
import androidx.annotation.Keep
import kotlinx.parcelize.Parcelize

/**
 * Omitted fields default to zero, empty, false or null; only showSubjectSelection defaults to
 * true.
 */
@Keep
@Parcelize
data class WrongBookTextContentConfig(
    val showsTitle: Boolean = false,
    val maxTitleLength: Int = 0,
    val maxBodyLength: Int = 0,
    val maxImageCount: Int = 0,
    val titlePlaceholder: String = "",
    val bodyPlaceholder: String = "",
    val submitButtonTitle: String = "",
    val allowEmptySubmit: Boolean = false,
    val pageName: String? = null,
    val showSubjectSelection: Boolean = true,
    val enterFrom: String? = null,
    val disableLoadingUIOnSubmit: Boolean = false
) : Parcelable
