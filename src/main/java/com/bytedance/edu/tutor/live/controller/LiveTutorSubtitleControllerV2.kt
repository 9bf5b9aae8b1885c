/*
 * Builds the tutor's subtitle text from two RTC inputs: subtitle messages that supply sentence
 * text, and a subtitle stream whose audio positions decide how much of that text is shown.
 * Messages can replace the whole history, append ASR parts, append sentences to the tutor part
 * with the same id, or, when marked full, show the last part whole. Stream events either delete
 * parts or sentences, or move currentPos forward and reveal the current part up to that point.
 * currentPos, currentPartInTutorIdx and lastTtsIdx are shared by both paths under the instance
 * lock and are reset in onSetup.
 */
package com.bytedance.edu.tutor.live.controller

import com.bytedance.edu.tutor.live.core.TutorLiveManager
import com.bytedance.edu.tutor.live.core.state.LiveTutorConnectedStatus
import com.bytedance.edu.tutor.live.flow.LiveTutorController
import com.bytedance.edu.tutor.rtc.interfaces.SubtitleStream
import com.edu.k12.hippo.model.kotlin.Image
import hippo.message.ai_tutor_rtc_protocol.kotlin.AudioExtraV2
import hippo.message.ai_tutor_rtc_protocol.kotlin.LiveTutorSubtitle
import hippo.message.ai_tutor_rtc_protocol.kotlin.PauseLocation
import hippo.message.ai_tutor_rtc_protocol.kotlin.SubtitleMsg
import hippo.message.ai_tutor_rtc_protocol.kotlin.SubtitleType

class LiveTutorSubtitleControllerV2 : BaseController() {

    /**
     * Sentences of one tutor part, kept in arrival order; currentContent is the text shown so far,
     * and wholeContent joins every sentence text with no separator.
     */
    data class Part(val partId: Long, val partInTutorIdx: Long, val sentences: MutableList<Sentence>, val isAsr: Boolean = false) {
        var currentContent: String = ""
            internal set

        fun wholeContent(): String {
            return sentences.joinToString("") { it.text }
        }

        override fun toString(): String {
            return super.toString() + ", currentContent = $currentContent"
        }
    }

    data class Sentence(val sentenceIdx: Long, val text: String, val image: Image? = null)

    /**
     * Playback position: part, part index, sentence, exclusive end offset inside that sentence,
     * and tts index; ordered by isNewerPos.
     */
    private data class Pos(val partId: Long, val parInTutorIdx: Long, val sentenceIdx: Long, val end: Int, val ttsIdx: Long)
    var parts: MutableList<Part> = mutableListOf()

    @Volatile
    private var currentPos: Pos? = null

    @Volatile
    var currentPartId = -1L

    @Volatile
    var currentPartInTutorIdx = -1L

    @Volatile
    var lastTtsIdx = 0L

    companion object

    /**
     * Null partId, or a null or negative sentenceIdx, startIdx or len, makes the audio unusable.
     */
    private fun AudioExtraV2.isSubtitleValid(): Boolean {
        return partId != null && isNonNegative(sentenceIdx) && isNonNegative(startIdx) && isNonNegative(len)
    }

    /**
     * Exclusive end offset in the sentence, with null counted as 0; startIdx 3 and len 4 give 7.
     */
    private fun AudioExtraV2.end(): Int {
        return (startIdx ?: 0) + (len ?: 0)
    }

    private fun isNonNegative(value: Int?): Boolean {
        return value != null && value >= 0
    }

    private fun LiveTutorSubtitle.isAsr(): Boolean {
        return subtitleType == SubtitleType.Asr.value
    }

    private var currentSubtitle: String = ""

    fun showSubtitle(content: String) {
        currentSubtitle = content
        dataSource?.state?.notifySubtitle(currentSubtitle, "")
    }

    override fun setDataSource(dataSource: LiveTutorController) {
        super.setDataSource(dataSource)
        // 订阅字幕消息
        dataSource.rtcFlows.subtitleMsgFlow?.observeFlowLatest { subtitleMsg ->
            onSubtitleMsg(subtitleMsg ?: return@observeFlowLatest)
        }
        // 订阅字幕流
        dataSource.rtcFlows.subtitleStreamFlow?.observeFlowLatest { subtitleStream ->
            onSubtitleStream(subtitleStream)
            // After each stream event, the microphone flag is switched off if it is currently on.
            if (dataSource.state.micEnabled.value == true) {
                dataSource.state.postMicEnabled(false)
                TutorLiveManager.logDebug("[LiveTutorSubtitleController] update speed end")
            }
        }
        // 订阅上课流程的变化
        observe(dataSource.state.pauseEvents) {
            TutorLiveManager.logDebug("[LiveTutorSubtitleController] pauseRtc = $it")
            // Only a pause that will resume by itself advances the part index; other pause events
            // only log.
            if (it.pauseStatus) {
                advancePartIdx(it.autoResume)
            }
        }

        dataSource.state.rtcConnections.observeFlowLatest { state ->
            when (state) {
                is LiveTutorConnectedStatus.RoundEnd,
                is LiveTutorConnectedStatus.Waiting -> {
                    // On round end or waiting, the last non-ASR part is shown in full, and
                    // locateLastPart moves currentPos to its end.
                    locateLastPart()?.apply {
                        TutorLiveManager.logDebug("[LiveTutorSubtitleController] status = $state, show lastPart = $this")
                        showSubtitle(wholeContent())
                        this.currentContent = wholeContent()
                    }
                }
                is LiveTutorConnectedStatus.Listening -> {
                    // 保持当前字幕
                }
                else -> {
                    // Any other non-interactive state clears the subtitle display; interactive
                    // states keep it.
                    if (state?.isInteractiveStatus() != true) {
                        // 没有字幕
                        dataSource.state.notifyIdle()
                    }
                }
            }
        }
    }

    @Synchronized
    fun advancePartIdx(autoResume: Boolean) {
        if (autoResume) {
            // After this increment, messages and audio still tagged with the old part index are
            // dropped.
            currentPartInTutorIdx++
        }
    }

    @Synchronized
    fun onSubtitleMsg(subtitleMsg: SubtitleMsg) {
        val totalSubtitle = subtitleMsg.totalSubtitle
        // A total subtitle list replaces the history and skips all other handling of this message.
        if (!totalSubtitle.isNullOrEmpty()) {
            mergeHistoryParts(totalSubtitle)
            return
        }

        val liveTutorSubtitle = subtitleMsg.liveTutorSubtitle ?: return

        // ASR entries are stored before the pause check, so they are kept even while paused.
        if (liveTutorSubtitle.isAsr()) {
            insertAsrContent(liveTutorSubtitle)
            return
        }

        if (dataSource?.state?.isPaused() == true) {
            TutorLiveManager.logError("[LiveTutorSubtitleController] pauseRtc is true, ignore subtitle msg")
            return
        }
        // A missing index counts as 0, which still passes the initial -1 bound.
        val partInTutorIdx = liveTutorSubtitle.partInTutorIdx ?: 0L
        if (partInTutorIdx < currentPartInTutorIdx) {
            TutorLiveManager.logError("[LiveTutorSubtitleController] subtitle msg partInTutorIdx is small, discard\n${describeSubtitle(liveTutorSubtitle)}")
            return
        }

        TutorLiveManager.logDebug("[LiveTutorSubtitleController] receive subtitle msg, subtitle = $liveTutorSubtitle")
        currentPartId = liveTutorSubtitle.tutorPartId ?: 0
        // A full flag marks the paragraph end and shows the whole last part; otherwise the
        // sentence is stored silently until audio positions reveal it.
        if (liveTutorSubtitle.isFull == true) {
            onParagraphEnd()
        } else {
            insertSentence(liveTutorSubtitle)
        }
    }

    private fun mergeHistoryParts(subtitleList: List<LiveTutorSubtitle>) {
        TutorLiveManager.logDebug("[LiveTutorSubtitleController] mergeHistoryPartData subtitleList = $subtitleList")
        // A new Part starts on the first entry or when tutorPartId differs from the previous
        // entry's (tracked in currentPartId); ids 5, 5, 7 give two parts holding 2 and 1
        // sentences.
        parts.clear()
        for (subtitle in subtitleList) {
            if (parts.isEmpty() || subtitle.tutorPartId != currentPartId) {
                parts.add(Part(subtitle.tutorPartId ?: 0, subtitle.partInTutorIdx ?: 0, ArrayList(), subtitle.isAsr()))
                currentPartId = subtitle.tutorPartId ?: 0
                currentPartInTutorIdx = subtitle.partInTutorIdx ?: 0
            }
            val part = parts.last()
            part.sentences.add(Sentence(subtitle.sentenceIdx ?: 0, subtitle.totalText ?: "", subtitle.image))
            part.currentContent = part.wholeContent()
        }
    }

    private fun insertAsrContent(subtitle: LiveTutorSubtitle) {
        TutorLiveManager.logDebug("[LiveTutorSubtitleController] insert asr content, subtitle = $subtitle")

        // 只包含一个句子
        val sentences = arrayListOf(Sentence(0, subtitle.totalText ?: "", subtitle.image))
        // Each ASR message becomes a new part with one sentence at index 0, even if a part with
        // the same id already exists.
        val part = Part(subtitle.tutorPartId ?: 0, subtitle.partInTutorIdx ?: 0, sentences, true)
        part.currentContent = part.wholeContent()
        parts.add(part)
    }

    private fun onParagraphEnd() {
        TutorLiveManager.logDebug("[LiveTutorSubtitleController] receive paragraph end")
        // Nothing is shown when the last part is ASR or has no sentences.
        locateLastPart()?.let {
            showSubtitle(it.wholeContent())
            it.currentContent = it.wholeContent()
        }
    }

    private fun insertSentence(subtitle: LiveTutorSubtitle) {
        TutorLiveManager.logDebug("[LiveTutorSubtitleController] insert sentence, subtitle = $subtitle")
        // The newest part with this id receives the sentence; sentences are appended without
        // sorting or duplicate checks.
        val part = findOrCreatePart(parts, subtitle.tutorPartId, subtitle.partInTutorIdx)
        part.sentences.add(Sentence(subtitle.sentenceIdx ?: 0, subtitle.totalText ?: "", subtitle.image))
    }

    fun onSubtitleStream(subtitleStream: SubtitleStream) {
        // Locks the same monitor as the @Synchronized methods, so stream and message handling
        // never interleave.
        synchronized(this@LiveTutorSubtitleControllerV2) {
            if (dataSource?.state?.isPaused() == true) {
                TutorLiveManager.logDebug("[LiveTutorSubtitleController] pauseRtc is true, ignore subtitle stream, msg: ${subtitleStream}")
                return
            }
            val audioExtra = subtitleStream.audioExtra
            val clearSubtitleMsg = subtitleStream.clearSubtitleMsg
            val liveTutorSubtitles = clearSubtitleMsg?.liveTutorSubtitles
            // A clear instruction takes precedence and any audioExtra in the same event is
            // ignored; with neither, nothing happens.
            if (!liveTutorSubtitles.isNullOrEmpty()) {
                clearSubtitles(liveTutorSubtitles)
            } else {
                calculateSubtitle(audioExtra ?: return)
            }
        }
    }

    private fun calculateSubtitle(audioExtra: AudioExtraV2) {
        // Audio positions apply only while an interactive RTC connection is active.
        val state = dataSource?.state?.getActiveRtcConnection()
        if (state == null || !state.isInteractiveStatus()) {
            TutorLiveManager.logError("[LiveTutorSubtitleController] state not show $state, ignore audioExtra = $audioExtra")
            return
        }

        if (!audioExtra.isSubtitleValid()) {
            TutorLiveManager.logError("[LiveTutorSubtitleController] audioExtra is invalid, audioExtra = $audioExtra")
            return
        }

        val partInTutorIdx = audioExtra.partInTutorIdx ?: 0
        if (currentPartInTutorIdx > partInTutorIdx) {
            TutorLiveManager.logError("[LiveTutorSubtitleController] subtitle tutorPartIdx is small, discard\n${describeAudio(audioExtra)}")
            return
        }
        // Audio must belong to the newest part; audio that arrives before its part's text message
        // is discarded.
        val part = parts.lastOrNull()
        if (part == null || audioExtra.partId == null || part.partId != audioExtra.partId) {
            TutorLiveManager.logError("[LiveTutorSubtitleController] can not find current part, discard\n${describeAudio(audioExtra)}")
            return
        }
        val newPos = Pos(
            audioExtra.partId ?: 0,
            partInTutorIdx.toLong(),
            (audioExtra.sentenceIdx ?: 0).toLong(),
            audioExtra.end(),
            audioExtra.ttsIdx ?: 0
        )
        if (!isNewerPos(newPos, currentPos)) {
            TutorLiveManager.logError("[LiveTutorSubtitleController] subtitle pos is invalid, pos = $newPos\ncurrentPos = $currentPos")
            return
        }
        // 更新 currentPartInTutorIdx 和 lastTtsIdx
        currentPartInTutorIdx = partInTutorIdx.toLong()
        lastTtsIdx = newPos.ttsIdx
        // currentPos must be set before building, since buildCurrentSubtitle reads it.
        currentPos = newPos

        val content = buildCurrentSubtitle()
        TutorLiveManager.logDebug("[LiveTutorSubtitleController] calculateSubtitle, subtitle = $content")
        content?.let {
            part.currentContent = it
            showSubtitle(it)
        }
    }

    /**
     * Sentences with a lower index are shown in full, the current one up to end, later ones not at
     * all; "Hello " and "world" at sentence 1, end 3 give "Hello wor".
     */
    private fun buildCurrentSubtitle(): String? {
        val currentPos = this.currentPos ?: return null
        val part = parts.lastOrNull { it.partId == currentPos.partId }
        if (part == null) {
            TutorLiveManager.logError("[LiveTutorSubtitleController] calculateSubtitle, not found partId = ${currentPos.partId}")
            return null
        }
        val sentences = part.sentences
        val sb = StringBuilder()
        val sentenceIdx = currentPos.sentenceIdx
        for (sentence in sentences) {
            if (sentence.sentenceIdx < sentenceIdx) {
                sb.append(sentence.text)
            } else if (sentence.sentenceIdx == sentenceIdx) {
                val text = sentence.text.substringSafe(0, currentPos.end)
                sb.append(text)
            }
        }
        return sb.toString()
    }

    private fun clearSubtitles(subtitles: List<LiveTutorSubtitle>) {
        TutorLiveManager.logDebug("[LiveTutorSubtitleController] receive clear msg, clear subtitles")
        // The display goes idle first, whatever the list contains.
        dataSource?.state?.notifyIdle()
        for (subtitle in subtitles) {
            // A null sentenceIdx removes every part with that id; otherwise matching sentences are
            // removed only from the first part with that id.
            if (subtitle.sentenceIdx == null) {
                parts.removeAll { it.partId == subtitle.tutorPartId }
            } else {
                val part = parts.firstOrNull { it.partId == subtitle.tutorPartId }
                part?.sentences?.removeIf { it.sentenceIdx == subtitle.sentenceIdx }
            }
        }
    }

    fun clear() {
        parts.clear()
        dataSource?.state?.notifyIdle()
    }

    /**
     * Besides returning the last part, moves currentPos to the end of its last sentence with tts
     * index Long.MAX_VALUE, so isNewerPos rejects later audio unless its part index is larger.
     */
    fun locateLastPart(): Part? {
        val part = parts.lastOrNull()
        if (part?.isAsr == true) {
            return null
        }
        val sentence = part?.sentences?.lastOrNull() ?: return null
        currentPos = Pos(
            part.partId,
            part.partInTutorIdx,
            sentence.sentenceIdx,
            sentence.text.length,
            Long.MAX_VALUE
        )
        return part
    }

    /**
     * Reports the last tutor part id and tts index seen.
     */
    fun getPauseLocation(): PauseLocation {
        return PauseLocation(currentPartId, lastTtsIdx)
    }

    @Synchronized
    override fun onSetup() {
        parts.clear()
        currentPartId = -1L
        currentPartInTutorIdx = -1L
        currentPos = null
        lastTtsIdx = -1
    }

    /**
     * Part index decides first; at equal index the tts index must strictly grow, then sentence
     * index decides, then end may not shrink. Old (2, tts 5, sentence 1, end 10) against new (2,
     * tts 6, sentence 1, end 8) gives false.
     */
    private fun isNewerPos(newPos: Pos, oldPos: Pos?): Boolean {
        if (oldPos == null) {
            return true
        }
        if (newPos.parInTutorIdx > oldPos.parInTutorIdx) {
            return true
        } else if (newPos.parInTutorIdx < oldPos.parInTutorIdx) {
            return false
        }
        if (newPos.ttsIdx <= oldPos.ttsIdx) {
            return false
        }
        if (newPos.sentenceIdx > oldPos.sentenceIdx) {
            return true
        } else if (newPos.sentenceIdx < oldPos.sentenceIdx) {
            return false
        }
        return newPos.end >= oldPos.end
    }

    private fun findOrCreatePart(parts: MutableList<Part>, partId: Long?, partInTutorIdx: Long?): Part {
        var part = parts.lastOrNull { it.partId == partId }
        if (part == null) {
            // A created part keeps the partInTutorIdx of the first sentence that created it; null
            // ids become 0.
            part = Part(partId ?: 0, partInTutorIdx ?: 0, arrayListOf())
            parts.add(part)
        }
        return part
    }

    private fun describeAudio(audioExtra: AudioExtraV2): String {
        return "currentPartId = $currentPartId, audio partId = ${audioExtra.partId}\n" +
                "currentPartInTutorIdx = $currentPartInTutorIdx, audio partInTutorIdx = ${audioExtra.partInTutorIdx}\n" +
                "audio = $audioExtra"
    }

    private fun describeSubtitle(subtitle: LiveTutorSubtitle): String {
        return "currentPartId = $currentPartId, tutorPartId = ${subtitle.tutorPartId}\n" +
                "currentPartInTutorIdx = $currentPartInTutorIdx, audio partInTutorIdx = ${subtitle.partInTutorIdx}\n" +
                "subtitle = $subtitle"
    }

    private fun String.substringSafe(start: Int, end: Int): String {
        // Negative start, end before start, or an empty string give ""; otherwise both bounds are
        // clamped, so "abc" with end 10 gives "abc".
        if (start < 0 || end < start || isEmpty()) return ""
        val safeStart = start.coerceAtLeast(0).coerceAtMost(this.length)
        val safeEnd = end.coerceAtLeast(0).coerceAtMost(this.length)
        if (safeEnd <= safeStart) return ""
        return substring(safeStart, safeEnd)
    }

}
