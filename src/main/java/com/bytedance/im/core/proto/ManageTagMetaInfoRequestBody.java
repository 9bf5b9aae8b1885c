/*
 * Carries a batch of tag metadata changes as a Wire protobuf message: entries to add (tag 1), tag
 * ids to delete (tag 2) and entries to update (tag 3), each a repeated field, plus unrecognised
 * fields kept as raw bytes. The message stores unmodifiable copies of its lists, and newBuilder
 * hands back mutable copies that can be edited and rebuilt. Builder.build and the adapter's decode
 * and redact all end in buildBody, which passes the builder's lists and collected unknown bytes to
 * the constructor. The adapter writes the three lists in tag order, then the unknown bytes.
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

public final class ManageTagMetaInfoRequestBody extends Message<ManageTagMetaInfoRequestBody, ManageTagMetaInfoRequestBody.Builder> {
    public static final ProtoAdapter<ManageTagMetaInfoRequestBody> ADAPTER = new ProtoAdapter_ManageTagMetaInfoRequestBody();

    private static final long serialVersionUID = 0L;

    /**
     * Each element is written with AddUserCustomTagMetaInfo's own adapter as a separate
     * length-delimited tag-1 entry.
     */
    @SerializedName("add_tag_meta_infos")
    @WireField(
        tag = 1,
        adapter = "com.bytedance.im.core.proto.AddUserCustomTagMetaInfo#ADAPTER",
        label = WireField.Label.REPEATED
    )
    public final List<AddUserCustomTagMetaInfo> add_tag_meta_infos;

    /**
     * Repeated but not packed, so each id is written with its own tag-2 key followed by its
     * varint.
     */
    @SerializedName("delete_tag_ids")
    @WireField(
        tag = 2,
        adapter = "com.squareup.wire.ProtoAdapter#INT64",
        label = WireField.Label.REPEATED
    )
    public final List<Long> delete_tag_ids;

    @SerializedName("update_tag_meta_infos")
    @WireField(
        tag = 3,
        adapter = "com.bytedance.im.core.proto.UpdateUserCustomTagMetaInfo#ADAPTER",
        label = WireField.Label.REPEATED
    )
    public final List<UpdateUserCustomTagMetaInfo> update_tag_meta_infos;

    public ManageTagMetaInfoRequestBody(List<AddUserCustomTagMetaInfo> add_tag_meta_infos, List<Long> delete_tag_ids, List<UpdateUserCustomTagMetaInfo> update_tag_meta_infos) {
        this(add_tag_meta_infos, delete_tag_ids, update_tag_meta_infos, ByteString.EMPTY);
    }

    /**
     * immutableCopyOf rejects a null list, so callers must pass an empty list instead. The stored
     * list is an unmodifiable copy, so later changes to the argument do not reach the message.
     */
    public ManageTagMetaInfoRequestBody(List<AddUserCustomTagMetaInfo> add_tag_meta_infos, List<Long> delete_tag_ids, List<UpdateUserCustomTagMetaInfo> update_tag_meta_infos, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.add_tag_meta_infos = Internal.immutableCopyOf("add_tag_meta_infos", add_tag_meta_infos);
        this.delete_tag_ids = Internal.immutableCopyOf("delete_tag_ids", delete_tag_ids);
        this.update_tag_meta_infos = Internal.immutableCopyOf("update_tag_meta_infos", update_tag_meta_infos);
    }

    @Override
    public Builder newBuilder() {
        Builder builder = new Builder();
        // copyOf gives the builder fresh mutable lists, so edits made through the builder leave
        // this message unchanged.
        builder.add_tag_meta_infos = Internal.copyOf("add_tag_meta_infos", add_tag_meta_infos);
        builder.delete_tag_ids = Internal.copyOf("delete_tag_ids", delete_tag_ids);
        builder.update_tag_meta_infos = Internal.copyOf("update_tag_meta_infos", update_tag_meta_infos);
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    @Override
    public String toString() {
        return "ManageTagMetaInfoRequestBody" + FieldsToString.INSTANCE.describe(this).toString();
    }

    public static final class Builder extends Message.Builder<ManageTagMetaInfoRequestBody, Builder> {
        public List<AddUserCustomTagMetaInfo> add_tag_meta_infos;

        public List<Long> delete_tag_ids;

        public List<UpdateUserCustomTagMetaInfo> update_tag_meta_infos;

        /**
         * The lists start empty and mutable because decode appends to them directly with add
         * instead of using the setters.
         */
        public Builder() {
            MethodCollector.i(26602);
            this.add_tag_meta_infos = Internal.newMutableList();
            this.delete_tag_ids = Internal.newMutableList();
            this.update_tag_meta_infos = Internal.newMutableList();
            MethodCollector.o(26602);
        }

        /**
         * checkElementsNotNull rejects a list holding a null element before it is stored. The list
         * is kept by reference, not copied, until the constructor copies it at build time.
         */
        public Builder add_tag_meta_infos(List<AddUserCustomTagMetaInfo> add_tag_meta_infos) {
            MethodCollector.i(26680);
            Internal.checkElementsNotNull(add_tag_meta_infos);
            this.add_tag_meta_infos = add_tag_meta_infos;
            MethodCollector.o(26680);
            return this;
        }

        /**
         * Same rule as the other setters: no null ids, and the caller's list is held until build
         * copies it.
         */
        public Builder delete_tag_ids(List<Long> delete_tag_ids) {
            MethodCollector.i(26691);
            Internal.checkElementsNotNull(delete_tag_ids);
            this.delete_tag_ids = delete_tag_ids;
            MethodCollector.o(26691);
            return this;
        }

        public Builder update_tag_meta_infos(List<UpdateUserCustomTagMetaInfo> update_tag_meta_infos) {
            MethodCollector.i(26757);
            Internal.checkElementsNotNull(update_tag_meta_infos);
            this.update_tag_meta_infos = update_tag_meta_infos;
            MethodCollector.o(26757);
            return this;
        }

        /**
         * Does the same work as buildBody, which decode and redact call directly.
         */
        @Override
        public ManageTagMetaInfoRequestBody build() {
            MethodCollector.i(26832);
            ManageTagMetaInfoRequestBody manageTagMetaInfoRequestBody = buildBody();
            MethodCollector.o(26832);
            return manageTagMetaInfoRequestBody;
        }

        public ManageTagMetaInfoRequestBody buildBody() {
            MethodCollector.i(26824);
            ManageTagMetaInfoRequestBody manageTagMetaInfoRequestBody = new ManageTagMetaInfoRequestBody(add_tag_meta_infos, delete_tag_ids, update_tag_meta_infos, super.buildUnknownFields());
            MethodCollector.o(26824);
            return manageTagMetaInfoRequestBody;
        }
    }

    private static final class ProtoAdapter_ManageTagMetaInfoRequestBody extends ProtoAdapter<ManageTagMetaInfoRequestBody> {
        public ProtoAdapter_ManageTagMetaInfoRequestBody() {
            super(FieldEncoding.LENGTH_DELIMITED, ManageTagMetaInfoRequestBody.class);
        }

        @Override
        public int encodedSize(ManageTagMetaInfoRequestBody value) {
            // An empty list adds 0 bytes. Example: delete_tag_ids [7, 200] costs 1 key byte plus 1
            // varint byte for 7, and 1 key byte plus 2 varint bytes for 200, so 5 bytes for tag 2.
            return AddUserCustomTagMetaInfo.ADAPTER.asRepeated().encodedSizeWithTag(1, value.add_tag_meta_infos) + ProtoAdapter.INT64.asRepeated().encodedSizeWithTag(2, value.delete_tag_ids) + UpdateUserCustomTagMetaInfo.ADAPTER.asRepeated().encodedSizeWithTag(3, value.update_tag_meta_infos) + value.unknownFields().size();
        }

        @Override
        public void encode(ProtoWriter writer, ManageTagMetaInfoRequestBody value) throws IOException {
            // Write order matches encodedSize and tag order: adds, then deletes, then updates,
            // then unknown bytes.
            AddUserCustomTagMetaInfo.ADAPTER.asRepeated().encodeWithTag(writer, 1, value.add_tag_meta_infos);
            ProtoAdapter.INT64.asRepeated().encodeWithTag(writer, 2, value.delete_tag_ids);
            UpdateUserCustomTagMetaInfo.ADAPTER.asRepeated().encodeWithTag(writer, 3, value.update_tag_meta_infos);
            writer.writeBytes(value.unknownFields());
        }

        @Override
        public ManageTagMetaInfoRequestBody decode(ProtoReader reader) throws IOException {
            Builder builder = new Builder();
            long token = reader.beginMessage();
            for (int tag; (tag = reader.nextTag()) != -1;) {
                switch (tag) {
                    // Each occurrence of a repeated tag appends one element, so wire order is kept
                    // and duplicate entries are not merged.
                    case 1: builder.add_tag_meta_infos.add(AddUserCustomTagMetaInfo.ADAPTER.decode(reader)); break;
                    case 2: builder.delete_tag_ids.add(ProtoAdapter.INT64.decode(reader)); break;
                    case 3: builder.update_tag_meta_infos.add(UpdateUserCustomTagMetaInfo.ADAPTER.decode(reader)); break;
                    // Tags this schema does not know are decoded raw by wire type and kept on the
                    // builder, so re-encoding keeps them.
                    default: {
                        FieldEncoding fieldEncoding = reader.peekFieldEncoding();
                        Object value = fieldEncoding.rawProtoAdapter().decode(reader);
                        builder.addUnknownField(tag, fieldEncoding, value);
                    }
                }
            }
            // Must use the token from beginMessage to close this message's bounds.
            reader.endMessage(token);
            return builder.buildBody();
        }

        @Override
        public ManageTagMetaInfoRequestBody redact(ManageTagMetaInfoRequestBody value) {
            Builder builder = value.newBuilder();
            // The two message-typed lists are redacted element by element through their own
            // adapters. delete_tag_ids holds plain numbers and is left as is. These lists are
            // copies from newBuilder, so the input value is not changed.
            Internal.redactElements(builder.add_tag_meta_infos, AddUserCustomTagMetaInfo.ADAPTER);
            Internal.redactElements(builder.update_tag_meta_infos, UpdateUserCustomTagMetaInfo.ADAPTER);
            builder.clearUnknownFields();
            return builder.buildBody();
        }
    }
}
