/*
 * Builds, encodes and decodes a protobuf message carrying three repeated int64 lists (tag_ids,
 * conv_short_ids, user_custom_tag_ids) and a required is_unset flag. Values are collected in the
 * Builder, whose build() refuses a missing is_unset. The constructor then freezes the lists into
 * immutable copies. The nested Wire adapter's encode and encodedSize handle fields 1 to 4 in the
 * same order and then append any unknown fields kept from decoding. Its decode fills a fresh
 * Builder tag by tag and finishes through build().
 */
package com.bytedance.im.core.proto;

import okio.ByteString;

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
import java.util.List;

public final class SetConversationTagRequestBody extends Message<SetConversationTagRequestBody, SetConversationTagRequestBody.Builder> {
  /**
   * Shared adapter handed to every instance through super(ADAPTER, ...); all encoding and decoding
   * of this message goes through it.
   */
  public static final ProtoAdapter<SetConversationTagRequestBody> ADAPTER = new ProtoAdapter_SetConversationTagRequestBody();

  private static final long serialVersionUID = 0L;

  public static final Boolean DEFAULT_IS_UNSET = false;

  @WireField(
      tag = 1,
      adapter = "com.squareup.wire.ProtoAdapter#INT64",
      label = WireField.Label.REPEATED
  )
  @SerializedName("tag_ids")
  public final List<Long> tag_ids;

  @WireField(
      tag = 2,
      adapter = "com.squareup.wire.ProtoAdapter#INT64",
      label = WireField.Label.REPEATED
  )
  @SerializedName("conv_short_ids")
  public final List<Long> conv_short_ids;

  /**
   * Marked REQUIRED: build() throws when this is null, so decoding bytes that lack field 3 fails
   * instead of yielding a message.
   */
  @WireField(
      tag = 3,
      adapter = "com.squareup.wire.ProtoAdapter#BOOL",
      label = WireField.Label.REQUIRED
  )
  @SerializedName("is_unset")
  public final Boolean is_unset;

  @WireField(
      tag = 4,
      adapter = "com.squareup.wire.ProtoAdapter#INT64",
      label = WireField.Label.REPEATED
  )
  @SerializedName("user_custom_tag_ids")
  public final List<Long> user_custom_tag_ids;

  public SetConversationTagRequestBody(List<Long> tag_ids, List<Long> conv_short_ids, Boolean is_unset, List<Long> user_custom_tag_ids) {
    this(tag_ids, conv_short_ids, is_unset, user_custom_tag_ids, ByteString.EMPTY);
  }

  /**
   * Lists are stored as immutable copies, so later changes to the caller's lists do not reach this
   * message. unknownFields holds the raw bytes of fields not declared here, so they survive a
   * decode and re-encode.
   */
  public SetConversationTagRequestBody(List<Long> tag_ids, List<Long> conv_short_ids, Boolean is_unset, List<Long> user_custom_tag_ids, ByteString unknownFields) {
    super(ADAPTER, unknownFields);
    this.tag_ids = Internal.immutableCopyOf("tag_ids", tag_ids);
    this.conv_short_ids = Internal.immutableCopyOf("conv_short_ids", conv_short_ids);
    this.is_unset = is_unset;
    this.user_custom_tag_ids = Internal.immutableCopyOf("user_custom_tag_ids", user_custom_tag_ids);
  }

  @Override
  public Builder newBuilder() {
    Builder builder = new Builder();
    builder.tag_ids = Internal.copyOf("tag_ids", tag_ids);
    builder.conv_short_ids = Internal.copyOf("conv_short_ids", conv_short_ids);
    builder.is_unset = is_unset;
    builder.user_custom_tag_ids = Internal.copyOf("user_custom_tag_ids", user_custom_tag_ids);
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  @Override
  public String toString() {
    return "SetConversationTagRequestBody" + FieldsToString.INSTANCE.describe(this).toString();
  }

  public static final class Builder extends Message.Builder<SetConversationTagRequestBody, Builder> {
    public List<Long> tag_ids;

    public List<Long> conv_short_ids;

    public Boolean is_unset;

    public List<Long> user_custom_tag_ids;

    /**
     * Starts every list empty and mutable, which decode relies on when it appends elements with
     * add().
     */
    public Builder() {
      MethodCollector.i(26309);
      tag_ids = Internal.newMutableList();
      conv_short_ids = Internal.newMutableList();
      user_custom_tag_ids = Internal.newMutableList();
      MethodCollector.o(26309);
    }

    /**
     * Rejects a list containing null elements, then keeps the given list itself; it is copied only
     * when build() runs.
     */
    public Builder tag_ids(List<Long> tag_ids) {
      MethodCollector.i(26394);
      Internal.checkElementsNotNull(tag_ids);
      this.tag_ids = tag_ids;
      MethodCollector.o(26394);
      return this;
    }

    public Builder conv_short_ids(List<Long> conv_short_ids) {
      MethodCollector.i(26395);
      Internal.checkElementsNotNull(conv_short_ids);
      this.conv_short_ids = conv_short_ids;
      MethodCollector.o(26395);
      return this;
    }

    public Builder is_unset(Boolean is_unset) {
      this.is_unset = is_unset;
      return this;
    }

    public Builder user_custom_tag_ids(List<Long> user_custom_tag_ids) {
      Internal.checkElementsNotNull(user_custom_tag_ids);
      this.user_custom_tag_ids = user_custom_tag_ids;
      return this;
    }

    @Override
    public SetConversationTagRequestBody build() {
      if (is_unset == null) {
        throw Internal.missingRequiredFields(is_unset, "is_unset");
      }
      return new SetConversationTagRequestBody(tag_ids, conv_short_ids, is_unset, user_custom_tag_ids, super.buildUnknownFields());
    }
  }

  private static final class ProtoAdapter_SetConversationTagRequestBody extends ProtoAdapter<SetConversationTagRequestBody> {
    public ProtoAdapter_SetConversationTagRequestBody() {
      super(FieldEncoding.LENGTH_DELIMITED, SetConversationTagRequestBody.class);
    }

    @Override
    public int encodedSize(SetConversationTagRequestBody value) {
      return ProtoAdapter.INT64.asRepeated().encodedSizeWithTag(1, value.tag_ids)
          + ProtoAdapter.INT64.asRepeated().encodedSizeWithTag(2, value.conv_short_ids)
          + ProtoAdapter.BOOL.encodedSizeWithTag(3, value.is_unset)
          + ProtoAdapter.INT64.asRepeated().encodedSizeWithTag(4, value.user_custom_tag_ids)
          + value.unknownFields().size();
    }

    @Override
    public void encode(ProtoWriter writer, SetConversationTagRequestBody value) throws IOException {
      // Known fields are written in tag order, followed by the raw unknown-field bytes captured at
      // decode.
      ProtoAdapter.INT64.asRepeated().encodeWithTag(writer, 1, value.tag_ids);
      ProtoAdapter.INT64.asRepeated().encodeWithTag(writer, 2, value.conv_short_ids);
      ProtoAdapter.BOOL.encodeWithTag(writer, 3, value.is_unset);
      ProtoAdapter.INT64.asRepeated().encodeWithTag(writer, 4, value.user_custom_tag_ids);
      writer.writeBytes(value.unknownFields());
    }

    @Override
    public SetConversationTagRequestBody decode(ProtoReader reader) throws IOException {
      Builder builder = new Builder();
      long token = reader.beginMessage();
      // nextTag returns -1 at the end of this message. Each occurrence of a repeated tag appends
      // one element, so wire order and duplicate values are both kept.
      for (int tag; (tag = reader.nextTag()) != -1;) {
        switch (tag) {
          case 1: builder.tag_ids.add(ProtoAdapter.INT64.decode(reader)); break;
          case 2: builder.conv_short_ids.add(ProtoAdapter.INT64.decode(reader)); break;
          // A second field 3 on the wire overwrites the first, so the last value read wins.
          case 3: builder.is_unset(ProtoAdapter.BOOL.decode(reader)); break;
          case 4: builder.user_custom_tag_ids.add(ProtoAdapter.INT64.decode(reader)); break;
          // Unrecognised tags are read using the encoding peeked from the wire and stored on the
          // builder, so re-encoding keeps them.
          default: {
            FieldEncoding fieldEncoding = reader.peekFieldEncoding();
            Object value = fieldEncoding.rawProtoAdapter().decode(reader);
            builder.addUnknownField(tag, fieldEncoding, value);
          }
        }
      }
      reader.endMessage(token);
      // Goes through build(), so a message without tag 3 throws here.
      return builder.build();
    }

    @Override
    public SetConversationTagRequestBody redact(SetConversationTagRequestBody value) {
      Builder builder = value.newBuilder();
      builder.clearUnknownFields();
      return builder.build();
    }
  }
}
