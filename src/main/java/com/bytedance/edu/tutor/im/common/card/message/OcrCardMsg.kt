/*
 * Holds mutable OCR text beside a base message, under the fixed index 22.
 */
package com.bytedance.edu.tutor.im.common.card.message

import com.bytedance.edu.tutor.im.model.model.BaseCardMsg
import com.bytedance.edu.tutor.im.model.model.IndexedCardModel

class OcrCardMsg(var ocrText: String, cardMsg: BaseCardMsg) : IndexedCardModel(22, cardMsg)
