/*
 * Defines the Wire protobuf response message that carries a repeated list of MessageInfo entries
 * under tag 1. It follows the same pattern as the request body: an immutable message, a mutable
 * Builder, and a private adapter for size, encode, decode and redact. The Builder's build()
 * delegates to buildBody(), while the adapter's decode and redact call buildBody() directly. Calls
 * to MethodCollector i and o wrap the builder constructor, the setter and both build methods.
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

public final class GetMessagesByIdListResponseBody extends Message<GetMessagesByIdListResponseBody, GetMessagesByIdListResponseBody.Builder> {
  private static final long serialVersionUID = 0L;
  
  public static final ProtoAdapter<GetMessagesByIdListResponseBody> ADAPTER = new ProtoAdapter_GetMessagesByIdListResponseBody();
  
  @SerializedName("msg_info_list")
  @WireField(tag = 1, adapter = "com.bytedance.im.core.proto.MessageInfo#ADAPTER", label = WireField.Label.REPEATED)
  public final List<MessageInfo> msg_info_list;
  
  public GetMessagesByIdListResponseBody(List<MessageInfo> msg_info_list) {
    this(msg_info_list, ByteString.EMPTY);
  }
  
  public GetMessagesByIdListResponseBody(List<MessageInfo> msg_info_list, ByteString unknownFields) {
    super(ADAPTER, unknownFields);
    // The entry list is fixed at construction, so a Builder reused after build() cannot change a
    // message it already produced.
    this.msg_info_list = Internal.immutableCopyOf("msg_info_list", msg_info_list);
  }
  
  @Override
  public Builder newBuilder() {
    Builder builder = new Builder();
    // newBuilder hands over a mutable copy, which lets redact() rewrite the entries without
    // touching the original message.
    builder.msg_info_list = Internal.copyOf("msg_info_list", this.msg_info_list);
    builder.addUnknownFields(unknownFields());
    return builder;
  }
  
  @Override
  public String toString() {
    return "GetMessagesByIdListResponseBody" + FieldsToString.INSTANCE.describe(this).toString();
  }
  
  public static final class Builder extends Message.Builder<GetMessagesByIdListResponseBody, Builder> {
    public List<MessageInfo> msg_info_list;
    
    public Builder() {
      MethodCollector.i(26674);
      // An empty mutable list lets decode() append each MessageInfo as its tag is read.
      this.msg_info_list = Internal.newMutableList();
      MethodCollector.o(26674);
    }
    
    public Builder msg_info_list(List<MessageInfo> msg_info_list) {
      MethodCollector.i(26743);
      // Null entries are refused, but the caller's list is kept by reference rather than copied.
      Internal.checkElementsNotNull(msg_info_list);
      this.msg_info_list = msg_info_list;
      MethodCollector.o(26743);
      return this;
    }
    
    @Override
    public GetMessagesByIdListResponseBody build() {
      MethodCollector.i(26837);
      // build() and buildBody() produce the same result, and the adapter calls buildBody()
      // directly.
      GetMessagesByIdListResponseBody getMessagesByIdListResponseBody = buildBody();
      MethodCollector.o(26837);
      return getMessagesByIdListResponseBody;
    }
    
    public GetMessagesByIdListResponseBody buildBody() {
      MethodCollector.i(26817);
      GetMessagesByIdListResponseBody getMessagesByIdListResponseBody = new GetMessagesByIdListResponseBody(this.msg_info_list, super.buildUnknownFields());
      MethodCollector.o(26817);
      return getMessagesByIdListResponseBody;
    }
  }
  
  private static final class ProtoAdapter_GetMessagesByIdListResponseBody extends ProtoAdapter<GetMessagesByIdListResponseBody> {
    public ProtoAdapter_GetMessagesByIdListResponseBody() {
      super(FieldEncoding.LENGTH_DELIMITED, GetMessagesByIdListResponseBody.class);
    }
    
    @Override
    public int encodedSize(GetMessagesByIdListResponseBody value) {
      // Each MessageInfo adds its own tagged, length-prefixed size, and the sum must match what
      // encode() writes.
      return MessageInfo.ADAPTER.asRepeated().encodedSizeWithTag(1, value.msg_info_list) + value.unknownFields().size();
    }
    
    @Override
    public void encode(ProtoWriter writer, GetMessagesByIdListResponseBody value) throws IOException {
      MessageInfo.ADAPTER.asRepeated().encodeWithTag(writer, 1, value.msg_info_list);
      writer.writeBytes(value.unknownFields());
    }
    
    @Override
    public GetMessagesByIdListResponseBody decode(ProtoReader reader) throws IOException {
      GetMessagesByIdListResponseBody.Builder builder = new GetMessagesByIdListResponseBody.Builder();
      long token = reader.beginMessage();
      while (true) {
        int tag = reader.nextTag();
        if (tag != -1) {
          switch (tag) {
            case 1:
              // Each tag 1 value is decoded by MessageInfo.ADAPTER as one nested message and added
              // in wire order, so three tag 1 entries give a list of three.
              builder.msg_info_list.add(MessageInfo.ADAPTER.decode(reader));
              break;
            default:
              FieldEncoding fieldEncoding = reader.peekFieldEncoding();
              // Tags other than 1 are read with the raw adapter for their encoding and kept, so
              // encode() writes them back after the list.
              builder.addUnknownField(tag, fieldEncoding, fieldEncoding.rawProtoAdapter().decode(reader));
              break;
          } 
          continue;
        } 
        break;
      } 
      reader.endMessage(token);
      return builder.buildBody();
    }
    
    @Override
    public GetMessagesByIdListResponseBody redact(GetMessagesByIdListResponseBody value) {
      GetMessagesByIdListResponseBody.Builder builder = value.newBuilder();
      // Redaction works on the builder's copy, replacing each entry with MessageInfo.ADAPTER's
      // redacted form before the unknown fields are cleared.
      Internal.redactElements(builder.msg_info_list, MessageInfo.ADAPTER);
      builder.clearUnknownFields();
      return builder.buildBody();
    }
  }
}
