/*
 * Carries an update to one of a user's custom tags: the tag id, which must be present, an optional
 * new name, and two string-to-string maps of extension entries, one to insert or update and one to
 * delete. Messages are immutable, while the Builder holds mutable maps that decode fills entry by
 * entry. build() checks tag_id before creating the message. The nested adapter encodes and decodes
 * by tag numbers 1 to 4, using one map adapter per map field, and Gson names mirror the proto
 * names for JSON. Paired MethodCollector.i and MethodCollector.o calls with matching numbers wrap
 * several method bodies.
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
import java.util.Map;

/**
 * 更新用户自定义标签meta信息
 */
public final class UpdateUserCustomTagMetaInfo extends Message<UpdateUserCustomTagMetaInfo, UpdateUserCustomTagMetaInfo.Builder> {
  public static final ProtoAdapter<UpdateUserCustomTagMetaInfo> ADAPTER = new ProtoAdapter_UpdateUserCustomTagMetaInfo();

  private static final long serialVersionUID = 0L;

  /**
   * This default is not applied anywhere in this class; a missing tag_id makes build() throw
   * instead of falling back to 0.
   */
  public static final Long DEFAULT_TAG_ID = 0L;

  /**
   * 标签id(必填)
   */
  @SerializedName("tag_id")
  @WireField(
      tag = 1,
      adapter = "com.squareup.wire.ProtoAdapter#INT64",
      label = WireField.Label.REQUIRED
  )
  public final Long tag_id;

  /**
   * 标签名(选填)
   */
  @SerializedName("tag_name")
  @WireField(
      tag = 2,
      adapter = "com.squareup.wire.ProtoAdapter#STRING"
  )
  public final String tag_name;

  /**
   * 标签meta信息(选填、插入/更新扩展数据)
   */
  @SerializedName("upsert_ext")
  @WireField(
      tag = 3,
      keyAdapter = "com.squareup.wire.ProtoAdapter#STRING",
      adapter = "com.squareup.wire.ProtoAdapter#STRING"
  )
  public final Map<String, String> upsert_ext;

  /**
   * 标签meta信息(选填、删除扩展数据)
   */
  @SerializedName("delete_ext")
  @WireField(
      tag = 4,
      keyAdapter = "com.squareup.wire.ProtoAdapter#STRING",
      adapter = "com.squareup.wire.ProtoAdapter#STRING"
  )
  public final Map<String, String> delete_ext;

  public UpdateUserCustomTagMetaInfo(Long tag_id, String tag_name, Map<String, String> upsert_ext, Map<String, String> delete_ext) {
    this(tag_id, tag_name, upsert_ext, delete_ext, ByteString.EMPTY);
  }

  /**
   * Both maps are stored as immutable copies, so later changes to the caller's or a builder's maps
   * do not reach this message.
   */
  public UpdateUserCustomTagMetaInfo(Long tag_id, String tag_name, Map<String, String> upsert_ext, Map<String, String> delete_ext, ByteString unknownFields) {
    super(ADAPTER, unknownFields);
    this.tag_id = tag_id;
    this.tag_name = tag_name;
    this.upsert_ext = Internal.immutableCopyOf("upsert_ext", upsert_ext);
    this.delete_ext = Internal.immutableCopyOf("delete_ext", delete_ext);
  }

  /**
   * Gives the builder mutable copies of both maps, so putting entries into them leaves this
   * message unchanged.
   */
  @Override
  public Builder newBuilder() {
    Builder builder = new Builder();
    builder.tag_id = tag_id;
    builder.tag_name = tag_name;
    builder.upsert_ext = Internal.copyOf("upsert_ext", upsert_ext);
    builder.delete_ext = Internal.copyOf("delete_ext", delete_ext);
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  @Override
  public String toString() {
    return "UpdateUserCustomTagMetaInfo" + FieldsToString.INSTANCE.describe(this).toString();
  }

  public static final class Builder extends Message.Builder<UpdateUserCustomTagMetaInfo, Builder> {
    public Long tag_id;

    public String tag_name;

    public Map<String, String> upsert_ext;

    public Map<String, String> delete_ext;

    /**
     * The maps start empty rather than null, which decode needs because it calls putAll on them
     * directly.
     */
    public Builder() {
      MethodCollector.i(26256);
      upsert_ext = Internal.newMutableMap();
      delete_ext = Internal.newMutableMap();
      MethodCollector.o(26256);
    }

    /**
     * 标签id(必填)
     */
    public Builder tag_id(Long tag_id) {
      this.tag_id = tag_id;
      return this;
    }

    /**
     * 标签名(选填)
     */
    public Builder tag_name(String tag_name) {
      this.tag_name = tag_name;
      return this;
    }

    /**
     * 标签meta信息(选填、插入/更新扩展数据)
     */
    public Builder upsert_ext(Map<String, String> upsert_ext) {
      // Rejects null keys or values up front. The map is kept by reference, not copied, so changes
      // the caller makes later still show up until build() copies it.
      Internal.checkElementsNotNull(upsert_ext);
      this.upsert_ext = upsert_ext;
      return this;
    }

    /**
     * 标签meta信息(选填、删除扩展数据)
     */
    public Builder delete_ext(Map<String, String> delete_ext) {
      // Same null check as upsert_ext. The whole map is replaced, so any entries added to the
      // previous one are discarded.
      Internal.checkElementsNotNull(delete_ext);
      this.delete_ext = delete_ext;
      return this;
    }

    @Override
    public UpdateUserCustomTagMetaInfo build() {
      // tag_id is the only required field. Without it, build() throws the exception that
      // Internal.missingRequiredFields returns naming tag_id. Because decode ends with build(),
      // decoding bytes with no tag 1 fails as well.
      if (tag_id == null) {
        throw Internal.missingRequiredFields(tag_id, "tag_id");
      }
      return new UpdateUserCustomTagMetaInfo(tag_id, tag_name, upsert_ext, delete_ext, super.buildUnknownFields());
    }
  }

  private static final class ProtoAdapter_UpdateUserCustomTagMetaInfo extends ProtoAdapter<UpdateUserCustomTagMetaInfo> {
    /**
     * One map adapter per map field, created once in the constructor; each one writes a map as a
     * run of separately tagged key/value entries under that field's tag.
     */
    private final ProtoAdapter<Map<String, String>> upsert_ext;

    private final ProtoAdapter<Map<String, String>> delete_ext;

    public ProtoAdapter_UpdateUserCustomTagMetaInfo() {
      super(FieldEncoding.LENGTH_DELIMITED, UpdateUserCustomTagMetaInfo.class);
      MethodCollector.i(26264);
      upsert_ext = ProtoAdapter.newMapAdapter(ProtoAdapter.STRING, ProtoAdapter.STRING);
      delete_ext = ProtoAdapter.newMapAdapter(ProtoAdapter.STRING, ProtoAdapter.STRING);
      MethodCollector.o(26264);
    }

    @Override
    public int encodedSize(UpdateUserCustomTagMetaInfo value) {
      MethodCollector.i(26351);
      // tag_id 7 costs 2 bytes (key 8 and one varint byte). An empty map adds nothing, and each
      // map entry costs its own key, length and encoded key/value pair.
      int size = ProtoAdapter.INT64.encodedSizeWithTag(1, value.tag_id)
          + ProtoAdapter.STRING.encodedSizeWithTag(2, value.tag_name)
          + upsert_ext.encodedSizeWithTag(3, value.upsert_ext)
          + delete_ext.encodedSizeWithTag(4, value.delete_ext)
          + value.unknownFields().size();
      MethodCollector.o(26351);
      return size;
    }

    @Override
    public void encode(ProtoWriter writer, UpdateUserCustomTagMetaInfo value) throws IOException {
      MethodCollector.i(26441);
      ProtoAdapter.INT64.encodeWithTag(writer, 1, value.tag_id);
      ProtoAdapter.STRING.encodeWithTag(writer, 2, value.tag_name);
      upsert_ext.encodeWithTag(writer, 3, value.upsert_ext);
      delete_ext.encodeWithTag(writer, 4, value.delete_ext);
      writer.writeBytes(value.unknownFields());
      MethodCollector.o(26441);
    }

    @Override
    public UpdateUserCustomTagMetaInfo decode(ProtoReader reader) throws IOException {
      MethodCollector.i(26523);
      Builder builder = new Builder();
      long token = reader.beginMessage();
      for (int tag; (tag = reader.nextTag()) != -1;) {
        switch (tag) {
          case 1: builder.tag_id(ProtoAdapter.INT64.decode(reader)); break;
          case 2: builder.tag_name(ProtoAdapter.STRING.decode(reader)); break;
          // Each map entry arrives as its own tag-3 or tag-4 record and decodes to a one-entry
          // map, so putAll accumulates the entries; if a key repeats, the later value wins.
          case 3: builder.upsert_ext.putAll(upsert_ext.decode(reader)); break;
          case 4: builder.delete_ext.putAll(delete_ext.decode(reader)); break;
          // Unknown tags are kept as raw values, so they are written back unchanged on re-encode.
          default: {
            FieldEncoding fieldEncoding = reader.peekFieldEncoding();
            Object value = fieldEncoding.rawProtoAdapter().decode(reader);
            builder.addUnknownField(tag, fieldEncoding, value);
          }
        }
      }
      reader.endMessage(token);
      // If no tag 1 was read, the exception is thrown here, after endMessage has already run.
      UpdateUserCustomTagMetaInfo info = builder.build();
      MethodCollector.o(26523);
      return info;
    }

    @Override
    public UpdateUserCustomTagMetaInfo redact(UpdateUserCustomTagMetaInfo value) {
      MethodCollector.i(26608);
      // No field is redacted; only unknown fields are dropped. build() still needs tag_id, which
      // any message built earlier already has.
      Builder builder = value.newBuilder();
      builder.clearUnknownFields();
      UpdateUserCustomTagMetaInfo info = builder.build();
      MethodCollector.o(26608);
      return info;
    }
  }
}
