package com.bytedance.edu.tutor.im.common

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bytedance.edu.tutor.im.common.component.ChatComponent
import com.bytedance.edu.tutor.im.common.component.ChatHost
import com.bytedance.edu.tutor.im.common.component.EventDispatcher
import com.bytedance.edu.tutor.im.common.component.subComponent.CommonChatListContainer2

/**
 * The chat's message list view: a RecyclerView whose following of new messages is the list
 * component CommonChatListContainer2 over it.
 */
class CommonChatListContainer @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr), ChatComponent {

    val recyclerView: RecyclerView = RecyclerView(context).apply {
        layoutManager = LinearLayoutManager(context)
    }

    private val listComponent: CommonChatListContainer2

    init {
        addView(recyclerView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        listComponent = CommonChatListContainer2(recyclerView)
    }

    override fun getIChatHost(): ChatHost = listComponent.getIChatHost()

    override fun setIChatHost(host: ChatHost) = listComponent.setIChatHost(host)

    override fun getEventDispatcher(): EventDispatcher = listComponent.getEventDispatcher()

    override fun setEventDispatcher(dispatcher: EventDispatcher) = listComponent.setEventDispatcher(dispatcher)

    override fun bind(lifecycleOwner: LifecycleOwner, viewModel: BaseIMViewModel) = listComponent.bind(lifecycleOwner, viewModel)

    /**
     * Goes to the last message and follows the ones that come after it.
     */
    fun scrollToBottom() {
        listComponent.scrollToBottom()
        val count = recyclerView.adapter?.itemCount ?: 0
        if (count > 0) {
            recyclerView.scrollToPosition(count - 1)
        }
    }
}
