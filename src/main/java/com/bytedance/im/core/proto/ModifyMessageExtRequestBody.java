/*
 * Defines an immutable request body, using the Wire protobuf library, that identifies one message
 * by conversation short id, message id and ticket, and carries a string-to-string ext map plus
 * optional edit flag, content and type fields. Callers fill a Builder, whose build() rejects any
 * missing required field, and the nested adapter turns the value into protobuf bytes and back
 * using tags 1 to 9. Gson's SerializedName annotations give the same snake_case names for JSON.
 * decode fills a fresh Builder from the stream, so decoded bodies pass the same required-field
 * check as hand-built ones.
 */
package com.bytedance.im.core.proto;

import com.bytedance.frameworks.apm.trace.MethodCollector;
import com.bytedance.im.core.internal.utils.FieldsToString;
import com.google.gson.annotations.SerializedName;
import com.squareup.wire.FieldEncoding;
import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.ProtoReader;
import com.squareup.wire.ProtoWriter;
import com.squareup.wire.WireField;
import com.squareup.wire.internal.Internal;

import java.io.IOException;
import java.util.Map;

import okio.ByteString;

public final class ModifyMessageExtRequestBody extends Message<ModifyMessageExtRequestBody, ModifyMessageExtRequestBody.Builder>
{

    private static final long serialVersionUID = 0L;
    /**
     * Single shared codec; Message.encode and ADAPTER.decode both go through it, so any change to
     * tags or field types must be made in encodedSize, encode and decode together.
     */
    public static final ProtoAdapter<ModifyMessageExtRequestBody> ADAPTER = new ProtoAdapter_ModifyMessageExtRequestBody();
    /**
     * Schema defaults; an absent optional field still decodes to null rather than to one of these
     * values.
     */
    public static final Long DEFAULT_CONVERSATION_SHORT_ID = 0L;
    public static final Long DEFAULT_MESSAGE_ID = 0L;

    public static final Boolean DEFAULT_IS_EDITED = false;
    public static final Integer DEFAULT_CONVERSATION_TYPE = 0;
    public static final Integer DEFAULT_MESSAGE_TYPE = 0;

    /**
     * Tags 1 to 3 are REQUIRED, which is enforced only by Builder.build, not by the constructors.
     */
    @SerializedName("conversation_short_id") @WireField(adapter = "com.squareup.wire.ProtoAdapter#INT64", label = WireField.Label.REQUIRED, tag = 1)
    final public Long conversation_short_id;

    @SerializedName("message_id") @WireField(adapter = "com.squareup.wire.ProtoAdapter#INT64", label = WireField.Label.REQUIRED, tag = 2)
    final public Long message_id;

    @SerializedName("ticket") @WireField(adapter = "com.squareup.wire.ProtoAdapter#STRING", label = WireField.Label.REQUIRED, tag = 3)
    final public String ticket;

    /**
     * Map entries travel as repeated tag-4 records, each holding one key and one value.
     */
    @SerializedName("ext") @WireField(adapter = "com.squareup.wire.ProtoAdapter#STRING", keyAdapter = "com.squareup.wire.ProtoAdapter#STRING", tag = 4)
    final public Map<String, String> ext;

    @SerializedName("is_edited") @WireField(adapter = "com.squareup.wire.ProtoAdapter#BOOL", tag = 5)
    final public Boolean is_edited;

    @SerializedName("content") @WireField(adapter = "com.squareup.wire.ProtoAdapter#STRING", tag = 6)
    final public String content;

    @SerializedName("conversation_type") @WireField(adapter = "com.squareup.wire.ProtoAdapter#INT32", tag = 7)
    final public Integer conversation_type;

    @SerializedName("message_type") @WireField(adapter = "com.squareup.wire.ProtoAdapter#INT32", tag = 8)
    final public Integer message_type;

    @SerializedName("conversation_id") @WireField(adapter = "com.squareup.wire.ProtoAdapter#STRING", tag = 9)
    final public String conversation_id;

    public ModifyMessageExtRequestBody(Long conversation_short_id, Long message_id, String ticket, Map<String, String> ext, Boolean is_edited, String content, Integer conversation_type, Integer message_type, String conversation_id)
    {
        // Convenience form with no unknown fields, for values built in code rather than decoded.
        this(conversation_short_id, message_id, ticket, ext, is_edited, content, conversation_type, message_type, conversation_id, ByteString.EMPTY);
    }

    public ModifyMessageExtRequestBody(Long conversation_short_id, Long message_id, String ticket, Map<String, String> ext, Boolean is_edited, String content, Integer conversation_type, Integer message_type, String conversation_id, ByteString unknownFields)
    {
        super(ADAPTER, unknownFields);
        this.conversation_short_id = conversation_short_id;
        this.message_id = message_id;
        this.ticket = ticket;
        // An immutable copy is stored, so later changes to the caller's map, such as the
        // Builder's, never reach this message.
        this.ext = Internal.immutableCopyOf("ext", ext);
        this.is_edited = is_edited;
        this.content = content;
        this.conversation_type = conversation_type;
        this.message_type = message_type;
        this.conversation_id = conversation_id;
    }

    @Override
    public Builder newBuilder()
    {
        Builder builder = new Builder();
        builder.conversation_short_id = conversation_short_id;
        builder.message_id = message_id;
        builder.ticket = ticket;
        // A mutable copy goes to the builder so edits there leave this immutable message
        // unchanged.
        builder.ext = Internal.copyOf("ext", ext);
        builder.is_edited = is_edited;
        builder.content = content;
        builder.conversation_type = conversation_type;
        builder.message_type = message_type;
        builder.conversation_id = conversation_id;
        // Carries over fields from unrecognised tags so a decode, modify and re-encode round trip
        // keeps them.
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    @Override
    public String toString()
    {
        return "ModifyMessageExtRequestBody" + FieldsToString.INSTANCE.describe(this).toString();
    }

    public static final class Builder extends Message.Builder<ModifyMessageExtRequestBody, Builder>
    {

        public Long conversation_short_id;

        public Long message_id;

        public String ticket;

        public Map<String, String> ext;

        public Boolean is_edited;

        public String content;

        public Integer conversation_type;

        public Integer message_type;

        public String conversation_id;

        public Builder()
        {
            MethodCollector.i(26544);
            // Starts with an empty mutable map so decode can putAll into builder.ext without a
            // null check.
            ext = Internal.newMutableMap();
            MethodCollector.o(26544);
        }

        public Builder conversation_short_id(Long conversation_short_id)
        {
            this.conversation_short_id = conversation_short_id;
            return this;
        }

        public Builder message_id(Long message_id)
        {
            this.message_id = message_id;
            return this;
        }

        public Builder ticket(String ticket)
        {
            this.ticket = ticket;
            return this;
        }

        public Builder ext(Map<String, String> ext)
        {
            // Rejects null keys or values before the map is accepted; the map is then held
            // directly, not copied, until build.
            Internal.checkElementsNotNull(ext);
            this.ext = ext;
            return this;
        }

        public Builder is_edited(Boolean is_edited)
        {
            this.is_edited = is_edited;
            return this;
        }

        public Builder content(String content)
        {
            this.content = content;
            return this;
        }

        public Builder conversation_type(Integer conversation_type)
        {
            this.conversation_type = conversation_type;
            return this;
        }

        public Builder message_type(Integer message_type)
        {
            this.message_type = message_type;
            return this;
        }

        public Builder conversation_id(String conversation_id)
        {
            this.conversation_id = conversation_id;
            return this;
        }

        @Override
        public ModifyMessageExtRequestBody build()
        {
            // For example, a builder with only message_id and ticket set fails here, and the
            // thrown error names conversation_short_id as missing.
            if (conversation_short_id == null || message_id == null || ticket == null)
            {
                throw Internal.missingRequiredFields(conversation_short_id, "conversation_short_id", message_id, "message_id", ticket, "ticket");
            }
            // buildUnknownFields packs any fields gathered by addUnknownField or addUnknownFields
            // into the ByteString stored on the message.
            return new ModifyMessageExtRequestBody(conversation_short_id, message_id, ticket, ext, is_edited, content, conversation_type, message_type, conversation_id, super.buildUnknownFields());
        }
    }

    private static final class ProtoAdapter_ModifyMessageExtRequestBody extends ProtoAdapter<ModifyMessageExtRequestBody>
    {

        /**
         * Map codec built once per adapter for string keys and values, reused by size, encode and
         * decode for tag 4.
         */
        private final ProtoAdapter<Map<String, String>> ext;

        public ProtoAdapter_ModifyMessageExtRequestBody()
        {
            // LENGTH_DELIMITED because, when nested, this message is written as a length prefix
            // followed by its bytes.
            super(FieldEncoding.LENGTH_DELIMITED, ModifyMessageExtRequestBody.class);
            MethodCollector.i(26545);
            ext = ProtoAdapter.newMapAdapter(ProtoAdapter.STRING, ProtoAdapter.STRING);
            MethodCollector.o(26545);
        }

        @Override
        public int encodedSize(ModifyMessageExtRequestBody value)
        {
            MethodCollector.i(26630);
            // Each term is key plus payload, and a null field adds nothing; for example
            // conversation_short_id 5 adds 2 bytes (key 0x08, varint 5), message_id 300 adds 3
            // (key plus two varint bytes) and ticket "abc" adds 5 (key, length 3, three bytes).
            int size = ProtoAdapter.INT64.encodedSizeWithTag(1, value.conversation_short_id) +  ProtoAdapter.INT64.encodedSizeWithTag(2, value.message_id) +  ProtoAdapter.STRING.encodedSizeWithTag(3, value.ticket) + ext.encodedSizeWithTag(4, value.ext)
                    + ProtoAdapter.BOOL.encodedSizeWithTag(5, value.is_edited) + ProtoAdapter.STRING.encodedSizeWithTag(6, value.content) + ProtoAdapter.INT32.encodedSizeWithTag(7, value.conversation_type) + ProtoAdapter.INT32.encodedSizeWithTag(8, value.message_type)
                    + ProtoAdapter.STRING.encodedSizeWithTag(9, value.conversation_id) + value.unknownFields().size();
            MethodCollector.o(26630);
            return size;
        }

        @Override
        public void encode(ProtoWriter writer, ModifyMessageExtRequestBody value) throws IOException
        {
            MethodCollector.i(26713);
            // Null fields are skipped by encodeWithTag, so only the fields that are set reach the
            // output, in tag order.
            ProtoAdapter.INT64.encodeWithTag(writer, 1, value.conversation_short_id);
            ProtoAdapter.INT64.encodeWithTag(writer, 2, value.message_id);
            ProtoAdapter.STRING.encodeWithTag(writer, 3, value.ticket);
            ext.encodeWithTag(writer, 4, value.ext);
            ProtoAdapter.BOOL.encodeWithTag(writer, 5, value.is_edited);
            ProtoAdapter.STRING.encodeWithTag(writer, 6, value.content);
            ProtoAdapter.INT32.encodeWithTag(writer, 7, value.conversation_type);
            ProtoAdapter.INT32.encodeWithTag(writer, 8, value.message_type);
            ProtoAdapter.STRING.encodeWithTag(writer, 9, value.conversation_id);
            // Unknown fields are appended after the known ones, which is what encodedSize counts
            // as unknownFields().size().
            writer.writeBytes(value.unknownFields());
            MethodCollector.o(26713);
        }

        @Override
        public ModifyMessageExtRequestBody decode(ProtoReader reader) throws IOException
        {
            MethodCollector.i(26779);
            Builder builder = new Builder();
            // The token marks where this message's bytes end, so nextTag returns -1 at that
            // boundary rather than reading into the outer stream.
            long token = reader.beginMessage();
            for (int tag; (tag = reader.nextTag()) != -1; )
            {
                switch (tag)
                {
                    case 1:
                        // A tag that repeats overwrites the earlier value, so the last occurrence
                        // wins for every scalar field.
                        builder.conversation_short_id(ProtoAdapter.INT64.decode(reader));
                        break;
                    case 2:
                        builder.message_id(ProtoAdapter.INT64.decode(reader));
                        break;
                    case 3:
                        builder.ticket(ProtoAdapter.STRING.decode(reader));
                        break;
                    case 4:
                        // Each tag-4 record decodes to a one-entry map that is merged in; a key
                        // seen twice keeps its later value.
                        builder.ext.putAll(ext.decode(reader));
                        break;
                    case 5:
                        builder.is_edited(ProtoAdapter.BOOL.decode(reader));
                        break;
                    case 6:
                        builder.content(ProtoAdapter.STRING.decode(reader));
                        break;
                    case 7:
                        builder.conversation_type(ProtoAdapter.INT32.decode(reader));
                        break;
                    case 8:
                        builder.message_type(ProtoAdapter.INT32.decode(reader));
                        break;
                    case 9:
                        builder.conversation_id(ProtoAdapter.STRING.decode(reader));
                        break;
                    default:
                        // Unrecognised tags are read raw by their wire type and kept on the
                        // builder rather than dropped.
                        FieldEncoding fieldEncoding = reader.peekFieldEncoding();
                        builder.addUnknownField(tag, fieldEncoding, fieldEncoding.rawProtoAdapter().decode(reader));
                }
            }
            reader.endMessage(token);
            // Throws if tag 1, 2 or 3 never appeared, so a truncated or partial payload fails here
            // and not later in use.
            ModifyMessageExtRequestBody body = builder.build();
            MethodCollector.o(26779);
            return body;
        }

        @Override
        public ModifyMessageExtRequestBody redact(ModifyMessageExtRequestBody value)
        {
            MethodCollector.i(26856);
            // The copy keeps every known field, including ticket and content, and drops only the
            // unknown-field bytes.
            Builder builder = value.newBuilder();
            builder.clearUnknownFields();
            ModifyMessageExtRequestBody body = builder.build();
            MethodCollector.o(26856);
            return body;
        }
    }
}
