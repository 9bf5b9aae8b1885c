/*
 * Bridges the view model's typewriter stream to the card views in the chat list. bind observes
 * typingTaskData and gives each incoming task a listener. Each callback posts a TypingState with
 * the task attached to typingStateData, then forwards the call to the card's TypingStreamListener
 * view and passes back its result. findTypingCard finds that view by matching the task's message
 * uuid to an adapter item. It stops the stream instead when the user has sent a later message and
 * the card allows interception. The host and dispatcher getters throw until their setters have
 * run.
 */
package com.bytedance.edu.tutor.im.common.component.subComponent

import android.view.View
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.RecyclerView
import com.bytedance.edu.tutor.abtest.experiments.LegacyRefreshFlags
import com.bytedance.edu.tutor.im.common.BaseIMViewModel
import com.bytedance.edu.tutor.im.common.card.widgets.TypingStreamListener
import com.bytedance.edu.tutor.im.common.component.ChatComponent
import com.bytedance.edu.tutor.im.common.component.ChatHost
import com.bytedance.edu.tutor.im.common.component.EventDispatcher
import com.bytedance.edu.tutor.im.common.stream.TypeWriterManager
import com.bytedance.edu.tutor.im.model.model.BaseCardItemEntity
import com.bytedance.edu.tutor.im.model.model.ClientMsgState
import com.bytedance.edu.tutor.im.model.model.ClientMsgStatus
import com.bytedance.edu.tutor.performance.JatoHelper
import com.bytedance.edu.tutor.stream.TypingType
import com.bytedance.edu.tutor.tools.ScreenUtils
import com.bytedance.pony.xspace.widgets.recyclerview.multitype.loadmore.AdvancedMultiTypeAdapter
import com.ss.android.agilelogger.ALog
import hippo.api.ai_tutor.biz.kotlin.BizScenes

/**
 * 监听打字流事件组件
 */
class TypingComponent(
    val recyclerView: RecyclerView,
    val chatListAdapter: AdvancedMultiTypeAdapter
) : ChatComponent {

    private var iChatHost: ChatHost? = null

    private var eventDispatcher: EventDispatcher? = null

    /**
     * checkNotNull throws IllegalStateException until setIChatHost has been called.
     */
    override fun getIChatHost(): ChatHost = checkNotNull(iChatHost) { "TypingComponent has no chat host yet" }

    override fun setIChatHost(host: ChatHost) {
        iChatHost = host
    }

    override fun getEventDispatcher(): EventDispatcher = checkNotNull(eventDispatcher) { "TypingComponent has no event dispatcher yet" }

    override fun setEventDispatcher(dispatcher: EventDispatcher) {
        eventDispatcher = dispatcher
    }

    override fun bind(lifecycleOwner: LifecycleOwner, viewModel: BaseIMViewModel) {

        //打字流监听
        viewModel.typingTaskData.observe(lifecycleOwner) { task ->
            task.typingListener = object : TypeWriterManager.TypingListener {
                override fun onStart(
                    task: TypeWriterManager.TypingTask,
                    type: TypingType
                ): Int? {
                    ALog.e(
                        "BaseIMViewModel_TypeWriterManager",
                        "start onTypingStart ${task.current}"
                    )
                    viewModel.typingStateData.postValue(
                        TypeWriterManager.TypingState.Start.apply { this.typingTask = task }
                    )
                    // The boost runs only when the legacy typing flag is on, both here at stream
                    // start and on text append.
                    if (LegacyRefreshFlags.isLegacyTypingEnabled()) {
                        JatoHelper.boostCpuAndGpu(4000)
                    }
                    // Returns null, and the card sees nothing, when its view is not found or the
                    // stream was intercepted.
                    return findTypingCard(task, type)?.onTypeStart(task, type)
                }

                override fun onUpdate(
                    task: TypeWriterManager.TypingTask,
                    type: TypingType
                ): Int? {
                    ALog.e(
                        "BaseIMViewModel_TypeWriterManager",
                        "start onTypingUpdate ${task.current}"
                    )

                    viewModel.typingStateData.postValue(
                        TypeWriterManager.TypingState.Update.apply { this.typingTask = task }
                    )

                    // The card's onTypeEnd moves its shown text on; its onTypeUpdate stops the stream.
                    return findTypingCard(task, type)?.onTypeEnd(task, type)
                }

                override fun onEnd(task: TypeWriterManager.TypingTask, type: TypingType) {
                    ALog.e("BaseIMViewModel_TypeWriterManager", "start onTypingEnd")
                    viewModel.typingStateData.postValue(
                        TypeWriterManager.TypingState.End.apply { this.typingTask = task }
                    )
                    findTypingCard(task, type)?.onTypeUpdate(task, type)
                }

                // This overload carries the new text chunk and is forwarded to the card's
                // onTextAppend.
                override fun onStart(
                    chunk: String,
                    task: TypeWriterManager.TypingTask,
                    type: TypingType
                ): Int? {
                    ALog.e("BaseIMViewModel_TypeWriterManager", "start onTextAppend $chunk")
                    viewModel.typingStateData.postValue(
                        TypeWriterManager.TypingState.Append.apply { this.typingTask = task }
                    )
                    if (LegacyRefreshFlags.isLegacyTypingEnabled()) {
                        JatoHelper.boostCpuAndGpu(4000)
                    }
                    return findTypingCard(task, type)?.onTextAppend(chunk, task, type)
                }

                // This chunk overload posts a Replace state and is forwarded to the card's
                // onTextReplace.
                override fun onUpdate(
                    chunk: String,
                    task: TypeWriterManager.TypingTask,
                    type: TypingType
                ): Int? {
                    ALog.e(
                        "BaseIMViewModel_TypeWriterManager",
                        "start onTextReplace $chunk"
                    )
                    viewModel.typingStateData.postValue(
                        TypeWriterManager.TypingState.Replace.apply { this.typingTask = task }
                    )

                    return findTypingCard(task, type)?.onTextReplace(chunk, task, type)
                }

                /**
                 * 根据任务查找对应的streamView
                 */
                private fun findTypingCard(
                    task: TypeWriterManager.TypingTask,
                    type: TypingType
                ): TypingStreamListener? {
                    val index = chatListAdapter.items.indexOfFirst {
                        (it as? BaseCardItemEntity<*>)?.baseCardMsg?.message?.uuid == task.baseCardMsg.msgUUID()
                    }
                    // indexOfFirst gives -1 when no item carries this task's message uuid;
                    // getOrNull(-1) then yields null and the lookup ends.
                    val entity = chatListAdapter.items.getOrNull(index) as? BaseCardItemEntity<*>
                        ?: return null

                    // This is null when the row is not currently laid out, for example when it is
                    // scrolled away, and then typingView is null too.
                    val holder = recyclerView.findViewHolderForAdapterPosition(index)
                    val typingView =
                        holder?.itemView?.findViewWithTag<View>(
                            ScreenUtils.getString(
                                recyclerView.context,
                                R.string.a_vo
                            )
                        )

                    // The stream is intercepted when a user-sent item sits at a higher index than
                    // this card. For example, a stream card at index 3 and a last user message at
                    // index 5 gives 5 > 3. With no user message findLastSentIndex returns -1, and
                    // nothing is intercepted. This check does not depend on whether the row's view
                    // was found.
                    if (findLastSentIndex(viewModel) > index && entity.canInterceptStream()) {
                        //同一条消息拦截过打字流后不再重复拦截
                        if (!viewModel.cardItems.containsKey(task.baseCardMsg.msgUUID())) {
                            // Recording the uuid first keeps later callbacks of the same stream
                            // from marking it again. localId keeps the text typed so far plus
                            // "...". The typing task stops, so it never finishes the card.
                            viewModel.cardItems[task.baseCardMsg.msgUUID()] = entity
                            viewModel.typeWriterManager.interruptTyping(task.baseCardMsg.msgUUID())
                            viewModel.streamManager.putClientState(
                                entity.baseCardMsg,
                                ClientMsgState(
                                    status = ClientMsgStatus.Interrupt,
                                    localId = task.totalText + "..."
                                )
                            )
                        }
                        // Every intercepted callback returns null, including later ones for an
                        // already recorded uuid, so the card gets no further typing calls.
                        return null
                    }

                    // This is also null when the tagged view does not implement
                    // TypingStreamListener.
                    return typingView as? TypingStreamListener
                }
            }
        }
    }


    /**
     * Returns the index of the last adapter item whose card message was sent by the user, or -1 if
     * there is none. In the PicTranslate scene any card item with a message counts, because
     * isSendByUser() only has to be non-null.
     */
    fun findLastSentIndex(model: BaseIMViewModel): Int {
        // bizScenes is compared with the enum value as a Long; a null bizParams makes this false,
        // so the sender-based branch is used.
        val isPicTranslate = model.bizParams?.bizScenes == BizScenes.PicTranslate.value.toLong()
        return if (!isPicTranslate) {
            chatListAdapter.items.indexOfLast {
                (it as? BaseCardItemEntity<*>)?.baseCardMsg?.isSendByUser() == true
            }
        } else {
            // 图片翻译场景：取最后一条带消息的卡片，不区分发送方
            chatListAdapter.items.indexOfLast {
                (it as? BaseCardItemEntity<*>)?.baseCardMsg?.isSendByUser() != null
            }
        }
    }
}
