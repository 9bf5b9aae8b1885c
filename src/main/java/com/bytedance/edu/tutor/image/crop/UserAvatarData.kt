/*
 * Holds an optional avatar image and URI as one Serializable value.
 */
package com.bytedance.edu.tutor.image.crop

import android.media.Image
import android.net.Uri

import java.io.Serializable

data class UserAvatarData(
    val avatar: Image? = null, val avatarUri: Uri? = null
) : Serializable
