/*
 * Defines an immutable Wire protobuf message for one conversation, identified by its string id,
 * int type and long short id, plus a repeated list of server message ids. Messages are made
 * through the nested Builder or the constructors. The private adapter writes tags 1 to 4 in order
 * and then any preserved unknown bytes. Decoding feeds each tag into a fresh Builder and ends with
 * build(). newBuilder() copies a message back into a mutable Builder, and redact() uses that copy
 * to strip unknown fields. The Gson names match the proto field names, so JSON and wire forms use
 * the same keys.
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

public final class GetMessagesByIdListRequestBody extends Message<GetMessagesByIdListRequestBody, GetMessagesByIdListRequestBody.Builder> {
  private static final long serialVersionUID = 0L;
  
  public static final ProtoAdapter<GetMessagesByIdListRequestBody> ADAPTER = new ProtoAdapter_GetMessagesByIdListRequestBody();
  
  public static final Integer DEFAULT_CONVERSATION_TYPE = Integer.valueOf(0);
  
  public static final Long DEFAULT_CONVERSATION_SHORT_ID = Long.valueOf(0L);
  
  @SerializedName("conversation_id")
  @WireField(tag = 1, adapter = "com.squareup.wire.ProtoAdapter#STRING")
  public final String conversation_id;
  
  @SerializedName("conversation_type")
  @WireField(tag = 2, adapter = "com.squareup.wire.ProtoAdapter#INT32")
  public final Integer conversation_type;
  
  @SerializedName("conversation_short_id")
  @WireField(tag = 3, adapter = "com.squareup.wire.ProtoAdapter#INT64")
  public final Long conversation_short_id;
  
  @SerializedName("server_message_id_list")
  @WireField(tag = 4, adapter = "com.squareup.wire.ProtoAdapter#INT64", label = WireField.Label.REPEATED)
  public final List<Long> server_message_id_list;
  
  public GetMessagesByIdListRequestBody(String conversation_id, Integer conversation_type, Long conversation_short_id, List<Long> server_message_id_list) {
    // Builds a body with no unknown fields by passing ByteString.EMPTY.
    this(conversation_id, conversation_type, conversation_short_id, server_message_id_list, ByteString.EMPTY);
  }
  
  public GetMessagesByIdListRequestBody(String conversation_id, Integer conversation_type, Long conversation_short_id, List<Long> server_message_id_list, ByteString unknownFields) {
    super(ADAPTER, unknownFields);
    this.conversation_id = conversation_id;
    this.conversation_type = conversation_type;
    this.conversation_short_id = conversation_short_id;
    // Internal.immutableCopyOf fixes the list for this message, so later changes to a Builder's
    // list do not show through this field.
    this.server_message_id_list = Internal.immutableCopyOf("server_message_id_list", server_message_id_list);
  }
  
  @Override
  public Builder newBuilder() {
    Builder builder = new Builder();
    builder.conversation_id = this.conversation_id;
    builder.conversation_type = this.conversation_type;
    builder.conversation_short_id = this.conversation_short_id;
    // The builder gets its own mutable copy, so adding ids to it cannot alter this message or its
    // immutable list.
    builder.server_message_id_list = Internal.copyOf("server_message_id_list", this.server_message_id_list);
    builder.addUnknownFields(unknownFields());
    return builder;
  }
  
  @Override
  public String toString() {
    return "GetMessagesByIdListRequestBody" + FieldsToString.INSTANCE.describe(this).toString();
  }
  
  public static final class Builder extends Message.Builder<GetMessagesByIdListRequestBody, Builder> {
    public String conversation_id;
    
    public Integer conversation_type;
    
    public Long conversation_short_id;
    
    public List<Long> server_message_id_list;
    
    public Builder() {
      MethodCollector.i(26681);
      // The list starts empty and mutable so that decode() can append each repeated entry straight
      // onto it without calling the setter.
      this.server_message_id_list = Internal.newMutableList();
      MethodCollector.o(26681);
    }
    
    public Builder conversation_id(String conversation_id) {
      this.conversation_id = conversation_id;
      return this;
    }
    
    public Builder conversation_type(Integer conversation_type) {
      this.conversation_type = conversation_type;
      return this;
    }
    
    public Builder conversation_short_id(Long conversation_short_id) {
      this.conversation_short_id = conversation_short_id;
      return this;
    }
    
    public Builder server_message_id_list(List<Long> server_message_id_list) {
      // Null elements are rejected here, but the list is stored by reference, so changes the
      // caller makes to it before build() are carried into the message.
      Internal.checkElementsNotNull(server_message_id_list);
      this.server_message_id_list = server_message_id_list;
      return this;
    }
    
    @Override
    public GetMessagesByIdListRequestBody build() {
      // No field is checked for presence, so any scalar left unset reaches the message as null;
      // unknown fields gathered by addUnknownField or addUnknownFields are passed along.
      return new GetMessagesByIdListRequestBody(this.conversation_id, this.conversation_type, this.conversation_short_id, this.server_message_id_list, super.buildUnknownFields());
    }
  }
  
  private static final class ProtoAdapter_GetMessagesByIdListRequestBody extends ProtoAdapter<GetMessagesByIdListRequestBody> {
    public ProtoAdapter_GetMessagesByIdListRequestBody() {
      super(FieldEncoding.LENGTH_DELIMITED, GetMessagesByIdListRequestBody.class);
    }
    
    @Override
    public int encodedSize(GetMessagesByIdListRequestBody value) {
      // The size must equal what encode() writes, including the unknown bytes, because an
      // enclosing message uses it for the length prefix.
      return ProtoAdapter.STRING.encodedSizeWithTag(1, value.conversation_id) + ProtoAdapter.INT32.encodedSizeWithTag(2, value.conversation_type) + ProtoAdapter.INT64.encodedSizeWithTag(3, value.conversation_short_id) + ProtoAdapter.INT64.asRepeated().encodedSizeWithTag(4, value.server_message_id_list) + value.unknownFields().size();
    }
    
    @Override
    public void encode(ProtoWriter writer, GetMessagesByIdListRequestBody value) throws IOException {
      ProtoAdapter.STRING.encodeWithTag(writer, 1, value.conversation_id);
      ProtoAdapter.INT32.encodeWithTag(writer, 2, value.conversation_type);
      ProtoAdapter.INT64.encodeWithTag(writer, 3, value.conversation_short_id);
      // asRepeated() writes every id with its own tag 4, so a list of [5, 7] produces two tagged
      // entries instead of one packed block.
      ProtoAdapter.INT64.asRepeated().encodeWithTag(writer, 4, value.server_message_id_list);
      // Unknown fields read during decode are written back unchanged after the known ones, so a
      // round trip keeps data this class does not model.
      writer.writeBytes(value.unknownFields());
    }
    
    @Override
    public GetMessagesByIdListRequestBody decode(ProtoReader reader) throws IOException {
      GetMessagesByIdListRequestBody.Builder builder = new GetMessagesByIdListRequestBody.Builder();
      // The token from beginMessage must be handed to endMessage once nextTag() returns -1, which
      // marks the end of this message's bytes.
      long token = reader.beginMessage();
      while (true) {
        int tag = reader.nextTag();
        if (tag != -1) {
          switch (tag) {
            case 1:
              builder.conversation_id(ProtoAdapter.STRING.decode(reader));
              break;
            case 2:
              builder.conversation_type(ProtoAdapter.INT32.decode(reader));
              break;
            case 3:
              builder.conversation_short_id(ProtoAdapter.INT64.decode(reader));
              break;
            case 4:
              // Each occurrence of tag 4 appends one id, so ids keep their wire order and repeated
              // tags add up instead of replacing one another.
              builder.server_message_id_list.add(ProtoAdapter.INT64.decode(reader));
              break;
            default:
              // For a tag this class does not know, the wire encoding is peeked so the matching
              // raw adapter can read exactly that value, which is then kept as an unknown field.
              FieldEncoding fieldEncoding = reader.peekFieldEncoding();
              builder.addUnknownField(tag, fieldEncoding, fieldEncoding.rawProtoAdapter().decode(reader));
              break;
          } 
          continue;
        } 
        break;
      } 
      reader.endMessage(token);
      return builder.build();
    }
    
    @Override
    public GetMessagesByIdListRequestBody redact(GetMessagesByIdListRequestBody value) {
      GetMessagesByIdListRequestBody.Builder builder = value.newBuilder();
      // None of the declared fields is marked redacted, so redaction only drops the unknown bytes
      // and keeps every other value.
      builder.clearUnknownFields();
      return builder.build();
    }
  }
}
