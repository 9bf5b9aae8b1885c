/*
 * Reasons numbered 0 to 7 without gaps; Gson writes each as its number in string form, and
 * findByValue reads the integer back.
 */
package hippo.message.ai_tutor_rtc_protocol.kotlin

import com.bytedance.rpc.annotation.RpcKeep
import com.google.gson.annotations.SerializedName

@RpcKeep
enum class ControlReason(val value: Int) {

    // 原因未知
    @SerializedName("0")
    Unknown(0),
    // 点击暂停继续按钮
    @SerializedName("1")
    PauseContinueButton(1),
    // 点击字幕
    @SerializedName("2")
    Subtitle(2),
    // 点击下载板书
    @SerializedName("3")
    DownloadBoard(3),
    // 搜图
    @SerializedName("4")
    ImageSearch(4),
    // 弹出键盘
    @SerializedName("5")
    Keyboard(5),
    // 调用拍照
    @SerializedName("6")
    Photo(6),
    // 系统打断
    @SerializedName("7")
    SystemInterrupt(7);

    companion object {
        @JvmStatic
        fun findByValue(value: Int): ControlReason? {
            // A new reason needs its constant, SerializedName and branch here all given the same
            // number; for example, 7 gives SystemInterrupt and 8 gives null.
            return when (value) {
                0 -> Unknown
                1 -> PauseContinueButton
                2 -> Subtitle
                3 -> DownloadBoard
                4 -> ImageSearch
                5 -> Keyboard
                6 -> Photo
                7 -> SystemInterrupt
                else -> null
            }
        }
    }
}
