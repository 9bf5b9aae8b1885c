// Stand-in for the maker's IM SDK proto (com.bytedance.im.core.proto.MessageInfo): a message as the server lists it; no caller reads its fields, so its
// body is kept whole (OpaqueProtoAdapter).
package com.bytedance.im.core.proto

import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import okio.ByteString

class MessageInfo(unknownFields: ByteString = ByteString.EMPTY) : Message<MessageInfo, Nothing>(ADAPTER, unknownFields) {
    override fun newBuilder(): Nothing = throw UnsupportedOperationException("MessageInfo has no builder")

    companion object {
        @JvmField
        val ADAPTER: ProtoAdapter<MessageInfo> = OpaqueProtoAdapter(MessageInfo::class.java, ::MessageInfo)
    }
}
