package com.bytedance.edu.tutor.im.model.model

/**
 * A card's stream has ended: the fetch-chunk manager's stream completion hands it on as [CardMsgHolderModel], and the
 * chat tab hands game cards on to its game handler (its stream finish, which unlocks the input).
 */
typealias CardShowModel = CardMsgHolderModel
