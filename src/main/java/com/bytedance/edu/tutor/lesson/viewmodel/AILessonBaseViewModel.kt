/*
 * Android ViewModel that forwards each lesson call (setup, start, pause, resume, finish, release,
 * stage and id changes, state updates) to one LessonService that it creates itself. It also acts
 * as a PageChildStateListener and passes page-child state changes to the same service. Every
 * method is open, so a subclass can change one step. The service is private, so an override that
 * does not call super skips the service entirely. Nothing here enforces an order of calls; any
 * order rules live in LessonService.
 */
package com.bytedance.edu.tutor.lesson.viewmodel

import androidx.lifecycle.ViewModel

import com.bytedance.edu.tutor.lesson.AILessonActivity
import com.bytedance.edu.tutor.lesson.service.LessonService

import lh.LessonRtcStateHolder

import yl.PageChildStateListener

import zl.LessonPlayerSession

import aq.LessonBusinessState

open class AILessonBaseViewModel : ViewModel(), PageChildStateListener {
    /**
     * One service per ViewModel instance, shared by all methods, so state set by initLesson is
     * what later calls act on. It lives as long as the ViewModel does.
     */
    private val lessonService = LessonService()

    open fun getLessonParams() = lessonService.getLessonParams()

    open fun initLesson(activity: AILessonActivity?, tutorId: Long, tutorRoundId: Long, enterFrom: String) {
        lessonService.initLesson(activity, tutorId, tutorRoundId, enterFrom)
    }

    open fun syncPageStates(pageA: LessonRtcStateHolder?, pageB: LessonRtcStateHolder?) {
        lessonService.syncPageStates(pageA, pageB)
    }

    open fun startLesson() {
        lessonService.startLesson()
    }

    open fun onTutorIdChanged(tutorId: Long?) {
        lessonService.onTutorIdChanged(tutorId)
    }

    /**
     * Reached through the listener interface rather than directly by the page. A null itemId is
     * passed on unchanged.
     */
    override fun onPageChildStateChanged(pageChildState: LessonRtcStateHolder, tutorItemType: String, itemId: Long?) {
        lessonService.onPageChildStateChanged(pageChildState, tutorItemType, itemId)
    }

    open fun onRoundChanged(tutorRoundId: Long?) {
        lessonService.onRoundChanged(tutorRoundId)
    }

    open fun pauseLesson() {
        lessonService.pauseLesson()
    }

    open fun onPartChanged(tutorPartId: Long?) {
        lessonService.onPartChanged(tutorPartId)
    }

    open fun updateStage(roundId: Long, stageItem: LessonPlayerSession?, isFirstPartStep: Boolean) {
        lessonService.updateStage(roundId, stageItem, isFirstPartStep)
    }

    open fun resumeLesson() {
        lessonService.resumeLesson()
    }

    open fun setLessonState(state: LessonBusinessState) {
        lessonService.setLessonState(state)
    }

    open fun finishLesson() {
        lessonService.finishLesson()
    }

    open fun releaseLesson() {
        lessonService.releaseLesson()
    }
}
