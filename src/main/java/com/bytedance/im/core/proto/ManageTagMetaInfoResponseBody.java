/*
 * Reports the outcome of a batch of tag metadata changes as a Wire protobuf message: results for
 * added entries (tag 1), ids whose delete failed (tag 2) and ids whose update failed (tag 3), each
 * a repeated field, plus unrecognised fields kept as raw bytes. The message stores unmodifiable
 * copies of its lists, and newBuilder returns mutable copies for editing. Builder.build and the
 * adapter's decode and redact all end in buildBody, which hands the builder's lists and collected
 * unknown bytes to the constructor. The adapter writes the three lists in tag order, then the
 * unknown bytes.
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

public final class ManageTagMetaInfoResponseBody extends Message<ManageTagMetaInfoResponseBody, ManageTagMetaInfoResponseBody.Builder> {
    public static final ProtoAdapter<ManageTagMetaInfoResponseBody> ADAPTER = new ProtoAdapter_ManageTagMetaInfoResponseBody();

    private static final long serialVersionUID = 0L;

    /**
     * Each result is written with AddUserCustomTagMetaInfoResult's adapter as its own
     * length-delimited tag-1 entry.
     */
    @SerializedName("add_results")
    @WireField(
        tag = 1,
        adapter = "com.bytedance.im.core.proto.AddUserCustomTagMetaInfoResult#ADAPTER",
        label = WireField.Label.REPEATED
    )
    public final List<AddUserCustomTagMetaInfoResult> add_results;

    /**
     * Repeated, not packed: every id gets its own tag-2 key followed by a varint.
     */
    @SerializedName("delete_failed_tag_ids")
    @WireField(
        tag = 2,
        adapter = "com.squareup.wire.ProtoAdapter#INT64",
        label = WireField.Label.REPEATED
    )
    public final List<Long> delete_failed_tag_ids;

    /**
     * Uses the same encoding as delete_failed_tag_ids, but under tag 3.
     */
    @SerializedName("update_failed_tag_ids")
    @WireField(
        tag = 3,
        adapter = "com.squareup.wire.ProtoAdapter#INT64",
        label = WireField.Label.REPEATED
    )
    public final List<Long> update_failed_tag_ids;

    public ManageTagMetaInfoResponseBody(List<AddUserCustomTagMetaInfoResult> add_results, List<Long> delete_failed_tag_ids, List<Long> update_failed_tag_ids) {
        this(add_results, delete_failed_tag_ids, update_failed_tag_ids, ByteString.EMPTY);
    }

    /**
     * immutableCopyOf rejects a null list, so absent data must be an empty list. Each stored list
     * is an unmodifiable copy, so later changes to the arguments do not reach the message.
     */
    public ManageTagMetaInfoResponseBody(List<AddUserCustomTagMetaInfoResult> add_results, List<Long> delete_failed_tag_ids, List<Long> update_failed_tag_ids, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.add_results = Internal.immutableCopyOf("add_results", add_results);
        this.delete_failed_tag_ids = Internal.immutableCopyOf("delete_failed_tag_ids", delete_failed_tag_ids);
        this.update_failed_tag_ids = Internal.immutableCopyOf("update_failed_tag_ids", update_failed_tag_ids);
    }

    @Override
    public Builder newBuilder() {
        Builder builder = new Builder();
        // copyOf gives the builder independent mutable lists, so editing them cannot change this
        // message.
        builder.add_results = Internal.copyOf("add_results", add_results);
        builder.delete_failed_tag_ids = Internal.copyOf("delete_failed_tag_ids", delete_failed_tag_ids);
        builder.update_failed_tag_ids = Internal.copyOf("update_failed_tag_ids", update_failed_tag_ids);
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    @Override
    public String toString() {
        return "ManageTagMetaInfoResponseBody" + FieldsToString.INSTANCE.describe(this).toString();
    }

    public static final class Builder extends Message.Builder<ManageTagMetaInfoResponseBody, Builder> {
        public List<AddUserCustomTagMetaInfoResult> add_results;

        public List<Long> delete_failed_tag_ids;

        public List<Long> update_failed_tag_ids;

        /**
         * The lists start empty and mutable because decode calls add on them directly.
         */
        public Builder() {
            MethodCollector.i(26613);
            this.add_results = Internal.newMutableList();
            this.delete_failed_tag_ids = Internal.newMutableList();
            this.update_failed_tag_ids = Internal.newMutableList();
            MethodCollector.o(26613);
        }

        /**
         * checkElementsNotNull refuses a list that holds a null element. The list is then held by
         * reference, and copied only when the constructor runs at build time.
         */
        public Builder add_results(List<AddUserCustomTagMetaInfoResult> add_results) {
            MethodCollector.i(26695);
            Internal.checkElementsNotNull(add_results);
            this.add_results = add_results;
            MethodCollector.o(26695);
            return this;
        }

        /**
         * Same contract as add_results: no null ids, and the caller's list is held until build
         * copies it.
         */
        public Builder delete_failed_tag_ids(List<Long> delete_failed_tag_ids) {
            MethodCollector.i(26762);
            Internal.checkElementsNotNull(delete_failed_tag_ids);
            this.delete_failed_tag_ids = delete_failed_tag_ids;
            MethodCollector.o(26762);
            return this;
        }

        public Builder update_failed_tag_ids(List<Long> update_failed_tag_ids) {
            MethodCollector.i(26838);
            Internal.checkElementsNotNull(update_failed_tag_ids);
            this.update_failed_tag_ids = update_failed_tag_ids;
            MethodCollector.o(26838);
            return this;
        }

        /**
         * Does the same work as buildBody, the entry point used by decode and redact.
         */
        @Override
        public ManageTagMetaInfoResponseBody build() {
            MethodCollector.i(26981);
            ManageTagMetaInfoResponseBody manageTagMetaInfoResponseBody = buildBody();
            MethodCollector.o(26981);
            return manageTagMetaInfoResponseBody;
        }

        public ManageTagMetaInfoResponseBody buildBody() {
            MethodCollector.i(26919);
            ManageTagMetaInfoResponseBody manageTagMetaInfoResponseBody = new ManageTagMetaInfoResponseBody(add_results, delete_failed_tag_ids, update_failed_tag_ids, super.buildUnknownFields());
            MethodCollector.o(26919);
            return manageTagMetaInfoResponseBody;
        }
    }

    private static final class ProtoAdapter_ManageTagMetaInfoResponseBody extends ProtoAdapter<ManageTagMetaInfoResponseBody> {
        public ProtoAdapter_ManageTagMetaInfoResponseBody() {
            super(FieldEncoding.LENGTH_DELIMITED, ManageTagMetaInfoResponseBody.class);
        }

        @Override
        public int encodedSize(ManageTagMetaInfoResponseBody value) {
            // An empty list adds 0 bytes. Example: update_failed_tag_ids [3] costs 1 key byte plus
            // 1 varint byte, so 2 bytes for tag 3, on top of the other fields and unknown bytes.
            return AddUserCustomTagMetaInfoResult.ADAPTER.asRepeated().encodedSizeWithTag(1, value.add_results) + ProtoAdapter.INT64.asRepeated().encodedSizeWithTag(2, value.delete_failed_tag_ids) + ProtoAdapter.INT64.asRepeated().encodedSizeWithTag(3, value.update_failed_tag_ids) + value.unknownFields().size();
        }

        @Override
        public void encode(ProtoWriter writer, ManageTagMetaInfoResponseBody value) throws IOException {
            // Write order matches encodedSize: results, delete failures, update failures, then
            // unknown bytes.
            AddUserCustomTagMetaInfoResult.ADAPTER.asRepeated().encodeWithTag(writer, 1, value.add_results);
            ProtoAdapter.INT64.asRepeated().encodeWithTag(writer, 2, value.delete_failed_tag_ids);
            ProtoAdapter.INT64.asRepeated().encodeWithTag(writer, 3, value.update_failed_tag_ids);
            writer.writeBytes(value.unknownFields());
        }

        @Override
        public ManageTagMetaInfoResponseBody decode(ProtoReader reader) throws IOException {
            Builder builder = new Builder();
            long token = reader.beginMessage();
            for (int tag; (tag = reader.nextTag()) != -1;) {
                switch (tag) {
                    // Every occurrence of a repeated tag appends one element, so ids keep their
                    // wire order and duplicates stay.
                    case 1: builder.add_results.add(AddUserCustomTagMetaInfoResult.ADAPTER.decode(reader)); break;
                    case 2: builder.delete_failed_tag_ids.add(ProtoAdapter.INT64.decode(reader)); break;
                    case 3: builder.update_failed_tag_ids.add(ProtoAdapter.INT64.decode(reader)); break;
                    // Tags outside this schema are decoded raw by wire type and stored on the
                    // builder, so a round trip keeps them.
                    default: {
                        FieldEncoding fieldEncoding = reader.peekFieldEncoding();
                        Object value = fieldEncoding.rawProtoAdapter().decode(reader);
                        builder.addUnknownField(tag, fieldEncoding, value);
                    }
                }
            }
            // Ends the message opened by beginMessage, and needs that call's token.
            reader.endMessage(token);
            return builder.buildBody();
        }

        @Override
        public ManageTagMetaInfoResponseBody redact(ManageTagMetaInfoResponseBody value) {
            Builder builder = value.newBuilder();
            // Only add_results holds nested messages, so only it is redacted element by element.
            // The two id lists are plain numbers and stay as they are. newBuilder's copies keep
            // the input value unchanged.
            Internal.redactElements(builder.add_results, AddUserCustomTagMetaInfoResult.ADAPTER);
            builder.clearUnknownFields();
            return builder.buildBody();
        }
    }
}
