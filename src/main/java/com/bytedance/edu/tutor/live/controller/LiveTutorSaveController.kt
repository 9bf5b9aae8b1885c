/*
 * Runs the save-board flow of a live tutor session. requestSaveBoard tags a request with a random
 * uuid stored as the state hint, sends a board event to the web side and arms a timeout. The web
 * side answers with a JS event carrying an image url and that uuid, which onBoardImageSaved checks
 * before showing a fragment that can save the image to the album. The hint doubles as the
 * pending-request flag: hasGeneratedBoard reads it, and onSetup clears it along with the timeout
 * and elapsed time. Continue events, resume events, the timeout, failures and fragment destruction
 * all end in onSetup.
 */
package com.bytedance.edu.tutor.live.controller

import com.bytedance.edu.tutor.gson.JsonConverter
import com.bytedance.edu.tutor.imageviewer.extension.utils.ImageDownloader
import com.bytedance.edu.tutor.live.core.TutorLiveManager
import com.bytedance.edu.tutor.live.data.getImageDataUri
import com.bytedance.edu.tutor.live.data.getUserTextQuery
import com.bytedance.edu.tutor.live.flow.LiveTutorController
import com.bytedance.edu.tutor.live.fragment.LiveTutorSaveBoardFragment
import com.bytedance.edu.tutor.xbridge.idl.event.LiveTutorSaveBoardEvent
import com.bytedance.edu.tutor.xbridge.idl.event.LiveTutorSaveBoardQueryData
import com.bytedance.ies.xbridge.event.EventCenter
import com.bytedance.ies.xbridge.event.Js2NativeEvent
import com.bytedance.ies.xbridge.event.JsEventSubscriber
import com.edu.tutor.guix.toast.ToastManager
import com.edu.tutor.guix.widget.LoadingTipsManager
import com.valreria.audio.helper.AudioExecutors
import com.valreria.im.internal.util.parseJsonObject
import hippo.message.ai_tutor_rtc_protocol.kotlin.ControlReason
import java.util.UUID

class LiveTutorSaveController : BaseController() {

    private val saveBoardEventSubscriber = object : JsEventSubscriber {
        override fun onReceiveJsEvent(jsEvent: Js2NativeEvent) {
            // Drops events while no request is pending (empty hint) and events with any other
            // name.
            if (!hasGeneratedBoard() || jsEvent.eventName != "liveTutorSendBoardImg") {
                return
            }
            // Cancels the timeout before handling the reply, so a reply and the timeout cannot
            // both post a failure tip and reset.
            AudioExecutors.mainHandler.removeCallbacks(saveBoardTimeoutRunnable)
            onBoardImageSaved(jsEvent.params?.getString("imageUrl"), jsEvent.params?.getString("uuid"))
        }
    }

    /**
     * Built once on first access, from onBoardImageSaved, with no thread synchronisation, so the
     * same fragment instance is reused for every board.
     */
    private val boardFragment: LiveTutorSaveBoardFragment by lazy(LazyThreadSafetyMode.NONE) {
        LiveTutorSaveBoardFragment().apply {
            callback = {
                TutorLiveManager.logDebug("[LiveTutorSaveController] closeSaveBoardFragment")
                this@LiveTutorSaveController.removeFragment()
            }
            // Tracks the fragment's own image load time together with generateElapsedMs, the
            // web-side generation time measured when the url arrived.
            loadCallback = { duration, success ->
                TutorLiveManager.getTutorTrackerService()?.apply {
                    trackGenerateDuration(
                        if (success) "generate_board_success" else "generate_board_fail",
                        generateDuration = generateElapsedMs,
                        loadDuration = duration,
                        errReason = if (success) null else "load_fail"
                    )
                }
                if (!success) {
                    dataSource?.state?.postTip("生成失败，请稍后重试")
                }
            }
            onSubmitClick = {
                this@LiveTutorSaveController.saveImageToAlbum()
            }
            // When the fragment is destroyed, the session is marked paused for DownloadBoard and
            // the request state is reset.
            destroyCallback = {
                dataSource?.state?.setPauseReason(ControlReason.DownloadBoard)
                this@LiveTutorSaveController.onSetup()
            }
        }
    }

    /**
     * Set after the request is sent; for example, a request at 1000 ms and a reply at 3500 ms give
     * generateElapsedMs = 2500.
     */
    private var startTimeMs = 0L

    var generateElapsedMs: Long = 0
        private set

    private var savedImageUrl: String? = null

    // Runs when the web side does not deliver the board image in time
    private val saveBoardTimeoutRunnable = Runnable {
        TutorLiveManager.logDebug("[LiveTutorSaveController] saveBoardTimeOut")
        dataSource?.state?.postTip("生成失败，请稍后重试")
        LoadingTipsManager.dismiss()
        TutorLiveManager.getTutorTrackerService()?.trackGenerateDuration(
            "generate_board_fail",
            errReason = "generate_fail", isTimeout = true
        )
        // Clearing the hint lets a new request start; any reply that arrives later then fails the
        // pending check in the subscriber.
        onSetup()
        dataSource?.state?.setPauseReason(ControlReason.DownloadBoard)
    }

    override fun setDataSource(dataSource: LiveTutorController) {
        super.setDataSource(dataSource)
        EventCenter.registerJsEventSubscriber("liveTutorSendBoardImg", saveBoardEventSubscriber)
        // A continue event abandons any pending request.
        observe(dataSource.state.continues) {
            onSetup()
        }
        observe(dataSource.state.pauseEvents) {
            // Acts only on a resume (pauseStatus false) while a request is pending; it hides the
            // loading tip and drops the request.
            if (it.pauseStatus || !hasGeneratedBoard()) {
                return@observe
            }
            LoadingTipsManager.dismiss()
            onSetup()
        }
    }

    fun onBoardImageSaved(imageUrl: String?, uuid: String?) {
        LoadingTipsManager.dismiss()
        // Rejects an empty url or a uuid that differs from the current hint, such as a reply to an
        // older request replaced by a newer one.
        if (imageUrl.isNullOrEmpty() || uuid != dataSource?.state?.hints?.value) {
            dataSource?.state?.logError(
                "[LiveTutorSaveController]",
                "saveBoardEventSubscriber fail, image url = $imageUrl, uuid = $uuid, this.uuid = ${dataSource?.state?.hints?.value}"
            )
            dataSource?.state?.postTip("图片生成失败，请稍后重试")
            TutorLiveManager.getTutorTrackerService()
                ?.trackGenerateDuration("generate_board_fail", errReason = "generate_fail", isTimeout = false)
            dataSource?.state?.setPauseReason(ControlReason.DownloadBoard)
            onSetup()
            return
        }
        TutorLiveManager.logDebug("[LiveTutorSaveController] saveBoardEventSubscriber onReceiveJsEvent imageUrl = $imageUrl")
        // The url is given to the fragment before it is added, and kept in savedImageUrl for
        // saveImageToAlbum.
        boardFragment.imageUrl = imageUrl
        savedImageUrl = imageUrl
        addFragment(boardFragment)
        generateElapsedMs = System.currentTimeMillis() - startTimeMs
        TutorLiveManager.getTutorTrackerService()?.trackItemShow(
            itemType = "save_photo",
            loadingTime = generateElapsedMs
        )
    }

    fun requestSaveBoard() {
        // Allows only one pending request at a time; a second tap while waiting is logged and
        // ignored.
        if (hasGeneratedBoard()) {
            dataSource?.state?.logError("LiveTutorSaveController", "saveBoarding return")
            return
        }
        TutorLiveManager.logDebug("[LiveTutorSaveController] saveBoard")
        val uuid = UUID.randomUUID().toString()
        // The hint is set before the event is sent so the reply can be matched against it.
        dataSource?.state?.setHint(uuid)
        LiveTutorSaveBoardEvent(
            label,
            uuid,
            JsonConverter.toJson(
                LiveTutorSaveBoardQueryData(
                    dataSource?.params?.getImageDataUri(),
                    dataSource?.params?.getUserTextQuery()
                )
            ).parseJsonObject()
        ).send()
        // The delay comes from config; when no config is present, 0 is used.
        AudioExecutors.mainHandler.postDelayed(
            saveBoardTimeoutRunnable,
            dataSource?.config?.longBoardGenerateTimeout ?: 0
        )
        startTimeMs = System.currentTimeMillis()
        TutorLiveManager.getTutorTrackerService()?.trackButtonClick("save", "guided_tutor_frame")
        activity?.apply {
            LoadingTipsManager.show(this, "图片生成中")
        }
    }

    fun saveImageToAlbum() {
        TutorLiveManager.getTutorTrackerService()?.trackButtonClick("save_photo", "guided_tutor_frame")
        val saveStartTime = System.currentTimeMillis()
        // Does nothing until an image url has been received; savedImageUrl survives onSetup, so
        // the last url stays available.
        savedImageUrl?.also { imageUrl ->
            activity?.apply {
                ImageDownloader.save(this, imageUrl, object : ImageDownloader.SaveResultListener {
                    override fun onSaveResult(isSuccess: Boolean) {
                        if (isSuccess) {
                            ToastManager.show("保存成功")
                            // The fragment is removed only on success, so the user can retry after
                            // a failure.
                            this@LiveTutorSaveController.removeFragment()
                        } else {
                            ToastManager.show("保存失败，请稍后重试")
                        }
                        TutorLiveManager.getTutorTrackerService()?.trackGenerateDuration(
                            if (isSuccess) "save_board_success" else "save_board_fail",
                            saveDuration = System.currentTimeMillis() - saveStartTime
                        )
                    }
                })
            }
        }
    }

    /**
     * Resets only request state; savedImageUrl and the fragment are left as they are.
     */
    override fun onSetup() {
        AudioExecutors.mainHandler.removeCallbacks(saveBoardTimeoutRunnable)
        generateElapsedMs = 0
        dataSource?.state?.setHint(null)
    }

    fun hasGeneratedBoard(): Boolean {
        // A null or empty hint means no request is pending.
        return !dataSource?.state?.hints?.value.isNullOrEmpty()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregisters with the same event name and subscriber instance used in setDataSource, then
        // clears any pending request.
        EventCenter.unregisterJsEventSubscriber("liveTutorSendBoardImg", saveBoardEventSubscriber)
        onSetup()
    }

    companion object
}
