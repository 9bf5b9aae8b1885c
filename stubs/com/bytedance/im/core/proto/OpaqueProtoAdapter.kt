// Stand-in for the wire adapters of the maker's IM SDK protos whose fields no caller reads: keeps a message's whole body
// as its unknown fields, so it decodes and encodes back unchanged.
package com.bytedance.im.core.proto

import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import okio.ByteString

class OpaqueProtoAdapter<M : Message<M, *>>(type: Class<M>, private val create: (ByteString) -> M) :
    ProtoAdapter<M>(FieldEncoding.LENGTH_DELIMITED, type) {
    override fun encodedSize(value: M): Int = value.unknownFields.size

    override fun encode(writer: ProtoWriter, value: M) = writer.writeBytes(value.unknownFields)

    override fun decode(reader: ProtoReader): M {
        val token = reader.beginMessage()
        while (true) {
            val tag = reader.nextTag()
            if (tag == -1) break
            reader.readUnknownField(tag)
        }
        return create(reader.endMessageAndGetUnknownFields(token))
    }

    override fun redact(value: M): M = create(ByteString.EMPTY)
}
