/*
 * Numbered abilities a photo translation can offer, with Unknown as 0.
 */
package com.bytedance.edu.tutor.adapter.phototrans.enums

enum class PhotoTransAbility(@JvmField val value: Int) {
    Unknown(0),
    ParagraphReading(1),
    DouBaoQa(2)
}
