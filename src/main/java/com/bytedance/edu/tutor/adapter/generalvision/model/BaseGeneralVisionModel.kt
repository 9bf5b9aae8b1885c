/*
 * Open ContentModel subclass adding no members; GeneralVisionItemModel extends it.
 */
package com.bytedance.edu.tutor.adapter.generalvision.model

import com.bytedance.edu.tutor.im.model.model.ContentModel

open class BaseGeneralVisionModel : ContentModel() {
}
