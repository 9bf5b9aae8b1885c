/*
 * Captures Image as a Gson TypeToken type, which getAvatarFrame uses to parse cached JSON.
 */
package com.bytedance.edu.tutor.login.util

import com.edu.k12.hippo.model.kotlin.Image
import com.google.gson.reflect.TypeToken

class ImageTypeToken: TypeToken<Image>() {
}
