package com.bytedance.tutor.creation.model

/**
 * Image generation progress, in order: to generate, generating, generated.
 */
enum class ImgGenerateState {
    //待生成
    ToGenerate,

    //生成中
    Generating,

    //已生成
    Generated
}
