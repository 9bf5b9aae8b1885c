/*
 * Persists live-tutor UI and experiment flags through the host's external storage bridge, with one
 * getter and setter per key. Getters read the stored value as text and parse it. They fall back to
 * a fixed default, or for subtitles the remote settings default, when the bridge is absent, the
 * key is unset or the text does not parse. Setters do nothing when the bridge is absent.
 */
package com.bytedance.edu.tutor.live.util

import com.bytedance.edu.tutor.settings.LiveTutorConfigSettings
import com.bytedance.news.common.settings.SettingsManager
import com.bytedance.sdk.xbridge.cn.utils.HostDependUtils
import hippo.api.ai_tutor.biz.kotlin.InteractionMode
import hippo.api.ai_tutor.biz.kotlin.MemoryState

object LiveTutorStorage {

  fun getSubtitleEnabled(): Boolean {
    // Settings are fetched on each call, so the fallback follows the current remote config until
    // the user stores a choice.
    val defaultState = SettingsManager.getSettings(LiveTutorConfigSettings::class.java).getLiveTutorConfig().defaultSubtitleState
    // A stored value other than 1, true, 0 or false yields the settings default.
    return HostDependUtils.getHostExternalStorageDepend()?.readStorageValue("live_tutor_subtitles_switch_cache")?.toString().parseBoolean() ?: defaultState
  }

  fun setSubtitleEnabled(enabled: Boolean) {
    HostDependUtils.getHostExternalStorageDepend()?.setStorageValue("live_tutor_subtitles_switch_cache", enabled)
  }

  fun getVoiceCheckTime(): Long {
    // Returns 0 when nothing is stored or the text is not a whole number.
    return HostDependUtils.getHostExternalStorageDepend()?.readStorageValue("live_tutor_voice_check_time")?.toString()?.toLongOrNull() ?: 0
  }

  fun setVoiceCheckTime(time: Long) {
    HostDependUtils.getHostExternalStorageDepend()?.setStorageValue("live_tutor_voice_check_time", time)
  }

  fun getSpeed(): Int {
    // Returns -1 when no speed is stored or the text is not an integer.
    return HostDependUtils.getHostExternalStorageDepend()?.readStorageValue("live_tutor_speed")?.toString()?.toIntOrNull() ?: -1
  }

  fun setSpeed(speed: Int) {
    HostDependUtils.getHostExternalStorageDepend()?.setStorageValue("live_tutor_speed", speed)
  }

  fun getDidOpenSettings(): Boolean {
    return HostDependUtils.getHostExternalStorageDepend()?.readStorageValue("live_tutor_did_open_settings")?.toString().parseBoolean() ?: false
  }

  fun setDidOpenSettings(opened: Boolean) {
    HostDependUtils.getHostExternalStorageDepend()?.setStorageValue("live_tutor_did_open_settings", opened)
  }

  fun getInteractionMode(): Int {
    // Falls back to the Intelligent mode's numeric value when unset.
    return HostDependUtils.getHostExternalStorageDepend()?.readStorageValue("live_tutor_interaction_mode")?.toString()?.toIntOrNull() ?: InteractionMode.Intelligent.value
  }

  fun setInteractionMode(mode: Int) {
    HostDependUtils.getHostExternalStorageDepend()?.setStorageValue("live_tutor_interaction_mode", mode)
  }

  fun getMemoryState(): Int {
    // Falls back to the Unknown state's numeric value when unset or unparsable.
    return HostDependUtils.getHostExternalStorageDepend()?.readStorageValue("live_tutor_memory_state")?.toString()?.toIntOrNull() ?: MemoryState.Unknown.value
  }

  fun setMemoryState(state: Int) {
    HostDependUtils.getHostExternalStorageDepend()?.setStorageValue("live_tutor_memory_state", state)
  }

  fun getDidShowMemory(): Boolean {
    return HostDependUtils.getHostExternalStorageDepend()?.readStorageValue("live_tutor_did_show_memory")?.toString().parseBoolean() ?: false
  }

  fun setDidShowMemory(shown: Boolean) {
    HostDependUtils.getHostExternalStorageDepend()?.setStorageValue("live_tutor_did_show_memory", shown)
  }

  fun getNeverShowInteractionSelect(): Boolean {
    return HostDependUtils.getHostExternalStorageDepend()?.readStorageValue("live_tutor_never_show_interaction_select")?.toString().parseBoolean() ?: false
  }

  fun setNeverShowInteractionSelect(never: Boolean) {
    HostDependUtils.getHostExternalStorageDepend()?.setStorageValue("live_tutor_never_show_interaction_select", never)
  }

  /**
   * 记忆AB实验分组：
   *  0表示未曝光或者对照组
   *  1表示实验组
   */
  fun getMemoryExpGroup(): Int {
    // Unset or non-numeric storage reads as 0, the same as unexposed or control.
    return HostDependUtils.getHostExternalStorageDepend()?.readStorageValue("live_tutor_memory_exp_group")?.toString()?.toIntOrNull() ?: 0
  }

  fun setMemoryExpGroup(group: Int) {
    HostDependUtils.getHostExternalStorageDepend()?.setStorageValue("live_tutor_memory_exp_group", group)
  }

  /**
   * Only group 1 counts; 0, any other number, or an unset or unparsable value gives false.
   */
  fun isInMemoryExpGroup(): Boolean {
    return getMemoryExpGroup() == 1
  }

  fun isDictationMuted(): Boolean {
    return HostDependUtils.getHostExternalStorageDepend()?.readStorageValue("live_tutor_dictation_mute")?.toString().parseBoolean() ?: false
  }

  fun setDictationMuted(muted: Boolean) {
    HostDependUtils.getHostExternalStorageDepend()?.setStorageValue("live_tutor_dictation_mute", muted)
  }

  /**
   * Matching is exact and case-sensitive: "TRUE" or " true" give null, which each caller turns
   * into its own default.
   */
  private fun String?.parseBoolean(): Boolean? {
    return when (this) {
      "1", "true" -> true
      "0", "false" -> false
      else -> null
    }
  }
}
