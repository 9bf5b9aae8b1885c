/*
 * Gives each page kind a fixed integer that is also its JSON form; findByValue turns a raw integer
 * back into the constant.
 */
package com.bytedance.rpc.model.kotlin

import com.bytedance.rpc.annotation.RpcKeep
import com.google.gson.annotations.SerializedName

@RpcKeep
enum class PageType(val value: Int) {
    @SerializedName("1")
    RoleIntro(1),
    @SerializedName("2")
    SceneIntro(2),
    @SerializedName("3")
    Conversation(3),
    @SerializedName("4")
    Finished(4),
    @SerializedName("5")
    Mission(5);

    companion object {
        @JvmStatic
        fun findByValue(value: Int) = when (value) {
            1 -> RoleIntro
            2 -> SceneIntro
            3 -> Conversation
            4 -> Finished
            5 -> Mission
            else -> null
        }
    }
}
