// Stand-in for the maker's IM SDK proto (com.bytedance.im.core.proto.ConversationSettingInfo): a conversation's settings as the server gives them; no caller reads its fields, so its
// body is kept whole (OpaqueProtoAdapter).
package com.bytedance.im.core.proto

import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import okio.ByteString

class ConversationSettingInfo(unknownFields: ByteString = ByteString.EMPTY) : Message<ConversationSettingInfo, Nothing>(ADAPTER, unknownFields) {
    override fun newBuilder(): Nothing = throw UnsupportedOperationException("ConversationSettingInfo has no builder")

    companion object {
        @JvmField
        val ADAPTER: ProtoAdapter<ConversationSettingInfo> = OpaqueProtoAdapter(ConversationSettingInfo::class.java, ::ConversationSettingInfo)
    }
}
