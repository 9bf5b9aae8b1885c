/*
 * Supplies a string map of shared parameters for the audio system.
 */
package com.valreria.audio.audiov3

interface CommonParamsProvider {
    val commonParams: Map<String, String>
}
