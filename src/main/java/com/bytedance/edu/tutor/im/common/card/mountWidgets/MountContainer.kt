/*
 * Shows the widgets attached under a chat card in a vertical RecyclerView, and decides for each
 * card whether they appear normally, appear greyed out or stay hidden. Every CardContext method
 * forwards to a delegate built by createCardPresenter. Each binder gets a bound reference to
 * getCardHandler, so it reads the handler at call time rather than at construction.
 * bindMountWidget is the entry point: it stores the handler, clears dataList, and derives a state
 * from optStatus, the local_has_choose flag, the card's position in the chat list and the first
 * option's afterClickType. It then calls populateItems, which turns the widget type into list
 * items and refreshes the adapter.
 */
package com.bytedance.edu.tutor.im.common.card.mountWidgets

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import androidx.recyclerview.widget.LinearLayoutManager
import com.bytedance.edu.tutor.chat.ChatScene
import com.bytedance.edu.tutor.chat.isOralEvaluationScene
import com.bytedance.edu.tutor.im.common.BaseIMViewModel
import com.bytedance.edu.tutor.im.common.card.context.CardContext
import com.bytedance.edu.tutor.im.common.card.context.CardHandlerDelegate
import com.bytedance.edu.tutor.im.common.card.context.createCardPresenter
import com.bytedance.edu.tutor.im.common.card.util.CardHandlerWrapper
import com.bytedance.edu.tutor.im.common.component.CardListComponent
import com.bytedance.edu.tutor.im.common.component.ChatHost
import com.bytedance.edu.tutor.im.common.component.InputComponent
import com.bytedance.edu.tutor.im.common.component.getCardListComponent
import com.bytedance.edu.tutor.im.common.component.subComponent.FeedBackComponent
import com.bytedance.edu.tutor.im.common.cardhost.BaseCardController as BaseCardHandler
import com.bytedance.edu.tutor.im.model.model.BaseCardItemEntity
import com.bytedance.edu.tutor.im.model.model.BaseCardMsg
import com.bytedance.edu.tutor.im.model.model.MountWidgetType
import com.bytedance.edu.tutor.im.model.model.OptStatus
import com.bytedance.edu.tutor.im.model.model.RenderInfo
import com.edu.tutor.guix.style.UiUtils
import com.bytedance.edu.tutor.tools.disable
import com.bytedance.edu.tutor.tools.enable
import com.bytedance.edu.tutor.tools.hide
import com.bytedance.edu.tutor.tools.setMargins
import com.bytedance.edu.tutor.tools.show
import com.bytedance.pony.xspace.widgets.recyclerview.dsl.initRecyclerView
import com.bytedance.pony.xspace.widgets.recyclerview.divider.RVLinearDivider
import com.bytedance.pony.xspace.widgets.recyclerview.multitype.MultiTypeAdapter
import com.bytedance.edu.tutor.tools.dp
import hippo.message.ai_tutor_im.message.kotlin.AfterClickType
import hippo.message.ai_tutor_im.message.kotlin.Opt
import hippo.message.ai_tutor_im.message.kotlin.OptType
import kotlinx.android.synthetic.main.mount_container_layout.view.*
import org.json.JSONObject

/**
 * 挂件容器
 */
open class MountContainer @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), CardContext {

    /**
     * Holds the card handler and everything derived from it. setCardHandler writes the handler
     * here, and every getter below reads from here.
     */
    private val delegate: CardHandlerDelegate = createCardPresenter()

    // multiType适配器
    val adapter = MultiTypeAdapter()

    // 数据列表
    val dataList = mutableListOf<BaseMountItemEntity>()

    init {
        // 设置tag
        tag = UiUtils.getString(context, 2131886462)
        // 加载布局
        inflate(context, 2131624270, this)
        // The RecyclerView is set up once per container instance, and dataList is handed to it as
        // the data set. Later binds only change dataList's contents and notify the adapter.
        mount_widget_rv.initRecyclerView {
            configureLinearLayout()
            setDataSet(dataList)
            setAdapter {
                with(this@MountContainer.adapter) {
                    // Each entity class maps to exactly one binder. An item added to dataList
                    // whose class is not registered here has no binder to render it.
                    register(
                        OptMountItem::class.java,
                        ScrollQuestionMountBinder(this@MountContainer::getCardHandler)
                    )
                    register(
                        CardMsgItem::class.java,
                        NickNameButtonBinder(this@MountContainer::getCardHandler)
                    )
                    register(
                        TextMountItem::class.java,
                        MountQuoteMsgItemBinder(this@MountContainer::getCardHandler)
                    )
                    register(
                        LoadingItem::class.java,
                        LoadingViewBinder(this@MountContainer::getCardHandler)
                    )
                    register(
                        OptFlagsItem::class.java,
                        MountHorizontalOptionItemBinder(this@MountContainer::getCardHandler)
                    )
                    register(
                        OptListItem::class.java,
                        FunctionCardAdapter(this@MountContainer::getCardHandler)
                    )
                    this
                }
            }
            // The 8dp divider goes only between items, never above the first or below the last, so
            // a single item gets no divider.
            addItemDecoration(
                RVLinearDivider.Builder()
                    .setShowFirst(false)
                    .setShowLast(false)
                    .setColor(UiUtils.getColor(context, 2131099664))
                    .setDividerSize(8.dp())
                    .setOrientation(LinearLayoutManager.VERTICAL)
                    .build()
            )
        }
    }

    /**
     * This returns null until setCardHandler has been called with a non-null handler.
     */
    override fun getCardHandler(): BaseCardHandler? = delegate.getCardHandler()

    override fun getExposeViewSet(): MutableSet<Int> = delegate.getExposeViewSet()

    override fun getExposeHelper(): CardHandlerWrapper? = delegate.getExposeHelper()

    override fun getChatHost(): ChatHost? = delegate.getChatHost()

    override fun getChatScene(): ChatScene = delegate.getChatScene()

    /**
     * These two properties query the delegate on every access, so they follow whatever handler was
     * set last.
     */
    open val chatListComponent: CardListComponent?
        get() = delegate.getChatComponentHostOf()

    open val inputComponent: InputComponent?
        get() = delegate.getChatComponentOf()

    override fun getFeedBackComponent(): FeedBackComponent? = delegate.getFeedBackComponent()

    override fun getViewModel(): BaseIMViewModel? = delegate.getViewModel()

    override fun getRenderState(entity: BaseCardItemEntity<*>): RenderInfo {
        return delegate.getRenderState(entity)
    }

    override fun onTrackCardShow(
        buttonType: String?,
        baseCardMsg: BaseCardMsg,
        opt: Opt?,
        into: ((JSONObject) -> Unit)?
    ) {
        delegate.onTrackCardShow(buttonType, baseCardMsg, opt, into)
    }

    override fun onTrackCardClick(
        buttonType: String,
        baseCardMsg: BaseCardMsg,
        opt: Opt?,
        into: ((JSONObject) -> Unit)?
    ) {
        delegate.onTrackCardClick(buttonType, baseCardMsg, opt, into)
    }

    open fun setCardHandler(cardHandler: BaseCardHandler?) {
        delegate.setCardHandler(cardHandler)
    }

    /**
     * 判断这个卡片不是列表最后一条卡片
     */
    private fun isNotLastInList(
        cardItemEntity: BaseCardItemEntity<*>,
        cardHandler: BaseCardHandler?
    ): Boolean {

        // Any null link in the chain leaves the list null. A null list and an empty list both end
        // up reporting false.
        val cardEntityList = cardHandler?.chatHost?.getCardListComponent()?.getCards()
        if(cardEntityList?.isEmpty() == true) return false

        // Example with cards [a, b, c]: a gives index 0, which is not size-1 = 2, so the result is
        // true. c gives index 2, so false. A card not in the list gives -1, so false. With a null
        // list the index is -1 and the size comparison is against null, so the result is false.
        val index = cardEntityList?.indexOf(cardItemEntity) ?: (-1)
        if (index != cardEntityList?.size?.minus(1) && index != -1) {
            return true
        }
        return false
    }

    /**
     * 绑定
     */
    fun bindMountWidget(cardHandler: BaseCardHandler?, cardItemEntity: BaseCardItemEntity<*>) {
        // The handler is stored before any items are built, so binders calling getCardHandler
        // during binding see this card's handler.
        setCardHandler(cardHandler)

        // 重置状态
        dataList.clear()
        // 挂件状态  正常 灰色 消失
        val mountWidget = cardItemEntity.baseCardMsg.mountWidget
        // A missing widget or a missing status counts as NORMAL, so the visibility rules below
        // still run.
        val optStatus = mountWidget?.optStatus ?: OptStatus.NORMAL

        // 挂件是否已经操作过了
        val hasChosen =
            cardItemEntity.baseCardMsg.message?.getLocalExt()?.get("local_has_choose") == "1"

        // 第一个option
        val firstOpt: Opt? = mountWidget?.options?.firstOrNull()
        // Opt操作后表现形式
        val afterClickType = firstOpt?.afterClickType ?: AfterClickType.Disapper.value
        // Only the first option's afterClickType matters for the whole widget. With no options it
        // defaults to Disapper.
        when (optStatus) {
            OptStatus.DISAPPEAR -> {
                // 消失保持不显示
                mount_widget_rv.hide()
            }
            else -> {
                // Example: NORMAL status, not chosen, card at index 1 of 4, Disapper, type OPTION:
                // the widget is hidden. The same card with Permanent falls to the greyed branch. A
                // quote message never takes this hide path and, under Disapper, ends in the
                // enabled branch.
                if (optStatus == OptStatus.NORMAL && (hasChosen || isNotLastInList(
                        cardItemEntity,
                        cardHandler
                    )) && afterClickType == AfterClickType.Disapper.value && mountWidget?.type != MountWidgetType.QUOTE_MESSAGE
                ) {
                    // 已经选择过或者不是列表最后一项  标识消失不显示, 引导消息仍显示
                    mount_widget_rv.hide()
                } else if (optStatus == OptStatus.GRAY || (optStatus == OptStatus.NORMAL && (hasChosen || isNotLastInList(
                        cardItemEntity,
                        cardHandler
                    )) && afterClickType == AfterClickType.Permanent.value)
                ) {
                    // 已经选择过或者不是列表最后一项, 标识不可用alpha置灰不可点击
                    mount_widget_rv.alpha = 0.4f
                    // GRAY always lands here whatever the position or choice. The items are still
                    // built, only shown faded and not clickable.
                    mount_widget_rv.disable()
                    populateItems(cardItemEntity)
                } else {
                    // Alpha and enabled state are reset explicitly because a recycled container
                    // may still carry the greyed look from a previous card.
                    mount_widget_rv.alpha = 1f
                    mount_widget_rv.enable()
                    populateItems(cardItemEntity)
                }
            }
        }
    }

    /**
     * 视图填充
     */
    open fun populateItems(cardItemEntity: BaseCardItemEntity<*>) {
        // This only appends to dataList and never clears it. Callers must clear it first, as
        // bindMountWidget does, or the items are duplicated.
        when (cardItemEntity.baseCardMsg.mountWidget?.type) {
            MountWidgetType.OPTION -> {
                // 选项
                mount_widget_rv.show()
                mount_widget_rv.setMargins(top = 12.dp())
                (cardItemEntity.baseCardMsg.mountWidget?.options)?.forEach {
                    dataList.add(OptMountItem(it, cardItemEntity.baseCardMsg))
                }
                // Each option becomes one OptMountItem carrying the whole message, so the binder
                // can reach the message when that option is clicked. A null options list still
                // shows an empty list.
                adapter.notifyDataSetChanged()
            }
            MountWidgetType.OPTION_AND_LOADING -> {
                // 选项和loading
                mount_widget_rv.show()
                mount_widget_rv.setMargins(top = 12.dp())
                (cardItemEntity.baseCardMsg.mountWidget?.options)?.forEach {
                    dataList.add(OptMountItem(it, cardItemEntity.baseCardMsg))
                }
                // The loading row is added after all options, so it always renders as the last
                // row.
                dataList.add(LoadingItem())
                adapter.notifyDataSetChanged()
            }
            MountWidgetType.QUOTE_MESSAGE -> {
                // 引导消息
                mount_widget_rv.show()
                mount_widget_rv.setMargins(top = 6.dp())
                // A null quote content leaves the list shown but with no items.
                cardItemEntity.baseCardMsg.mountWidget?.quoteMsgContent?.let {
                    dataList.add(TextMountItem(it))
                }
                adapter.notifyDataSetChanged()
            }
            MountWidgetType.NICK_NAME -> {
                // 自定义昵称
                mount_widget_rv.show()
                mount_widget_rv.setMargins(top = 12.dp())
                // The item wraps the whole message instead of an option, since the nickname binder
                // works from the message itself.
                dataList.add(CardMsgItem(cardItemEntity.baseCardMsg))
                adapter.notifyDataSetChanged()
            }
            MountWidgetType.LOADING -> {
                // loading
                mount_widget_rv.show()
                mount_widget_rv.setMargins(top = 12.dp())
                dataList.add(LoadingItem())
                adapter.notifyDataSetChanged()
            }
            MountWidgetType.FUNCTION_CARD_AND_HORIZONTAL_OPTION -> {
                mount_widget_rv.show()
                // OptType.Button 用 OptFlagsItem(MountHorizontalOptionItemBinder)渲染
                val functionCardList = mutableListOf<Opt>()
                val buttonList = mutableListOf<Opt>()
                // Options whose optType is neither Button nor FunctionCard are dropped here.
                cardItemEntity.baseCardMsg.mountWidget?.options?.forEach {
                    if (it.optType == OptType.Button.value) {
                        buttonList.add(it)
                    } else if (it.optType == OptType.FunctionCard.value) {
                        functionCardList.add(it)
                    }
                }
                // Only the buttons go into the single OptFlagsItem. The oral evaluation scene
                // lays them out in 3 rows instead of 2 and turns on the enabled, visible and
                // highlighted flags.
                val optFlagsItem = OptFlagsItem(
                    optList = buttonList,
                    baseCardMsg = cardItemEntity.baseCardMsg,
                    index = if (isOralEvaluationScene(getChatScene())) 3 else 2,
                    isEnabled = isOralEvaluationScene(getChatScene()),
                    isVisible = isOralEvaluationScene(getChatScene()),
                    isHighlighted = isOralEvaluationScene(getChatScene())
                )
                // Exactly one item is added however many buttons there are, even when buttonList
                // is empty.
                dataList.add(optFlagsItem)
                adapter.notifyDataSetChanged()
            }
            else -> {
                // 没有挂件样式
                mount_widget_rv.hide()
            }
        }
    }
}
