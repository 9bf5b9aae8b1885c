/*
 * Defines the protobuf response message for a tag-based conversation query, holding a list of
 * conversations plus optional has_more and next_cursor fields for paging. As with the request, the
 * nested adapter decodes into a Builder tag by tag and finishes with build, while encode and
 * encodedSize cover the same fields in tag order and then the unknown bytes. No field here is
 * required, so build always succeeds and unset values stay null. Redaction also redacts each
 * listed conversation through ConversationInfoV2's own adapter.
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
import okio.ByteString;

import java.io.IOException;
import java.util.List;

public final class GetConversationsByTagResponseBody extends Message<GetConversationsByTagResponseBody, GetConversationsByTagResponseBody.Builder> {
  /**
   * Shared adapter for encoding, decoding and sizing messages of this type.
   */
  public static final ProtoAdapter<GetConversationsByTagResponseBody> ADAPTER = new ProtoAdapter_GetConversationsByTagResponseBody();

  private static final long serialVersionUID = 0L;

  /**
   * Declared defaults; build does not apply them, so an unset has_more or next_cursor stays null
   * on the message.
   */
  public static final Boolean DEFAULT_HAS_MORE = false;

  public static final Long DEFAULT_NEXT_CURSOR = 0L;

  /**
   * Each element is encoded and decoded with ConversationInfoV2.ADAPTER.
   */
  @WireField(
      tag = 1,
      adapter = "com.bytedance.im.core.proto.ConversationInfoV2#ADAPTER",
      label = WireField.Label.REPEATED
  )
  @SerializedName("conversation_info_list")
  public final List<ConversationInfoV2> conversation_info_list;

  @WireField(
      tag = 2,
      adapter = "com.squareup.wire.ProtoAdapter#BOOL"
  )
  @SerializedName("has_more")
  public final Boolean has_more;

  @WireField(
      tag = 3,
      adapter = "com.squareup.wire.ProtoAdapter#INT64"
  )
  @SerializedName("next_cursor")
  public final Long next_cursor;

  /**
   * Convenience constructor for messages that carry no unknown fields.
   */
  public GetConversationsByTagResponseBody(List<ConversationInfoV2> conversation_info_list,
                                           Boolean has_more, Long next_cursor) {
    this(conversation_info_list, has_more, next_cursor, ByteString.EMPTY);
  }

  public GetConversationsByTagResponseBody(List<ConversationInfoV2> conversation_info_list,
                                           Boolean has_more, Long next_cursor,
                                           ByteString unknownFields) {
    super(ADAPTER, unknownFields);
    // Only the list passes through Internal.immutableCopyOf; the two scalar fields are stored as
    // given.
    this.conversation_info_list = Internal.immutableCopyOf("conversation_info_list", conversation_info_list);
    this.has_more = has_more;
    this.next_cursor = next_cursor;
  }

  @Override
  public Builder newBuilder() {
    Builder builder = new Builder();
    builder.conversation_info_list = Internal.copyOf("conversation_info_list", conversation_info_list);
    builder.has_more = has_more;
    builder.next_cursor = next_cursor;
    // Carries unknown fields into the builder so they are written again on re-encode.
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  @Override
  public String toString() {
    return "GetConversationsByTagResponseBody" + FieldsToString.INSTANCE.describe(this).toString();
  }

  private static final class ProtoAdapter_GetConversationsByTagResponseBody extends ProtoAdapter<GetConversationsByTagResponseBody> {
    public ProtoAdapter_GetConversationsByTagResponseBody() {
      super(FieldEncoding.LENGTH_DELIMITED, GetConversationsByTagResponseBody.class);
    }

    @Override
    public int encodedSize(GetConversationsByTagResponseBody value) {
      // Each conversation contributes its own tagged size, and the unknown bytes are added last,
      // matching the order encode writes.
      return ConversationInfoV2.ADAPTER.asRepeated().encodedSizeWithTag(1, value.conversation_info_list) 
          + ProtoAdapter.BOOL.encodedSizeWithTag(2, value.has_more) 
          + ProtoAdapter.INT64.encodedSizeWithTag(3, value.next_cursor) + value.unknownFields().size();
    }

    @Override
    public void encode(ProtoWriter writer, GetConversationsByTagResponseBody value) throws IOException {
      ConversationInfoV2.ADAPTER.asRepeated().encodeWithTag(writer, 1, value.conversation_info_list);
      ProtoAdapter.BOOL.encodeWithTag(writer, 2, value.has_more);
      ProtoAdapter.INT64.encodeWithTag(writer, 3, value.next_cursor);
      // Unknown fields follow the known ones, the same place encodedSize counts them.
      writer.writeBytes(value.unknownFields());
    }

    @Override
    public GetConversationsByTagResponseBody decode(ProtoReader reader) throws IOException {
      Builder builder = new Builder();
      long token = reader.beginMessage();
      // Loops until nextTag reports -1, the end of the message opened by beginMessage.
      for (int tag; (tag = reader.nextTag()) != -1;) {
        switch (tag) {
          // Each tag 1 entry decodes one nested conversation and appends it, keeping arrival
          // order.
          case 1: builder.conversation_info_list.add(ConversationInfoV2.ADAPTER.decode(reader)); break;
          // A repeated has_more or next_cursor overwrites the earlier value, so the last one read
          // wins.
          case 2: builder.has_more(ProtoAdapter.BOOL.decode(reader)); break;
          case 3: builder.next_cursor(ProtoAdapter.INT64.decode(reader)); break;
          // Unrecognised tags are read raw by their wire encoding and kept, not discarded.
          default: {
            FieldEncoding fieldEncoding = reader.peekFieldEncoding();
            Object value = fieldEncoding.rawProtoAdapter().decode(reader);
            builder.addUnknownField(tag, fieldEncoding, value);
          }
        }
      }
      reader.endMessage(token);
      return builder.build();
    }

    @Override
    public GetConversationsByTagResponseBody redact(GetConversationsByTagResponseBody value) {
      Builder builder = value.newBuilder();
      // Each listed conversation is replaced by its redacted form before the unknown fields are
      // cleared.
      Internal.redactElements(builder.conversation_info_list, ConversationInfoV2.ADAPTER);
      builder.clearUnknownFields();
      return builder.build();
    }
  }

  public static final class Builder extends Message.Builder<GetConversationsByTagResponseBody, Builder> {
    public List<ConversationInfoV2> conversation_info_list;

    public Boolean has_more;

    public Long next_cursor;

    public Builder() {
      MethodCollector.i(26715);
      // Starts with an empty mutable list so decode can append to it directly.
      conversation_info_list = Internal.newMutableList();
      MethodCollector.o(26715);
    }

    public Builder conversation_info_list(List<ConversationInfoV2> conversation_info_list) {
      MethodCollector.i(26781);
      Internal.checkElementsNotNull(conversation_info_list);
      // The builder keeps the caller's list object itself, after checking it holds no null
      // elements.
      this.conversation_info_list = conversation_info_list;
      MethodCollector.o(26781);
      return this;
    }

    public Builder has_more(Boolean has_more) {
      this.has_more = has_more;
      return this;
    }

    public Builder next_cursor(Long next_cursor) {
      this.next_cursor = next_cursor;
      return this;
    }

    @Override
    public GetConversationsByTagResponseBody build() {
      // There is no required-field check, so this never throws for missing values; absent fields
      // reach the message as null.
      return new GetConversationsByTagResponseBody(conversation_info_list, has_more, next_cursor, super.buildUnknownFields());
    }
  }
}
