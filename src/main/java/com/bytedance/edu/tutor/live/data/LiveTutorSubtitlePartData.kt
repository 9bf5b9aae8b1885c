/*
 * Subtitle content for one tutor part: its sentences, the part id and an isAsr flag that defaults
 * to false.
 */
package com.bytedance.edu.tutor.live.data

data class LiveTutorSubtitlePartData(
  val sentences: List<SentenceData>,
  val tutorPartId: Long,
  val isAsr: Boolean = false,
)
