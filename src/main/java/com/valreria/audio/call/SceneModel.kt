/*
 * Immutable value holding a scene key, speaker id and listen waiting time.
 */
package com.valreria.audio.call

data class SceneModel(val key: String = "", val speakerId: String = "", val listenWaitingTime: Int = 0)
