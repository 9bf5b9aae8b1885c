/*
 * Persists one environment string under a fixed key in a Keva repository. setPpeEnv overwrites the
 * value and getPpeEnv reads it.
 */
package com.valreria.audio.background

import com.bytedance.keva.Keva
import com.valreria.audio.audiov3.AudioRegistry

object AsrPpeEnvStore {
    private val repo: Keva = Keva.getRepo("sami_asr_env", 0)
    private var asrEnabled = false
    private var asrLogEnabled = false

    init {
        val switches = AudioRegistry.audioComponents?.switches
        asrEnabled = switches?.realtimeAutoDumpEnable ?: false
        val switches2 = AudioRegistry.audioComponents?.switches
        asrLogEnabled = switches2?.doraAutoDumpEnable ?: false
    }

    fun getPpeEnv(): String {
        // Returns the given default when nothing has been stored under the key.
        return repo.getString("asr_ppe_env", "")
    }

    fun setPpeEnv(env: String) {
        repo.storeString("asr_ppe_env", env)
    }
}
