/*
 * Defines the protobuf request message that asks for conversations by two lists of 64-bit tag ids,
 * paged by a required cursor and limit. Instances are immutable and are made either through the
 * Builder or by the nested adapter's decode, which fills a Builder tag by tag and then calls
 * build. The adapter's encodedSize and encode walk the same fields in the same tag order, with
 * unknown fields last, so the size it reports matches the bytes it writes.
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

public final class GetConversationsByTagRequestBody extends Message<GetConversationsByTagRequestBody, GetConversationsByTagRequestBody.Builder> {
  /**
   * Shared adapter used by the superclass constructor and by callers to encode, decode and size
   * messages of this type.
   */
  public static final ProtoAdapter<GetConversationsByTagRequestBody> ADAPTER = new ProtoAdapter_GetConversationsByTagRequestBody();

  private static final long serialVersionUID = 0L;

  /**
   * Declared defaults for the required fields; build never falls back to them and throws instead
   * when a value is missing.
   */
  public static final Long DEFAULT_CURSOR = 0L;

  public static final Long DEFAULT_LIMIT = 0L;

  @WireField(
      tag = 1,
      adapter = "com.squareup.wire.ProtoAdapter#INT64",
      label = WireField.Label.REPEATED
  )
  @SerializedName("tag_id")
  public final List<Long> tag_id;

  @WireField(
      tag = 2,
      adapter = "com.squareup.wire.ProtoAdapter#INT64",
      label = WireField.Label.REPEATED
  )
  @SerializedName("user_custom_tag_id")
  public final List<Long> user_custom_tag_id;

  /**
   * Required: a message cannot be built while cursor or limit is null.
   */
  @WireField(
      tag = 3,
      adapter = "com.squareup.wire.ProtoAdapter#INT64",
      label = WireField.Label.REQUIRED
  )
  @SerializedName("cursor")
  public final Long cursor;

  @WireField(
      tag = 4,
      adapter = "com.squareup.wire.ProtoAdapter#INT64",
      label = WireField.Label.REQUIRED
  )
  @SerializedName("limit")
  public final Long limit;

  /**
   * Convenience constructor for messages that carry no unknown fields.
   */
  public GetConversationsByTagRequestBody(List<Long> tag_id, List<Long> user_custom_tag_id,
                                          Long cursor, Long limit) {
    this(tag_id, user_custom_tag_id, cursor, limit, ByteString.EMPTY);
  }

  public GetConversationsByTagRequestBody(List<Long> tag_id, List<Long> user_custom_tag_id,
                                          Long cursor, Long limit, ByteString unknownFields) {
    super(ADAPTER, unknownFields);
    // Both lists go through Internal.immutableCopyOf, so the message holds them in an immutable
    // form rather than the caller's list objects.
    this.tag_id = Internal.immutableCopyOf("tag_id", tag_id);
    this.user_custom_tag_id = Internal.immutableCopyOf("user_custom_tag_id", user_custom_tag_id);
    this.cursor = cursor;
    this.limit = limit;
  }

  /**
   * Gives a Builder preloaded with this message's values, ready to be edited and rebuilt.
   */
  @Override
  public Builder newBuilder() {
    Builder builder = new Builder();
    builder.tag_id = Internal.copyOf("tag_id", tag_id);
    builder.user_custom_tag_id = Internal.copyOf("user_custom_tag_id", user_custom_tag_id);
    builder.cursor = cursor;
    builder.limit = limit;
    // Carries unknown fields over so a decode, edit and re-encode keeps them.
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  @Override
  public String toString() {
    // The class name is prefixed to whatever FieldsToString produces for the fields.
    return "GetConversationsByTagRequestBody" + FieldsToString.INSTANCE.describe(this).toString();
  }

  private static final class ProtoAdapter_GetConversationsByTagRequestBody extends ProtoAdapter<GetConversationsByTagRequestBody> {
    public ProtoAdapter_GetConversationsByTagRequestBody() {
      super(FieldEncoding.LENGTH_DELIMITED, GetConversationsByTagRequestBody.class);
    }

    @Override
    public int encodedSize(GetConversationsByTagRequestBody value) {
      // Sums each field's tagged size plus the raw unknown bytes; for example, empty lists with
      // cursor 0 and limit 20 give 2 bytes for tag 3 (one key byte, one varint byte) and 2 for tag
      // 4, 4 in all.
      return ProtoAdapter.INT64.asRepeated().encodedSizeWithTag(1, value.tag_id) 
          + ProtoAdapter.INT64.asRepeated().encodedSizeWithTag(2, value.user_custom_tag_id) 
          + ProtoAdapter.INT64.encodedSizeWithTag(3, value.cursor) 
          + ProtoAdapter.INT64.encodedSizeWithTag(4, value.limit) + value.unknownFields().size();
    }

    @Override
    public void encode(ProtoWriter writer, GetConversationsByTagRequestBody value) throws IOException {
      ProtoAdapter.INT64.asRepeated().encodeWithTag(writer, 1, value.tag_id);
      ProtoAdapter.INT64.asRepeated().encodeWithTag(writer, 2, value.user_custom_tag_id);
      ProtoAdapter.INT64.encodeWithTag(writer, 3, value.cursor);
      ProtoAdapter.INT64.encodeWithTag(writer, 4, value.limit);
      // Unknown fields are written after the known ones, matching the size counted in encodedSize.
      writer.writeBytes(value.unknownFields());
    }

    @Override
    public GetConversationsByTagRequestBody decode(ProtoReader reader) throws IOException {
      Builder builder = new Builder();
      long token = reader.beginMessage();
      // nextTag returns -1 once the message that beginMessage opened is exhausted.
      for (int tag; (tag = reader.nextTag()) != -1;) {
        switch (tag) {
          // Each occurrence of tag 1 or 2 appends one value, so repeated entries build up in
          // arrival order.
          case 1: builder.tag_id.add(ProtoAdapter.INT64.decode(reader)); break;
          case 2: builder.user_custom_tag_id.add(ProtoAdapter.INT64.decode(reader)); break;
          // A repeated tag 3 or 4 overwrites the earlier value, so the last one read wins.
          case 3: builder.cursor(ProtoAdapter.INT64.decode(reader)); break;
          case 4: builder.limit(ProtoAdapter.INT64.decode(reader)); break;
          // Fields this class does not know are decoded raw by their wire encoding and kept on the
          // builder rather than dropped.
          default: {
            FieldEncoding fieldEncoding = reader.peekFieldEncoding();
            Object value = fieldEncoding.rawProtoAdapter().decode(reader);
            builder.addUnknownField(tag, fieldEncoding, value);
          }
        }
      }
      // Closes the message opened by beginMessage using the token it returned; build then throws
      // if cursor or limit never arrived.
      reader.endMessage(token);
      return builder.build();
    }

    @Override
    public GetConversationsByTagRequestBody redact(GetConversationsByTagRequestBody value) {
      // No known field is redacted here; only the unknown fields are removed.
      Builder builder = value.newBuilder();
      builder.clearUnknownFields();
      return builder.build();
    }
  }

  public static final class Builder extends Message.Builder<GetConversationsByTagRequestBody, Builder> {
    public List<Long> tag_id;

    public List<Long> user_custom_tag_id;

    public Long cursor;

    public Long limit;

    /**
     * Both lists start as empty mutable lists so decode can append to them directly.
     */
    public Builder() {
      MethodCollector.i(26730);
      tag_id = Internal.newMutableList();
      user_custom_tag_id = Internal.newMutableList();
      MethodCollector.o(26730);
    }

    public Builder tag_id(List<Long> tag_id) {
      MethodCollector.i(26802);
      Internal.checkElementsNotNull(tag_id);
      // The builder keeps this exact list object, after checking it has no null elements; build
      // later converts it for the message.
      this.tag_id = tag_id;
      MethodCollector.o(26802);
      return this;
    }

    public Builder user_custom_tag_id(List<Long> user_custom_tag_id) {
      MethodCollector.i(26864);
      Internal.checkElementsNotNull(user_custom_tag_id);
      this.user_custom_tag_id = user_custom_tag_id;
      MethodCollector.o(26864);
      return this;
    }

    public Builder cursor(Long cursor) {
      this.cursor = cursor;
      return this;
    }

    public Builder limit(Long limit) {
      this.limit = limit;
      return this;
    }

    @Override
    public GetConversationsByTagRequestBody build() {
      // Both required fields are checked together so a single exception names every missing one.
      if (cursor == null
          || limit == null) {
        throw Internal.missingRequiredFields(cursor, "cursor",
            limit, "limit");
      }
      return new GetConversationsByTagRequestBody(tag_id, user_custom_tag_id, cursor, limit, super.buildUnknownFields());
    }
  }
}
