/*
 * RobotConfig holds a chat robot's display and conversation settings and writes them into an
 * Android Parcel so they can be passed between components. writeToParcel and parseFromParcel must
 * stay in lockstep, because fields go in and come out in one fixed order with no names or tags.
 * Nullable numbers, the boolean, the enum and the sticker list each carry a 0/1 presence int
 * before their value. Stickers are nested by calling RobotStickerInfo's own writeToParcel and
 * CREATOR.
 */
package com.bytedance.edu.tutor.im.business.model

import android.os.Parcel
import android.os.Parcelable

import com.bytedance.edu.tutor.media.model.ImageInfo

import hippo.api.turing.user_frame.kotlin.RobotType

import java.util.ArrayList

data class RobotConfig(
    var nickName: String? = null,
    var description: String? = null,

    /**
     * 头像地址
     */
    var avatarUrl: ImageInfo? = null,

    /**
     * 机器人id
     */
    var robotId: Long? = null,

    /**
     * 会话id
     */
    var conversationId: Long? = null,

    /**
     * 是否有落地页
     */
    var hasLanding: Boolean? = null,

    /**
     * 机器人类型
     */
    var robotType: RobotType? = null,

    /**
     * 聊天背景色
     */
    var chatBackgroundColor: String? = null,

    /**
     * 机器人表情列表
     */
    var robotStickers: List<RobotStickerInfo>? = null,

    /**
     * 聊天背景头像
     */
    var chatBackgroundAvatarUrl: String? = null,

    ) : Parcelable {
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<RobotConfig> = object : Parcelable.Creator<RobotConfig> {
            override fun createFromParcel(parcel: Parcel) = parseFromParcel(parcel)

            override fun newArray(size: Int) = arrayOfNulls<RobotConfig?>(size)
        }

        /**
         * Reads in exactly the order writeToParcel writes. A new field must be added at the same
         * position in both methods, or every later read is shifted.
         */
        fun parseFromParcel(parcel: Parcel): RobotConfig {
            val nickName = parcel.readString()
            val description = parcel.readString()
            val avatarUrl = parcel.readParcelable<ImageInfo>(RobotConfig::class.java.classLoader)
            // A leading 0 means null; otherwise the value follows. For example, robotId 42 is
            // written as 1 then 42L and read back as 42.
            val robotId = if (parcel.readInt() == 0) null else parcel.readLong()
            val conversationId = if (parcel.readInt() == 0) null else parcel.readLong()
            // The boolean is stored as an int after the marker: true is written as 1,1, false as
            // 1,0 and null as 0.
            val hasLanding = if (parcel.readInt() == 0) null else parcel.readInt() != 0
            // The enum travels by name and is restored with valueOf, which throws if the name is
            // not a current RobotType constant.
            val robotType = if (parcel.readInt() == 0) null else RobotType.valueOf(parcel.readString()!!)
            val chatBackgroundColor = parcel.readString()
            // The layout is marker, count, then each sticker. Two stickers give 1, 2, sticker,
            // sticker. An empty list is written as 1,0 and comes back empty rather than null.
            val robotStickers = if (parcel.readInt() == 0) null else parcel.readInt().let { size ->
                ArrayList<RobotStickerInfo>(size).apply {
                    repeat(size) {
                        add(RobotStickerInfo.CREATOR.createFromParcel(parcel))
                    }
                }
            }
            val chatBackgroundAvatarUrl = parcel.readString()

            // Arguments are positional, so their order must match the primary constructor's
            // parameter order.
            return com.bytedance.edu.tutor.im.business.model.RobotConfig(
                nickName, description, avatarUrl, robotId, conversationId, hasLanding,
                robotType, chatBackgroundColor, robotStickers, chatBackgroundAvatarUrl
            )
        }
    }

    override fun describeContents() = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(nickName)
        out.writeString(description)
        out.writeParcelable(avatarUrl, flags)
        // Strings need no marker because writeString and readString carry null themselves.
        // Non-String nullables get the explicit 1 or 0 prefix.
        robotId.also { if (it == null) out.writeInt(0) else { out.writeInt(1); out.writeLong(it)} }
        conversationId.also { if (it == null) out.writeInt(0) else { out.writeInt(1); out.writeLong(it)} }
        hasLanding.also { if (it == null) out.writeInt(0) else { out.writeInt(1); out.writeInt(if (it) 1 else 0)} }
        robotType.also { if (it == null) out.writeInt(0) else { out.writeInt(1); out.writeString(it.name)} }
        out.writeString(chatBackgroundColor)
        robotStickers.also { if (it == null) out.writeInt(0) else { out.writeInt(1); out.writeInt(it.size);it.forEach { r -> r.writeToParcel(out, flags) } } }
        out.writeString(chatBackgroundAvatarUrl)
    }
}
