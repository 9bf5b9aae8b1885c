/*
 * Null-safe extension properties that read typed values from a CardExt's extraExt by fixed string
 * keys. A getter yields null when the receiver, extraExt or the key is missing, or when the stored
 * value has another type. isInternetSearchEnabled is the exception and yields false instead.
 */
package com.bytedance.edu.tutor.im.model.cardext

import com.bytedance.edu.tutor.im.model.model.CardExt
import hippo.message.ai_tutor_im.message.kotlin.GameState
import hippo.message.ai_tutor_im.message.kotlin.GameType
import hippo.message.ai_tutor_im.message.kotlin.Txt2ImgQuery

val CardExt?.gameState: GameState?
  get() = this?.extraExt?.get("a:game_state") as? GameState

val CardExt?.gameType: GameType?
  get() = this?.extraExt?.get("a:game_type") as? GameType

/**
 * The script type, read from its own key beside gameScriptName.
 */
val CardExt?.gameScriptNameAsLong: Long?
  get() = this?.extraExt?.get("a:game_script_type") as? Long

val CardExt?.gameScriptName: String?
  get() = this?.extraExt?.get("a:game_script_name") as? String

val CardExt?.isInternetSearchEnabled: Boolean
  get() = this?.extraExt?.get("a:internet_search") as? Boolean ?: false

val CardExt?.txt2ImgQuery: Txt2ImgQuery?
  get() = this?.extraExt?.get("a:txt_2_img_query") as? Txt2ImgQuery

/**
 * A Long or Double stored under this key gives null, because as? Int needs an actual Int.
 */
val CardExt?.kQaDataCount: Int?
  get() = this?.extraExt?.get("a:k_qa_data_cnt") as? Int
