/*
 * Holds a required int64 tag_id and a repeated int64 failed_conversation_ids list as a Wire
 * protobuf message, with Gson names matching the proto field names. The constructor stores an
 * unmodifiable copy of the list, and newBuilder copies fields back into a mutable Builder for
 * edits. The nested adapter encodes tag 1, then tag 2, then unknown bytes, and decode rebuilds the
 * message through a Builder whose build rejects a missing tag_id.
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

public final class AddUserCustomTagMetaInfoResult extends Message<AddUserCustomTagMetaInfoResult, AddUserCustomTagMetaInfoResult.Builder> {
    /**
     * Assigned in the static block at the end of the class, during class initialization; each
     * constructor passes it to super as this type's codec.
     */
    public static final ProtoAdapter<AddUserCustomTagMetaInfoResult> ADAPTER;
    public static final Long DEFAULT_TAG_ID=0L;
    private static final long serialVersionUID=0L;
    @SerializedName ( "tag_id" )
    @WireField ( adapter="com.squareup.wire.ProtoAdapter#INT64", label=WireField.Label.REQUIRED, tag=1 )
    public final Long tag_id;
    @SerializedName ( "failed_conversation_ids" )
    @WireField ( adapter="com.squareup.wire.ProtoAdapter#INT64", label=WireField.Label.REPEATED, tag=2 )
    public final List<Long> failed_conversation_ids;

    public AddUserCustomTagMetaInfoResult(Long tag_id, List<Long> failed_conversation_ids){
       this(tag_id, failed_conversation_ids, ByteString.EMPTY);
    }

    public AddUserCustomTagMetaInfoResult(Long tag_id, List<Long> failed_conversation_ids, ByteString unknownFields){
       super(ADAPTER, unknownFields);
       this.tag_id=tag_id;
       // Null lists or null elements raise an exception; the copy keeps later builder edits from
       // reaching this instance.
       this.failed_conversation_ids=Internal.immutableCopyOf("failed_conversation_ids",failed_conversation_ids);
    }

    public Builder newBuilder() {
      Builder builder=new Builder();
      builder.tag_id=this.tag_id;
      // Mutable copy, so builder changes do not affect this message.
      builder.failed_conversation_ids=Internal.copyOf("failed_conversation_ids", this.failed_conversation_ids);
      // Keeps unknown bytes so re-encoding preserves fields this schema does not name.
      builder.addUnknownFields(unknownFields());
      return builder;
    }

    public String toString() {
      return "AddUserCustomTagMetaInfoResult"+FieldsToString.INSTANCE.describe(this).toString();
    }

    public static final class Builder extends com.squareup.wire.Message.Builder<AddUserCustomTagMetaInfoResult, Builder> {
        /**
         * Boxed so that null can mean "not set", which build checks.
         */
        public Long tag_id;

        public List<Long> failed_conversation_ids;

        public Builder(){
           MethodCollector.i ( 27020 );
           // Only the list is pre-created, so decode can append ids; tag_id stays null until tag 1
           // is read or set.
           this.failed_conversation_ids=Internal.newMutableList();
           MethodCollector.o ( 27020 );
        }

        public Builder tag_id(Long tag_id) {
          this.tag_id=tag_id;
          return this;
        }

        public Builder failed_conversation_ids(List<Long> failed_conversation_ids) {
          // Rejects null elements and keeps the caller's list by reference until build copies it.
          Internal.checkElementsNotNull(failed_conversation_ids);
          this.failed_conversation_ids=failed_conversation_ids;
          return this;
        }

        public AddUserCustomTagMetaInfoResult build() {
          // Only null is tested, so an explicit tag_id of 0 passes while a missing tag 1 throws.
          if (tag_id == null) {
            throw Internal.missingRequiredFields(tag_id, "tag_id");
          }
          return new AddUserCustomTagMetaInfoResult(tag_id, failed_conversation_ids, super.buildUnknownFields());
        }
    }

    private static final class ProtoAdapter_AddUserCustomTagMetaInfoResult extends ProtoAdapter<AddUserCustomTagMetaInfoResult> {
        public ProtoAdapter_AddUserCustomTagMetaInfoResult(){
           super(FieldEncoding.LENGTH_DELIMITED, AddUserCustomTagMetaInfoResult.class);
        }

        public int encodedSize(AddUserCustomTagMetaInfoResult value) {
          // Must match encode byte for byte; for example tag_id 5 alone costs 1 key byte plus 1
          // varint byte, 2 bytes, while a negative id costs 10 varint bytes, and an empty list
          // adds nothing.
          return ProtoAdapter.INT64.encodedSizeWithTag(1, value.tag_id) + ProtoAdapter.INT64.asRepeated().encodedSizeWithTag(2, value.failed_conversation_ids) + value.unknownFields().size();
        }

        public void encode(ProtoWriter writer, AddUserCustomTagMetaInfoResult value) throws IOException {
          ProtoAdapter.INT64.encodeWithTag(writer, 1, value.tag_id);
          ProtoAdapter.INT64.asRepeated().encodeWithTag(writer, 2, value.failed_conversation_ids);
          // Unknown bytes are written last, after both known fields.
          writer.writeBytes(value.unknownFields());
        }

        public AddUserCustomTagMetaInfoResult decode(ProtoReader reader) throws IOException {
          Builder builder=new Builder();
          long token=reader.beginMessage();
          int tag;
          // nextTag returns -1 once the message's bytes are used up.
          while ((tag=reader.nextTag()) != -1) {
            switch (tag) {
              case 1:
                builder.tag_id(ProtoAdapter.INT64.decode(reader));
                break;
              case 2:
                // Each tag-2 value appends one id in wire order; repeats are kept, not merged.
                builder.failed_conversation_ids.add(ProtoAdapter.INT64.decode(reader));
                break;
              default:
                FieldEncoding fieldEncoding=reader.peekFieldEncoding();
                // Unrecognized tags are stored with their encoding so they survive a later encode.
                builder.addUnknownField(tag, fieldEncoding, fieldEncoding.rawProtoAdapter().decode(reader));
                break;
            }
          }
          reader.endMessage(token);
          return builder.build();
        }

        public AddUserCustomTagMetaInfoResult redact(AddUserCustomTagMetaInfoResult value) {
          Builder builder=value.newBuilder();
          // Unknown fields are the only thing removed, as neither field is marked for redaction.
          builder.clearUnknownFields();
          return builder.build();
        }
    }

    static {
       // Runs once at class load, giving ADAPTER its single instance.
       ADAPTER=new ProtoAdapter_AddUserCustomTagMetaInfoResult();
    }

}
