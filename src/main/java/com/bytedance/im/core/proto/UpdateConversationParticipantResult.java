/*
 * Holds the result of updating a conversation participant as an immutable protobuf message with
 * five optional fields, plus any unknown fields kept as raw bytes. The nested adapter encodes and
 * decodes the message by tag numbers 1 to 5. The Gson names on each field give the same keys for
 * JSON. Builder collects values, either set one by one or copied from an existing message by
 * newBuilder, and build() turns them into a new message; decode fills a Builder field by field the
 * same way. No field is required, so any of them may be null.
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

public final class UpdateConversationParticipantResult extends Message<UpdateConversationParticipantResult, UpdateConversationParticipantResult.Builder> {
    /**
     * Passed to the base class by the constructor, so encoding, decoding and size checks for this
     * message go through the private adapter class below.
     */
    public static final ProtoAdapter<UpdateConversationParticipantResult> ADAPTER = new ProtoAdapter_UpdateConversationParticipantResult();

    private static final long serialVersionUID = 0L;

    /**
     * These defaults are not applied by the constructor or build(), so an unset status or
     * check_code stays null rather than becoming 0; callers must substitute the default
     * themselves.
     */
    public static final Integer DEFAULT_STATUS = 0;

    public static final Long DEFAULT_CHECK_CODE = 0L;

    /**
     * 当前参与者最新的信息
     */
    @SerializedName("participant")
    @WireField(
            tag = 1,
            adapter = "com.bytedance.im.core.proto.Participant#ADAPTER"
    )
    public final Participant participant;

    @SerializedName("status")
    @WireField(
            tag = 2,
            adapter = "com.squareup.wire.ProtoAdapter#INT32"
    )
    public final Integer status;

    /**
     * 当前操作的额外信息
     */
    @SerializedName("extra_info")
    @WireField(
            tag = 3,
            adapter = "com.squareup.wire.ProtoAdapter#STRING"
    )
    public final String extra_info;

    @SerializedName("check_code")
    @WireField(
            tag = 4,
            adapter = "com.squareup.wire.ProtoAdapter#INT64"
    )
    public final Long check_code;

    @SerializedName("check_message")
    @WireField(
            tag = 5,
            adapter = "com.squareup.wire.ProtoAdapter#STRING"
    )
    public final String check_message;

    /**
     * Builds a message with no unknown fields, as when creating one in code rather than decoding
     * it.
     */
    public UpdateConversationParticipantResult(Participant participant, Integer status, String extra_info, Long check_code, String check_message) {
        this(participant, status, extra_info, check_code, check_message, ByteString.EMPTY);
    }

    /**
     * The unknown bytes go to the base class, and encode writes them back out after the known
     * tags.
     */
    public UpdateConversationParticipantResult(Participant participant, Integer status, String extra_info, Long check_code, String check_message, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.participant = participant;
        this.status = status;
        this.extra_info = extra_info;
        this.check_code = check_code;
        this.check_message = check_message;
    }

    /**
     * Copies every field and the unknown bytes, so build() on an unchanged builder gives an equal
     * message; the Participant reference itself is shared, not copied.
     */
    @Override
    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.participant = participant;
        builder.status = status;
        builder.extra_info = extra_info;
        builder.check_code = check_code;
        builder.check_message = check_message;
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    @Override
    public String toString() {
        return "UpdateConversationParticipantResult" + FieldsToString.INSTANCE.describe(this).toString();
    }

    public static final class Builder extends Message.Builder<UpdateConversationParticipantResult, Builder> {
        public Participant participant;

        public Integer status;

        public String extra_info;

        public Long check_code;

        public String check_message;

        public Builder() {
        }

        /**
         * 当前参与者最新的信息
         */
        public Builder participant(Participant participant) {
            this.participant = participant;
            return this;
        }

        public Builder status(Integer status) {
            this.status = status;
            return this;
        }

        /**
         * 当前操作的额外信息
         */
        public Builder extra_info(String extra_info) {
            this.extra_info = extra_info;
            return this;
        }

        public Builder check_code(Long check_code) {
            this.check_code = check_code;
            return this;
        }

        public Builder check_message(String check_message) {
            this.check_message = check_message;
            return this;
        }

        /**
         * There is no required-field check, so an empty builder yields a message whose fields are
         * all null.
         */
        @Override
        public UpdateConversationParticipantResult build() {
            return new UpdateConversationParticipantResult(participant, status, extra_info, check_code, check_message, super.buildUnknownFields());
        }
    }

    private static final class ProtoAdapter_UpdateConversationParticipantResult extends ProtoAdapter<UpdateConversationParticipantResult> {
        public ProtoAdapter_UpdateConversationParticipantResult() {
            super(FieldEncoding.LENGTH_DELIMITED, UpdateConversationParticipantResult.class);
        }

        /**
         * Each field adds its key plus payload, and a null field adds nothing. For example, status
         * 5 costs 2 bytes (key 16 and one varint byte), and extra_info "ok" costs 4 bytes (key 26,
         * length 2, then two bytes). A negative status costs 11 bytes, because INT32 sign-extends
         * to a 10-byte varint.
         */
        @Override
        public int encodedSize(UpdateConversationParticipantResult value) {
            return Participant.ADAPTER.encodedSizeWithTag(1, value.participant)
                    + ProtoAdapter.INT32.encodedSizeWithTag(2, value.status)
                    + ProtoAdapter.STRING.encodedSizeWithTag(3, value.extra_info)
                    + ProtoAdapter.INT64.encodedSizeWithTag(4, value.check_code)
                    + ProtoAdapter.STRING.encodedSizeWithTag(5, value.check_message)
                    + value.unknownFields().size();
        }

        @Override
        public void encode(ProtoWriter writer, UpdateConversationParticipantResult value) throws IOException {
            // Fields are written in tag order, followed by the unknown bytes verbatim. The total
            // must equal encodedSize, because an enclosing message uses that value as this one's
            // length prefix.
            Participant.ADAPTER.encodeWithTag(writer, 1, value.participant);
            ProtoAdapter.INT32.encodeWithTag(writer, 2, value.status);
            ProtoAdapter.STRING.encodeWithTag(writer, 3, value.extra_info);
            ProtoAdapter.INT64.encodeWithTag(writer, 4, value.check_code);
            ProtoAdapter.STRING.encodeWithTag(writer, 5, value.check_message);
            writer.writeBytes(value.unknownFields());
        }

        @Override
        public UpdateConversationParticipantResult decode(ProtoReader reader) throws IOException {
            Builder builder = new Builder();
            long token = reader.beginMessage();
            // nextTag returns -1 at the end of this message's bounds. A tag seen twice overwrites
            // the earlier value through the setter, so the last one wins; participant is likewise
            // replaced rather than merged.
            for (int tag; (tag = reader.nextTag()) != -1;) {
                switch (tag) {
                    case 1: builder.participant(Participant.ADAPTER.decode(reader)); break;
                    case 2: builder.status(ProtoAdapter.INT32.decode(reader)); break;
                    case 3: builder.extra_info(ProtoAdapter.STRING.decode(reader)); break;
                    case 4: builder.check_code(ProtoAdapter.INT64.decode(reader)); break;
                    case 5: builder.check_message(ProtoAdapter.STRING.decode(reader)); break;
                    // An unrecognised tag is read with the raw adapter for its wire type and kept,
                    // so fields this class does not know survive a decode and re-encode.
                    default: {
                        FieldEncoding fieldEncoding = reader.peekFieldEncoding();
                        Object value = fieldEncoding.rawProtoAdapter().decode(reader);
                        builder.addUnknownField(tag, fieldEncoding, value);
                    }
                }
            }
            // The token from beginMessage must be passed back here to restore the reader's outer
            // bounds before the message is built.
            reader.endMessage(token);
            return builder.build();
        }

        @Override
        public UpdateConversationParticipantResult redact(UpdateConversationParticipantResult value) {
            Builder builder = value.newBuilder();
            if (builder.participant != null) builder.participant = Participant.ADAPTER.redact(builder.participant);
            builder.clearUnknownFields();
            return builder.build();
        }
    }
}
