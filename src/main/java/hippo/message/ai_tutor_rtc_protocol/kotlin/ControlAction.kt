/*
 * Control actions, each paired with an integer value and a Gson name spelling that same number;
 * the two must stay equal so that the wire form and findByValue agree.
 */
package hippo.message.ai_tutor_rtc_protocol.kotlin

import com.bytedance.rpc.annotation.RpcKeep
import com.google.gson.annotations.SerializedName

@RpcKeep
enum class ControlAction(val value: Int) {
    @SerializedName("0")
    Unknown(0),
    @SerializedName("1")
    Continue(1),
    @SerializedName("2")
    Restart(2),
    @SerializedName("3")
    Start(3),
    @SerializedName("4")
    WaitTimeout(4),
    @SerializedName("5")
    Pause(5),
    /**
     * The numbering skips 6, jumping from Pause at 5 to PauseContinue at 7.
     */
    @SerializedName("7")
    PauseContinue(7),
    @SerializedName("8")
    JumpAndReplay(8),
    @SerializedName("9")
    JumpAndRestart(9),
    @SerializedName("10")
    ConvenientContinueResponse(10),
    @SerializedName("11")
    BoardReactControl(11);

    companion object {
        @JvmStatic
        fun findByValue(value: Int): ControlAction? {
            return when (value) {
                0 -> Unknown
                1 -> Continue
                2 -> Restart
                3 -> Start
                4 -> WaitTimeout
                5 -> Pause
                7 -> PauseContinue
                8 -> JumpAndReplay
                9 -> JumpAndRestart
                10 -> ConvenientContinueResponse
                11 -> BoardReactControl
                else -> null
            }
        }
    }
}
