package com.bytedance.edu.tutor.im.common

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bytedance.edu.tutor.im.common.component.CardListComponent
import com.bytedance.edu.tutor.im.common.component.ComponentConfigBuilder
import android.view.View
import com.bytedance.edu.tutor.im.model.model.BaseCardItemEntity
import com.bytedance.edu.tutor.im.model.model.RecyclerViewLayoutConfig
import com.bytedance.edu.tutor.im.common.component.ChatHost
import com.bytedance.edu.tutor.im.common.component.EventDispatcher
import com.bytedance.edu.tutor.im.common.component.subComponent.CommonChatListContainer2
import com.bytedance.edu.tutor.im.common.util.CardListDiffer
import com.bytedance.pony.xspace.widgets.recyclerview.multitype.loadmore.AdvancedMultiTypeAdapter
import com.bytedance.edu.tutor.im.common.component.subComponent.TypingComponent
import com.bytedance.edu.tutor.im.common.component.subComponent.FeedBackComponent
import com.bytedance.edu.tutor.im.common.component.addComponent
import com.bytedance.pony.xspace.widgets.recyclerview.multitype.binder.ItemBinder

/**
 * The chat's message list view: a RecyclerView whose following of new messages is the list
 * component CommonChatListContainer2 over it.
 */
class CommonChatListContainer @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr), CardListComponent {

    val recyclerView: RecyclerView = RecyclerView(context).apply {
        layoutManager = LinearLayoutManager(context)
    }

    private val listComponent: CommonChatListContainer2

    /** The page the list is shown on, as its host names it. */
    var bizScene: String? = null

    /** The cards shown, kept in step with the view model's list by CardListDiffer. */
    private val shownCards = mutableListOf<BaseCardItemEntity<*>>()

    val adapter = AdvancedMultiTypeAdapter().apply { items = shownCards }

    /** Hands each typing task of the view model on to the streaming view of its card. */
    private val typingComponent = TypingComponent(recyclerView, adapter)

    /** Takes the cards' feedback (like, dislike, report) to the server; the host's cards find it among its components. */
    private val feedBackComponent = FeedBackComponent(context)

    init {
        addView(recyclerView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        listComponent = CommonChatListContainer2(recyclerView)
    }

    override fun getIChatHost(): ChatHost = listComponent.getIChatHost()

    override fun setIChatHost(host: ChatHost) {
        chatHost = host
        listComponent.setIChatHost(host)
        typingComponent.setIChatHost(host)
        feedBackComponent.setIChatHost(host)
        host.addComponent(feedBackComponent)
    }

    private var chatHost: ChatHost? = null

    private var headerViewProvider: (() -> View?)? = null

    override fun getEventDispatcher(): EventDispatcher = listComponent.getEventDispatcher()

    override fun setEventDispatcher(dispatcher: EventDispatcher) {
        listComponent.setEventDispatcher(dispatcher)
        feedBackComponent.setEventDispatcher(dispatcher)
    }

    /**
     * Each card is drawn by the binder that the view model's card router registered for its entity class and card
     * type; the list follows the view model's cards.
     */
    @Suppress("UNCHECKED_CAST")
    override fun bind(lifecycleOwner: LifecycleOwner, viewModel: BaseIMViewModel) {
        listComponent.bind(lifecycleOwner, viewModel)
        typingComponent.bind(lifecycleOwner, viewModel)
        chatHost?.let { viewModel.messageService.attachChatHost(it) }
        getCardHandlers(viewModel).orEmpty().groupBy { it.getEntityClass() }.forEach { (entityClass, binders) ->
            entityClass ?: return@forEach
            adapter.register(entityClass as Class<BaseCardItemEntity<*>>, *(binders as List<ItemBinder<BaseCardItemEntity<*>, *>>).toTypedArray())
                .withLinker { _, card -> maxOf(0, binders.indexOfFirst { it.cardType == card.baseCardMsg.type }) }
        }
        recyclerView.adapter = adapter
        val differ = CardListDiffer(adapter)
        viewModel.chatUIState.observe(lifecycleOwner) { state -> state?.let { differ.submitDiffList(shownCards, it.chatEntityList) } }
        // refreshItemByUUID names the card to redraw (a finished typing, feedback, an interrupt).
        viewModel.pageTitle.observe(lifecycleOwner) { uuid ->
            shownCards.indexOfFirst { it.baseCardMsg.msgUUID() == uuid }.takeIf { it >= 0 }?.let { adapter.notifyItemChanged(it) }
        }
    }

    /** A configuration's scroll listener follows the list while the configuration is enabled. */
    override fun configure(block: ComponentConfigBuilder.() -> Unit) {
        val config = ComponentConfigBuilder().apply(block).config ?: return
        config.scrollListener?.takeIf { config.enabled }?.let { recyclerView.addOnScrollListener(it) }
    }

    override fun setHeaderViewProvider(provider: () -> View?) {
        headerViewProvider = provider
    }

    override fun refresh() {
        recyclerView.adapter?.notifyDataSetChanged()
    }

    override fun scrollRVToBottom(delay: Long) {
        recyclerView.postDelayed({ scrollToBottom() }, delay)
    }

    /** The cards the chat shows now: the host's view model's list. */
    override fun getCards(): List<BaseCardItemEntity<*>> =
        chatHost?.chatHostProxy?.getViewModel()?.chatUIState?.value?.chatEntityList ?: emptyList()

    /** The callback picks the card to redraw by its index; a negative index redraws none. */
    override fun updateCards(callback: (oldItems: List<BaseCardItemEntity<*>>) -> Int) {
        val index = callback(getCards())
        if (index >= 0) {
            recyclerView.adapter?.notifyItemChanged(index)
        }
    }

    override fun getCardState(): RecyclerViewLayoutConfig = RecyclerViewLayoutConfig(recyclerView, recyclerView.paddingTop, recyclerView.paddingBottom)

    override fun setScrollCallback(callback: (View, scrollY: Int, dx: Int, oldScrollY: Int, oldScrollX: Int) -> Unit) {
        recyclerView.setOnScrollChangeListener { view, scrollX, scrollY, oldScrollX, oldScrollY -> callback(view, scrollY, scrollX, oldScrollY, oldScrollX) }
    }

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
