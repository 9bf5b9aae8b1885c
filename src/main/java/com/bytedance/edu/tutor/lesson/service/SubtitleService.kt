/*
 * Turns a stream of lesson subtitle messages and audio progress events into the one subtitle line
 * and one status line shown by a SubtitleDelegate. Messages build an oldest-first list of system
 * and user Subtitle entries and merge consecutive pieces of the same part. Audio events and full
 * messages move a Position that says how much of a system subtitle has been spoken, and
 * updateSubtitle renders that much text. renderStartIndex splits the list into a kept but inactive
 * prefix and the active window that lookups, merging and position checks use. Status and
 * pause-reason changes go through property setters that recompute both texts, and while paused,
 * incoming messages and audio events are dropped.
 */
package com.bytedance.edu.tutor.lesson.service

import com.bytedance.edu.tutor.ai_lesson.PauseReason
import com.bytedance.edu.tutor.lesson.data.AILessonConnectedStatus
import com.bytedance.edu.tutor.settings.AILessonConfigSettings
import com.edu.k12.hippo.model.kotlin.Image
import hippo.message.ai_tutor_rtc_protocol.kotlin.AiLessonAudioExtra
import hippo.message.ai_tutor_rtc_protocol.kotlin.AiLessonClearSubtitlesMsg
import hippo.message.ai_tutor_rtc_protocol.kotlin.AiLessonSubtitles
import hippo.message.ai_tutor_rtc_protocol.kotlin.AiLessonSubtitlesMsg
import hippo.message.ai_tutor_rtc_protocol.kotlin.AiLessonSubtitlesType
import hippo.message.ai_tutor_rtc_protocol.kotlin.DataType
import hippo.message.ai_tutor_rtc_protocol.kotlin.DataUnit
import lessonstate.LessonBusinessState
import settings.SettingsManager
import subtitleview.SubtitleDelegate

private const val TAG = "SubtitleService"

class SubtitleService : SubtitleHandler {

    /**
     * Receives each real change of the subtitle and state text from the setters below, and its
     * isPausing flag gates updateIfNeeded; while it is null, text changes are still stored but not
     * shown.
     */
    var delegate: SubtitleDelegate? = null

    /**
     * Current playback point. When it is null, calcSubtitle returns null and isPositionAdvanced
     * accepts any new position.
     */
    private var position: Position? = null
    /**
     * Index of the first entry in the active window. Entries before it stay in subtitles for
     * getTexts, but lookups, merges and position ordering skip them.
     */
    private var renderStartIndex: Int = 0
    /**
     * Oldest-first list of user and system entries; merges replace it with a new list, and the
     * clear paths edit it in place.
     */
    private var subtitles: MutableList<Subtitle> = mutableListOf()
    /**
     * Read by the message and audio callbacks; only this flag carries the volatile marking, and
     * the other fields have none.
     */
    @Volatile
    private var isPausing: Boolean = false
    /**
     * The initial Joined value is assigned without running the setter, so refreshState first runs
     * on the first differing status.
     */
    private var status: LessonBusinessState = AILessonConnectedStatus.Joined
        set(value) {
            if (field == value) return
            field = value
            refreshState()
        }
    /**
     * Set by pause and cleared by resume; refreshState reads it only to hide the state text for
     * PauseContinueButton.
     */
    private var pauseReason: PauseReason? = null
        set(value) {
            if (field == value) return
            field = value
            refreshState()
        }

    override fun onStatusChanged(status: LessonBusinessState) {
        this.status = status
    }

    private fun refreshState() {
        // Recomputes subtitleText first and stateText after it, because the last step needs the
        // already updated subtitle text.
        val status = this.status

        // Only Speaking and Waiting keep the subtitle. Thinking, for example, clears it here, so
        // the thinking text set below survives the final check.
        if (status !is AILessonConnectedStatus.Speaking && status !is AILessonConnectedStatus.Waiting) {
            if (subtitleText.isNotEmpty()) {
                LessonLog.warn(
                    TAG,
                    "clear subtitle by status: status=$status, pauseReason=$pauseReason, ${snapshot2()}",
                )
            }
            subtitleText = ""
        }
        // Waiting ends a round: the newest rendered system subtitle replaces whatever partial text
        // was displayed.
        if (status is AILessonConnectedStatus.Waiting) {
            onRoundEnd()
        }

        stateText = if (status is AILessonConnectedStatus.Thinking) {
            SettingsManager.get(AILessonConfigSettings::class.java).aiLessonConfig.stateText.thinking
        } else {
            ""
        }

        if (pauseReason == PauseReason.PauseContinueButton) {
            stateText = ""
        }

        // When both texts are present after the steps above, only the subtitle is kept.
        if (subtitleText.isNotEmpty() && stateText.isNotEmpty()) {
            stateText = ""
        }
    }

    /**
     * The setter pushes to the delegate only on a real change and logs a preview of the old and
     * new text.
     */
    private var subtitleText: String = ""
        set(value) {
            if (field == value) return
            LessonLog.warn(
                TAG,
                "subtitleText change: '${field.preview()}' -> '${value.preview()}', ${snapshot2()}",
            )
            field = value
            delegate?.setSubtitleText(value)
        }

    /**
     * Same change-only push as subtitleText, but without logging.
     */
    private var stateText: String = ""
        set(value) {
            if (field == value) return
            field = value
            delegate?.setStateText(value)
        }

    override fun receiveMsg(model: AiLessonSubtitlesMsg) {
        // While paused, the message is dropped rather than stored.
        if (isPausing) {
            LessonLog.debug(
                TAG,
                "receiveMsg ignored by pause: pauseReason=$pauseReason, ${model.describe()}, ${snapshot2()}",
            )
            return
        }

        // A non-empty history replaces the whole list and returns without moving position or
        // changing the displayed text.
        val historySubtitlesList = model.subtitlesHistory
        if (!historySubtitlesList.isNullOrEmpty()) {
            val historySubtitles = historySubtitlesList.mapNotNull { it.toSubtitle() }
            // Reset before merging because mergeSubtitles only joins into entries at or after
            // renderStartIndex; with 0, consecutive history pieces of the same part and role fold
            // into one entry.
            renderStartIndex = 0
            subtitles = emptyList<Subtitle>().mergeSubtitles(historySubtitles).toMutableList()
            // History entries count as fully rendered, so getTexts returns their whole text even
            // though no audio has played.
            subtitles.forEach { it.resetRenderedText() }
            LessonLog.debug(
                TAG,
                "receiveMsg history: raw=${historySubtitlesList.size}, converted=${historySubtitles.size}, ${snapshot2()}",
            )
            return
        }

        val currentSubtitles = model.subtitlesDelta
        if (currentSubtitles == null) {
            LessonLog.debug(TAG, "receiveMsg ignored: empty delta/history, ${snapshot2()}")
            return
        }

        // toSubtitle yields null for a delta without a part id, of another subtitle type, or not
        // full and without content.
        val subtitle = currentSubtitles.toSubtitle()
        if (subtitle == null) {
            LessonLog.debug(TAG, "receiveMsg convert null: ${currentSubtitles.describe()}, ${snapshot2()}")
            return
        }

        subtitles = subtitles.mergeSubtitles(listOf(subtitle)).toMutableList()
        LessonLog.debug(
            TAG,
            "receiveMsg delta merged: ${currentSubtitles.describe()}, merged=${subtitle.toDebugString()}, ${snapshot2()}",
        )

        // A partial delta only stores text; the display moves later, when audio reports progress
        // for it.
        if (!currentSubtitles.isFullSubtitles()) return

        val lastPartId = currentSubtitles.studyPartId
        if (lastPartId == null) {
            LessonLog.debug(TAG, "receiveMsg last ignored: partId null, ${currentSubtitles.describe()}, ${snapshot2()}")
            return
        }

        // The lookup covers only the two newest system entries of the window, so a full delta for
        // any other part stops here.
        val lastSubtitle = findSubtitleByPartId(lastPartId)
        if (lastSubtitle == null) {
            LessonLog.debug(TAG, "receiveMsg last ignored: subtitle not found, partId=$lastPartId, ${snapshot2()}")
            return
        }

        // toSubtitle never sets isFull, so the flag is set here, and later merges keep it through
        // their OR.
        lastSubtitle.isFull = true
        // The position covers the whole joined text and is marked full, so for the same part
        // isNewerThan accepts it whatever the ttsIdx.
        val lastPosition = Position.fromSubtitles(currentSubtitles, lastSubtitle)
        if (!isPositionAdvanced(lastPosition)) {
            LessonLog.debug(
                TAG,
                "receiveMsg position invalid: new=${lastPosition.describe()}, old=${position.describe()}, ${snapshot2()}",
            )
            return
        }
        position = lastPosition
        updateSubtitle("msg:${currentSubtitles.describe()}")
    }

    override fun receiveAudio(audio: AiLessonAudioExtra) {
        if (isPausing) {
            LessonLog.debug(
                TAG,
                "receiveAudio ignored by pause: pauseReason=$pauseReason, ${audio.describe()}, ${snapshot2()}",
            )
            return
        }

        // The range runs from character 0 to startIdx + len; for example, startIdx 4 and len 3
        // give range 0-7.
        val newPosition = Position.fromAudio(audio)
        // Stale audio is always dropped; the check below only decides whether the drop is logged.
        if (!isPositionAdvanced(newPosition)) {
            val old = position
            // Example: old ttsIdx 5 and new 4 on the same part give 5 >= 5, a quiet return; new 3
            // gives 4 < 5 and is logged. A full old position makes same-part audio stale here.
            val isSamePartNextSentence =
                if (old != null) newPosition.partId == old.partId && newPosition.ttsIdx + 1L >= (position?.ttsIdx ?: 0) else false
            if (isSamePartNextSentence) {
                return
            }

            LessonLog.debug(
                TAG,
                "receiveAudio position invalid: new=${newPosition.describe()}, old=${position.describe()}, ${audio.describe()}, ${snapshot2()}",
            )
            return
        }

        // If the part is not among the two newest system entries, position stays unchanged.
        if (findSubtitleByPartId(newPosition.partId) == null) {
            LessonLog.debug(
                TAG,
                "receiveAudio ignored: subtitle not found, new=${newPosition.describe()}, ${audio.describe()}, ${snapshot2()}",
            )
            return
        }
        position = newPosition
        updateSubtitle("audio:${audio.describe()}")
    }

    /**
     * Covers the whole list, including entries before renderStartIndex. System entries give only
     * their renderedText, so unspoken text is left out, while user entries give all their text.
     */
    override fun getTexts(): List<Text> {
        return subtitles.mapNotNull { it.toText() }
    }

    override fun clearSubtitles(subtitleScene: SubtitleScene, msg: AiLessonClearSubtitlesMsg?) {
        when (subtitleScene) {
            // Clearing position lets the next audio or full message be accepted unconditionally.
            SubtitleScene.All -> {
                LessonLog.debug(TAG, "clear all subtitles: msg=${msg.describe()}, ${snapshot2()}")
                position = null
                renderStartIndex = 0
                subtitleText = ""
                subtitles.clear()
            }

            SubtitleScene.Current -> {
                // The entries stay for getTexts but leave the window, so new pieces never merge
                // into them and lookups ignore them.
                renderStartIndex = subtitles.size
                position = null
                LessonLog.debug(
                    TAG,
                    "clear current subtitle: renderStartIndex=$renderStartIndex, msg=${msg.describe()}, ${snapshot2()}",
                )
                subtitleText = ""
            }

            SubtitleScene.Sentence -> {
                // While paused, sentence removal is skipped entirely.
                if (isPausing) return
                val studyPartIds = msg?.studyPartIds
                if (studyPartIds.isNullOrEmpty()) {
                    LessonLog.debug(
                        TAG,
                        "clear sentence ignored: empty partIds, msg=${msg.describe()}, ${snapshot2()}",
                    )
                    return
                }
                // Each id removes the first entry with that part id, of either role, and a
                // repeated id removes the next such entry. renderStartIndex drops for removals
                // before it, so the window still starts at the same remaining entry.
                studyPartIds.forEach { id ->
                    val partId = id.toLong()
                    val index = subtitles.indexOfFirst { it.partId == partId }
                    if (index >= 0) {
                        LessonLog.debug(
                            TAG,
                            "clear sentence remove part: partId=$partId, subtitle=${subtitles[index].toDebugString()}, ${snapshot2()}",
                        )
                        subtitles.removeAt(index)
                        if (index < renderStartIndex) {
                            renderStartIndex--
                        }
                    } else {
                        LessonLog.debug(
                            TAG,
                            "clear sentence part not found: partId=$partId, ${snapshot2()}",
                        )
                    }
                }
                removeEmptySystemSubtitles()
                // If the part under position was removed, calcSubtitle finds nothing and the
                // displayed text becomes empty.
                updateSubtitle("clearSentence:${studyPartIds.joinToString()}")
            }
        }
    }

    private fun onRoundEnd() {
        // find on the newest-first sequence takes the latest system entry in the window. Its
        // trimmed renderedText becomes the subtitle, or the subtitle is empty if there is no such
        // entry.
        val last = subtitleSequence().find { it.isSystemRole() }
        LessonLog.debug(
            TAG,
            "roundEnd: last=${last.describe()}, ${snapshot2()}",
        )
        subtitleText = last?.toText()?.text ?: ""
    }

    override fun updateIfNeeded() {
        // Acts only while this service is paused and the delegate reports it is not; it re-renders
        // from the stored position, which the dropped callbacks did not move.
        if (!isPausing) {
            LessonLog.debug(
                TAG,
                "updateIfNeeded ignored: not service pausing, ${snapshot2()}",
            )
            return
        }
        if (delegate?.isPausing == true) {
            LessonLog.debug(TAG, "updateIfNeeded ignored: delegate still pause, ${snapshot2()}")
            return
        }
        updateSubtitle("updateIfNeeded")
    }

    override fun pause(reason: PauseReason) {
        // pauseReason is set first, so its setter runs refreshState before the pause flag is
        // raised.
        pauseReason = reason
        isPausing = true
        LessonLog.debug(TAG, "pause: reason=$reason, ${snapshot2()}")
    }

    override fun resume(reason: PauseReason) {
        // The flag drops before pauseReason is cleared. refreshState does not read isPausing; only
        // its log snapshot shows the flag.
        isPausing = false
        pauseReason = null
        LessonLog.debug(TAG, "resume: reason=$reason, ${snapshot2()}")
    }

    private fun updateSubtitle(source: String) {
        // A null result, like an empty one, blanks the displayed subtitle.
        val subtitle = calcSubtitle()
        if (subtitle.isNullOrEmpty()) {
            LessonLog.debug(
                TAG,
                "calcSubtitle empty: source=$source, result='${subtitle.preview()}', ${snapshot2()}",
            )
        }
        subtitleText = subtitle ?: ""
    }

    private fun calcSubtitle(): String? {
        // Besides returning the text, this stores it as renderedText, which getTexts and
        // onRoundEnd read later.
        val currentPosition = position
        if (currentPosition == null) {
            LessonLog.debug(TAG, "calcSubtitle null: position null, ${snapshot2()}")
            return null
        }
        val subtitle = findSubtitleByPartId(currentPosition.partId)
        if (subtitle == null) {
            LessonLog.debug(
                TAG,
                "calcSubtitle null: subtitle not found, pos=${currentPosition.describe()}, candidates=${subtitlesPreview()}",
            )
            return null
        }
        // A full entry shows all its sentences, whatever the position's sentence index and range.
        if (subtitle.isFull) {
            subtitle.renderedText = subtitle.joinText()
            if (subtitle.renderedText.isEmpty()) {
                LessonLog.debug(
                    TAG,
                    "calcSubtitle empty: full subtitle empty, pos=${currentPosition.describe()}, subtitle=${subtitle.toDebugString()}",
                )
            }
            return subtitle.renderedText
        }

        // Sentences are ordered by index, so earlier ones are appended whole and the loop stops at
        // the current one. Example: 0:'Hello ' and 1:'world' with sentenceIndex 1 and range 0-3
        // give 'Hello wor'; with sentenceIndex 2, both are appended, giving 'Hello world'.
        val sb = StringBuilder()
        for (sentence in subtitle.sentences) {
            if (sentence.index < currentPosition.sentenceIndex) {
                sb.append(sentence.text)
            } else if (sentence.index == currentPosition.sentenceIndex) {
                // Clamping means a range past the end shows the whole sentence instead of
                // throwing.
                sb.append(sentence.text.clampedSubstring(currentPosition.range.first, currentPosition.range.second))
                break
            } else {
                break
            }
        }
        subtitle.renderedText = sb.toString()
        if (subtitle.renderedText.isEmpty()) {
            LessonLog.debug(
                TAG,
                "calcSubtitle empty: partial subtitle empty, pos=${currentPosition.describe()}, subtitle=${subtitle.toDebugString()}",
            )
        }
        return subtitle.renderedText
    }

    // Iterates the rendered subtitles from newest to oldest.
    private fun subtitleSequence(): Sequence<Subtitle> {
        // Clamping keeps the range valid; when renderStartIndex equals the size, the range and the
        // sequence are empty.
        val startIndex = renderStartIndex.coerceIn(0, subtitles.size)
        val range = subtitles.size - 1 downTo startIndex
        return range.asSequence().map { subtitles[it] }
    }

    // Only the two newest system subtitles are candidates.
    private fun findSubtitleByPartId(partId: Long): Subtitle? {
        // take(2) runs after the role filter, so user entries in between do not count; for a
        // window S1, U, S2, S3, only S3 and S2 are searched.
        return subtitleSequence().filter { it.isSystemRole() }.take(2).find { it.partId == partId }
    }

    private fun isPositionAdvanced(newPosition: Position): Boolean {
        // With no old position, any new one is accepted.
        val oldPosition = position ?: return true
        if (newPosition.partId == oldPosition.partId) {
            return newPosition.isNewerThan(oldPosition)
        }
        // Across parts, the order comes from where each part's last system entry sits in the
        // window. Example: window S(p1) at 0, U at 1, S(p2) at 2; old p1 and new p2 give 2 > 0 and
        // advance, and the reverse is rejected. If the old part is gone from the window, any
        // present new part is accepted.
        val oldIndex = findLastSystemIndex(oldPosition.partId)
        val newIndex = findLastSystemIndex(newPosition.partId) ?: return false
        return oldIndex == null || newIndex > oldIndex
    }

    private fun findLastSystemIndex(partId: Long): Int? {
        // Scans the window oldest first and keeps the last match, so a part split into several
        // entries resolves to its newest one; the result is null if there is no match.
        var last: Int? = null
        val startIndex = renderStartIndex.coerceIn(0, subtitles.size)
        val range = startIndex until subtitles.size
        for (i in range) {
            val subtitle = subtitles[i]
            if (subtitle.role == Role.System && subtitle.partId == partId) {
                last = i
            }
        }
        return last
    }

    private fun AiLessonSubtitles.toSubtitle(): Subtitle? {
        // A missing part id drops the message; a missing sentence index becomes 0.
        val partId = studyPartId ?: return null
        val sentenceIndex = sentenceIdx ?: 0
        val text: String
        val role: Role
        val image: Image?
        when (subtitlesType) {
            AiLessonSubtitlesType.SystemTts.value -> {
                text = totalText ?: ""
                // A non-full piece with no text is dropped, but a full one is kept even when
                // empty, so receiveMsg can still merge it and mark it.
                if (!isFullSubtitles() && text.isEmpty()) return null

                role = Role.System
                image = null
            }

            AiLessonSubtitlesType.User.value -> {
                val units = userSubtitles.orEmpty()
                // Text units are joined without a separator, and only the first image unit is
                // kept.
                val textList = units.filter { it.dataType == DataType.Text.value }.map { it.getRealText() }
                text = textList.joinToString("")
                image = units.find { it.dataType == DataType.Image.value }?.image
                if (!isFullSubtitles() && text.isEmpty() && image == null) return null

                role = Role.User
            }

            else -> return null
        }
        // Each message yields one sentence; merging builds entries with several sentences.
        val sentence = Sentence(index = sentenceIndex, text = text)
        return Subtitle(partId, listOf(sentence), role, image)
    }

    private fun List<Subtitle>.mergeSubtitles(toMergeList: List<Subtitle>): List<Subtitle> {
        // Works on a copy and merges each piece only into the current last entry, and only when
        // that entry is inside the window and has the same role and part. Anything else is
        // appended, so a part interrupted by the other role becomes a second entry.
        val merged = this.toMutableList()
        for (value in toMergeList) {
            val last = merged.lastOrNull()
            val lastIndex = merged.lastIndex
            val lastValid = last != null && lastIndex >= renderStartIndex

            if (lastValid && last.role == value.role && last.partId == value.partId) {
                // 合并相同分片字幕
                val sentences = (last.sentences + value.sentences)
                    .withIndex()
                    .sortedWith(compareBy({ it.value.index }, { it.index }))
                    .map { it.value }
                // The sort above orders by sentence index and keeps ties in arrival order, so
                // duplicate indices stay with the older text first. The newest non-null image
                // wins.
                val image = value.image ?: last.image
                val res = Subtitle(value.partId, sentences, value.role, image)
                // isFull stays set once set, and renderedText carries over, so the shown text
                // remains until calcSubtitle recomputes it.
                res.isFull = last.isFull || value.isFull
                res.renderedText = last.renderedText
                merged[lastIndex] = res
                continue
            }
            merged.add(value)
        }
        return merged
    }

    private fun removeEmptySystemSubtitles() {
        // i is not advanced after a removal, so the entry that moved into slot i is checked too.
        var i = 0
        while (i < subtitles.size) {
            val subtitle = subtitles[i]
            if (subtitle.role == Role.System && subtitle.sentences.isEmpty()) {
                subtitles.removeAt(i)
                if (i < renderStartIndex) {
                    renderStartIndex--
                }
                continue
            }
            i++
        }
        renderStartIndex = renderStartIndex.coerceIn(0, subtitles.size)
    }

    private fun DataUnit.getRealText(): String {
        return text.orEmpty()
    }

    /**
     * Log summary only; a history is described by its size, its full count and its first and last
     * entries.
     */
    private fun AiLessonSubtitlesMsg.describe(): String {
        val history = subtitlesHistory
        if (!history.isNullOrEmpty()) {
            val first = history.first().sentenceIdx
            val last = history.last().sentenceIdx
            val full = history.last().isFullSubtitles()
            val fullCount = history.count { it.isFullSubtitles() }
            val subtitleRange = SubtitleUtils.listRange(history) { it.sentenceIdx }
            return SubtitleUtils.fmt(
                "msg(history=${history.size}, full=$full, fullCount=$fullCount, range=$subtitleRange, sentence=${first}~${last}, partId=${history.last().studyPartId})",
            )
        }
        val delta = subtitlesDelta
        if (delta == null) return SubtitleUtils.fmt("msg(null)")
        return SubtitleUtils.fmt("msg(delta=1, full=${delta.isFullSubtitles()}, sentence=${delta.sentenceIdx}, partId=${delta.studyPartId})")
    }

    private fun AiLessonAudioExtra.describe(): String {
        return SubtitleUtils.fmt(
            "audio(partId=$studyPartId, sentence=$sentenceIdx, start=$startIdx, len=$len, tts=$ttsIdx)",
        )
    }

    private fun AiLessonClearSubtitlesMsg?.describe(): String {
        if (this == null) return SubtitleUtils.fmt("clearMsg(null)")
        val partIds = studyPartIds
        val partIdsText = SubtitleUtils.list(partIds?.toList() ?: emptyList())
        // -1 stands for a null part id list.
        return SubtitleUtils.fmt("clearMsg(partIds=${partIds?.size ?: -1}, partIds=$partIdsText)")
    }

    private fun snapshot2(): String {
        // State dump appended to log lines. subtitlesPreview lists only the first, oldest, three
        // entries.
        return "snapshot(status=$status, isPausing=$isPausing, pauseReason=$pauseReason, renderStartIndex=$renderStartIndex, position=${position.describe()}, subtitleCount=${subtitles.size}, subtitles=${subtitlesPreview()})"
    }

    private fun subtitlesPreview(): String {
        return subtitles.take(3).joinToString(prefix = "[", postfix = "]") { it.toDebugString() }
    }

    private fun Position?.describe(): String {
        // this?.describe() resolves to Position's member describe, because members win over
        // extensions, so the call does not recurse.
        return this?.describe() ?: "null"
    }

    private fun AiLessonSubtitles?.describe(): String {
        if (this == null) return SubtitleUtils.fmt("subtitles(null)")
        return SubtitleUtils.fmt("subtitles(partId=$studyPartId, sentence=$sentenceIdx, type=$subtitlesType, len=${subtitleLen ?: -1}, userUnits=${userSubtitles?.size ?: -1})")
    }

    private fun Subtitle.isSystemRole(): Boolean {
        return role == Role.System
    }

    private fun Subtitle?.describe(): String {
        return this?.toDebugString() ?: "null"
    }

    /**
     * One part of the lesson for one role. isFull is set by receiveMsg and renderedText by
     * calcSubtitle or resetRenderedText, and merges carry both over.
     */
    private class Subtitle(
        val partId: Long?,
        val sentences: List<Sentence>,
        val role: Role,
        val image: Image?,
    ) {
        var isFull: Boolean = false
        var renderedText: String = ""

        fun joinText(): String {
            return sentences.joinToString(separator = "") { it.text }
        }

        fun resetRenderedText() {
            renderedText = joinText()
        }

        fun toText(): Text? {
            // User entries always give all their text, system entries only what has been rendered.
            // An empty entry gives null unless it is a user entry with an image.
            val text = if (role == Role.User) {
                joinText().trim()
            } else {
                renderedText.trim()
            }
            return when (role) {
                Role.System -> if (text.isEmpty()) null else Text(text, role, null)
                Role.User -> if (text.isEmpty() && image == null) null else Text(text, role, image)
            }
        }

        fun toDebugString(): String {
            return "Subtitle(partId=$partId, role=$role, isFull=$isFull, system='${renderedText.preview()}', sentences=${
                sentences.joinToString(prefix = "[", postfix = "]") { "${it.index}:'${it.text.preview()}'" }
            })"
        }
    }

    private data class Sentence(val index: Long, val text: String) {
    }

    /**
     * A part, a sentence in it and a character range of that sentence, plus the audio ttsIdx and
     * whether the whole part is complete.
     */
    private data class Position(
        val partId: Long,
        val sentenceIndex: Long,
        val range: Pair<Int, Int>,
        val ttsIdx: Long,
        val isFull: Boolean,
    ) {

        fun describe(): String {
            return "Position(partId=$partId, sentenceIndex=$sentenceIndex, range=${range.first}-${range.second}, ttsIdx=$ttsIdx, isFull=$isFull)"
        }

        fun isNewerThan(old: Position): Boolean {
            // A full position beats any other, a full old position blocks any non-full one, and
            // otherwise ttsIdx must grow strictly; 3 after 3 is not newer.
            if (isFull) return true
            if (old.isFull) return false
            return ttsIdx > old.ttsIdx
        }

        companion object PositionFactory {

            fun fromAudio(audio: AiLessonAudioExtra): Position {
                // Missing fields become 0, and the range always starts at 0, so the whole spoken
                // prefix is shown, not just the newest slice.
                val start = audio.startIdx ?: 0
                val len = audio.len ?: 0
                return Position(
                    partId = audio.studyPartId ?: 0,
                    sentenceIndex = (audio.sentenceIdx ?: 0).toLong(),
                    range = Pair(0, start + len),
                    ttsIdx = audio.ttsIdx ?: 0,
                    isFull = false,
                )
            }

            fun fromSubtitles(msg: AiLessonSubtitles, subtitle: Subtitle): Position {
                // Called only for full messages, so isFull is true, and the 0 ttsIdx is not
                // compared for the same part.
                return Position(
                    partId = msg.studyPartId ?: 0,
                    sentenceIndex = msg.sentenceIdx ?: 0,
                    range = Pair(0, subtitle.joinText().length),
                    ttsIdx = 0,
                    isFull = msg.isFullSubtitles(),
                )
            }
        }
    }

    companion object {

        @JvmSynthetic
        private fun String?.preview(): String {
            return SubtitleUtils.preview(this)
        }

        @JvmSynthetic
        private fun AiLessonSubtitles.isFullSubtitles(): Boolean {
            return SubtitleUtils.isFullSubtitles(this)
        }

        // Substring whose bounds are clamped to the text.
        @JvmSynthetic
        private fun String.clampedSubstring(start: Int, end: Int): String {
            // Example: for "abcdef", (2, 100) gives "cdef", (-1, 3) gives "abc" and (5, 2) gives
            // "".
            val from = start.coerceIn(0, length)
            val to = end.coerceIn(from, length)
            return substring(from, to)
        }
    }

    /**
     * Read-only entry returned by getTexts; image is set only for user entries.
     */
    data class Text(
        val text: String,
        val role: Role,
        val image: Image?,
    ) {
        val isUser: Boolean get() = role == Role.User
    }

    enum class Role {
        System, User
    }

    /**
     * Chooses how much clearSubtitles removes: All empties the list, Current moves it out of the
     * window, and Sentence removes the listed parts.
     */
    enum class SubtitleScene {
        Sentence, Current, All
    }
}
