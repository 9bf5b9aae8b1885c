/*
 * Holds optional bot display settings, parsed by Gson from snake_case JSON keys.
 */
package hippo.api.ai_tutor.conversation.kotlin

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * Every parameter defaults to null, so Kotlin also emits a no-argument constructor.
 */
data class BotPersonalityConf(
    @SerializedName("bot_name")
    var botName: String? = null,
    @SerializedName("bot_avatar_url")
    var botAvatarUrl: String? = null,
    @SerializedName("bot_signature")
    var botSignature: String? = null,
    @SerializedName("bot_chat_background_image")
    var botChatBackgroundImage: String? = null
) : Serializable
