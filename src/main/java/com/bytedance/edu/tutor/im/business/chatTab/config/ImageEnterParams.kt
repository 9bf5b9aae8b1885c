/*
 * Content model that carries an image together with an offset and an enter method.
 */
package com.bytedance.edu.tutor.im.business.chatTab.config

import com.bytedance.edu.tutor.im.model.model.ContentModel
import com.edu.k12.hippo.model.kotlin.Image

class ImageEnterParams(val image: Image, val offset: Long, val enterMethod: String) : ContentModel()
