/*
 * Concrete general-vision model that adds nothing to BaseGeneralVisionModel.
 */
package com.bytedance.edu.tutor.adapter.generalvision.model

class GeneralVisionItemModel : BaseGeneralVisionModel() {}
