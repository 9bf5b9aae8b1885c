/*
 * Shows a full-screen, swipeable carousel of game cards and reports which game the user picks. The
 * constructor keeps three supported game types from the response and builds one card per game
 * through a PagerAdapter. A page change enables the selected card's button and disables the
 * previous one, so the enabled button marks the current page. The host sets the callbacks, then
 * calls attachToPopContainer, which finds an ancestor tagged pop_container, adds the pop and plays
 * a slide, scale and fade-in. dismiss fades it out and removes it, and the callbacks report the
 * choice or cancel, tracking data and visibility changes.
 */
package com.bytedance.edu.tutor.im.emotion

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.view.animation.PathInterpolatorCompat
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.brisabex.hippo.R
import com.bytedance.edu.tutor.tools.ActivityUtils
import com.bytedance.edu.tutor.tools.ScreenUtils2
import com.bytedance.edu.tutor.tools.disable
import com.bytedance.edu.tutor.tools.enable
import com.bytedance.edu.tutor.tools.makeInvisible
import com.bytedance.edu.tutor.tools.setClickListener
import com.bytedance.edu.tutor.tools.show
import com.bytedance.edu.tutor.animation.dsl.animSet
import androidx.core.animation.doOnStart
import com.edu.tutor.guix.button.TutorButton
import com.edu.tutor.guix.style.ColorResolver
import com.ss.android.agilelogger.ALog
import hippo.ai_tutor.api.kotlin.GetGameListResponse
import hippo.api.common.strategy_llm_game_common.kotlin.Game
import hippo.api.common.strategy_llm_game_common.kotlin.GameType

/**
 * When force is true the texts invite a first choice and cancelling reports callback(true, null);
 * when false the pop offers a change and cancelling only closes it.
 */
class GameModeChoosePop(
    val content: GetGameListResponse,
    var force: Boolean = true,
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {

    /**
     * 结果：Boolean -> isCancel
     */
    private var callback: ((Boolean, Game?) -> Unit)? = null
    /**
     * The first argument is true for a card button click and false when a card is instantiated;
     * the map carries the tracking fields.
     */
    private var trackCallback: ((Boolean, Map<String, Any>) -> Unit)? = null
    /**
     * Gets true just before the pop is added to its container and false as soon as dismiss starts.
     */
    private var visibleCallback: ((Boolean) -> Unit)? = null

    private val gameList = mutableListOf<Game>()
    private val pager: ViewPager
    /**
     * Button of the selected card, the only one this class enables after a page change.
     */
    private var currentButton: TutorButton? = null

    init {
        val view = LayoutInflater.from(context).inflate(R.layout.im_layout_game_mode_choose, this, true)
        // 拦截点击，避免穿透到下层
        view.setOnClickListener(::onRootClick)
        setBackgroundColor(Color.WHITE)

        // 开始设置的时候需要隐藏，需要手动显示
        makeInvisible()
        clipChildren = false
        clipToPadding = false

        view.setClickListener {
        }
        view.findViewById<TextView>(R.id.t5).apply {
            this.text = if (force) "🤩欢迎来到趣味挑战！\n想玩哪一个？" else "🤔要换一个游戏吗？"
        }
        val cancelButton = view.findViewById<TextView>(R.id.y3).apply {
            this.text = if (force) "先不玩了" else "取消"
        }
        // Only a forced pop reports the cancel; otherwise the caller hears nothing and the pop
        // just fades out.
        cancelButton.setClickListener {
            if (this@GameModeChoosePop.force) {
                callback?.invoke(true, null)
            }
            dismiss()
        }
        pager = view.findViewById<ViewPager>(R.id.os)

        val screenWidth = ScreenUtils2.getScreenWidth()
        // 卡片宽度
        val cardWidth = ActivityUtils.dpToPx(212)
        // Side padding centres one card, e.g. a 1080px screen with a 636px card (212dp at density
        // 3) gives (1080 - 636) / 2 = 222px on each side.
        val (padding, pageGap) = ((screenWidth - cardWidth) / 2) to ActivityUtils.dpToPx(12)

        pager.setPadding(padding, 0, padding, 0)
        // Keeps up to three pages on each side alive, so onPageSelected can usually find the
        // selected card by its tag.
        pager.offscreenPageLimit = 3
        pager.pageMargin = pageGap
        pager.setPageTransformer(false, ScaleAlphaPageTransformer())
        pager.setOnClickListener(::onPagerClick)
        pager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageSelected(position: Int) {
                // Cards carry their position as tag, so the selected card is looked up by tag; if
                // it is not built yet, onBind is null and currentButton becomes null.
                val onBind = pager.findViewWithTag<View>(position)?.findViewById<TutorButton>(R.id.y4)
                onBind?.enable()
                currentButton?.disable()
                currentButton = onBind
            }

            override fun onPageScrollStateChanged(state: Int) {}

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
        })

        // 这里筛选需求样式的游戏
        gameList.addAll(content.gameList.orEmpty().filter {
            // Only these three types get card artwork below; other types and a null list yield no
            // cards.
            it.gameType == GameType.GameType_21Ask || it.gameType == GameType.GameType_DrawAndGuess || it.gameType == GameType.GameType_SceneChallenge
        })
        ALog.i("GameModeChoosePop", "mode list: $gameList")
        // One card per filtered game; with an empty list the pager shows nothing.
        pager.adapter = object : PagerAdapter() {
            override fun getCount(): Int {
                return gameList.size
            }

            override fun isViewFromObject(view: View, objectT: Any): Boolean {
                return view == objectT
            }

            override fun instantiateItem(container: ViewGroup, position: Int): Any {
                val game = gameList[position]
                return LayoutInflater.from(container.context).inflate(R.layout.im_layout_game_mode_card, container, false).apply {
                    // Lets onPageSelected find this card by its position.
                    tag = position
                    setClickListener {
                        // Tapping a neighbouring card scrolls it into the centre.
                        pager.setCurrentItem(position, true)
                    }
                    val icon = findViewById<ImageView>(R.id.y2)
                    val image = findViewById<ImageView>(R.id.y5)
                    val text = findViewById<TextView>(R.id.y0)
                    val button = findViewById<TutorButton>(R.id.y4)
                    val image2 = findViewById<View>(R.id.yz)
                    text.text = game.introduction
                    if (game.needSecondarySelection) {
                        button.text = "去选主题"
                    } else {
                        button.text = "进入挑战"
                    }
                    if (game.gameType == GameType.GameType_21Ask) {
                        icon.setImageResource(R.drawable.im_game_mode_21_ask_top_icon)
                        image.setImageResource(R.drawable.im_game_mode_21_ask_image)
                        button.setCustomBackgroundColor(Color.parseColor("#FFD6C2"))
                        image2.setBackgroundResource(R.drawable.im_game_mode_card_bg_21_ask)
                    } else if (game.gameType == GameType.GameType_DrawAndGuess) {
                        icon.setImageResource(R.drawable.im_game_mode_draw_and_guess_top_icon)
                        image.setImageResource(R.drawable.im_game_mode_draw_and_guess_image)
                        button.setCustomBackgroundColor(Color.parseColor("#DBCDFF"))
                        image2.setBackgroundResource(R.drawable.im_game_mode_card_bg_draw_and_guess)
                    } else if (game.gameType == GameType.GameType_SceneChallenge) {
                        icon.setImageResource(R.drawable.im_game_mode_scene_challenge_top_icon)
                        image.setImageResource(R.drawable.im_game_mode_scene_challenge_image)
                        button.setCustomBackgroundColor(Color.parseColor("#A9F5BE"))
                        image2.setBackgroundResource(R.drawable.im_game_mode_card_bg_scene_challenge)
                    }
                    button.setTextColor(ColorResolver.resolveColor(R.color.ag_white_100))
                    // The first card built while no button is selected becomes the enabled one;
                    // onPageSelected moves this state afterwards.
                    if (currentButton == null) {
                        currentButton = button
                        button.enable()
                    }

                    button.setClickListener {
                        callback?.invoke(false, game)
                        // Games needing a secondary selection keep the pop on screen after
                        // reporting the choice; others close it.
                        if (!game.needSecondarySelection) {
                            dismiss()
                        }
                        trackCallback?.invoke(true, mapOf(
                            "item_type" to "game_selection_card",
                            "game_type" to game.gameType.value,
                            "button_type" to (if (game.needSecondarySelection) "choose_theme" else "enter_challenge"),
                            "game_script_name" to game.gameName
                        ))
                    }
                }.apply {
                    // Runs each time the card is instantiated, so a card rebuilt after being
                    // destroyed reports its show event again.
                    trackCallback?.invoke(false, mapOf(
                        "item_type" to "game_selection_card",
                        "game_type" to game.gameType.value,
                        "game_script_name" to game.gameName
                    ))
                    container.addView(this)
                }
            }

            override fun destroyItem(container: ViewGroup, position: Int, objectA: Any) {
                // The view returned by instantiateItem is its own key, which is why
                // isViewFromObject compares identity.
                container.removeView(objectA as View)
            }
        }
    }

    /**
     * 将浮层挂载到pop容器上
     * 并且播放进入动画时，再根据事先设置状态 进行展示
     */
    fun attachToPopContainer(view: View) {
        // A pop that already has a parent is not added twice.
        if (parent != null) return
        with(requireNotNull(view.parent as? View ?: return)) {
            var view = this
            // Walks up from the anchor's parent to the first ancestor whose tag prints as
            // pop_container; if none exists the method returns without adding the pop or calling
            // visibleCallback.
            while (!TextUtils.equals("${view.tag}", "pop_container")) {
                view = view.parent as? View ?: return
            }
            visibleCallback?.invoke(true)
            (view as? ViewGroup)?.addView(this@GameModeChoosePop, FrameLayout.LayoutParams(-1, -1))
            // Posting lets the pop be measured first, since the enter animation reads
            // measuredHeight.
            this@GameModeChoosePop.post {
                playEnterAnimation(this@GameModeChoosePop)
            }
        }
    }

    /**
     * 进入动画效果是：
     *    1. 浮层从下方缓缓滑入
     *    2. 入场过程中放大
     *    3. 入场过程中浮层透明度从0到1
     *    4. ViewPager页面默认滚动到游戏列表最中间的元素
     */
    private fun playEnterAnimation(pop: GameModeChoosePop) {
        // 设置列表到中间元素
        pop.pager.setCurrentItem(pop.gameList.size / 2, false)
        // 从下方滚入
        // 滚入过程中放大并且透明度从0到1
        // 滚动到中间元素的可见状态
        // 根据缓动函数播放动画 0.34 0.69 0.1 1
        val animatorSet = AnimatorSet()
        // After the pager jumps to index gameList.size / 2 (3 games give 1, 2 give 1, none give
        // 0), all four animators run together on the pop itself.
        val animatorAlpha = ObjectAnimator.ofFloat(pop, "alpha", 0f, 1f)
        val animatorScaleX = ObjectAnimator.ofFloat(pop, "scaleX", 0.8f, 1f)
        val animatorScaleY = ObjectAnimator.ofFloat(pop, "scaleY", 0.8f, 1f)
        // Starts a third of the measured height lower, e.g. 1200px tall starts 400px down, and
        // slides up to 0.
        val animatorTransY = ObjectAnimator.ofFloat(pop, "translationY", pop.measuredHeight / 3f, 0f)

        animatorSet.duration = 300
        animatorSet.interpolator = PathInterpolatorCompat.create(
            0.34f, 0.69f, 0.1f, 1f
        )
        animatorSet.playTogether(animatorAlpha, animatorScaleX, animatorScaleY, animatorTransY)
        // 入场动画开始时 setVisible
        animatorSet.doOnStart {
            // init made the pop invisible; it only becomes visible once the animation starts.
            pop.show()
        }
        animatorSet.start()
    }

    fun dismiss() {
        // Listeners hear false at once, before the 200ms fade finishes.
        visibleCallback?.invoke(false)
        animSet {
            addPropertyAnimation {
                target = this@GameModeChoosePop
                alphaValues = floatArrayOf(1f, 0f)
            }
            // Removal runs on both cancel and end, so a cut-short fade still detaches the pop.
            onCancel = {
                (parent as? ViewGroup)?.removeView(this@GameModeChoosePop)
            }
            onEnd = {
                (parent as? ViewGroup)?.removeView(this@GameModeChoosePop)
            }
            setDuration2(200)
        }.start()
    }

    fun setVisibleCallback(callback: (Boolean) -> Unit) {
        visibleCallback = callback
    }

    /**
     * Called with (true, null) on a forced cancel and with (false, game) when a card button is
     * tapped.
     */
    fun setCallback(call: (Boolean, Game?) -> Unit) {
        callback = call
    }

    fun setTrack(track: (Boolean, Map<String, Any>) -> Unit) {
        trackCallback = track
    }

    /**
     * Empty handlers, attached in init so the root and pager consume clicks themselves.
     */
    private fun onRootClick(view: View) {}
    private fun onPagerClick(view: View) {}
}
