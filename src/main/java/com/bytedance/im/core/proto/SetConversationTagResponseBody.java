/*
 * Builds, encodes and decodes a protobuf message holding a repeated int64 list of failed
 * conversation short ids and a repeated list of ConversationSettingInfo messages. Neither field is
 * required, and build() performs no field check. It only delegates to buildBody(), which the
 * adapter's decode and redact call directly. Encoding writes field 1, then field 2 as nested
 * messages through ConversationSettingInfo.ADAPTER, then any unknown fields kept from decoding.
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

public final class SetConversationTagResponseBody extends Message<SetConversationTagResponseBody, SetConversationTagResponseBody.Builder> {
  /**
   * Shared adapter handed to each instance through super(ADAPTER, ...).
   */
  public static final ProtoAdapter<SetConversationTagResponseBody> ADAPTER = new ProtoAdapter_SetConversationTagResponseBody();

  private static final long serialVersionUID = 0L;

  @WireField(
      tag = 1,
      adapter = "com.squareup.wire.ProtoAdapter#INT64",
      label = WireField.Label.REPEATED
  )
  @SerializedName("failed_conv_short_ids")
  public final List<Long> failed_conv_short_ids;

  @WireField(
      tag = 2,
      adapter = "com.bytedance.im.core.proto.ConversationSettingInfo#ADAPTER",
      label = WireField.Label.REPEATED
  )
  @SerializedName("settings")
  public final List<ConversationSettingInfo> settings;

  public SetConversationTagResponseBody(List<Long> failed_conv_short_ids, List<ConversationSettingInfo> settings) {
    this(failed_conv_short_ids, settings, ByteString.EMPTY);
  }

  /**
   * Freezes both lists as immutable copies. unknownFields holds the raw bytes of unrecognised
   * fields so encode can emit them again.
   */
  public SetConversationTagResponseBody(List<Long> failed_conv_short_ids, List<ConversationSettingInfo> settings, ByteString unknownFields) {
    super(ADAPTER, unknownFields);
    this.failed_conv_short_ids = Internal.immutableCopyOf("failed_conv_short_ids", failed_conv_short_ids);
    this.settings = Internal.immutableCopyOf("settings", settings);
  }

  @Override
  public Builder newBuilder() {
    Builder builder = new Builder();
    builder.failed_conv_short_ids = Internal.copyOf("failed_conv_short_ids", failed_conv_short_ids);
    builder.settings = Internal.copyOf("settings", settings);
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  @Override
  public String toString() {
    return "SetConversationTagResponseBody" + FieldsToString.INSTANCE.describe(this).toString();
  }

  public static final class Builder extends Message.Builder<SetConversationTagResponseBody, Builder> {
    public List<Long> failed_conv_short_ids;

    public List<ConversationSettingInfo> settings;

    @Override
    public SetConversationTagResponseBody build() {
      MethodCollector.i(26564);
      SetConversationTagResponseBody body = buildBody();
      MethodCollector.o(26564);
      return body;
    }

    /**
     * Starts both lists empty and mutable; decode appends to them directly with add().
     */
    public Builder() {
      MethodCollector.i(26312);
      failed_conv_short_ids = Internal.newMutableList();
      settings = Internal.newMutableList();
      MethodCollector.o(26312);
    }

    /**
     * Rejects a list containing null elements, then keeps the caller's list itself until buildBody
     * copies it.
     */
    public Builder failed_conv_short_ids(List<Long> failed_conv_short_ids) {
      MethodCollector.i(26401);
      Internal.checkElementsNotNull(failed_conv_short_ids);
      this.failed_conv_short_ids = failed_conv_short_ids;
      MethodCollector.o(26401);
      return this;
    }

    public Builder settings(List<ConversationSettingInfo> settings) {
      MethodCollector.i(26473);
      Internal.checkElementsNotNull(settings);
      this.settings = settings;
      MethodCollector.o(26473);
      return this;
    }

    public SetConversationTagResponseBody buildBody() {
      MethodCollector.i(26555);
      SetConversationTagResponseBody body = new SetConversationTagResponseBody(failed_conv_short_ids, settings, super.buildUnknownFields());
      MethodCollector.o(26555);
      return body;
    }
  }

  private static final class ProtoAdapter_SetConversationTagResponseBody extends ProtoAdapter<SetConversationTagResponseBody> {
    public ProtoAdapter_SetConversationTagResponseBody() {
      super(FieldEncoding.LENGTH_DELIMITED, SetConversationTagResponseBody.class);
    }

    @Override
    public int encodedSize(SetConversationTagResponseBody value) {
      return ProtoAdapter.INT64.asRepeated().encodedSizeWithTag(1, value.failed_conv_short_ids)
          + ConversationSettingInfo.ADAPTER.asRepeated().encodedSizeWithTag(2, value.settings)
          + value.unknownFields().size();
    }

    @Override
    public void encode(ProtoWriter writer, SetConversationTagResponseBody value) throws IOException {
      // Same field order as encodedSize; unknown-field bytes go last.
      ProtoAdapter.INT64.asRepeated().encodeWithTag(writer, 1, value.failed_conv_short_ids);
      ConversationSettingInfo.ADAPTER.asRepeated().encodeWithTag(writer, 2, value.settings);
      writer.writeBytes(value.unknownFields());
    }

    @Override
    public SetConversationTagResponseBody decode(ProtoReader reader) throws IOException {
      Builder builder = new Builder();
      long token = reader.beginMessage();
      // Each occurrence of tag 1 or 2 appends one element in wire order; -1 marks the end of this
      // message.
      for (int tag; (tag = reader.nextTag()) != -1;) {
        switch (tag) {
          case 1: builder.failed_conv_short_ids.add(ProtoAdapter.INT64.decode(reader)); break;
          // The nested message is read by its own adapter, which consumes exactly its
          // length-delimited bytes.
          case 2: builder.settings.add(ConversationSettingInfo.ADAPTER.decode(reader)); break;
          // Unknown tags are read by their peeked wire encoding and kept on the builder for
          // re-encoding.
          default: {
            FieldEncoding fieldEncoding = reader.peekFieldEncoding();
            Object value = fieldEncoding.rawProtoAdapter().decode(reader);
            builder.addUnknownField(tag, fieldEncoding, value);
          }
        }
      }
      reader.endMessage(token);
      return builder.buildBody();
    }

    @Override
    public SetConversationTagResponseBody redact(SetConversationTagResponseBody value) {
      Builder builder = value.newBuilder();
      Internal.redactElements(builder.settings, ConversationSettingInfo.ADAPTER);
      builder.clearUnknownFields();
      return builder.buildBody();
    }
  }
}
