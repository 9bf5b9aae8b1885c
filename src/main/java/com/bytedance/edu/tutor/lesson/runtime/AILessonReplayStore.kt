/*
 * Keeps the replay state of an AI lesson: the last play-start message and an immutable chapter
 * snapshot built from it, holding the sections, the current index and the played, initially played
 * and completed index sets. Each change replaces the snapshot with a copy and then pushes the new
 * snapshot to every registered listener. A new listener also gets the current snapshot as soon as
 * it registers. clearState drops the message, the snapshot and the listeners, so listeners have to
 * register again after it.
 */
package com.bytedance.edu.tutor.lesson.runtime

import androidx.annotation.Keep
import hippo.message.ai_tutor_rtc_protocol.kotlin.AiLessonPlayStartMsg
import hippo.message.ai_tutor_rtc_protocol.kotlin.AiLessonSectionProgress
import hippo.message.ai_tutor_rtc_protocol.kotlin.AiLessonSectionStatus
import java.util.concurrent.CopyOnWriteArrayList

class AILessonReplayStore {
    
    @Volatile
    var lessonPlayMsg: AiLessonPlayStartMsg? = null
        private set
    
    @Volatile
    var chapterSnapshot: ChapterSnapshot? = null
        private set
    
    private val listeners: CopyOnWriteArrayList<(ChapterSnapshot) -> Unit> = CopyOnWriteArrayList()
    
    // 新消息没有章节而当前快照已有章节时，保留当前快照
    fun updateLessonPlayMsg(msg: AiLessonPlayStartMsg?) {
        // A null message, or one with no sections, is ignored only when the current snapshot has
        // sections. Otherwise it replaces the state, and a null message leaves the snapshot null,
        // so notifyListeners then calls no one.
        if (msg?.sections.isNullOrEmpty() && chapterSnapshot?.sections?.isNotEmpty() == true) {
            return
        }
        lessonPlayMsg = msg
        chapterSnapshot = msg?.buildChapterSnapshot()
        notifyListeners()
    }
    
    fun switchSection(index: Int, enterSource: ChapterEnterSource) {
        val snapshot = chapterSnapshot ?: return
        // This returns early only when the index is already current and already in the played set.
        // Selecting the current index when it is not yet played still records it.
        if (snapshot.currentSectionIdx == index && snapshot.hasPlayed(index)) return
        chapterSnapshot = snapshot.copy(
            currentSectionIdx = index,
            playedSectionIdxSet = snapshot.playedSectionIdxSet + snapshot.currentSectionIdx + index,
            enterSource = enterSource
        )
        notifyListeners()
    }
    
    // 标记章节已播放并已完成
    fun markSectionPlayed(index: Int) {
        val snapshot = chapterSnapshot ?: return
        // A section already completed returns here; one only played, for example through
        // switchSection, is still added to the completed set.
        if (snapshot.hasCompleted(index)) return
        chapterSnapshot = snapshot.copy(
            playedSectionIdxSet = snapshot.playedSectionIdxSet + index,
            completedSectionIdxSet = snapshot.completedSectionIdxSet + index
        )
        notifyListeners()
    }
    
    //注册章节快照变更监听回调
    fun addListener(listener: (ChapterSnapshot) -> Unit): Function0<Unit> {
        listeners.add(listener)
        chapterSnapshot?.let(listener)
        return { listeners.remove(listener) }
    }
    
    fun clearState() {
        lessonPlayMsg = null
        chapterSnapshot = null
        listeners.clear()
    }
    
    private fun AiLessonPlayStartMsg.buildChapterSnapshot(): ChapterSnapshot {
        val sectionList = sections.orEmpty()
        // A section with Entered status counts as played, initially played and completed all at
        // once.
        val enteredSectionSet = sectionList.filter { it.isEnteredSection() }
            .map { it.getSectionIdxOf() }
            .toSet()
        return ChapterSnapshot(
            sections = sectionList,
            currentSectionIdx = currentSectionIdx ?: sectionList.firstOrNull()?.sectionIdx ?: 0,
            playedSectionIdxSet = enteredSectionSet,
            initialPlayedSectionIdxSet = enteredSectionSet,
            completedSectionIdxSet = enteredSectionSet,
            enterSource = ChapterEnterSource.Initial
        )
    }
    
    private fun AiLessonSectionProgress.isEnteredSection(): Boolean =
        sectionStatus == AiLessonSectionStatus.Entered.value
    
    private fun AiLessonSectionProgress.getSectionIdxOf(): Int =
        sectionIdx
    
    private fun notifyListeners() {
        // The snapshot is read once, so every listener in one pass sees the same value.
        chapterSnapshot?.let { snapshot ->
            listeners.forEach { it(snapshot) }
        }
    }
    
    @Keep
    data class ChapterSnapshot(
        val sections: List<AiLessonSectionProgress>,
        val currentSectionIdx: Int,
        val playedSectionIdxSet: Set<Int>,
        val initialPlayedSectionIdxSet: Set<Int>,
        val completedSectionIdxSet: Set<Int>,
        val enterSource: ChapterEnterSource
    ) {
        val totalCount: Int get() = sections.size
        
        fun hasPlayed(sectionIdx: Int): Boolean = playedSectionIdxSet.contains(sectionIdx)
        
        fun hasInitiallyPlayed(sectionIdx: Int): Boolean = initialPlayedSectionIdxSet.contains(sectionIdx)
        
        fun hasCompleted(sectionIdx: Int): Boolean = completedSectionIdxSet.contains(sectionIdx)
        
        fun isCurrent(sectionIdx: Int): Boolean = sectionIdx == currentSectionIdx
        
        fun currentSection(): AiLessonSectionProgress? = sections.firstOrNull { it.sectionIdx == currentSectionIdx }
        
        /**
         * With an empty section list, firstOrNull gives null, so this returns false.
         */
        fun isCurrentFirstChapter(): Boolean = sections.firstOrNull()?.sectionIdx == currentSectionIdx
        
        fun isCurrentLastChapter(): Boolean = sections.lastOrNull()?.sectionIdx == currentSectionIdx
        
        fun isCurrentEdgeChapter(): Boolean = isCurrentFirstChapter() || isCurrentLastChapter()
        
        fun chapterOrder(sectionIdx: Int): Int {
            val orderByPosition = sections.indexOfFirst { it.sectionIdx == sectionIdx }
            // The result is the 1-based position in the list, or sectionIdx + 1 when the index is
            // not found. For sections [3, 7], chapterOrder(7) is 2 and chapterOrder(9) is 10.
            return if (orderByPosition >= 0) orderByPosition + 1 else sectionIdx + 1
        }
        
        fun currentChapterTrackerParams(): Map<String, Any?> {
            val current = currentSection()
            return mapOf(
                "total_chapter_count" to totalCount,
                "chapter_index" to chapterOrder(currentSectionIdx),
                "chapter_name" to current?.title,
                "chapter_status" to if (hasInitiallyPlayed(currentSectionIdx)) "learned" else "learning"
            )
        }
    }
    
    enum class ChapterEnterSource {
        Initial,
        Manual,
        Automatic
    }
}
