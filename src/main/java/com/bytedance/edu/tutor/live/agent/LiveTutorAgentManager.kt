/*
 * Tracks which tutor agent is on screen and switches between them by swapping each agent's
 * fragment into the parent container. A stack of agent names records the navigation order, and a
 * map caches one agent instance per type. RTC actions and back presses push or pop that stack
 * through addAgent and onAgentClose, and both then call changeFragment. attachToContainer must run
 * first, because it seeds the Main agent and starts observing RTC actions.
 */
package com.bytedance.edu.tutor.live.agent

import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.viewModelScope
import com.brisabex.hippo.R
import com.bytedance.edu.tutor.live.agent.dictation.DictationAgent
import com.bytedance.edu.tutor.live.agent.main.LiveTutorMainAgent
import com.bytedance.edu.tutor.live.core.TutorLiveManager
import com.bytedance.edu.tutor.live.data.LiveTutorAgentStatus
import com.bytedance.edu.tutor.live.data.LiveTutorAgentType
import com.bytedance.edu.tutor.live.flow.observeOnMain
import com.bytedance.edu.tutor.live.viewmodel.LiveTutorViewModel
import com.bytedance.edu.tutor.rtc.api.RTCAction
import com.bytedance.ies.bullet.ui.common.BulletContainerView
import hippo.message.ai_tutor_rtc_protocol.kotlin.AgentChangeAction
import hippo.message.ai_tutor_rtc_protocol.kotlin.AgentChangeMsg
import hippo.message.ai_tutor_rtc_protocol.kotlin.ChangeSourceRole
import java.util.Stack

class LiveTutorAgentManager(private val context: FragmentActivity, private val viewModel: LiveTutorViewModel) {
    var currentAgent: BaseAgent<*>? = null
    /**
     * Holds agent names with the visible agent on top; adding Main clears it, so Main sits at the
     * bottom.
     */
    private val agentStack = Stack<String>()
    /**
     * Caches one created agent per type and reuses it when that type is shown again; the key type
     * is nullable to match what addAgent accepts.
     */
    private val agentMap = mutableMapOf<LiveTutorAgentType?, BaseAgent<*>>()
    var bulletContainer: BulletContainerView = BulletContainerView(context)
    private var parentContainer: ViewGroup? = null
    /**
     * Given to every agent as its host; when an agent calls attachAgent on it, that agent is
     * closed through onAgentClose and the previous agent comes back.
     */
    private var switchListener: AgentHost? = object : AgentHost {
        override val containerView: BulletContainerView
            get() = bulletContainer

        override fun attachAgent(agent: BaseAgent<*>) {
            onAgentClose(agent.agentType)
        }
    }

    val currentAgentName: String
        get() = currentAgent?.agentName ?: ""

    /**
     * The host is set before setupFragment, so code run during setup can already reach the shared
     * container.
     */
    private fun initAgent(agent: BaseAgent<*>): BaseAgent<*> {
        agent.host = switchListener
        agent.setupFragment()
        return agent
    }

    /**
     * The parent container's id is stored here and later used by changeFragment as the replace
     * target, so this has to be called before any switch.
     */
    fun attachToContainer(parentContainer: ViewGroup) {
        this.parentContainer = parentContainer
        addAgent(LiveTutorAgentType.Main)
        observeRtcActions()
    }

    private fun observeRtcActions() {
        viewModel.viewState.rtcFlows.actionFlow?.run {
            observeOnMain(scope = viewModel.viewModelScope) {
                when (it) {
                    is RTCAction.ChangeAgent -> {
                        TutorLiveManager.logDebug("[AgentManager] onAgentChange: $it")
                        // The exit is reported before addAgent, while currentAgent still refers to
                        // the agent being left.
                        reportAgentExit(currentAgent, it.changeAgentMsg)
                        addAgent(LiveTutorAgentType.fromAgentName(it.changeAgentMsg?.agentName))
                    }
                    is RTCAction.LiveTutorStart -> {
                        TutorLiveManager.logDebug("[AgentManager] LiveTutorStart: $it")
                        addAgent(LiveTutorAgentType.fromAgentName(it.msg?.agentName))
                    }
                    else -> {}
                }
            }
        }
    }

    /**
     * Resolves the agent, marks the old one Deactivated and the new one Activated, then shows its
     * fragment. For example, with stack [main], adding Dictation gives [main, dictation] and
     * returns the Dictation agent.
     */
    fun addAgent(type: LiveTutorAgentType?): BaseAgent<*>? {
        TutorLiveManager.logDebug("[AgentManager] addAgent: $type, current stack: ${stackToString(agentStack)}")
        val target = getOrCreateAgent(type)
        if (target == null) {
            TutorLiveManager.logError("[AgentManager] can not find target agent: $type")
            return null
        }
        // Asking for the agent already shown leaves status and fragments untouched.
        if (currentAgent == target) {
            TutorLiveManager.logError("[AgentManager] current agent is $type")
            return currentAgent
        }

        currentAgent?.status = LiveTutorAgentStatus.Deactivated
        target.status = LiveTutorAgentStatus.Activated
        currentAgent = target
        changeFragment(target)
        return target
    }

    fun onAgentClose(type: LiveTutorAgentType) {
        TutorLiveManager.logDebug("[AgentManager] onAgentClose: $type, current stack: ${stackToString(agentStack)}")
        // Closing is ignored unless the type matches both the current agent and the name on top of
        // the stack.
        if (currentAgent?.agentType?.agentName != type.agentName || agentStack.isEmpty() || agentStack.peek() != type.agentName) {
            TutorLiveManager.logError("[AgentManager] current agent is ${currentAgent?.agentType}, not $type")
            return
        }

        val target = currentAgent
        if (target == null) {
            TutorLiveManager.logError("[AgentManager] current agent is null, not $type")
            return
        }
        agentStack.pop()
        target.status = LiveTutorAgentStatus.Deactivated


        // Popping the last name means nothing is left to return to, so the whole session exits.
        if (agentStack.isEmpty()) {
            TutorLiveManager.logError("[AgentManager] agent stack is empty, close last agent: $type")
            viewModel.onExitClick()
            return
        }

        viewModel.viewState.agentSwitchRecorder.recordAgent(target.agentType.agentName)

        // The agent now on top is brought back. For example, closing Dictation with [main,
        // dictation] leaves [main] and Main is shown again.
        val targetType = LiveTutorAgentType.fromAgentName(agentStack.peek())
        if (targetType == null) {
            TutorLiveManager.logError("[AgentManager] can not find target agent type: ${agentStack.peek()}")
            return
        }
        val targetAgent = agentMap[targetType]
        if (targetAgent == null) {
            TutorLiveManager.logError("[AgentManager] target agent is not exist: $targetType")
            return
        }
        targetAgent.status = LiveTutorAgentStatus.Activated
        currentAgent = targetAgent
        changeFragment(targetAgent)
    }

    private fun getOrCreateAgent(type: LiveTutorAgentType?): BaseAgent<*>? {
        // If the top of the stack already names this type, the cached instance is returned and
        // nothing is pushed.
        val isAgentExist = agentStack.isNotEmpty() && agentStack.peek() == type?.agentName

        if (isAgentExist) {
            val exist = agentMap[type]
            if (exist == null) {
                TutorLiveManager.logError("[AgentManager], peek agent is not exist: $type")
            }
            return exist
        } else {
            if (type == LiveTutorAgentType.Main) {
                // The main agent always resets the stack to itself
                agentStack.clear()
                agentStack.push(LiveTutorAgentType.Main.agentName)
                // Main is created only once; later calls reuse the cached instance after the stack
                // is reset.
                return agentMap[type] ?: initAgent(LiveTutorMainAgent(context, viewModel)).apply {
                    agentMap[type] = this
                }
            } else {
                // A null type skips this block and falls through to return null. Otherwise the
                // name is pushed before creation, and only Dictation can be created here.
                type?.run {
                    agentStack.push(this.agentName)

                    return agentMap[this] ?: when (this) {
                        LiveTutorAgentType.Dictation -> {
                            DictationAgent(context, viewModel)
                        }
                        else -> null
                    }?.let { initAgent(it) }.apply {
                        // Stores a new or reused agent under its own type; when no agent was
                        // produced, the pushed name is popped, so a failed add leaves the stack as
                        // it was.
                        this?.run {
                            agentMap[this.agentType] = this
                        } ?: agentStack.pop()
                    }
                }
            }

            return null
        }
    }

    private fun changeFragment(agent: BaseAgent<*>) {
        val targetFragment = agent.fragment
        TutorLiveManager.logDebug("[AgentManager] real changeFragment, ${agent.agentType}, fragment: $targetFragment")
        val transaction = context.supportFragmentManager.beginTransaction()
        // Sets the same fade pair for entering, exiting, pop-entering and pop-exiting.
        transaction.setCustomAnimations(R.anim.fragment_fade_in, R.anim.fragment_fade_out, R.anim.fragment_fade_in, R.anim.fragment_fade_out)
        transaction.addToBackStack(null)
        transaction.replace(parentContainer?.id ?: 0, targetFragment)
        // A missing container falls back to id 0. commitAllowingStateLoss lets the switch run even
        // after the activity has saved its state.
        transaction.commitAllowingStateLoss()
    }

    /**
     * Releases every cached agent; the map and the stack are left as they are.
     */
    fun destroyAgents() {
        agentMap.forEach { (_, agent) ->
            agent.onRelease()
        }
    }

    fun handleBack() {
        // An agent that intercepts back handles it itself, and nothing else happens.
        val needInterceptor = currentAgent?.isInterceptingBack() ?: false
        if (needInterceptor) {
            return
        }

        // With only one agent left, back exits the session; otherwise the current agent closes
        // through the host and the one below it returns.
        if (agentStack.size == 1) {
            viewModel.onExitClick()
        } else {
            currentAgent?.run {
                switchListener?.attachAgent(this)
            }
        }
    }

    fun onPause() {
        currentAgent?.onAttached()
    }

    fun onStop() {
        currentAgent?.onDetached()
        setAgentActive(true)
    }

    fun handleExit(force: Boolean, doExit: () -> Unit, tryFinishRtc: () -> Unit): Boolean {
        // Returns false when there is no current agent.
        return currentAgent?.handleExit(force, doExit, tryFinishRtc) ?: false
    }

    fun setAgentActive(active: Boolean) {
        TutorLiveManager.logDebug("[AgentManager] updateAgentStatus: $active, currentAgent: ${currentAgent?.agentType}")
        currentAgent?.status = if (active) LiveTutorAgentStatus.Activated else LiveTutorAgentStatus.Deactivated
    }

    fun reportAgentExit(agent: BaseAgent<*>?, msg: AgentChangeMsg?) {
        // Tracks a sub-page exit only for Exit actions; a user source maps to semantic
        // recognition, a model source maps to finish talking, and any other source sends null.
        if (msg?.agentChangeSource?.agentChangeAction == AgentChangeAction.Exit.value) {
            TutorLiveManager.getTutorTrackerService()?.trackLeaveSubPage(
                "guided_agent",
                agent?.agentType?.agentName,
                when (msg.agentChangeSource?.changeSourceRole) {
                    ChangeSourceRole.User.value -> {
                        "semantic_recognition_exit"
                    }
                    ChangeSourceRole.Model.value -> {
                        "finish_talking_exit"
                    }
                    else -> {
                        null
                    }
                }
            )
        }
    }

    val currentAgentTypeName: String?
        get() = currentAgent?.agentType?.agentName

    /**
     * Formats the stack bottom to top as "[a,b]" for the log lines.
     */
    private fun stackToString(stack: Stack<String>) = stack.joinToString(prefix = "[", postfix = "]", separator = ",", transform = { it })

    companion object
}
