/*
 * Holds scene-mode switches and a no-input hang-up delay, defaulting to off and zero.
 */
package com.valreria.im.internal.network.link.service.sami

data class SAMISceneModeConfig(
    val enableNoInputHangUp: Boolean = false,
    val noInputHangUpTimeSecond: Int = 0,
    val enableSceneMode: Boolean = false,
    val enableSceneModeGuide: Boolean = false
)
