package com.edu.ev.latex.android.span

/**
 * Whether a placeholder stands for an image or for text.
 */
enum class TexPlaceHolderType {
    IMG, //图片
    TEXT //文本
}
