/*
 * Holds a pair of 64-bit indices, start_index (tag 1) and end_index (tag 2), as an immutable Wire
 * protobuf message, plus any unrecognised fields kept as raw bytes. Changes go through newBuilder,
 * which copies both values and the unknown bytes into a Builder whose build makes a new instance.
 * The nested adapter does the wire work: encodedSize and encode handle tag 1, then tag 2, then the
 * saved unknown bytes, and decode reads tags in any order through a fresh Builder.
 */
package com.bytedance.im.core.proto;

import okio.ByteString;

import com.bytedance.im.core.internal.utils.FieldsToString;
import com.google.gson.annotations.SerializedName;
import com.squareup.wire.FieldEncoding;
import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.ProtoReader;
import com.squareup.wire.ProtoWriter;
import com.squareup.wire.WireField;

import java.io.IOException;

public final class IndexSkipRange extends Message<IndexSkipRange, IndexSkipRange.Builder> {
    public static final ProtoAdapter<IndexSkipRange> ADAPTER = new ProtoAdapter_IndexSkipRange();

    private static final long serialVersionUID = 0L;

    /**
     * Neither default is applied by the constructors, the builder or the adapter, so a field
     * absent from the input stays null rather than becoming 0.
     */
    public static final Long DEFAULT_START_INDEX = 0L;

    public static final Long DEFAULT_END_INDEX = DEFAULT_START_INDEX;

    @SerializedName("start_index")
    @WireField(
        tag = 1,
        adapter = "com.squareup.wire.ProtoAdapter#INT64"
    )
    public final Long start_index;

    @SerializedName("end_index")
    @WireField(
        tag = 2,
        adapter = "com.squareup.wire.ProtoAdapter#INT64"
    )
    public final Long end_index;

    public IndexSkipRange(Long start_index, Long end_index) {
        // Starts with no unknown fields, so a value built here encodes to just the two INT64
        // fields.
        this(start_index, end_index, ByteString.EMPTY);
    }

    public IndexSkipRange(Long start_index, Long end_index, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.start_index = start_index;
        this.end_index = end_index;
    }

    @Override
    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.start_index = start_index;
        builder.end_index = end_index;
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    @Override
    public String toString() {
        return "IndexSkipRange" + FieldsToString.INSTANCE.describe(this).toString();
    }

    public static final class Builder extends Message.Builder<IndexSkipRange, Builder> {
        public Long start_index;

        public Long end_index;

        public Builder() {
        }

        public Builder start_index(Long start_index) {
            this.start_index = start_index;
            return this;
        }

        public Builder end_index(Long end_index) {
            this.end_index = end_index;
            return this;
        }

        @Override
        public IndexSkipRange build() {
            return new IndexSkipRange(start_index, end_index, super.buildUnknownFields());
        }
    }

    private static final class ProtoAdapter_IndexSkipRange extends ProtoAdapter<IndexSkipRange> {
        public ProtoAdapter_IndexSkipRange() {
            super(FieldEncoding.LENGTH_DELIMITED, IndexSkipRange.class);
        }

        @Override
        public int encodedSize(IndexSkipRange value) {
            // A null field adds nothing. Example: start_index 5 and end_index 300 give 1 key byte
            // plus 1 varint byte for tag 1, and 1 key byte plus 2 varint bytes for tag 2, so 5
            // bytes before any unknown bytes. A negative value takes 10 varint bytes.
            return ProtoAdapter.INT64.encodedSizeWithTag(1, value.start_index) + ProtoAdapter.INT64.encodedSizeWithTag(2, value.end_index) + value.unknownFields().size();
        }

        @Override
        public void encode(ProtoWriter writer, IndexSkipRange value) throws IOException {
            ProtoAdapter.INT64.encodeWithTag(writer, 1, value.start_index);
            ProtoAdapter.INT64.encodeWithTag(writer, 2, value.end_index);
            // Unknown fields go last, so a message decoded from a newer schema re-encodes with
            // those fields kept.
            writer.writeBytes(value.unknownFields());
        }

        @Override
        public IndexSkipRange decode(ProtoReader reader) throws IOException {
            Builder builder = new Builder();
            long token = reader.beginMessage();
            for (int tag; (tag = reader.nextTag()) != -1;) {
                switch (tag) {
                    // If a tag appears twice, the setter overwrites, so the later value wins.
                    case 1: builder.start_index(ProtoAdapter.INT64.decode(reader)); break;
                    case 2: builder.end_index(ProtoAdapter.INT64.decode(reader)); break;
                    // Any other tag is read by its wire type and stored raw on the builder, so it
                    // survives a decode-then-encode round trip.
                    default: {
                        FieldEncoding fieldEncoding = reader.peekFieldEncoding();
                        Object value = fieldEncoding.rawProtoAdapter().decode(reader);
                        builder.addUnknownField(tag, fieldEncoding, value);
                    }
                }
            }
            // Closes the message opened by beginMessage, and must be given the token that call
            // returned.
            reader.endMessage(token);
            return builder.build();
        }

        @Override
        public IndexSkipRange redact(IndexSkipRange value) {
            Builder builder = value.newBuilder();
            // Neither index is marked redacted, so redaction only drops the unknown fields.
            builder.clearUnknownFields();
            return builder.build();
        }
    }
}
