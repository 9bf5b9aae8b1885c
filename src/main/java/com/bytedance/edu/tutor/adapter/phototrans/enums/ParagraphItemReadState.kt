/*
 * Which text of a paragraph item is being read aloud: the original, the result, or none.
 */
package com.bytedance.edu.tutor.adapter.phototrans.enums

enum class ParagraphItemReadState {
    ReadOri,
    ReadRes,
    UnRead
}
