package com.bytedance.edu.tutor.im.common

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bytedance.edu.tutor.im.common.component.CardListComponent
import com.bytedance.edu.tutor.im.common.component.ChatHost
import com.bytedance.edu.tutor.im.common.component.ComponentConfigBuilder
import com.bytedance.edu.tutor.im.common.component.EventDispatcher
import com.bytedance.edu.tutor.im.common.component.subComponent.CommonChatListContainer2
import com.bytedance.edu.tutor.im.model.model.BaseCardItemEntity
import com.bytedance.edu.tutor.im.model.model.RecyclerViewLayoutConfig

/**
 * The chat's message list view: a RecyclerView whose following of new messages is the list
 * component CommonChatListContainer2 over it.
 */
class CommonChatListContainer @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr), CardListComponent {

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

    /** The scroll settings the host gave; each configure call replaces the last. */
    var componentConfig: ComponentConfigBuilder? = null
        private set

    private var headerViewProvider: (() -> View?)? = null

    override fun configure(block: ComponentConfigBuilder.() -> Unit) {
        componentConfig = ComponentConfigBuilder().apply(block)
    }

    override fun setHeaderViewProvider(provider: () -> View?) {
        headerViewProvider = provider
    }

    override fun refresh() {
        recyclerView.adapter?.notifyDataSetChanged()
    }

    override fun scrollRVToBottom(delay: Long) {
        postDelayed({ scrollToBottom() }, delay)
    }

    /** The cards of the chat's current state. */
    override fun getCards(): List<BaseCardItemEntity<*>> =
        getIChatHost().chatHostProxy?.getViewModel()?.chatUIState?.value?.chatEntityList.orEmpty()

    /** The callback changes the cards in place and answers the position that changed, or -1. */
    override fun updateCards(callback: (oldItems: List<BaseCardItemEntity<*>>) -> Int) {
        val position = callback(getCards())
        if (position >= 0) recyclerView.adapter?.notifyItemChanged(position)
    }

    override fun getCardState(): RecyclerViewLayoutConfig = RecyclerViewLayoutConfig(recyclerView, recyclerView.paddingTop, recyclerView.paddingBottom)

    override fun setScrollCallback(callback: (View, scrollY: Int, dx: Int, oldScrollY: Int, oldScrollX: Int) -> Unit) {
        recyclerView.setOnScrollChangeListener { view, scrollX, scrollY, oldScrollX, oldScrollY -> callback(view, scrollY, scrollX, oldScrollY, oldScrollX) }
    }
}
