/*
 * Maps frames, with both a blocking form and a suspending form.
 */
package com.valreria.im.service.audio

interface FrameTransformer {
    suspend fun transformSuspend(original: Frame): Frame
    fun transform(original: Frame): Frame
}
