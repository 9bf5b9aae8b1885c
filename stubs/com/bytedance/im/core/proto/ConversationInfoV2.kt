// Stand-in for the maker's IM SDK proto (com.bytedance.im.core.proto.ConversationInfoV2): a conversation's info as the server lists it; no caller reads its fields, so its
// body is kept whole (OpaqueProtoAdapter).
package com.bytedance.im.core.proto

import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import okio.ByteString

class ConversationInfoV2(unknownFields: ByteString = ByteString.EMPTY) : Message<ConversationInfoV2, Nothing>(ADAPTER, unknownFields) {
    override fun newBuilder(): Nothing = throw UnsupportedOperationException("ConversationInfoV2 has no builder")

    companion object {
        @JvmField
        val ADAPTER: ProtoAdapter<ConversationInfoV2> = OpaqueProtoAdapter(ConversationInfoV2::class.java, ::ConversationInfoV2)
    }
}
