/*
 * Three kinds of click a paragraph item can report: Item, Copy or DouBaoQa.
 */
package com.bytedance.edu.tutor.adapter.phototrans.enums

enum class ParagraphItemClickType {
    Item,
    Copy,
    DouBaoQa
}
