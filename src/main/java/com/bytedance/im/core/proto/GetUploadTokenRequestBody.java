/*
 * Holds the body of an upload-token request: an SDK version string and a MediaTokenType, read and
 * written as protobuf through Wire. Its adapter is stored under key 2003 in RequestBody's shared
 * adapter map, which lets the enclosing request body look up this message's codec. Builder copies
 * values in and out of the immutable message, and the adapter sizes, encodes, decodes and redacts
 * it. Fields with tags the adapter does not recognize are kept and written back out, so they
 * survive a decode and encode round trip.
 */
package com.bytedance.im.core.proto;

import data.CameraEnterEvent;

import com.bytedance.im.core.internal.utils.FieldsToString;
import com.google.gson.annotations.SerializedName;
import com.squareup.wire.FieldEncoding;
import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.ProtoReader;
import com.squareup.wire.ProtoWriter;
import com.squareup.wire.WireField;

import java.io.IOException;

public final class GetUploadTokenRequestBody extends Message<GetUploadTokenRequestBody, GetUploadTokenRequestBody.Builder> implements IWireExtensionMsg {

    /**
     * Referring to ADAPTER loads this class, so the static block has already run. This put stores
     * the same adapter under 2003 again, which leaves the map unchanged however many times it is
     * called.
     */
    public static void registerAdapter() {
        RequestBody.ProtoAdapter_RequestBody.adapterMap.put(2003, ADAPTER);
    }

    /**
     * Must stay above the static block: static initializers run in source order, and the block
     * would otherwise store null under 2003.
     */
    public static final ProtoAdapter<GetUploadTokenRequestBody> ADAPTER = new ProtoAdapter_GetUploadTokenRequestBody();

    static {
        RequestBody.ProtoAdapter_RequestBody.adapterMap.put(2003, ADAPTER);
    }

    private static final long serialVersionUID = 0L;

    public static final MediaTokenType DEFAULT_TOKEN_TYPE = MediaTokenType.VSDK;

    @WireField(
            tag = 1,
            adapter = "com.squareup.wire.ProtoAdapter#STRING"
    )
    @SerializedName("vsdk_version")
    public final String vsdk_version;

    @WireField(
            tag = 2,
            adapter = "com.bytedance.im.core.proto.MediaTokenType#ADAPTER"
    )
    @SerializedName("token_type")
    public final MediaTokenType token_type;

    /**
     * Builds a message with no unknown fields by passing CameraEnterEvent.EMPTY in their place.
     */
    public GetUploadTokenRequestBody(String vsdk_version, MediaTokenType token_type) {
        this(vsdk_version, token_type, CameraEnterEvent.EMPTY);
    }

    public GetUploadTokenRequestBody(String vsdk_version, MediaTokenType token_type, CameraEnterEvent unknownFields) {
        super(ADAPTER, unknownFields);
        this.vsdk_version = vsdk_version;
        this.token_type = token_type;
    }

    @Override
    public GetUploadTokenRequestBody.Builder newBuilder() {
        // Copies both fields and the unknown fields, so calling build() on an unmodified builder
        // yields a message with the same contents.
        GetUploadTokenRequestBody.Builder builder = new GetUploadTokenRequestBody.Builder();
        builder.vsdk_version = vsdk_version;
        builder.token_type = token_type;
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    /**
     * Fields are public and unchecked, and setters return this so calls can be chained. Either
     * field may still be null when build() runs.
     */
    public static final class Builder extends Message.Builder<GetUploadTokenRequestBody, GetUploadTokenRequestBody.Builder> {
        public String vsdk_version;

        public MediaTokenType token_type;

        public GetUploadTokenRequestBody.Builder vsdk_version(String vsdk_version) {
            this.vsdk_version = vsdk_version;
            return this;
        }

        public GetUploadTokenRequestBody.Builder token_type(MediaTokenType token_type) {
            this.token_type = token_type;
            return this;
        }

        @Override
        public GetUploadTokenRequestBody build() {
            return new GetUploadTokenRequestBody(vsdk_version, token_type, super.buildUnknownFields());
        }
    }

    private static final class ProtoAdapter_GetUploadTokenRequestBody extends ProtoAdapter<GetUploadTokenRequestBody> {
        public ProtoAdapter_GetUploadTokenRequestBody() {
            super(FieldEncoding.LENGTH_DELIMITED, GetUploadTokenRequestBody.class);
        }

        @Override
        public int encodedSize(GetUploadTokenRequestBody value) {
            // Each field is counted as tag plus value, and Wire counts a null field as zero.
            // Retained unknown bytes are added at their raw length, matching what encode writes.
            return ProtoAdapter.STRING.encodedSizeWithTag(1, value.vsdk_version)
                    + MediaTokenType.ADAPTER.encodedSizeWithTag(2, value.token_type)
                    + value.unknownFields().size();
        }

        @Override
        public void encode(ProtoWriter writer, GetUploadTokenRequestBody value) throws IOException {
            ProtoAdapter.STRING.encodeWithTag(writer, 1, value.vsdk_version);
            MediaTokenType.ADAPTER.encodeWithTag(writer, 2, value.token_type);
            // Unknown fields are written after the known ones, in the same order encodedSize
            // counts them.
            writer.writeBytes(value.unknownFields());
        }

        @Override
        public GetUploadTokenRequestBody decode(ProtoReader reader) throws IOException {
            GetUploadTokenRequestBody.Builder builder = new GetUploadTokenRequestBody.Builder();
            long token = reader.beginMessage();
            int tag;
            // nextTag returns -1 once the reader reaches the end of the bounds opened by
            // beginMessage.
            while ((tag = reader.nextTag()) != -1) {
                switch (tag) {
                    case 1:
                        builder.vsdk_version(ProtoAdapter.STRING.decode(reader));
                        break;
                    case 2:
                        try {
                            builder.token_type(MediaTokenType.ADAPTER.decode(reader));
                        } catch (ProtoAdapter.EnumConstantNotFoundException e) {
                            // A token_type number with no matching constant, for example 7 if none
                            // has it, is kept as unknown varint field 2 rather than dropped, so
                            // re-encoding writes it back unchanged.
                            builder.addUnknownField(tag, FieldEncoding.VARINT, (long) e.value);
                        }
                        break;
                    default:
                        // Any other tag is read raw according to its wire type and kept, so fields
                        // this class does not declare pass through intact.
                        FieldEncoding fieldEncoding = reader.peekFieldEncoding();
                        Object value = fieldEncoding.rawProtoAdapter().decode(reader);
                        builder.addUnknownField(tag, fieldEncoding, value);
                }
            }
            reader.endMessage(token);
            return builder.build();
        }

        @Override
        public GetUploadTokenRequestBody redact(GetUploadTokenRequestBody value) {
            GetUploadTokenRequestBody.Builder builder = value.newBuilder();
            // Only the unknown fields are removed; vsdk_version and token_type keep their values.
            builder.clearUnknownFields();
            return builder.build();
        }
    }

    @Override
    public String toString() {
        // Puts the class name in front of the formatter's rendering of the fields.
        return "GetUploadTokenRequestBody" + FieldsToString.formatter.format(this).toString();
    }
}
