/*
 * Binds a study-tab card that holds a nested grid of function cards. Once per view holder, the
 * outer binder sets up a RecyclerView with a GridLayoutManager and a spacing/divider decoration.
 * On each bind it then refreshes the span count, pushes the card list into GridAdapter and
 * re-binds the cardType 15 cell. GridAdapter keeps its own item list, diffs new lists against it
 * while attached, and hands each position to GridCardViewHolder, which fills text, background,
 * icons and the new tag. Red-dot and count state live in adapter fields that holders read during
 * bind, and clicks go through GridAdapter.onCardClick.
 */
package com.jalmeria.study

import android.content.Context
import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.brisabex.hippo.R
import com.bytedance.edu.tutor.account.AccountService
import com.bytedance.edu.tutor.account.AccountServiceWrapper
import com.bytedance.edu.tutor.account.UserInfoCache
import com.bytedance.edu.tutor.appstate.AppLaunchPrefs
import com.bytedance.edu.tutor.login.openSchemaWithLogin
import com.bytedance.edu.tutor.framework.base.vm.safeLaunch
import com.bytedance.edu.tutor.log.Logger2
import com.bytedance.edu.tutor.router.SchemeRouter
import com.bytedance.edu.tutor.study.databinding.StudyFunctionCardGridBoxItemBinding
import com.bytedance.edu.tutor.tools.hide
import com.bytedance.edu.tutor.tools.setClickListener
import com.bytedance.edu.tutor.tools.setPressFeedback
import com.bytedance.edu.tutor.tools.show
import com.bytedance.edu.tutor.utils.PadAdapter
import com.bytedance.edu.tutor.utils.TutorLogger
import com.bytedance.edu.tutor.utils.isNewUser
import com.bytedance.edu.tutor.view.setTagPayload
import com.bytedance.edu.tutor.view.submitDiff
import com.bytedance.ies.bullet.kit.resourceloader.utils.RichTextChecker
import com.bytedance.news.common.service.manager.lookup.getService
import com.bytedance.pony.xspace.widgets.recyclerview.multitype.KotlinViewHolder
import com.edu.k12.hippo.model.kotlin.ImageSignType
import com.facebook.drawee.drawable.ScalingUtils
import com.ss.android.agilelogger.ALog
import com.jalmeria.study.card.CardBackground
import com.jalmeria.study.card.toCardStyle
import com.jalmeria.study.guide.card.FunctionCardItem
import hippo.api.turing.user_frame.kotlin.FunctionCard
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import java.util.Calendar
import java.util.Locale
import kotlin.math.roundToInt

/**
 * The coroutine scope drives diffing and the login-then-open flow, viewLifecycleOwner drives
 * new-tag refreshes, and redpotClear runs after a cardType 15 click made through login while the
 * red dot is shown.
 */
class StudyFunctionCardGridBinder(
  private val coroutineScope: CoroutineScope,
  val viewLifecycleOwner: LifecycleOwner,
  val redpotClear: (() -> Unit),
): CardBinder<NewTreasureBoxData>() {
  override val layoutResId: Int
    get() = 2131624663

  /**
   * Runs once per outer view holder, so the adapter, layout manager and decoration are created
   * only here and are reused by every later onBindViewHolder.
   */
  override fun initWithViewHolder(viewHolder: KotlinViewHolder) {
    val start = System.currentTimeMillis()
    (viewHolder.containerView?.findViewById<View>(R.id.ane) as RecyclerView).apply {
      // With no item animator, diff updates and notifyItemChanged redraw in place, which the
      // divider drawing in onDraw relies on since it reads child translationY.
      itemAnimator = null
      adapter = GridAdapter(coroutineScope, viewLifecycleOwner, this@StudyFunctionCardGridBinder, redpotClear)
      layoutManager = GridLayoutManager(context, getSpanCount())

      // Dimensions and the divider drawable are read once and captured by the decoration below;
      // the drawable choice depends on PadAdapter.detectPad at init time only.
      val spacing = context.resources.getDimensionPixelSize(2131166208)
      val margin = context.resources.getDimensionPixelSize(2131165509)
      val divider = ContextCompat.getDrawable(context, if (PadAdapter.detectPad()) 2131232552 else 2131232551)
      val dividerThickness = context.resources.getDimensionPixelSize(2131166210)
      val dividerDrawPadding = context.resources.getDimensionPixelSize(2131166211)
      // The decoration calls getSpanCount on every pass, so a changed span count takes effect
      // after invalidateItemDecorations in onBindViewHolder.
      addItemDecoration(object : RecyclerView.ItemDecoration() {

        private val outRect = Rect()
        // With spacing 24 and 2 columns, position 0 gets left=margin, right=12, top=0, and
        // position 3 gets left=12, right=margin, top=24; in a 3-column grid position 4 is a middle
        // cell with 12 on both sides.
        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
          val itemSpacing = spacing / 2
          val position = parent.getChildAdapterPosition(view)
          val spanCount = getSpanCount()
          val isFirstColumn = position % spanCount == 0
          val isLastColumn = position % spanCount == spanCount - 1
          if (isFirstColumn) {
            outRect.left = margin
            outRect.right = itemSpacing
          } else if (isLastColumn) {
            outRect.left = itemSpacing
            outRect.right = margin
          } else {
            outRect.left = itemSpacing
            outRect.right = itemSpacing
          }
          // Only the first row gets no top gap, because positions below spanCount are row 0.
          outRect.top = if (position < spanCount) 0 else spacing
        }

        // Draws the divider under each child, not just between rows, using the reusable outRect
        // field to avoid allocating during draw.
        override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
          if (divider == null) return
          val start = System.currentTimeMillis()
          parent as ViewGroup
          val drawPadding = dividerDrawPadding
          val lineWidth = dividerThickness
          for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            parent.getDecoratedBoundsWithMargins(child, outRect)
            // The box is shifted by translationY so it follows a child that is being moved, and
            // drawPadding moves it down. It also grows by lineWidth on every side, so a 2px line
            // extends 2px beyond the decorated bounds.
            val top = (child.translationY.roundToInt() + outRect.top + drawPadding - lineWidth)
            val bottom = (child.translationY.roundToInt() + outRect.bottom + drawPadding + lineWidth)
            divider.setBounds(outRect.left - lineWidth, top, outRect.right + lineWidth, bottom)
            divider.draw(c)
          }
        }
      })
    }
    TutorLogger.verbose("StudyFunctionCardGridBinder", "initWithViewHolder cost ${System.currentTimeMillis() - start}ms")
  }

  /**
   * Returns 3 only when detectPad and isNotPad are both true; every other combination gives 2.
   */
  fun getSpanCount(): Int {
    return if (PadAdapter.detectPad() && PadAdapter.isNotPad()) {
      3
    } else {
      2
    }
  }

  /**
   * Every bind re-applies the span count, recomputes the decorations, sets the animation state
   * from the card list, and then submits the list.
   */
  override fun onBindViewHolder(holder: KotlinViewHolder, item: NewTreasureBoxData) {
    val start = System.currentTimeMillis()
    ALog.d("jdoe","StudyFunctionCardGridBinder onBindViewHolder: ${item.cardList.size},isShowWrongBookRedPot:${item.isShowRedPot},wrongBookNums:${item.wrongbookNums}")
    (holder.containerView?.findViewById<View>(R.id.ane) as RecyclerView).apply {
      (layoutManager as? GridLayoutManager)?.spanCount = getSpanCount()
      // Without this call, the offsets cached from the previous span count would stay in place
      // after a change.
      invalidateItemDecorations()
      // This runs before submitItems so that bindIcon, called during the rebind, sees the
      // animation chosen for this card list.
      StudyDynamicControl.updateAnimationToPlay(item.cardList)
      (adapter as? GridAdapter)?.apply {
        showWrongBookRedPot = item.isShowRedPot
        wrongBookNums = item.wrongbookNums
        submitItems(item.cardList)
        // 15 为错题本卡片
        val wrongBookIndex = item.cardList.indexOfFirst { it.card.cardType == 15 }
        // The red-dot flag and count are adapter fields, not part of the submitted items, so the
        // diff cannot see changes to them; this forces the wrong-book cell to bind again.
        if (wrongBookIndex >= 0) notifyItemChanged(wrongBookIndex)
      }
    }
    TutorLogger.verbose("StudyFunctionCardGridBinder", "bindViewHolder cost ${System.currentTimeMillis() - start}ms")
  }

  /**
   * onItemClick comes from GridAdapter; the holder only supplies the card from its view tag and
   * its 1-based cardPosition.
   */
  class GridCardViewHolder(
    val binding: StudyFunctionCardGridBoxItemBinding,
    val viewLifecycleOwner: LifecycleOwner,
    val adapter: GridAdapter,
    onItemClick: ((Context, FunctionCard, Int) -> Unit)
  ) : RecyclerView.ViewHolder(binding.root) {
    /**
     * 1-based position used for click tracking; it is only updated in bind, not in the partial
     * payload path.
     */
    var cardPosition: Int = 1
    private var lifecycleObserver: LifecycleEventObserver? = null
    /**
     * The card is read back from the root view's tag, so a click on a view whose tag holds no
     * FunctionCard does nothing. When the new tag is visible, the click is recorded with the same
     * type+startTime key that updateNewTag checks, which hides the tag from then on.
     */
    init {
      binding.root.apply {
        setPressFeedback()
        setClickListener {
          (it.getTag(R.id.a55) as? FunctionCard)?.let { card ->
            onItemClick(it.context, card, cardPosition)
            if (binding.placeholder.visibility == View.VISIBLE) {
              StudyTabStore.setNewTagClicked("${card.cardType}${card.startTime}")
            }
          }
        }
      }
    }
    /**
     * Full bind that sets the tag payload, background, texts and icon, re-registers the resume
     * observer, and applies the wrong-book red dot and title.
     */
    fun bind(item: FunctionCardItem) {
      binding.root.let {
        it.setTagPayload(item.card)
        // Both gradient colours passed to the background builder are the same resource colour.
        it.background = CardBackground.backgroundDrawable(item.card.toCardStyle(), it.context, IntArray(2) { _ -> ContextCompat.getColor(binding.root.context, 2131099665) })
      }
      binding.apply {
        subtitleText.text = item.card.cardTypeStr
        titleText.text = item.card.description
        drawView.hierarchy.setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER)
        // The image format hint is "heic" only when the card's sign type equals HEIC, and "origin"
        // otherwise, including when imageSignType is null.
        bindIcon(this, item, mapOf("scene" to "study_cell", "format" to if (item.card.imageSignType?.value == ImageSignType.HEIC.value) "heic" else "origin"), from = "bind_01")
      }
      // Re-evaluates the new tag on every ON_RESUME of the view lifecycle. Each bind replaces the
      // previous observer.
      lifecycleObserver?.let { viewLifecycleOwner.lifecycle.removeObserver(it) }
      lifecycleObserver = LifecycleEventObserver { o, event -> onLifecycleEvent(this, item, o, event) }
        .also { viewLifecycleOwner.lifecycle.addObserver(it) }
      // item.position is 0-based; tracking and clicks use it +1.
      cardPosition = item.position + 1
      // The red dot shows only for cardType 15 when the adapter flag is exactly true; a null flag
      // hides it.
      if(adapter.showWrongBookRedPot==true&&item.card.cardType==15)binding.image.visibility=View.VISIBLE
      else binding.image.visibility=View.GONE
      Logger2.info("GridCardVH", "wrongBookNums: ${adapter.wrongBookNums}")
      // A null count is treated as 0, so the plain description is used unless the count is
      // positive.
      if((adapter.wrongBookNums?:0)>0 &&item.card.cardType==15){
        try {
          // For a count of 12 the text is "12 道必练错题" and the length is 2, so characters 0..2 are
          // coloured and bold and the rest, from index 2 to the end, is gray.
          val wrongBookNumsLength = adapter.wrongBookNums.toString().length
          val description = "${adapter.wrongBookNums} 道必练错题"
          val spannableString = SpannableString(description)
          // 设置数字的颜色
          val numberColor = ResourcesCompat.getColor(itemView.context.resources, 2131100024, null)
          spannableString.setSpan(ForegroundColorSpan(numberColor), 0, wrongBookNumsLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
          // 设置数字部分加粗
          spannableString.setSpan(StyleSpan(Typeface.BOLD), 0, wrongBookNumsLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
          // 设置后面文字的颜色
          val grayColor = ResourcesCompat.getColor(itemView.context.resources, 2131099865, null)
          spannableString.setSpan(ForegroundColorSpan(grayColor), wrongBookNumsLength, spannableString.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
          binding.titleText.text = spannableString
        } catch (e: Exception) {
          binding.titleText.text = item.card.description
          ALog.d("GridCardVH",e.message)
        }
      }else{
        binding.titleText.text = item.card.description
      }
    }
    /**
     * Only ON_RESUME triggers a refresh, using the item captured when the observer was created.
     */
    private fun onLifecycleEvent(holder: GridCardViewHolder, item: FunctionCardItem, owner: LifecycleOwner, event: Lifecycle.Event) {
      if (event == Lifecycle.Event.ON_RESUME) {
        holder.updateNewTag(holder.binding.placeholder, item)
      }
    }
    /**
     * Decides whether the placeholder "new" tag shows: it is hidden for logged-out or new users
     * and for tags already clicked; otherwise it shows only inside the card's time window and its
     * display period.
     */
    fun updateNewTag(view: View, item: FunctionCardItem) {
      ALog.d("STUDY_TAB", "check need show new tag-${item.card.cardTypeStr} ${item.card.cardType}: ")
      val isNewUser = UserInfoCache.getUserInfo()?.isNewUser() == true
      ALog.d("STUDY_TAB", "isNewUser: $isNewUser")
      if (getService<AccountService>()?.isLogin() != true || isNewUser) {
        ALog.d("STUDY_TAB", "${if (isNewUser) "新用户" else "未登录"}，隐藏tag-${item.card.cardTypeStr}")
        view.hide()
        return
      }
      // The key joins cardType and startTime, so a card with a new startTime gets a fresh tag even
      // for the same type.
      val key = "${item.card.cardType}${item.card.startTime}"
      if (StudyTabStore.isNewTagClicked(key)) {
        ALog.d("STUDY_TAB", "已经点击过，隐藏tag-${item.card.cardTypeStr}")
        view.hide()
        return
      }
      // Missing values become 0, which makes the window check below false, so the tag stays
      // hidden.
      val showTime = item.card.showTime ?: 0
      val startTime = item.card.startTime ?: 0L
      val endTime = item.card.endTime ?: 0L
      // All comparisons are in seconds.
      val currentSecond = System.currentTimeMillis() / 1000

      val tagFirstShowTime = StudyTabStore.getNewTagFirstShowTime(key)
      // For logging only, 10-digit values are treated as seconds and multiplied by 1000 before
      // being turned into a date; other values are used as milliseconds.
      ALog.d("STUDY_TAB", "\ntagFirstShowTime=$tagFirstShowTime(${Calendar.getInstance(Locale.CHINA).apply { setTimeInMillis(tagFirstShowTime * if (tagFirstShowTime.toString().length == 10) 1000 else 1) }.time})" +
              "\nstartTime=${Calendar.getInstance(Locale.CHINA).apply { setTimeInMillis(startTime * if (startTime.toString().length == 10) 1000 else 1) }.time})" +
              "\nendTime=${Calendar.getInstance(Locale.CHINA).apply { setTimeInMillis(endTime * if (endTime.toString().length == 10) 1000 else 1) }.time})")

      // Example: with showTime 3, a first show 2 days ago (172800s) is below the limit of 259200s,
      // so the tag shows; after 4 days it hides. If no first-show time is stored (<1), the tag
      // shows.
      val showNew = if (showTime > 0 && startTime <= currentSecond && currentSecond <= endTime) {
        tagFirstShowTime < 1 || (currentSecond - tagFirstShowTime) < (showTime * 24 * 3600)
      } else false
      ALog.d("STUDY_TAB", "${item.card.cardTypeStr}show new: $showNew")
      if (showNew) {
        ALog.d("STUDY_TAB", " 展示剩余时间：${showTime * 24 * 3600 - (currentSecond - tagFirstShowTime)}s")
        view.show()
        // The first visible display stores the start of the period, so the countdown begins from
        // the first time the tag is actually seen.
        if (tagFirstShowTime < 1) StudyTabStore.setNewTagFirstShowTime(key)
      } else {
        view.hide()
      }
    }
    // 局部刷新
    fun bindPayloads(item: FunctionCardItem, payloads: MutableList<Any>) {
      // Without an Int as the first payload, including with an empty list, this falls back to a
      // full bind.
      val payloadFlag: Int = (payloads.firstOrNull() as? Int) ?: run {
        bind(item)
        return
      }
      // Bits are independent: a payload of 3 updates the subtitle and the title, and 4 reloads the
      // icon.
      if (payloadFlag and 1 == 1) binding.subtitleText.text = item.card.cardTypeStr
      if (payloadFlag and 2 == 2) binding.titleText.text = item.card.description
      if (payloadFlag and 4 == 4) {
        bindIcon(binding, item, from = "bind_02")
      }
      // The style bit rebuilds the background.
      if (payloadFlag and FunctionCardItem.CARD_STYLE == FunctionCardItem.CARD_STYLE) {
        binding.root.background = CardBackground.backgroundDrawable(item.card.toCardStyle(), binding.root.context, IntArray(2) { _ -> ContextCompat.getColor(binding.root.context, 2131099665) })
      }
      // The tag is refreshed on every partial bind so that clicks read the current card.
      binding.root.setTagPayload(item.card)
      // The new-tag check is delayed by 1s and runs on the view lifecycle scope, so it is
      // cancelled once that lifecycle is destroyed.
      viewLifecycleOwner.lifecycleScope.launch {
        delay(1000)
        updateNewTag(binding.placeholder, item)
      }
    }
    /**
     * The static icon is always loaded first. The second, dynamic view shows only when this card
     * type has not already played its animation, the dynamic URL is valid, and the dynamic URI
     * matches the one StudyDynamicControl selected.
     */
    private fun bindIcon(binding: StudyFunctionCardGridBoxItemBinding, item: FunctionCardItem, extra: Map<String, String>?=null, from: String = "") {
      ALog.d("STUDY_TAB", "handleIcon from=$from")
      val uri = item.card.iconUri
      val dynamicUrl = item.card.iconDynamicUrl
      val iconUrl = item.card.iconUrl
      ALog.d("STUDY_TAB", "handleIcon uri=$uri dynamicUrl=$dynamicUrl")
      binding.drawView.setImageURL(iconUrl, eventTraceInfo = extra)
      // Once played, the animation is never shown again for that card type, so only the static
      // icon remains.
      if (StudyDynamicControl.hasPlayedAnimation(item.card.cardType)) {
        Logger2.info("StudyDynamicControl", "handleIcon：hasAnimationPlayed")
        binding.drawViewSecond.hide()
        return
      }
       if (RichTextChecker.isValidUrl(dynamicUrl) && item.card.iconDynamicUri == StudyDynamicControl.getAnimationUri()) {
        ALog.i("StudyDynamicControl", "handleIcon show dynamicUrl=$dynamicUrl")
        binding.drawViewSecond.show()
        bindDynamicIcon(binding, dynamicUrl, item.card.cardType)
      } else {
        binding.drawViewSecond.hide()
         Logger2.info("StudyDynamicControl", "handleIcon Normal:$uri")
      }

    }
    /**
     * When the animated image finishes, the card type is marked as played and the view switches
     * back to the static icon, so later binds take the early return in bindIcon.
     */
    private fun bindDynamicIcon(binding: StudyFunctionCardGridBoxItemBinding, url: String?, cardType: Int?) {
      binding.drawViewSecond.setImageURL(url) {
        Logger2.info("StudyDynamicControl", "dynamicUrl:animationFinish")
        StudyDynamicControl.markAnimationPlayed(cardType)
        binding.drawView.show()
        binding.drawViewSecond.hide()
      }
    }
  }

  /**
   * outerBinder receives click and show tracking and the toasts; the adapter itself only holds
   * items and the wrong-book state.
   */
  class GridAdapter(
    val coroutineScope: CoroutineScope,
    val viewLifecycleOwner: LifecycleOwner,
    val outerBinder: CardBinder<*>,
    val redpotClear:(() -> Unit)
  ) : RecyclerView.Adapter<GridCardViewHolder>() {
    /**
     * Changed only through replaceItems, either directly or when a diff commits, so it always
     * holds one complete submitted list.
     */
    private val items = ArrayList<FunctionCardItem>()
    private var recyclerView: RecyclerView? = null
    /**
     * Holders compare this with true, so null behaves like false.
     */
    var showWrongBookRedPot: Boolean? = null
    /**
     * Read by holders during bind; a positive value turns on the styled count title for cardType
     * 15.
     */
    var wrongBookNums: Long? = 0L
    override fun getItemCount(): Int {
      return items.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GridCardViewHolder =
      GridCardViewHolder(
        StudyFunctionCardGridBoxItemBinding.inflate(LayoutInflater.from(parent.context), parent, false),
        viewLifecycleOwner,
        this,
        onItemClick = { context, card, position ->
          if((card.cardType == 15 && getService<AccountService>()?.isLogin() != true)){
            // A logged-out click on cardType 15 waits for login first. College accounts are only
            // logged. Otherwise the card opens only if login returned a result, and the red dot is
            // cleared if it is shown.
            coroutineScope.safeLaunch {
              val loginResult = AccountServiceWrapper.awaitLogin()
              val accountService = getService<AccountService>()
              if(accountService?.isCollege() == true){
                TutorLogger.verbose("StudyFunctionCardGridBinder","click CARD_TYPE_WRONG_BOOK, but user is college")
              }else{
                if(loginResult!=null){//如果未登录跳转详情页
                  onCardClick(card, context, position)
                }
                if(showWrongBookRedPot == true){//清除小红点
                  redpotClear.invoke()
                }
              }
            }
          }else{
            onCardClick(card, context, position)
          }
        }
      )

    /**
     * Click tracking always runs. The card then shows a toast if it has no schema. If
     * toastOnlyOnce is true, the first click shows the toast and sets a per-cardType flag, and
     * later clicks open the schema. Otherwise the schema opens directly.
     */
    fun onCardClick(card: FunctionCard, context: Context, position: Int?) {
      TutorLogger.info("StudyFunctionCardBinder, click card, schemaUrl:${card.schemaUrl}")
      outerBinder.trackCardClick(card, context, position)
      if (card.schemaUrl.isNullOrEmpty())
        outerBinder.showToastAndTrackItem(card)
      else if (card.toastOnlyOnce == true) {
        val hasShownKey = "has_show_toast${card.cardType}"
        if (StudyTabStore.getBooleanFlag(hasShownKey)) {
          SchemeRouter.openSchemaWithLogin(context, card.schemaUrl.appendEntrySourceToUrl())
        } else {
          outerBinder.showToastAndTrackItem(card)
          StudyTabStore.putBooleanFlag(hasShownKey, true)
        }
      } else {
        SchemeRouter.openSchemaWithLogin(context, card.schemaUrl.appendEntrySourceToUrl())
      }
    }

    /**
     * Every bind goes through bindItemWithPayloads, because the payload overload is the one that
     * receives both full and partial binds.
     */
    override fun onBindViewHolder(holder: GridCardViewHolder, position: Int) {
      bindItem(holder, position)
    }

    override fun onBindViewHolder(holder: GridCardViewHolder, position: Int, payloads: MutableList<Any>) {
      bindItemWithPayloads(holder, position, payloads)
    }

    fun bindItem(holder: GridCardViewHolder, position: Int) {
    }

    /**
     * Positions outside the list are ignored. Show tracking runs on every bind, including partial
     * payload updates, with a 1-based position.
     */
    fun bindItemWithPayloads(holder: GridCardViewHolder, position: Int, payloads: MutableList<Any>) {
      items.getOrNull(position)?.let { item ->
        val iconUri = item.card.iconUri
        // The extra "dynamic_guide" show event needs a non-empty icon URI whose guide has not been
        // shown yet and a valid dynamic URL.
        val isDynamicUrlValid = !iconUri.isNullOrEmpty() && !AppLaunchPrefs.isTreasureChestGuideShown(iconUri) && RichTextChecker.isValidUrl(item.card.iconDynamicUrl)
        val context = holder.itemView.context
        outerBinder.trackCardShow(item.card, context, 1 + position)
        if (isDynamicUrlValid) {
          outerBinder.trackCardShow(item.card, context, 1 + position, "dynamic_guide")
        }
        holder.bindPayloads(item, payloads)
      }
    }

    /**
     * The RecyclerView reference is kept only while attached, and submitItems uses it to choose
     * between diffing and direct replacement.
     */
    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
      super.onAttachedToRecyclerView(recyclerView)
      this.recyclerView = recyclerView
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
      super.onDetachedFromRecyclerView(recyclerView)
      if (this.recyclerView == recyclerView) {
        this.recyclerView = null
      }
    }

    /**
     * The snapshot is taken before diffing so that the callbacks compare against the list shown on
     * screen.
     */
    fun submitItems(newItems: List<FunctionCardItem>) {
      val oldItems = items.toList()
      recyclerView?.let {
        it.submitDiff(coroutineScope, oldItems, newItems) { wrapper -> wrapper.apply {
          withDiffCallbacks {
            // Items are the same when their card type matches, so a reordered list moves cells
            // instead of rebuilding them. Changed contents produce the payload that bindPayloads
            // reads.
            setAreItemsTheSame { _, _, oldItem: FunctionCardItem?, newItem -> oldItem?.isSameCardType(newItem) == true }
            setAreContentsTheSame { _, _, oldItem: FunctionCardItem?, newItem -> oldItem?.contentsMatch(newItem) == true }
            setChangePayload { _, _, oldItem: FunctionCardItem?, newItem -> oldItem?.computeChangePayload(newItem) }
          }
          // The backing list is swapped only when the diff commits, so getItemCount stays in line
          // with the notifications the diff dispatches.
          setOnCommitted {
            replaceItems(newItems)
          }
        } }
      } ?: replaceItems(newItems)
    }

    /**
     * Replaces the whole list without notifying the adapter; callers rely on diff notifications,
     * or on the adapter not being attached yet.
     */
    fun replaceItems(items: List<FunctionCardItem>) {
      this.items.clear()
      this.items.addAll(items)
    }
  }
}
