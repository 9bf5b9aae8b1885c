/*
 * Maps integer codes to speech recognition modes; findByValue returns null for unmatched codes,
 * while -1 yields UNRECOGNIZED.
 */
package hippo.message.ai_tutor_rtc_protocol.kotlin

enum class ASRType(val value: Int) {
  PressToTalk(0),
  RealTime(1),
  UNRECOGNIZED(-1);

  companion object {
    @JvmStatic
    fun findByValue(value: Int) = ASRType.values().firstOrNull { it.value == value }
  }
}
