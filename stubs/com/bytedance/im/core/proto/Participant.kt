// Stand-in for the maker's IM SDK proto (com.bytedance.im.core.proto.Participant): a conversation member as the server gives it; no caller reads its fields, so its
// body is kept whole (OpaqueProtoAdapter).
package com.bytedance.im.core.proto

import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import okio.ByteString

class Participant(unknownFields: ByteString = ByteString.EMPTY) : Message<Participant, Nothing>(ADAPTER, unknownFields) {
    override fun newBuilder(): Nothing = throw UnsupportedOperationException("Participant has no builder")

    companion object {
        @JvmField
        val ADAPTER: ProtoAdapter<Participant> = OpaqueProtoAdapter(Participant::class.java, ::Participant)
    }
}
