/*
 * Handles user voice cards. For a PathCardMsg with a recorded file, the message is looked up by
 * uuid, set to status 2 and redrawn, and the file is then passed to speech recognition. The final
 * text goes out as a text-and-voice message, while a recognition error sets status 3. An empty
 * path only refreshes the card and shows a toast. A DefaultCardMsg2 also sets status 3, but only
 * once per uuid listed in the view model's seenIds; handled uuids are kept in its shared sentIds.
 * Each lookup tries IMMsgDao first and falls back to the conversation loader.
 */
package com.bytedance.edu.tutor.im.common.card.handler

import androidx.lifecycle.viewModelScope
import com.bytedance.edu.tutor.gson.toJson
import com.bytedance.edu.tutor.im.common.card.message.DefaultCardMsg2
import com.bytedance.edu.tutor.im.common.card.message.PathCardMsg
import com.bytedance.edu.tutor.im.common.cardhost.BaseCardController
import com.bytedance.edu.tutor.im.common.sendUserMessage
import com.bytedance.edu.tutor.im.common.updateUserMessage
import com.bytedance.edu.tutor.im.common.util.addIntentParam
import com.bytedance.edu.tutor.im.common.util.addVersionCodeParam
import com.bytedance.edu.tutor.im.common.util.handleIMDAO
import com.bytedance.edu.tutor.im.model.model.BaseModel
import com.bytedance.edu.tutor.im.model.model.TextAndVoiceModel
import com.bytedance.edu.tutor.voice.AsrExtraParam
import com.bytedance.edu.tutor.voice.IMVoicePlayUtils
import com.bytedance.edu.tutor.voice.VoiceASRCallback
import com.bytedance.im.core.internal.db.IMMsgDao
import com.bytedance.im.core.model.Message
import com.edu.tutor.guix.toast.ToastManager

class UserLoadingCardHandler : BaseCardController() {
    init {
        visibleIds.add(1000004)
    }

    override fun handleEvent(event: BaseModel) {
        if (event is PathCardMsg) {
            val path = event.path
            // With no file to recognize, the card is redrawn from its current message and no
            // recognizer is created.
            if (path.isEmpty()) {
                updateUserMessage(viewModel, event.cardMsg.message)
                ToastManager.show("发送失败了，重新试试吧")
                return
            } else {
                viewModel?.run {
                    // handleIMDAO runs the lookup lambda and passes its result to the callback. If
                    // both sources return null, msgStatus is not set, but updateUserMessage still
                    // receives null.
                    viewModelScope.handleIMDAO({
                        IMMsgDao.getMsgByUuid(event.cardMsg.msgUUID())
                            ?: viewModel?.conversationLoader?.getMessageByUuid(event.cardMsg.msgUUID())
                    }) {
                        it?.msgStatus = 2
                        updateUserMessage(viewModel, it)
                    }
                }
                // Only finalResult and err act; every other callback override is empty.
                val asrDelegate = object : VoiceASRCallback() {
                    override fun finalResult(text: String, path: String, uuid: String) {
                        val message = event.cardMsg.message
                        // The message's own ext is reused if present; otherwise a new map is built
                        // with source "input_area", a version code and, when a viewModel exists,
                        // the intent param.
                        val ext = message?.ext ?: run {
                            val innerExt = mutableMapOf<String, String>()
                            innerExt["a:biz_param"] = viewModel?.bizParams?.toJson() ?: ""
                            innerExt["a:message_from"] = "input_area"
                            innerExt.addVersionCodeParam()
                            viewModel?.let {
                                innerExt.addIntentParam(it)
                            }
                            innerExt
                        }
                        val attachment = event.cardMsg.attachment
                        var targetMessage: Message? = event.cardMsg.message
                        // Not the latest query: refresh the card and send without reusing the message
                        if (event.cardMsg.msgUUID() != viewModel?.lastQuery) {
                            // If viewModel is null, lastQuery is null, so this branch also runs
                            // and nothing is reused.
                            updateUserMessage(viewModel, event.cardMsg.message)
                            targetMessage = null
                        }
                        // This whole safe-call chain is skipped when viewModel or msgUtil is null;
                        // otherwise the converted message goes to sendUserMessage.
                        viewModel?.msgUtil?.convertCustomMsgToIMMsgAsync(
                            viewModel?.conversationId ?: "",
                            TextAndVoiceModel(text, ""),
                            attachment,
                            ext,
                            targetMessage
                        ) {
                            sendUserMessage(viewModel, it)
                        }
                    }

                    override fun err(
                        errorMessage: String?,
                        errorCode: Int?,
                        uuid: String,
                        path: String
                    ) {
                        viewModel?.run {
                            // Same uuid lookup as on success, but the status written here is 3.
                            viewModelScope.handleIMDAO({
                                IMMsgDao.getMsgByUuid(event.cardMsg.msgUUID())
                                    ?: viewModel?.conversationLoader?.getMessageByUuid(event.cardMsg.msgUUID())
                            }) {
                                it?.msgStatus = 3
                                updateUserMessage(viewModel, it)
                            }
                        }
                    }

                    override fun loadStatus(uuid: String) {
                    }

                    override fun volumeChange(volume: Double) {
                    }

                    override fun startStatus(uuid: String) {
                    }

                    override fun startEngine() {
                    }

                    override fun stopStatus(path: String, uuid: String) {
                    }

                    override fun receiveText(data: String) {
                    }

                    override fun playBroken(uuid: String) {
                    }

                    override fun finishPlayStatus(path: String, uuid: String) {
                    }

                    override fun timeOut() {
                    }
                }
                // Missing pageName or conversation id become empty strings.
                val asrExtra = AsrExtraParam().apply {
                    asrScene = viewModel?.pageName ?: ""
                    conId = event.cardMsg.message?.conversationId ?: ""
                    useAudio = true
                }
                // The recorder is keyed by the card's uuid, and startByRecord feeds it the saved
                // file. Results come back only through asrDelegate.
                val recordPar = IMVoicePlayUtils.createRecord(
                    event.cardMsg.msgUUID(),
                    asrDelegate,
                    asrExtra
                )
                recordPar.startByRecord(path)
            }
        } else if (event is DefaultCardMsg2) {
            // Status 3 is written at most once per uuid, and never for one missing from
            // seenIds.
            if (!markUuidIfNew(event.cardMsg.msgUUID())) return
            viewModel?.run {
                // Same lookup-then-update path as the voice error case.
                viewModelScope.handleIMDAO({
                    IMMsgDao.getMsgByUuid(event.cardMsg.msgUUID())
                        ?: viewModel?.conversationLoader?.getMessageByUuid(event.cardMsg.msgUUID())
                }) {
                    it?.msgStatus = 3
                    updateUserMessage(viewModel, it)
                }
            }
        }
    }

    // Returns true only the first time a tracked uuid is seen, and records it as handled
    private fun markUuidIfNew(uuid: String): Boolean {
        // Only uuids of messages loaded from history (seenIds) count; sentIds records the handled
        // ones. A null viewModel returns false.
        if (viewModel?.seenIds?.contains(uuid) == true) {
            // Example: for a uuid in seenIds but not in sentIds, the first call adds it and
            // returns true, and a second call returns false here.
            if (viewModel?.sentIds?.contains(uuid) == true) {
                return false
            }
            viewModel?.sentIds?.add(uuid)
            return true
        }
        return false
    }
}
