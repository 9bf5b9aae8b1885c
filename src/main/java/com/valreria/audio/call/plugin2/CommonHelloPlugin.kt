/*
 * Sends a hello trigger signal when the session connects, if params enable hello and no hello has
 * been triggered yet. The connection listener moves the state manager to WaitingState and then
 * sends the signal, both on the main dispatcher. The LLM session listener sets helloTriggered when
 * a HELLO_TRIGGERED custom event arrives, which closes the gate for later connections and for
 * isHelloEnabled. The flag is set only by that event, not by sending the signal.
 */
package com.valreria.audio.call.plugin2

import com.valreria.audio.call.mgr.MajorState
import com.valreria.audio.call.plugin.PluginBase
import com.valreria.audio.call.plugin.PluginHost
import com.valreria.im.internal.audio.context.SessionState
import com.valreria.im.internal.audio.proto.vui.VuiCmd
import com.valreria.im.service.audio.ConnectionStateListener
import com.valreria.im.service.audio.LLMSessionListener
import com.valreria.im.service.audio.event.FlowLLMCustomEvent
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONObject

/**
 * 默认实现，直接发送sayhello指令
 */
open class CommonHelloPlugin<C : PluginHost>(context: C) : PluginBase<C>(context), HelloGate {
    override fun getName(): String = "CommonHelloPlugin"

    /**
     * Nothing in this class resets it, so once set, hello stays off here.
     */
    var helloTriggered = false

    protected fun shouldTriggerHello(): Boolean {
        return context.getParams().helloEnabled && !helloTriggered
    }

    /**
     * Returns false once hello has run, even when params enable it, so callers see the remaining
     * gate rather than the raw setting.
     */
    override fun isHelloEnabled(): Boolean {
        return shouldTriggerHello()
    }

    override fun detach() {
        super.detach()
    }

    override fun createPrimaryAbility(): LLMSessionListener {
        return object : LLMSessionListener() {
            override fun getName(): String = this@CommonHelloPlugin.getName()

            override fun onReceiveEvent(event: LLMSessionListener.LLMSessionEvent) {
                super.onReceiveEvent(event)
                when (event) {
                    is FlowLLMCustomEvent -> {
                        when (event.type) {
                            VuiCmd.CommonSignalType.HELLO_TRIGGERED -> {
                                helloTriggered = true
                            }
                            else -> {
                                //ignore
                            }
                        }
                    }
                    else -> {
                        //ignore
                    }
                }
            }
        }
    }

    override fun createTertiaryAbility(): ConnectionStateListener {
        return object : ConnectionStateListener {
            override fun getName(): String = this@CommonHelloPlugin.getName()

            override fun onConnectionStateChanged(status: SessionState) {
                // Only the CONNECTED state can trigger; other states, and connections after hello
                // was triggered, do nothing.
                if (status == SessionState.CONNECTED && shouldTriggerHello()) {
                    // With no lifecycle scope the trigger is skipped without notice; the state
                    // move runs before the signal inside the same coroutine.
                    context.getLifecycleScope()?.launch(Dispatchers.Main) {
                        //1. 初始化状态
                        context.getStateManager().requestMove(MajorState.WaitingState, caller = getName())

                        //2. 触发hello
                        context.getAbility()?.sendSignal(
                            signalType = VuiCmd.CommonSignalType.TRIGGER_HELLO,
                            extra = JSONObject().apply {
                                // putOpt leaves the key out when enterMethod is null.
                                putOpt(
                                    "enter_method",
                                    context.getParams().extra.enterMethod
                                )
                                // The text key is sent only when it is present and non-empty.
                                context.getParams().extra.botSayHelloTextKey?.takeIf { it.isNotEmpty() }
                                    ?.let {
                                        put("bot_say_hello_text_key", it)
                                    }
                            }
                        )
                    }
                }
            }
        }
    }
}
