/*
 * Holds a tag name, a map of string extras and a list of int64 conversation short ids as a Wire
 * protobuf message, with Gson names matching the proto field names. Instances are immutable: the
 * constructor stores unmodifiable copies of the map and list, and edits go through newBuilder,
 * which copies everything back into a mutable Builder. The nested adapter writes fields in tag
 * order 1, 2, 3 followed by any retained unknown bytes. Its decode fills a Builder tag by tag, and
 * build then insists that tag_name is set.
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
import java.util.Map;

public final class AddUserCustomTagMetaInfo extends Message<AddUserCustomTagMetaInfo, AddUserCustomTagMetaInfo.Builder> {
    /**
     * Set once during class initialization; every constructor passes it to super as the codec for
     * this type.
     */
    public static final ProtoAdapter<AddUserCustomTagMetaInfo> ADAPTER=new ProtoAdapter_AddUserCustomTagMetaInfo ();
    private static final long serialVersionUID=0L;
    @SerializedName ( "tag_name" )
    @WireField ( adapter="com.squareup.wire.ProtoAdapter#STRING", label=WireField.Label.REQUIRED, tag=1 )
    public final String tag_name;
    @SerializedName ( "ext" )
    @WireField ( adapter="com.squareup.wire.ProtoAdapter#STRING", keyAdapter="com.squareup.wire.ProtoAdapter#STRING", tag=2 )
    public final Map<String, String> ext;
    @SerializedName ( "init_conv_short_ids" )
    @WireField ( adapter="com.squareup.wire.ProtoAdapter#INT64", label=WireField.Label.REPEATED, tag=3 )
    public final List<Long> init_conv_short_ids;

    public AddUserCustomTagMetaInfo(String tag_name, Map<String, String> ext, List<Long> init_conv_short_ids){
       // Used when no unknown fields exist, so encoding adds no extra bytes after the known
       // fields.
       this(tag_name, ext, init_conv_short_ids, ByteString.EMPTY);
    }

    public AddUserCustomTagMetaInfo(String tag_name, Map<String, String> ext, List<Long> init_conv_short_ids, ByteString unknownFields){
       super(ADAPTER, unknownFields);
       this.tag_name=tag_name;
       // Copies are taken so later changes to a Builder's map or list cannot alter this instance;
       // a null map or list, or null entries in them, raise an exception instead of being stored.
       this.ext=Internal.immutableCopyOf("ext", ext);
       this.init_conv_short_ids=Internal.immutableCopyOf("init_conv_short_ids",init_conv_short_ids);
    }

    public Builder newBuilder() {
      Builder builder=new Builder();
      builder.tag_name=this.tag_name;
      // Gives the builder its own mutable copy, so edits on the builder leave this message
      // unchanged.
      builder.ext=Internal.copyOf("ext", this.ext);
      builder.init_conv_short_ids=Internal.copyOf("init_conv_short_ids",this.init_conv_short_ids);
      // Carrying unknown bytes over lets a message decoded from a newer schema re-encode without
      // losing them.
      builder.addUnknownFields(unknownFields());
      return builder;
    }

    public String toString() {
      return "AddUserCustomTagMetaInfo"+FieldsToString.INSTANCE.describe(this).toString();
    }

    /**
     * Fields are public and mutable; the constructor starts ext and init_conv_short_ids as empty
     * mutable collections so decode can add to them directly.
     */
    public static final class Builder extends com.squareup.wire.Message.Builder<AddUserCustomTagMetaInfo, Builder> {
        public String tag_name;

        public Map<String, String> ext;

        public List<Long> init_conv_short_ids;

        public Builder(){
           MethodCollector.i ( 26966 );
           this.ext=Internal.newMutableMap();
           this.init_conv_short_ids=Internal.newMutableList();
           MethodCollector.o ( 26966 );
        }

        public Builder tag_name(String tag_name) {
          this.tag_name=tag_name;
          return this;
        }

        public Builder ext(Map<String, String> ext) {
          // Rejects null keys or values; the map is kept by reference, so caller edits still show
          // up until build copies it.
          Internal.checkElementsNotNull(ext);
          this.ext=ext;
          return this;
        }

        public Builder init_conv_short_ids(List<Long> init_conv_short_ids) {
          Internal.checkElementsNotNull(init_conv_short_ids);
          this.init_conv_short_ids=init_conv_short_ids;
          return this;
        }

        public AddUserCustomTagMetaInfo build() {
          // tag_name is the only required field, so input lacking tag 1 fails here instead of
          // yielding a message with a null name; the map and list need no check because the
          // Builder constructor sets them.
          if (tag_name == null) {
            throw Internal.missingRequiredFields(tag_name, "tag_name");
          }
          return new AddUserCustomTagMetaInfo(tag_name, ext, init_conv_short_ids, super.buildUnknownFields());
        }
    }

    private static final class ProtoAdapter_AddUserCustomTagMetaInfo extends ProtoAdapter<AddUserCustomTagMetaInfo> {
        private final ProtoAdapter<Map<String, String>> ext;

        public ProtoAdapter_AddUserCustomTagMetaInfo(){
           super(FieldEncoding.LENGTH_DELIMITED, AddUserCustomTagMetaInfo.class);
           MethodCollector.i ( 27017 );
           // Built once per adapter; on the wire each map entry is its own tag-2 record holding
           // one key and one value.
           this.ext=newMapAdapter(ProtoAdapter.STRING, ProtoAdapter.STRING);
           MethodCollector.o ( 27017 );
        }

        public int encodedSize(AddUserCustomTagMetaInfo value) {
          MethodCollector.i ( 27115 );
          // Must equal the bytes encode writes; a null value or an empty map or list adds nothing,
          // so a message with only tag_name costs just that field plus unknownFields.
          int size=ProtoAdapter.STRING.encodedSizeWithTag(1, value.tag_name) + this.ext.encodedSizeWithTag(2, value.ext) + ProtoAdapter.INT64.asRepeated().encodedSizeWithTag(3, value.init_conv_short_ids) + value.unknownFields().size();
          MethodCollector.o ( 27115 );
          return size;
        }

        public void encode(ProtoWriter writer, AddUserCustomTagMetaInfo value) throws IOException {
          MethodCollector.i ( 27236 );
          ProtoAdapter.STRING.encodeWithTag(writer, 1, value.tag_name);
          this.ext.encodeWithTag(writer, 2, value.ext);
          ProtoAdapter.INT64.asRepeated().encodeWithTag(writer, 3, value.init_conv_short_ids);
          // Unknown fields always follow the known ones, whatever their original position.
          writer.writeBytes(value.unknownFields());
          MethodCollector.o ( 27236 );
        }

        public AddUserCustomTagMetaInfo decode(ProtoReader reader) throws IOException {
          MethodCollector.i ( 27286 );
          Builder builder=new Builder();
          long token=reader.beginMessage();
          int tag;
          while ((tag=reader.nextTag()) != -1) {
            switch (tag) {
              case 1:
                builder.tag_name(ProtoAdapter.STRING.decode(reader));
                break;
              case 2:
                // Each tag-2 record decodes to a one-entry map and putAll merges it, so if key "a"
                // appears twice the later value wins.
                builder.ext.putAll(this.ext.decode(reader));
                break;
              case 3:
                // One id is appended per value read, keeping wire order.
                builder.init_conv_short_ids.add(ProtoAdapter.INT64.decode(reader));
                break;
              default:
                FieldEncoding fieldEncoding=reader.peekFieldEncoding();
                // Unrecognized tags are kept with their original encoding so newBuilder and encode
                // can write them back.
                builder.addUnknownField(tag, fieldEncoding, fieldEncoding.rawProtoAdapter().decode(reader));
                break;
            }
          }
          reader.endMessage(token);
          // Throws here if no tag 1 appeared in the input.
          AddUserCustomTagMetaInfo build=builder.build();
          MethodCollector.o ( 27286 );
          return build;
        }

        public AddUserCustomTagMetaInfo redact(AddUserCustomTagMetaInfo value) {
          MethodCollector.i ( 27371 );
          Builder builder=value.newBuilder();
          // Only unknown fields are dropped, as no field here is marked for redaction.
          builder.clearUnknownFields();
          AddUserCustomTagMetaInfo build=builder.build();
          MethodCollector.o ( 27371 );
          return build;
        }
    }

}
