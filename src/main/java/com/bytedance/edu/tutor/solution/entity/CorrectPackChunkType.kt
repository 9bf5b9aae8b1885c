/*
 * Two modes for applying a correction pack chunk: overwrite or append.
 */
package com.bytedance.edu.tutor.solution.entity

enum class CorrectPackChunkType {
    Overwrite,// 覆盖
    Append // 追加
}
