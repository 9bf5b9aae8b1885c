/*
 * handleEvent looks up the viewModel's pendingRequests map by the message uuid. A hit resets that
 * task; a miss builds a VideoUploaderTask from audio cached under the title's hash and stores it
 * there. AudioUploadCallback finishes the send. On success it turns the title and upload result
 * into message content, drops the map entry and sends. On failure it marks the message and recalls
 * it. pendingRequests is the state the two share, keyed by uuid.
 */
package com.bytedance.edu.tutor.im.common.card.handler

import com.bytedance.edu.tutor.files.isValidFile
import com.bytedance.edu.tutor.im.common.card.message.TitleCardMsg
import com.bytedance.edu.tutor.im.common.cardhost.BaseCardController
import com.bytedance.edu.tutor.im.common.util.addVersionCodeParam
import com.bytedance.edu.tutor.im.input.VideoUploaderTask
import com.bytedance.edu.tutor.im.message.MessageUtils
import com.bytedance.edu.tutor.im.model.model.BaseModel
import com.bytedance.edu.tutor.im.model.model.TextAndVoiceModel
import com.bytedance.edu.tutor.utils.DataSource2 as BaseRequestTask
import com.bytedance.edu.tutor.utils.Callback2
import com.bytedance.edu.tutor.voice.AudioCache
import com.edu.tutor.guix.toast.ToastManager
import java.io.File

/**
 * Handles TitleCardMsg events. Each event resets a pending upload for the message or starts one
 * from locally cached audio, and recalls the message if that audio is gone.
 */
class AudioSendHandler : BaseCardController() {
        init {
            visibleIds.add(1000002)
        }

        /**
         * Keeps the triggering event, the handler (for its viewModel) and the task, whose
         * getResult supplies the uploaded value. The event is cast to TitleCardMsg each time it is
         * used.
         */
        class AudioUploadCallback(private val e: BaseModel, private val handler: AudioSendHandler,private val task:VideoUploaderTask) : Callback2<String> {
            override fun onResult(p: Result<String>) {
                if (p.isSuccess) {
                    val message = (e as TitleCardMsg).cardMsg.message
                    if (message != null) {
                        // The content comes from the title and task.getResult(), not from p. A
                        // missing or failed result becomes an empty string through orEmpty. If
                        // viewModel is null the conversion is skipped, and the message is neither
                        // sent nor removed from pendingRequests.
                        handler.viewModel?.msgUtil?.convertCustomMsgToIMMsgAsync(handler.viewModel?.conversationId.orEmpty(),TextAndVoiceModel( (e as TitleCardMsg).title,task.getResult()?.getOrNull().orEmpty()), extra = mutableMapOf<String, String>().apply { addVersionCodeParam() }
                        ) {
                            message.content = it.content
                            // Dropping the entry means a later event for this uuid no longer
                            // resets this task.
                            val uuid = message.uuid
                            if (uuid != null) {
                                handler.viewModel?.pendingRequests?.remove(uuid)
                            }
                            MessageUtils.sendMessage(message)
                        }
                    }
                } else { // 上传失败
                    // On failure the status is set to 3 and the message is recalled, even if it is
                    // null.
                    val message = (e as TitleCardMsg).cardMsg.message
                    if (message != null) {
                        message.msgStatus = 3
                    }
                    MessageUtils.recallMessage((e as TitleCardMsg).cardMsg.message)
                }
            }
        }

        override fun handleEvent(event: BaseModel) {
            if (event is TitleCardMsg) {
                val task: BaseRequestTask<String>? =
                    viewModel?.pendingRequests?.get(event.cardMsg.message?.uuid)
                if (task != null) {
                    // A repeated event for a uuid that still has a task resets that task instead
                    // of starting a second upload.
                    task.reset()
                } else {
                    // The cache key is the title's hashCode as a decimal string; for example, a
                    // hash of 12345 looks up "12345". The same key is passed to the upload task.
                    val key = event.title.hashCode().toString()
                    val videoPath = AudioCache.getLocalAudio(key)
                    // A null or empty path and a file that fails isValidFile both lead to the
                    // expiry branch.
                    if (!videoPath.isNullOrEmpty() && File(videoPath).isValidFile) {
                        val uploadTask = VideoUploaderTask(videoPath, key)
                        viewModel?.pendingRequests?.put(event.cardMsg.message?.uuid ?: "", uploadTask)
                        // Because the callback is set last, the entry is already in
                        // pendingRequests whenever the callback runs, so the success path can
                        // remove it.
                        uploadTask.setCallback(AudioUploadCallback(event,this, uploadTask))
                    } else {
                        ToastManager.show("消息已过期") // 本地音频缺失或无效
                        // Status 2 here, against 3 for a failed upload, keeps the two outcomes
                        // apart before the recall.
                        event.cardMsg.message?.msgStatus = 2
                        MessageUtils.recallMessage(event.cardMsg.message)
                    }
                }
            }
        }
    }
