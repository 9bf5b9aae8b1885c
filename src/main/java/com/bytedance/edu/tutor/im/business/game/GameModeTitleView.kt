/*
 * Title bar shown while a game is preparing, in progress or between rounds. bind observes the view
 * model's game state stream, stores the current game type, tints the background, swaps the icon,
 * and hides the bar for any other state. The exit icon either exits at once, when the stored exit
 * flag is already set, or first shows a confirmation tooltip. The switch icon dispatches
 * SwitchEvent(false). Exiting dispatches a GameTypeEvent with the stored type and sets the exit
 * flag. The host and dispatcher must be set before their getters are called, because those getters
 * force-unwrap.
 */
package com.bytedance.edu.tutor.im.business.game

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.annotation.IdRes
import androidx.lifecycle.LifecycleOwner
import com.brisabex.hippo.R
import com.bytedance.edu.tutor.im.business.chatTab.viewmodel.ChatCoreViewModel
import com.bytedance.edu.tutor.im.common.BaseIMViewModel
import com.bytedance.edu.tutor.im.common.component.ChatComponent
import com.bytedance.edu.tutor.im.common.component.ChatHost
import com.bytedance.edu.tutor.im.common.component.EventDispatcher
import com.bytedance.edu.tutor.im.common.util.ChatSp
import com.bytedance.edu.tutor.tools.dpToPx
import com.bytedance.edu.tutor.tools.hide
import com.bytedance.edu.tutor.tools.setClickListener
import com.bytedance.edu.tutor.tools.show
import com.edu.tutor.guix.tooltip.TutorTooltip
import hippo.message.ai_tutor_im.message.kotlin.GameType

class GameModeTitleView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
): RelativeLayout(context, attrs, defStyleAttr), ChatComponent {

    /**
     * Cache of child views keyed by id, filled lazily by getCachedView; entries are never removed.
     */
    private val views = mutableMapOf<Int, View>()
    private var chatHost: ChatHost? = null
    /**
     * Stays null until setEventDispatcher runs; the click handlers use safe calls, so any dispatch
     * attempted before that is dropped.
     */
    private var eventDispatcher: EventDispatcher? = null
    /**
     * Throws if called before setIChatHost, because the field starts as null.
     */
    override fun getIChatHost(): ChatHost = chatHost!!
    override fun setIChatHost(host: ChatHost) { chatHost = host }
    /**
     * Throws if called before setEventDispatcher.
     */
    override fun getEventDispatcher(): EventDispatcher = eventDispatcher!!
    override fun setEventDispatcher(dispatcher: EventDispatcher) { eventDispatcher = dispatcher }

    init {
        // Inflates with attachToRoot true so the findViewById lookups below find the layout's
        // children inside this view.
        LayoutInflater.from(context).inflate(R.layout.view_game_title, this, true)
        findViewById<ImageView>(R.id.game_toggle_iv).setClickListener {
            // Sets button_type to exit_game on every click, before deciding whether to ask for
            // confirmation.
            viewModel?.run {
                getConversationCallback()?.setCustomParams(mapOf("button_type" to "exit_game"))
            }
            // Exits directly when the stored flag is already set; otherwise it shows the tooltip
            // and sets the flag right away.
            if (ChatSp.isGameExited()) {
                exitGame()
            } else {
                // Confirmation tooltip anchored to the clicked icon; exitGame runs only from its
                // button callback.
                TutorTooltip(it, 1, TutorTooltip.TutorTooltipType.WITH_CONFIRM_BUTTON).apply {
                    setText("要退出挑战模式吗？")
                    setStyle(TutorTooltip.TutorTooltipStyle.BLACK)
                    setTipWidth(260.dpToPx())
                    autoDismiss = false
                    setButton("好的") {
                        exitGame()
                        // Records the confirm click after the exit has been dispatched.
                        viewModel?.run {
                            getConversationCallback()?.setCustomParams(mapOf(
                                "item_type" to "exit_game",
                                "button_type" to "ok",
                            ))
                        }
                    }
                }.showPositioned()
                // Runs as soon as the tooltip is shown, not on confirmation.
                viewModel?.getConversationCallback()?.putCustomParams(mapOf(
                    "item_type" to "exit_game"
                ))
                // Setting the flag here, before any confirmation, means the next click takes the
                // direct exitGame branch even if this tooltip was never confirmed.
                ChatSp.markGameExit()
            }
        }
        findViewById<ImageView>(R.id.game_switch_iv).setClickListener {
            // Sends SwitchEvent with enabled false; nothing is sent if no dispatcher has been set
            // yet.
            eventDispatcher?.dispatch(SwitchEvent(false))
            viewModel?.run {
                getConversationCallback()?.setCustomParams(mapOf("button_type" to "switch_game"))
            }
        }
    }

    /**
     * Game type from the last observed prepare, in-progress or round-end state; any other state
     * resets it to null, which turns exitGame's dispatch into a no-op.
     */
    private var gameType: GameType? = null

    /**
     * Assigned in bind; the click handlers read it with safe calls, so the params calls are
     * skipped until then.
     */
    var viewModel: ChatCoreViewModel? = null

    /**
     * Dispatches GameTypeEvent only when both a type and a dispatcher exist, then always sets the
     * exit flag.
     */
    fun exitGame() {
        gameType?.let { eventDispatcher?.dispatch(GameTypeEvent(it)) }
        ChatSp.markGameExit()
    }

    /**
     * Example: GameType_DrawAndGuess gives background #F2F0FF and the draw icon; a type with no
     * branch leaves the colour and icon unchanged.
     */
    fun setGameType(gameType: GameType) {
        when (gameType) {
            GameType.GameType_SceneChallenge -> {
                setBackgroundColor(Color.parseColor("#E3FCEA"))
                (getCachedView(R.id.icon) as ImageView).setImageResource(R.drawable.ic_title_game_scene)
            }
            GameType.GameType_DrawAndGuess -> {
                setBackgroundColor(Color.parseColor("#F2F0FF"))
                (getCachedView(R.id.icon) as ImageView).setImageResource(R.drawable.ic_title_game_draw)
            }
            GameType.GameType_21Ask -> {
                setBackgroundColor(Color.parseColor("#FFF1E5"))
                (getCachedView(R.id.icon) as ImageView).setImageResource(R.drawable.ic_title_game_21)
            }
            else -> {}
        }
    }

    override fun bind(lifecycleOwner: LifecycleOwner, viewModel: BaseIMViewModel) {
        // The cast throws ClassCastException unless the host passes a ChatCoreViewModel.
        this.viewModel = viewModel as ChatCoreViewModel
        // If gameStateLiveData is null, no observer is registered and state never shows or hides
        // the bar.
        viewModel.gameStateLiveData?.observe(lifecycleOwner) {
            when (it) {
                is PrepareState -> {
                    gameType = it.gameType
                    setGameType(it.gameType)
                    show()
                }
                is InProgressState -> {
                    gameType = it.gameType
                    setGameType(it.gameType)
                    show()
                }
                is RoundEndState -> {
                    gameType = it.gameType
                    setGameType(it.gameType)
                    show()
                }
                else -> {
                    gameType = null
                    hide()
                }
            }
        }
    }

    /**
     * Returns the cached view, or looks it up and caches it if found; a missing id yields null and
     * is looked up again on the next call.
     */
    fun getCachedView(@IdRes id: Int): View? {
        return views[id] ?: findViewById<View>(id)?.also { views[id] = it }
    }
}
