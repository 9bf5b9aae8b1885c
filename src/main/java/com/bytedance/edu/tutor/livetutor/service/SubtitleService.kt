/*
 * Keeps live-tutor subtitles in three forms: bubble segments built from subtitle messages, one
 * main line cut to the current playback position, and an auxiliary fallback line chosen from the
 * lesson status. Incoming subtitles are merged into bubbles. Final subtitles and audio extras
 * produce a Position, and only a forward move rebuilds the main text from the matching segment.
 * Status and control-reason changes run applyStatus, and setMainText and setAuxText keep at most
 * one line visible to the listener. While paused, incoming messages are dropped; savePosition and
 * restorePosition bracket a jump to the next part index.
 */
package com.bytedance.edu.tutor.livetutor.service

import lesson.LessonBusinessState
import com.bytedance.edu.tutor.livetutor.data.LiveTutorConnectedStatus
import com.bytedance.edu.tutor.settings.LiveTutorConfigSettings
import com.edu.k12.hippo.model.kotlin.Image
import subtitle.SubtitleListener
import subtitle.SubtitleUtils
import subtitle.SubtitleUtils.isFinal
import hippo.message.ai_tutor_rtc_protocol.kotlin.AudioExtraV2
import hippo.message.ai_tutor_rtc_protocol.kotlin.ClearSubtitleMsg
import hippo.message.ai_tutor_rtc_protocol.kotlin.ControlReason
import hippo.message.ai_tutor_rtc_protocol.kotlin.LiveTutorSubtitle
import hippo.message.ai_tutor_rtc_protocol.kotlin.SubtitleMsg
import hippo.message.ai_tutor_rtc_protocol.kotlin.SubtitleType
import locator.ServiceLocator

/**
 * 字幕相关
 * 规则：
 *  1. 由进度改变字幕，不由字幕改变进度
 *  2. 展示字幕使用totalText或者totalSubtitle，全量，不做增量
 */
class SubtitleService : SubtitleController {
    /**
     * 主字幕和回退字幕，通过listener监听
     */
    override var listener: SubtitleListener? = null
    /**
     * Marked volatile so a pause or resume from another thread is seen by the next handler call;
     * no other field here carries this marker.
     */
    @Volatile
    private var paused = false
    private var controlReason: ControlReason? = null //目前只处理ControlReason.PauseContinueButton的特殊处理
    /**
     * Last accepted playback position. It is replaced only by a position that isAfter it, or by
     * savePosition and restorePosition; null makes buildCurrentText return null, so the main text
     * becomes "".
     */
    private var position: Position? = null
    private var savedPosition: Position? = null

    private var status: LessonBusinessState = LiveTutorConnectedStatus.Joined
    private var mainText = ""
    private var auxText: String = ""
    /**
     * Ordered oldest to newest; onSubtitleMessage replaces it with merge results, while
     * clearSubtitles edits it in place.
     */
    private var bubbles: MutableList<Segment> = mutableListOf()

    /**
     * 气泡字幕，通过外部查询
     */
    override val texts: List<Text>
        get() = bubbles.mapNotNull { it.toMessage() }

    /**
     * The equality check means applyStatus reruns only on an actual change, so pausing twice with
     * the same reason does nothing the second time.
     */
    private fun setControlReason(reason: ControlReason?) {
        if (controlReason == reason) return
        controlReason = reason
        applyStatus()
    }

    private fun setStatus(newStatus: LessonBusinessState) {
        if (status == newStatus) return
        status = newStatus
        applyStatus()
    }

    private fun setMainText(text: String) {
        if (mainText == text) return
        mainText = text
        // 确保只有一行字幕：一有主字幕，就立即清空回退字幕
        if (text.isNotEmpty() && auxText.isNotEmpty()) {
            setAuxText("")
        }
        listener?.onMainText(text)
    }

    private fun setAuxText(text: String) {
        if (auxText == text) return
        auxText = text
        // 只有在没有主字幕时，回退字幕才生效
        if (mainText.isNotEmpty() && text.isNotEmpty()) return
        listener?.onAuxText(text)
    }

    override fun updateStatus(status: LessonBusinessState) {
        setStatus(status)
    }

    /**
     * Steps run in a fixed order: keep or clear main, refresh main for RoundEnd or Waiting, pick
     * aux, then let a pause-button reason override aux.
     */
    private fun applyStatus() {
        when (status) {
            is LiveTutorConnectedStatus.Speaking,
            is LiveTutorConnectedStatus.RoundEnd,
            is LiveTutorConnectedStatus.Waiting -> {
                // 这几种状态 比如在说 等待：不用清空主字幕 ，等待老师说话时也不用清
            }

            else -> {
                // 其他的状态都要清空主字幕
                setMainText("")
            }
        }
        // Main is reset to the whole accumulated text of the newest system bubble, not cut by
        // position.
        if (status is LiveTutorConnectedStatus.RoundEnd || status is LiveTutorConnectedStatus.Waiting) {
            refreshLastSystemText()
        }
        // 1. 确定 auxText 的值
        val text = when (val status = status) {
            is LiveTutorConnectedStatus.BotTextStatus -> status.text
            is LiveTutorConnectedStatus.Thinking -> ServiceLocator.get(LiveTutorConfigSettings::class.java).liveTutorConfig.stateText.thinking
            else -> ""
        }
        // 2. 设置 auxText，它会根据 mainText是否为空来自动决定是否通知 listener
        setAuxText(text)
        // 暂停/继续按钮导致的暂停时清空回退字幕
        if (controlReason == ControlReason.PauseContinueButton) {
            // When main is empty, the listener can receive the status text and then "" within one
            // applyStatus call.
            setAuxText("")
        }
    }

    override fun onSubtitleMessage(model: SubtitleMsg) {
        if (paused) return
        val totalSubtitle = model.totalSubtitle
        // A full snapshot rebuilds bubbles from scratch, merging neighbours with the same role and
        // partId. It fixes each bubble's text to all its sentences, and leaves position and main
        // text untouched.
        if (!totalSubtitle.isNullOrEmpty()) {
            val messages = totalSubtitle.mapNotNull { it.toSegment() }
            bubbles = mergeSegments(emptyList(), messages).toMutableList()
            bubbles.forEach { it.finalizeText() }
            return
        }
        val msg = model.liveTutorSubtitle ?: return
        val segment = msg.toSegment() ?: return
        bubbles = mergeSegments(bubbles, listOf(segment)).toMutableList()
        // Only final messages can move the position; partial ones just grow the bubbles.
        if (!msg.isFinal()) return
        val partId = msg.tutorPartId ?: return
        // Finds nothing if the part is older than the two newest system bubbles, and then nothing
        // further changes.
        val curSeg = findSegmentByPartId(partId) ?: return
        // A finalized segment makes buildCurrentText return all its sentences, whatever the range.
        curSeg.finalized = true
        val pos = Position.fromSubtitle(msg, curSeg)
        // fromSubtitle sets isFull for a final message, so an equal partIndex is accepted and only
        // a lower one is rejected.
        if (!pos.isAfter(position)) return
        position = pos
        setMainText(buildCurrentText() ?: "")
    }

    override fun onAudioExtra(audio: AudioExtraV2) {
        if (paused) return
        val pos = Position.fromAudio(audio)
        // With the current position at partIndex 2 and ttsIdx 5, audio at ttsIdx 4 is rejected and
        // ttsIdx 6 is accepted; any audio with the same partIndex is rejected once the current
        // position isFull.
        if (!pos.isAfter(position)) return
        position = pos
        setMainText(buildCurrentText() ?: "")
    }

    override fun clearSubtitles(subtitleScene: SubtitleScene, content: ClearSubtitleMsg?) {
        // Position is kept, but with no bubbles left buildCurrentText finds no segment until new
        // ones arrive.
        if (subtitleScene == SubtitleScene.All) {
            setMainText("")
            bubbles.clear()
            return
        }
        if (subtitleScene == SubtitleScene.Main) {
            setMainText("")
            return
        }
        if (subtitleScene == SubtitleScene.Sentence) {
            if (paused) return
            val subtitles = content?.liveTutorSubtitles ?: return
            if (subtitles.isEmpty()) return
            // A single entry without sentenceIdx removes the first bubble with that partId, of any
            // role, and returns without rebuilding main text.
            if (subtitles.size == 1 && subtitles.firstOrNull()?.sentenceIdx == null) {
                val partId = subtitles.firstOrNull()?.tutorPartId ?: return
                val index = bubbles.indexOfFirst { it.partId == partId }
                if (index >= 0) {
                    bubbles.removeAt(index)
                }
                return
            }
            subtitles.forEach { subtitle ->
                val partId = subtitle.tutorPartId ?: return@forEach
                val sentenceIdx = subtitle.sentenceIdx ?: return@forEach
                // Searches the newest system bubble with that partId; entries missing partId or
                // sentenceIdx are skipped.
                val seg = bubbles.asReversed().firstOrNull { it.role == Role.System && it.partId == partId } ?: return@forEach
                val index = seg.sentences.indexOfFirst { it.index == sentenceIdx }
                if (index >= 0) {
                    seg.sentences.removeAt(index)
                }
            }
            // System bubbles left without sentences are removed; if the position's segment was
            // among them, main text becomes "".
            bubbles.removeAll { it.role == Role.System && it.sentences.isEmpty() }
            setMainText(buildCurrentText() ?: "")
        }
    }

    /**
     * 用最后一条系统字幕刷新主字幕
     */
    private fun refreshLastSystemText() {
        // toMessage trims the text and returns null when it is blank, so a blank bubble gives "".
        val text = bubbles.lastOrNull { it.role == Role.System }?.toMessage()?.text
        setMainText(text ?: "")
    }

    /**
     * 外部主动使用，暂停时使用记录了的进度刷新文案
     */
    override fun refreshText() {
        // Runs only while paused, when the handlers no longer move position, so it shows whatever
        // position holds, such as the one set by savePosition.
        if (!paused) return
        // listener 忙时不刷新
        if (listener?.isBusy() == true) {
            return
        }
        setMainText(buildCurrentText() ?: "")
    }

    /**
     * The reason is set, and applyStatus runs, before the flag blocks incoming messages.
     */
    override fun pause(reason: ControlReason) {
        setControlReason(reason)
        paused = true
    }

    override fun resume(reason: ControlReason) {
        paused = false
        setControlReason(null)
    }

    /**
     * 从之前累积的，截取到当前进度
     */
    private fun buildCurrentText(): String? {
        val pos = position ?: return null
        val segment = findSegmentByPartId(pos.partId) ?: return null
        // The full joined text is also cached in segment.text, which toMessage shows for system
        // bubbles.
        if (segment.finalized) return segment.joinSentences().also { segment.text = it }
        // With sentences 0 "Hi. " and 1 "How are you" and a position at sentence 1 with range 0 to
        // 3, the result is "Hi. " followed by what SubtitleUtils.substringRange returns for that
        // range. This relies on sentences being sorted by index, which mergeSegments ensures.
        val text = buildString {
            for (sentence in segment.sentences) {
                if (sentence.index < pos.sentenceIndex) {
                    append(sentence.text)
                } else if (sentence.index == pos.sentenceIndex) {
                    append(SubtitleUtils.substringRange(sentence.text, pos.range.first, pos.range.second))
                    break
                } else {
                    break
                }
            }
        }
        segment.text = text
        return segment.text
    }

    /**
     * 根据partId匹配的系统字幕（只查最近两条系统字幕）
     */
    private fun findSegmentByPartId(partId: Long): Segment? {
        // User bubbles are skipped; with bubbles S1, U, S2, S3 only S3 and S2 are checked.
        return bubbles.asReversed().asSequence().filter { it.role == Role.System }.take(2).firstOrNull { it.partId == partId }
    }

    private data class Position(
        val partId: Long,
        val partIndex: Int,
        val sentenceIndex: Long,
        val range: Pair<Int, Int>,
        val ttsIdx: Long,
        val isFull: Boolean,
    ) {
        /**
         * A higher partIndex always wins. At an equal partIndex, a full new position wins, a full
         * old one loses, and otherwise the higher ttsIdx wins; a lower partIndex always loses.
         */
        fun isAfter(pos: Position?): Boolean {
            if (pos == null) return true
            if (partIndex > pos.partIndex) return true
            if (partIndex == pos.partIndex) {
                if (isFull) return true
                if (pos.isFull) return false
                return ttsIdx > pos.ttsIdx
            }
            return false
        }

        companion object {
            /**
             * Missing fields default to 0, and ttsIdx defaults to -1. The range end is startIdx
             * plus len.
             */
            fun fromAudio(audio: AudioExtraV2): Position {
                return Position(
                    partId = audio.partId ?: 0L,
                    partIndex = audio.partInTutorIdx ?: 0,
                    sentenceIndex = (audio.sentenceIdx ?: 0).toLong(),
                    range = 0 to ((audio.startIdx ?: 0) + (audio.len ?: 0)),
                    ttsIdx = audio.ttsIdx ?: -1L,
                    isFull = false,
                )
            }

            /**
             * The range spans the whole joined segment text, and ttsIdx is -1, so ordering at an
             * equal partIndex rests on isFull.
             */
            fun fromSubtitle(msg: LiveTutorSubtitle, subtitle: Segment): Position {
                return Position(
                    partId = msg.tutorPartId ?: 0L,
                    partIndex = msg.partInTutorIdx?.toInt() ?: 0,
                    sentenceIndex = msg.sentenceIdx ?: 0L,
                    range = 0 to subtitle.joinSentences().length,
                    ttsIdx = -1,
                    isFull = msg.isFinal(),
                )
            }
        }
    }

    enum class Role {
        System, User
    }

    enum class SubtitleScene {
        Sentence,
        Main,
        All,
    }

    private data class Sentence(
        val index: Long,
        val text: String,
    )

    /**
     * TutorPart 级别的字幕
     */
    private class Segment(val partId: Long?, val sentences: MutableList<Sentence>, val role: Role, val image: Image?) {
        /**
         * Set by a final subtitle and kept by any merge that includes it.
         */
        var finalized = false

        // 主字幕维护累计文本
        var text: String = ""

        fun joinSentences(): String {
            return sentences.joinToString("") { it.text }
        }

        /**
         * System bubbles show the cached text, which may be cut at the position; user bubbles show
         * all their sentences.
         */
        fun toMessage(): Text? {
            val content = when (role) {
                Role.User -> joinSentences()
                Role.System -> text
            }.trim()
            return when (role) {
                // 系统字幕仍以文本为主
                Role.System -> if (content.isEmpty()) null else Text(content, role, null)
                // 用户字幕需要容纳图片消息
                Role.User -> if (content.isEmpty() && image == null) null else Text(content, role, image)
            }
        }

        fun finalizeText() {
            text = joinSentences()
        }
    }

    private class SentenceIndexComparator : Comparator<IndexedValue<Sentence>> {
        override fun compare(o1: IndexedValue<Sentence>, o2: IndexedValue<Sentence>): Int {
            return compareValues(o1.value.index, o2.value.index)
        }
    }

    /**
     * Ties on sentence index keep the original list order, so on a duplicate index the existing
     * sentence stays ahead of the update's.
     */
    private class TieBreakComparator(private val comparator: Comparator<IndexedValue<Sentence>>) : Comparator<IndexedValue<Sentence>> {
        override fun compare(o1: IndexedValue<Sentence>, o2: IndexedValue<Sentence>): Int {
            val result = comparator.compare(o1, o2)
            if (result != 0) return result
            return compareValues(o1.index, o2.index)
        }
    }

    private fun LiveTutorSubtitle.toSegment(): Segment? {
        val content = totalText ?: ""
        // Non-final messages with no text and no image are dropped, while a final empty one still
        // makes a segment.
        if (!isFinal() && content.isEmpty() && image == null) return null
        val partId = tutorPartId ?: return null
        val sentence = Sentence(index = sentenceIdx ?: 0L, text = content)
        return when (subtitleType) {
            // Tts parts become system bubbles without images; Asr parts become user bubbles that
            // keep the image; any other type is dropped.
            SubtitleType.Tts.value -> Segment(partId, mutableListOf(sentence), Role.System, null)
            SubtitleType.Asr.value -> Segment(partId, mutableListOf(sentence), Role.User, image)
            else -> null
        }
    }

    /**
     * 合并字幕：与最后一段角色和 partId 都相同时，按句子序号合并到最后一段，否则追加
     */
    private fun mergeSegments(source: List<Segment>, updates: List<Segment>): List<Segment> {
        // .toMutableList() 返回一个浅拷贝，修改 result 不会影响 source 列表本身
        val result = source.toMutableList()
        updates.forEach { update ->
            val lastSegment = result.lastOrNull()
            // Only the last segment is compared, so parts 1, 2, 1 in a row give three bubbles.
            if (lastSegment != null && lastSegment.role == update.role && lastSegment.partId == update.partId) {
                val orderedSentences = (lastSegment.sentences + update.sentences)
                    .withIndex()
                    .sortedWith(TieBreakComparator(SentenceIndexComparator()))
                    .map { it.value }
                    .toMutableList()
                // The update's image is preferred, and the previous cached text is carried over
                // until buildCurrentText or finalizeText replaces it.
                val segment = Segment(update.partId, orderedSentences, update.role, update.image ?: lastSegment.image)
                segment.finalized = lastSegment.finalized || update.finalized
                segment.text = lastSegment.text
                result[result.size - 1] = segment
            } else {
                // 默认追加策略：任何与当前最后一个 Segment 不匹配的内容（包括 Role 不同，或 PartId 不同）
                // 都开启新的一行展示。
                result.add(update)
            }
        }
        return result
    }

    data class Text(val text: String, val role: Role, val image: Image?) {
        fun isUser(): Boolean {
            return role == Role.User
        }
    }

    /**
     * 保存当前状态并切换到下一个状态（更新index）
     */
    override fun savePosition() {
        // A position with partIndex 3 and ttsIdx 7 is saved, and the new one has partIndex 4 and
        // ttsIdx -1. Audio for part 3 is then rejected, and part 4 audio with ttsIdx 0 or higher
        // is accepted. With no position, partIndex 1 and partId 0 are used.
        savedPosition = position
        position = if (position == null) Position(
            partId = 0,
            partIndex = 1,
            sentenceIndex = 0,
            range = 0 to 0,
            ttsIdx = -1,
            isFull = false,
        ) else position?.copy(partIndex = position!!.partIndex + 1, ttsIdx = -1)
    }

    /**
     * 恢复原状态
     */
    override fun restorePosition() {
        // Without a prior save this sets position to null, and then the next position of any index
        // is accepted.
        position = savedPosition
        savedPosition = null
    }
}
