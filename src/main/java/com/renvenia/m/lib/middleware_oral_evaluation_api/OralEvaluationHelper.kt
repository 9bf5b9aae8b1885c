/*
 * Gives callers one singleton entry point to both the audio and the evaluation contracts. Each
 * override passes its arguments unchanged to one of two lazily obtained controller instances and
 * returns that instance's result, so all behaviour and state live in those instances. Neither
 * instance is looked up when the object loads, only on its first use. destroy() shuts both down,
 * audio first.
 */
package com.renvenia.m.lib.middleware_oral_evaluation_api

import android.media.MediaPlayer
import com.renvenia.speech.lib.middleware_oral_evaluation_api.model.OralEvaluationResult

/**
 * Because this is an object, every caller shares the same two delegate instances, so a destroy
 * call from any caller reaches the delegates that others use too.
 */
object OralEvaluationHelper : IOralAudioController, IOralEvaluationController {

    /**
     * Kotlin's default lazy is synchronized, so the lookup runs once even if first calls arrive
     * concurrently. The !! throws NullPointerException if the lookup yields null, and the cast
     * throws ClassCastException if the result is of another type. Both errors surface on first
     * use, and lazy does not cache a thrown error, so the next access retries.
     */
    private val oralAudioController by lazy {
        com.bytedance.news.common.service.manager.a.a_2.a(IOralAudioController::class)!! as IOralAudioController
    }
    /**
     * Uses the same lazy pattern but is resolved on its own, so code that only records or plays
     * audio never triggers this lookup unless destroy() runs.
     */
    private val oralEvaluationController by lazy {
        com.bytedance.news.common.service.manager.a.a_2.a(IOralEvaluationController::class)!! as IOralEvaluationController
    }

    // IOralAudioController ************************************

    override fun setAudioPermissionInfo(key: Pair<String, String>?, region: Pair<String, String>?) {
        oralAudioController.setAudioPermissionInfo(key, region)
    }

    override fun initAudioConfig(fileName: String, debug: Boolean) {
        oralAudioController.initAudioConfig(fileName, debug)
    }

    override fun startAudioRecord(taskId: String) {
        oralAudioController.startAudioRecord(taskId)
    }

    override fun checkAudioPermission() {
        oralAudioController.checkAudioPermission()
    }

    override fun stopAudioRecord(taskId: String): String {
        return oralAudioController.stopAudioRecord(taskId)
    }

    override fun stopAudioRecord(taskId: String, pcmPath: String): String {
        return oralAudioController.stopAudioRecord(taskId, pcmPath)
    }

    override fun cancelAudioRecord(taskId: String) {
        oralAudioController.cancelAudioRecord(taskId)
    }

    override fun playAudio(taskId: String, onCompletionListener:
    MediaPlayer.OnCompletionListener) {
        oralAudioController.playAudio(taskId, onCompletionListener)
    }

    override fun playAudioByFile(file: String, onCompletionListener:
    MediaPlayer.OnCompletionListener) {
        oralAudioController.playAudioByFile(file, onCompletionListener)
    }

    override fun deleteFile(taskId: String) {
        oralAudioController.deleteFile(taskId)
    }

    override fun deleteAllFile() {
        oralAudioController.deleteAllFile()
    }

    override fun destroyAudioController() {
        oralAudioController.destroyAudioController()
    }

    // IOralEvaluationController *****************************

    override fun initEvaluationConfig(key: String, region: String, debug: Boolean) {
        oralEvaluationController.initEvaluationConfig(key, region, debug)
    }

    override fun evaluatePronunciationByFile(
        tag: String,
        uuid: String,
        file: String,
        scriptText: String,
        duration: Int,
        forceLocal: Boolean,
        function: (OralEvaluationResult, Boolean, String, String) -> Unit,
        realFunction: (OralEvaluationResult, Boolean, Boolean,String) -> Unit
    ) {
        // Both callbacks are handed over as they are; the delegate decides which of them fires.
        oralEvaluationController.evaluatePronunciationByFile(
            tag,
            uuid,
            file,
            scriptText,
            duration,
            forceLocal,
            function,
            realFunction
        )
    }

    override fun evaluatePronunciationByLargeFile(
        tag: String,
        uuid: String,
        file: String,
        scriptText: String,
        duration: Int,
        function: (OralEvaluationResult, Boolean, String, String) -> Unit
    ) {
        oralEvaluationController.evaluatePronunciationByLargeFile(
            tag,
            uuid,
            file,
            scriptText,
            duration,
            function
        )
    }

    override fun destroyEvaluationController() {
        oralEvaluationController.destroyEvaluationController()
    }

    /**
     * Each call goes through a lazy property, so this looks up any controller that has not been
     * used yet just to destroy it. If destroyAudioController throws, destroyEvaluationController
     * is skipped.
     */
    fun destroy(){
        destroyAudioController()
        destroyEvaluationController()
    }
}
