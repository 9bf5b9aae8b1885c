package com.valreria.im.internal.audio.proto.vui;

import com.google.protobuf.AbstractMessage;
import com.google.protobuf.AbstractParser;
import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.Descriptors;
import com.google.protobuf.ExtensionRegistry;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessage;
import com.google.protobuf.Internal;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Message;
import com.google.protobuf.MessageOrBuilder;
import com.google.protobuf.Parser;
import com.google.protobuf.RuntimeVersion;
import com.google.protobuf.SingleFieldBuilder;
import com.google.protobuf.UninitializedMessageException;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.Objects;

public final class AudioExtraOuterClass {
    private static Descriptors.FileDescriptor descriptor;
    public static final Descriptors.Descriptor internal_static_com_valreria_im_internal_audio_proto_vui_AudioExtra_descriptor;
    public static final GeneratedMessage.FieldAccessorTable internal_static_com_valreria_im_internal_audio_proto_vui_AudioExtra_fieldAccessorTable;
    public static final Descriptors.Descriptor internal_static_com_valreria_im_internal_audio_proto_vui_TTSStatus_descriptor;
    public static final GeneratedMessage.FieldAccessorTable internal_static_com_valreria_im_internal_audio_proto_vui_TTSStatus_fieldAccessorTable;

    private AudioExtraOuterClass() {
    }

    public static void registerAllExtensions(ExtensionRegistry extensionRegistry) {
        registerAllExtensions((ExtensionRegistryLite) extensionRegistry);
    }

    public interface AudioExtraOrBuilder extends MessageOrBuilder {
        long getLength();

        String getSentenceId();

        ByteString getSentenceIdBytes();

        long getSeqId();

        boolean getSilent();

        int getStatus();

        long getTimestamp();

        String getTtsContentScene();

        ByteString getTtsContentSceneBytes();

        TTSStatus getTtsStatus();

        TTSStatusOrBuilder getTtsStatusOrBuilder();

        boolean hasLength();

        boolean hasSentenceId();

        boolean hasSilent();

        boolean hasStatus();

        boolean hasTtsContentScene();

        boolean hasTtsStatus();
    }

    public interface TTSStatusOrBuilder extends MessageOrBuilder {
        long getPlayingDuration();

        String getTtsMsgId();

        ByteString getTtsMsgIdBytes();

        boolean hasPlayingDuration();

        boolean hasTtsMsgId();
    }

    public static Descriptors.FileDescriptor getDescriptor() {
        return descriptor;
    }

    static {
        RuntimeVersion.validateProtobufGencodeVersion(RuntimeVersion.RuntimeDomain.PUBLIC, 4, 28, 3, "",
                AudioExtraOuterClass.class.getName());
        descriptor = Descriptors.FileDescriptor.internalBuildGeneratedFileFrom(new String[]{"\n\u0011audio_extra.proto\u0012%com.larus.im.internal.audio.proto.vui\"\u00cf\u0002\n\nAudioExtra\u0012\u0011\n\ttimestamp\u0018e \u0001(\u0004\u0012\u000e\n\u0006seq_id\u0018f \u0001(\u0004\u0012J\n\ntts_status\u0018\u00c9\u0001 \u0001(\u000b20.com.larus.im.internal.audio.proto.vui.TTSStatusH\u0000\u0088\u0001\u0001\u0012\u0014\n\u0006length\u0018\u00ad\u0002 \u0001(\u0004H\u0001\u0088\u0001\u0001\u0012\u0014\n\u0006status\u0018\u00ae\u0002 \u0001(\u0005H\u0002\u0088\u0001\u0001\u0012\u001f\n\u0011tts_content_scene\u0018\u00af\u0002 \u0001(\tH\u0003\u0088\u0001\u0001\u0012\u0019\n\u000bsentence_id\u0018\u00b0\u0002 \u0001(\tH\u0004\u0088\u0001\u0001\u0012\u0014\n\u0006silent\u0018\u00b1\u0002 \u0001(\bH\u0005\u0088\u0001\u0001B\r\n\u000b_tts_statusB\t\n\u0007_lengthB\t\n\u0007_statusB\u0014\n\u0012_tts_content_sceneB\u000e\n\f_sentence_idB\t\n\u0007_silent\"g\n\tTTSStatus\u0012\u001d\n\u0010playing_duration\u0018\u0001 \u0001(\u0004H\u0000\u0088\u0001\u0001\u0012\u0017\n\ntts_msg_id\u0018\u0002 \u0001(\tH\u0001\u0088\u0001\u0001B\u0013\n\u0011_playing_durationB\r\n\u000b_tts_msg_idB(Z&code.x.example/flow/alice_protocol/vuib\u0006proto3"},
                new Descriptors.FileDescriptor[0]);
        internal_static_com_valreria_im_internal_audio_proto_vui_AudioExtra_descriptor = (Descriptors.Descriptor) getDescriptor()
                .getMessageTypes().get(0);
        String[] audioExtraFieldNames = {"Timestamp", "SeqId", "TtsStatus", "Length", "Status", "TtsContentScene", "SentenceId", "Silent"};
        internal_static_com_valreria_im_internal_audio_proto_vui_AudioExtra_fieldAccessorTable = new GeneratedMessage.FieldAccessorTable(internal_static_com_valreria_im_internal_audio_proto_vui_AudioExtra_descriptor,
                audioExtraFieldNames);
        internal_static_com_valreria_im_internal_audio_proto_vui_TTSStatus_descriptor = (Descriptors.Descriptor) getDescriptor()
                .getMessageTypes().get(1);
        String[] ttsStatusFieldNames = {"PlayingDuration", "TtsMsgId"};
        internal_static_com_valreria_im_internal_audio_proto_vui_TTSStatus_fieldAccessorTable = new GeneratedMessage.FieldAccessorTable(internal_static_com_valreria_im_internal_audio_proto_vui_TTSStatus_descriptor,
                ttsStatusFieldNames);
        descriptor.resolveAllFeaturesImmutable();
    }

    public static void registerAllExtensions(ExtensionRegistryLite extensionRegistryLite) {
    }

    public static final class AudioExtra extends GeneratedMessage implements AudioExtraOrBuilder {
        static {
            RuntimeVersion.validateProtobufGencodeVersion(RuntimeVersion.RuntimeDomain.PUBLIC, 4, 28, 3, "",
                    AudioExtra.class.getName());
        }

        private static final AudioExtra DEFAULT_INSTANCE = new AudioExtra();
        private static final long serialVersionUID = 0;
        private static final Parser<AudioExtra> PARSER = new AbstractParser<AudioExtra>() {
            @Override
            public AudioExtra parsePartialFrom(CodedInputStream codedInputStream, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
                Builder builder = AudioExtra.newBuilder();
                try {
                    builder.mergeFrom(codedInputStream, extensionRegistry);
                    return builder.buildPartial();
                } catch (InvalidProtocolBufferException e) {
                    throw e.setUnfinishedMessage(builder.buildPartial());
                } catch (UninitializedMessageException e2) {
                    throw e2.asInvalidProtocolBufferException().setUnfinishedMessage(builder.buildPartial());
                } catch (IOException e3) {
                    throw new InvalidProtocolBufferException(e3).setUnfinishedMessage(builder.buildPartial());
                }
            }
        };
        public static final int LENGTH_FIELD_NUMBER = 301;
        public static final int SENTENCE_ID_FIELD_NUMBER = 304;
        public static final int SEQ_ID_FIELD_NUMBER = 102;
        public static final int SILENT_FIELD_NUMBER = 305;
        public static final int STATUS_FIELD_NUMBER = 302;
        public static final int TIMESTAMP_FIELD_NUMBER = 101;
        public static final int TTS_CONTENT_SCENE_FIELD_NUMBER = 303;
        public static final int TTS_STATUS_FIELD_NUMBER = 201;
        private int bitField0_;
        public long length_;
        public volatile Object sentenceId_ = "";
        public long seqId_;
        public boolean silent_;
        public int status_;
        private byte memoizedIsInitialized;
        public long timestamp_;
        public volatile Object ttsContentScene_ = "";
        public TTSStatus ttsStatus_;

        private AudioExtra() {
            this.memoizedIsInitialized = (byte) -1;
            this.ttsContentScene_ = "";
            this.sentenceId_ = "";
        }

        public static AudioExtra getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        public static final Descriptors.Descriptor getDescriptor() {
            return AudioExtraOuterClass.internal_static_com_valreria_im_internal_audio_proto_vui_AudioExtra_descriptor;
        }

        public static Builder newBuilder() {
            return DEFAULT_INSTANCE.toBuilder();
        }

        public static Parser<AudioExtra> parser() {
            return PARSER;
        }

        private AudioExtra(GeneratedMessage.Builder<?> builder) {
            super(builder);
            this.memoizedIsInitialized = (byte) -1;
        }

        public static Builder newBuilder(AudioExtra audioExtra) {
            return DEFAULT_INSTANCE.toBuilder().mergeFrom(audioExtra);
        }

        @Override
        protected Builder newBuilderForType(AbstractMessage.BuilderParent builderParent) {
            return new Builder(builderParent);
        }

        @Override
        protected FieldAccessorTable internalGetFieldAccessorTable() {
            return AudioExtraOuterClass.internal_static_com_valreria_im_internal_audio_proto_vui_AudioExtra_fieldAccessorTable.ensureFieldAccessorsInitialized(AudioExtra.class, Builder.class);
        }

        @Override
        public boolean equals(Object obj) {
            if (obj == this) {
                return true;
            }
            if (!(obj instanceof AudioExtra)) {
                return super.equals(obj);
            }
            AudioExtra audioExtra = (AudioExtra) obj;
            if (getTimestamp() != audioExtra.getTimestamp() || getSeqId() != audioExtra.getSeqId() || hasTtsStatus() != audioExtra.hasTtsStatus()) {
                return false;
            }
            if ((hasTtsStatus() && !getTtsStatus().equals(audioExtra.getTtsStatus())) || hasLength() != audioExtra.hasLength()) {
                return false;
            }
            if ((hasLength() && getLength() != audioExtra.getLength()) || hasStatus() != audioExtra.hasStatus()) {
                return false;
            }
            if ((hasStatus() && getStatus() != audioExtra.getStatus()) || hasTtsContentScene() != audioExtra.hasTtsContentScene()) {
                return false;
            }
            if ((hasTtsContentScene() && !getTtsContentScene().equals(audioExtra.getTtsContentScene())) || hasSentenceId() != audioExtra.hasSentenceId()) {
                return false;
            }
            if ((!hasSentenceId() || getSentenceId().equals(audioExtra.getSentenceId())) && hasSilent() == audioExtra.hasSilent()) {
                return (!hasSilent() || getSilent() == audioExtra.getSilent()) && getUnknownFields().equals(audioExtra.getUnknownFields());
            }
            return false;
        }

        public static AudioExtra parseDelimitedFrom(InputStream inputStream, ExtensionRegistryLite extensionRegistryLite) throws IOException {
            return (AudioExtra) GeneratedMessage.parseDelimitedWithIOException(PARSER, inputStream, extensionRegistryLite);
        }

        public static AudioExtra parseFrom(ByteBuffer byteBuffer, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(byteBuffer, extensionRegistryLite);
        }

        public static AudioExtra parseFrom(CodedInputStream codedInputStream, ExtensionRegistryLite extensionRegistryLite) throws IOException {
            return (AudioExtra) GeneratedMessage.parseWithIOException(PARSER, codedInputStream, extensionRegistryLite);
        }

        @Override
        public AudioExtra getDefaultInstanceForType() {
            return DEFAULT_INSTANCE;
        }

        @Override
        public long getLength() {
            return this.length_;
        }

        @Override
        public Parser<AudioExtra> getParserForType() {
            return PARSER;
        }

        @Override
        public String getSentenceId() {
            Object obj = this.sentenceId_;
            if (obj instanceof String) {
                return (String) obj;
            }
            String stringUtf8 = ((ByteString) obj).toStringUtf8();
            this.sentenceId_ = stringUtf8;
            return stringUtf8;
        }

        @Override
        public ByteString getSentenceIdBytes() {
            Object obj = this.sentenceId_;
            if (obj instanceof String) {
                ByteString copyFromUtf8 = ByteString.copyFromUtf8((String) obj);
                this.sentenceId_ = copyFromUtf8;
                return copyFromUtf8;
            }
            return (ByteString) obj;
        }

        @Override
        public long getSeqId() {
            return this.seqId_;
        }

        @Override
        public boolean getSilent() {
            return this.silent_;
        }

        @Override
        public int getStatus() {
            return this.status_;
        }

        @Override
        public int getSerializedSize() {
            int cachedSize = this.memoizedSize;
            if (cachedSize != -1) {
                return cachedSize;
            }
            int size = 0;
            long timestamp = this.timestamp_;
            if (timestamp != 0) {
                size = 0 + CodedOutputStream.computeUInt64Size(TIMESTAMP_FIELD_NUMBER, timestamp);
            }
            long seqId = this.seqId_;
            if (seqId != 0) {
                size += CodedOutputStream.computeUInt64Size(SEQ_ID_FIELD_NUMBER, seqId);
            }
            if ((this.bitField0_ & 1) != 0) {
                size += CodedOutputStream.computeMessageSize(TTS_STATUS_FIELD_NUMBER, getTtsStatus());
            }
            if ((this.bitField0_ & 2) != 0) {
                size += CodedOutputStream.computeUInt64Size(LENGTH_FIELD_NUMBER, this.length_);
            }
            if ((this.bitField0_ & 4) != 0) {
                size += CodedOutputStream.computeInt32Size(STATUS_FIELD_NUMBER, this.status_);
            }
            if ((this.bitField0_ & 8) != 0) {
                size += GeneratedMessage.computeStringSize(TTS_CONTENT_SCENE_FIELD_NUMBER, this.ttsContentScene_);
            }
            if ((this.bitField0_ & 16) != 0) {
                size += GeneratedMessage.computeStringSize(SENTENCE_ID_FIELD_NUMBER, this.sentenceId_);
            }
            if ((this.bitField0_ & 32) != 0) {
                size += CodedOutputStream.computeBoolSize(SILENT_FIELD_NUMBER, this.silent_);
            }
            int serializedSize = size + getUnknownFields().getSerializedSize();
            this.memoizedSize = serializedSize;
            return serializedSize;
        }

        @Override
        public long getTimestamp() {
            return this.timestamp_;
        }

        @Override
        public String getTtsContentScene() {
            Object obj = this.ttsContentScene_;
            if (obj instanceof String) {
                return (String) obj;
            }
            String stringUtf8 = ((ByteString) obj).toStringUtf8();
            this.ttsContentScene_ = stringUtf8;
            return stringUtf8;
        }

        @Override
        public ByteString getTtsContentSceneBytes() {
            Object obj = this.ttsContentScene_;
            if (obj instanceof String) {
                ByteString copyFromUtf8 = ByteString.copyFromUtf8((String) obj);
                this.ttsContentScene_ = copyFromUtf8;
                return copyFromUtf8;
            }
            return (ByteString) obj;
        }

        @Override
        public TTSStatus getTtsStatus() {
            TTSStatus ttsStatus = this.ttsStatus_;
            return ttsStatus == null ? TTSStatus.getDefaultInstance() : ttsStatus;
        }

        @Override
        public TTSStatusOrBuilder getTtsStatusOrBuilder() {
            TTSStatus ttsStatus = this.ttsStatus_;
            return ttsStatus == null ? TTSStatus.getDefaultInstance() : ttsStatus;
        }

        @Override
        public boolean hasLength() {
            return (this.bitField0_ & 2) != 0;
        }

        @Override
        public boolean hasSentenceId() {
            return (this.bitField0_ & 16) != 0;
        }

        @Override
        public boolean hasSilent() {
            return (this.bitField0_ & 32) != 0;
        }

        @Override
        public boolean hasStatus() {
            return (this.bitField0_ & 4) != 0;
        }

        @Override
        public boolean hasTtsContentScene() {
            return (this.bitField0_ & 8) != 0;
        }

        @Override
        public boolean hasTtsStatus() {
            return (this.bitField0_ & 1) != 0;
        }

        @Override
        public int hashCode() {
            int cachedHash = this.memoizedHashCode;
            if (cachedHash != 0) {
                return cachedHash;
            }
            int hashCode = getDescriptor().hashCode() + 779;
            int hashLong = (((hashCode * 37) + 101) * 53) + Internal.hashLong(getTimestamp());
            int hashLong2 = (((hashLong * 37) + 102) * 53) + Internal.hashLong(getSeqId());
            if (hasTtsStatus()) {
                int hashCode2 = getTtsStatus().hashCode();
                hashLong2 = (((hashLong2 * 37) + TTS_STATUS_FIELD_NUMBER) * 53) + hashCode2;
            }
            if (hasLength()) {
                int hashLong3 = Internal.hashLong(getLength());
                hashLong2 = (((hashLong2 * 37) + LENGTH_FIELD_NUMBER) * 53) + hashLong3;
            }
            if (hasStatus()) {
                int status = getStatus();
                hashLong2 = (((hashLong2 * 37) + STATUS_FIELD_NUMBER) * 53) + status;
            }
            if (hasTtsContentScene()) {
                int hashCode3 = getTtsContentScene().hashCode();
                hashLong2 = (((hashLong2 * 37) + TTS_CONTENT_SCENE_FIELD_NUMBER) * 53) + hashCode3;
            }
            if (hasSentenceId()) {
                int hashCode4 = getSentenceId().hashCode();
                hashLong2 = (((hashLong2 * 37) + SENTENCE_ID_FIELD_NUMBER) * 53) + hashCode4;
            }
            if (hasSilent()) {
                int hashBoolean = Internal.hashBoolean(getSilent());
                hashLong2 = (((hashLong2 * 37) + SILENT_FIELD_NUMBER) * 53) + hashBoolean;
            }
            int hashCode5 = (hashLong2 * 29) + getUnknownFields().hashCode();
            this.memoizedHashCode = hashCode5;
            return hashCode5;
        }

        @Override
        public final boolean isInitialized() {
            byte initialized = this.memoizedIsInitialized;
            if (initialized == 1) {
                return true;
            }
            if (initialized == 0) {
                return false;
            }
            this.memoizedIsInitialized = (byte) 1;
            return true;
        }

        public static AudioExtra parseFrom(ByteString byteString, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(byteString, extensionRegistryLite);
        }

        @Override
        public Builder newBuilderForType() {
            return newBuilder();
        }

        @Override
        public Builder toBuilder() {
            if (this == DEFAULT_INSTANCE) {
                return new Builder();
            }
            return new Builder().mergeFrom(this);
        }

        @Override
        public void writeTo(CodedOutputStream codedOutputStream) throws IOException {
            long timestamp = this.timestamp_;
            if (timestamp != 0) {
                codedOutputStream.writeUInt64(TIMESTAMP_FIELD_NUMBER, timestamp);
            }
            long seqId = this.seqId_;
            if (seqId != 0) {
                codedOutputStream.writeUInt64(SEQ_ID_FIELD_NUMBER, seqId);
            }
            if ((this.bitField0_ & 1) != 0) {
                codedOutputStream.writeMessage(TTS_STATUS_FIELD_NUMBER, getTtsStatus());
            }
            if ((this.bitField0_ & 2) != 0) {
                codedOutputStream.writeUInt64(LENGTH_FIELD_NUMBER, this.length_);
            }
            if ((this.bitField0_ & 4) != 0) {
                codedOutputStream.writeInt32(STATUS_FIELD_NUMBER, this.status_);
            }
            if ((this.bitField0_ & 8) != 0) {
                GeneratedMessage.writeString(codedOutputStream, TTS_CONTENT_SCENE_FIELD_NUMBER, this.ttsContentScene_);
            }
            if ((this.bitField0_ & 16) != 0) {
                GeneratedMessage.writeString(codedOutputStream, SENTENCE_ID_FIELD_NUMBER, this.sentenceId_);
            }
            if ((this.bitField0_ & 32) != 0) {
                codedOutputStream.writeBool(SILENT_FIELD_NUMBER, this.silent_);
            }
            getUnknownFields().writeTo(codedOutputStream);
        }

        public static AudioExtra parseFrom(InputStream inputStream, ExtensionRegistryLite extensionRegistryLite) throws IOException {
            return (AudioExtra) GeneratedMessage.parseWithIOException(PARSER, inputStream, extensionRegistryLite);
        }

        public static AudioExtra parseFrom(byte[] data, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistryLite);
        }

        public static AudioExtra parseDelimitedFrom(InputStream inputStream) throws IOException {
            return (AudioExtra) GeneratedMessage.parseDelimitedWithIOException(PARSER, inputStream);
        }

        public static AudioExtra parseFrom(ByteBuffer byteBuffer) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(byteBuffer);
        }

        public static AudioExtra parseFrom(CodedInputStream codedInputStream) throws IOException {
            return (AudioExtra) GeneratedMessage.parseWithIOException(PARSER, codedInputStream);
        }

        public static AudioExtra parseFrom(ByteString byteString) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(byteString);
        }

        public static AudioExtra parseFrom(InputStream inputStream) throws IOException {
            return (AudioExtra) GeneratedMessage.parseWithIOException(PARSER, inputStream);
        }

        public static AudioExtra parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static final class Builder extends GeneratedMessage.Builder<Builder> implements AudioExtraOrBuilder {
            private int bitField0_;
            private long length_;
            private Object sentenceId_;
            private long seqId_;
            private boolean silent_;
            private int status_;
            private long timestamp_;
            private Object ttsContentScene_;
            private SingleFieldBuilder<TTSStatus, TTSStatus.Builder, TTSStatusOrBuilder> ttsStatusBuilder_;
            private TTSStatus ttsStatus_;

            public static final Descriptors.Descriptor getDescriptor() {
                return AudioExtraOuterClass.internal_static_com_valreria_im_internal_audio_proto_vui_AudioExtra_descriptor;
            }

            private SingleFieldBuilder<TTSStatus, TTSStatus.Builder, TTSStatusOrBuilder> getTtsStatusFieldBuilder() {
                if (this.ttsStatusBuilder_ == null) {
                    this.ttsStatusBuilder_ = new SingleFieldBuilder<>(getTtsStatus(), getParentForChildren(), isClean());
                    this.ttsStatus_ = null;
                }
                return this.ttsStatusBuilder_;
            }

            private void maybeForceBuilderInitialization() {
                if (AudioExtra.alwaysUseFieldBuilders) {
                    getTtsStatusFieldBuilder();
                }
            }

            public Builder clearLength() {
                this.bitField0_ &= -9;
                this.length_ = 0L;
                onChanged();
                return this;
            }

            public Builder clearSeqId() {
                this.bitField0_ &= -3;
                this.seqId_ = 0L;
                onChanged();
                return this;
            }

            public Builder clearSentenceId() {
                this.sentenceId_ = AudioExtra.getDefaultInstance().getSentenceId();
                this.bitField0_ &= -65;
                onChanged();
                return this;
            }

            public Builder clearSilent() {
                this.bitField0_ &= -129;
                this.silent_ = false;
                onChanged();
                return this;
            }

            public Builder clearStatus() {
                this.bitField0_ &= -17;
                this.status_ = 0;
                onChanged();
                return this;
            }

            public Builder clearTimestamp() {
                this.bitField0_ &= -2;
                this.timestamp_ = 0L;
                onChanged();
                return this;
            }

            public Builder clearTtsContentScene() {
                this.ttsContentScene_ = AudioExtra.getDefaultInstance().getTtsContentScene();
                this.bitField0_ &= -33;
                onChanged();
                return this;
            }

            public Builder clearTtsStatus() {
                this.bitField0_ &= -5;
                this.ttsStatus_ = null;
                SingleFieldBuilder<TTSStatus, TTSStatus.Builder, TTSStatusOrBuilder> singleFieldBuilder = this.ttsStatusBuilder_;
                if (singleFieldBuilder != null) {
                    singleFieldBuilder.dispose();
                    this.ttsStatusBuilder_ = null;
                }
                onChanged();
                return this;
            }

            public Builder setLength(long length) {
                this.length_ = length;
                this.bitField0_ |= 8;
                onChanged();
                return this;
            }

            public Builder setSeqId(long seqId) {
                this.seqId_ = seqId;
                this.bitField0_ |= 2;
                onChanged();
                return this;
            }

            public Builder setSentenceId(String sentenceId) {
                Objects.requireNonNull(sentenceId);
                this.sentenceId_ = sentenceId;
                this.bitField0_ |= 64;
                onChanged();
                return this;
            }

            public Builder setSentenceIdBytes(ByteString byteString) {
                Objects.requireNonNull(byteString);
                AudioExtra.checkByteStringIsUtf8(byteString);
                this.sentenceId_ = byteString;
                this.bitField0_ |= 64;
                onChanged();
                return this;
            }

            public Builder setSilent(boolean silent) {
                this.silent_ = silent;
                this.bitField0_ |= 128;
                onChanged();
                return this;
            }

            public Builder setStatus(int status) {
                this.status_ = status;
                this.bitField0_ |= 16;
                onChanged();
                return this;
            }

            public Builder setTimestamp(long timestamp) {
                this.timestamp_ = timestamp;
                this.bitField0_ |= 1;
                onChanged();
                return this;
            }

            public Builder setTtsContentScene(String ttsContentScene) {
                Objects.requireNonNull(ttsContentScene);
                this.ttsContentScene_ = ttsContentScene;
                this.bitField0_ |= 32;
                onChanged();
                return this;
            }

            public Builder setTtsContentSceneBytes(ByteString byteString) {
                Objects.requireNonNull(byteString);
                AudioExtra.checkByteStringIsUtf8(byteString);
                this.ttsContentScene_ = byteString;
                this.bitField0_ |= 32;
                onChanged();
                return this;
            }

            private Builder() {
                this.ttsContentScene_ = "";
                this.sentenceId_ = "";
                maybeForceBuilderInitialization();
            }

            private Builder(AbstractMessage.BuilderParent builderParent) {
                super(builderParent);
                this.ttsContentScene_ = "";
                this.sentenceId_ = "";
                maybeForceBuilderInitialization();
            }

            @Override
            public long getLength() {
                return this.length_;
            }

            @Override
            public String getSentenceId() {
                Object obj = this.sentenceId_;
                if (obj instanceof String) {
                    return (String) obj;
                }
                String stringUtf8 = ((ByteString) obj).toStringUtf8();
                this.sentenceId_ = stringUtf8;
                return stringUtf8;
            }

            @Override
            public ByteString getSentenceIdBytes() {
                Object obj = this.sentenceId_;
                if (obj instanceof String) {
                    ByteString copyFromUtf8 = ByteString.copyFromUtf8((String) obj);
                    this.sentenceId_ = copyFromUtf8;
                    return copyFromUtf8;
                }
                return (ByteString) obj;
            }

            @Override
            public long getSeqId() {
                return this.seqId_;
            }

            @Override
            public boolean getSilent() {
                return this.silent_;
            }

            @Override
            public int getStatus() {
                return this.status_;
            }

            @Override
            public long getTimestamp() {
                return this.timestamp_;
            }

            @Override
            public String getTtsContentScene() {
                Object obj = this.ttsContentScene_;
                if (obj instanceof String) {
                    return (String) obj;
                }
                String stringUtf8 = ((ByteString) obj).toStringUtf8();
                this.ttsContentScene_ = stringUtf8;
                return stringUtf8;
            }

            @Override
            public ByteString getTtsContentSceneBytes() {
                Object obj = this.ttsContentScene_;
                if (obj instanceof String) {
                    ByteString copyFromUtf8 = ByteString.copyFromUtf8((String) obj);
                    this.ttsContentScene_ = copyFromUtf8;
                    return copyFromUtf8;
                }
                return (ByteString) obj;
            }

            @Override
            public TTSStatus getTtsStatus() {
                SingleFieldBuilder<TTSStatus, TTSStatus.Builder, TTSStatusOrBuilder> singleFieldBuilder = this.ttsStatusBuilder_;
                if (singleFieldBuilder == null) {
                    TTSStatus ttsStatus = this.ttsStatus_;
                    return ttsStatus == null ? TTSStatus.getDefaultInstance() : ttsStatus;
                }
                return singleFieldBuilder.getMessage();
            }

            @Override
            public TTSStatusOrBuilder getTtsStatusOrBuilder() {
                SingleFieldBuilder<TTSStatus, TTSStatus.Builder, TTSStatusOrBuilder> singleFieldBuilder = this.ttsStatusBuilder_;
                if (singleFieldBuilder != null) {
                    return singleFieldBuilder.getMessageOrBuilder();
                }
                TTSStatus ttsStatus = this.ttsStatus_;
                return ttsStatus == null ? TTSStatus.getDefaultInstance() : ttsStatus;
            }

            @Override
            public boolean hasLength() {
                return (this.bitField0_ & 8) != 0;
            }

            @Override
            public boolean hasSentenceId() {
                return (this.bitField0_ & 64) != 0;
            }

            @Override
            public boolean hasSilent() {
                return (this.bitField0_ & 128) != 0;
            }

            @Override
            public boolean hasStatus() {
                return (this.bitField0_ & 16) != 0;
            }

            @Override
            public boolean hasTtsContentScene() {
                return (this.bitField0_ & 32) != 0;
            }

            @Override
            public boolean hasTtsStatus() {
                return (this.bitField0_ & 4) != 0;
            }

            @Override
            public final boolean isInitialized() {
                return true;
            }

            @Override
            public Builder clear() {
                super.clear();
                this.bitField0_ = 0;
                this.timestamp_ = 0L;
                this.seqId_ = 0L;
                this.ttsStatus_ = null;
                SingleFieldBuilder<TTSStatus, TTSStatus.Builder, TTSStatusOrBuilder> singleFieldBuilder = this.ttsStatusBuilder_;
                if (singleFieldBuilder != null) {
                    singleFieldBuilder.dispose();
                    this.ttsStatusBuilder_ = null;
                }
                this.length_ = 0L;
                this.status_ = 0;
                this.ttsContentScene_ = "";
                this.sentenceId_ = "";
                this.silent_ = false;
                return this;
            }

            @Override
            public AudioExtra getDefaultInstanceForType() {
                return AudioExtra.getDefaultInstance();
            }

            @Override
            public AudioExtra build() {
                AudioExtra result = buildPartial();
                if (!result.isInitialized()) {
                    throw newUninitializedMessageException(result);
                }
                return result;
            }

            @Override
            public AudioExtra buildPartial() {
                AudioExtra result = new AudioExtra(this);
                if (this.bitField0_ != 0) {
                    buildPartial0(result);
                }
                onBuilt();
                return result;
            }

            // Builder bits and message presence bits differ: timestamp and seqId have no presence bit in the message.
            private void buildPartial0(AudioExtra result) {
                int builderBits = this.bitField0_;
                if ((builderBits & 1) != 0) {
                    result.timestamp_ = this.timestamp_;
                }
                if ((builderBits & 2) != 0) {
                    result.seqId_ = this.seqId_;
                }
                int messageBits = 0;
                if ((builderBits & 4) != 0) {
                    SingleFieldBuilder<TTSStatus, TTSStatus.Builder, TTSStatusOrBuilder> singleFieldBuilder = this.ttsStatusBuilder_;
                    result.ttsStatus_ = singleFieldBuilder == null ? this.ttsStatus_ : singleFieldBuilder.build();
                    messageBits = 1;
                }
                if ((builderBits & 8) != 0) {
                    result.length_ = this.length_;
                    messageBits |= 2;
                }
                if ((builderBits & 16) != 0) {
                    result.status_ = this.status_;
                    messageBits |= 4;
                }
                if ((builderBits & 32) != 0) {
                    result.ttsContentScene_ = this.ttsContentScene_;
                    messageBits |= 8;
                }
                if ((builderBits & 64) != 0) {
                    result.sentenceId_ = this.sentenceId_;
                    messageBits |= 16;
                }
                if ((builderBits & 128) != 0) {
                    result.silent_ = this.silent_;
                    messageBits |= 32;
                }
                result.bitField0_ |= messageBits;
            }

            @Override
            public Descriptors.Descriptor getDescriptorForType() {
                return AudioExtraOuterClass.internal_static_com_valreria_im_internal_audio_proto_vui_AudioExtra_descriptor;
            }

            @Override
            protected FieldAccessorTable internalGetFieldAccessorTable() {
                return AudioExtraOuterClass.internal_static_com_valreria_im_internal_audio_proto_vui_AudioExtra_fieldAccessorTable.ensureFieldAccessorsInitialized(AudioExtra.class, Builder.class);
            }

            public TTSStatus.Builder getTtsStatusBuilder() {
                this.bitField0_ |= 4;
                onChanged();
                return getTtsStatusFieldBuilder().getBuilder();
            }

            @Override
            public Builder mergeFrom(CodedInputStream codedInputStream, ExtensionRegistryLite extensionRegistryLite) throws IOException {
                Objects.requireNonNull(extensionRegistryLite);
                try {
                    boolean done = false;
                    while (!done) {
                        int tag = codedInputStream.readTag();
                        switch (tag) {
                            case 0:
                                done = true;
                                break;
                            case 808:
                                this.timestamp_ = codedInputStream.readUInt64();
                                this.bitField0_ |= 1;
                                break;
                            case 816:
                                this.seqId_ = codedInputStream.readUInt64();
                                this.bitField0_ |= 2;
                                break;
                            case 1610:
                                codedInputStream.readMessage(getTtsStatusFieldBuilder().getBuilder(), extensionRegistryLite);
                                this.bitField0_ |= 4;
                                break;
                            case 2408:
                                this.length_ = codedInputStream.readUInt64();
                                this.bitField0_ |= 8;
                                break;
                            case 2416:
                                this.status_ = codedInputStream.readInt32();
                                this.bitField0_ |= 16;
                                break;
                            case 2426:
                                this.ttsContentScene_ = codedInputStream.readStringRequireUtf8();
                                this.bitField0_ |= 32;
                                break;
                            case 2434:
                                this.sentenceId_ = codedInputStream.readStringRequireUtf8();
                                this.bitField0_ |= 64;
                                break;
                            case 2440:
                                this.silent_ = codedInputStream.readBool();
                                this.bitField0_ |= 128;
                                break;
                            default:
                                if (!super.parseUnknownField(codedInputStream, extensionRegistryLite, tag)) {
                                    done = true;
                                }
                                break;
                        }
                    }
                } catch (InvalidProtocolBufferException e) {
                    throw e.unwrapIOException();
                } finally {
                    onChanged();
                }
                return this;
            }

            public Builder mergeFrom(AudioExtra audioExtra) {
                if (audioExtra == AudioExtra.getDefaultInstance()) {
                    return this;
                }
                if (audioExtra.getTimestamp() != 0) {
                    setTimestamp(audioExtra.getTimestamp());
                }
                if (audioExtra.getSeqId() != 0) {
                    setSeqId(audioExtra.getSeqId());
                }
                if (audioExtra.hasTtsStatus()) {
                    mergeTtsStatus(audioExtra.getTtsStatus());
                }
                if (audioExtra.hasLength()) {
                    setLength(audioExtra.getLength());
                }
                if (audioExtra.hasStatus()) {
                    setStatus(audioExtra.getStatus());
                }
                if (audioExtra.hasTtsContentScene()) {
                    this.ttsContentScene_ = audioExtra.ttsContentScene_;
                    this.bitField0_ |= 32;
                    onChanged();
                }
                if (audioExtra.hasSentenceId()) {
                    this.sentenceId_ = audioExtra.sentenceId_;
                    this.bitField0_ |= 64;
                    onChanged();
                }
                if (audioExtra.hasSilent()) {
                    setSilent(audioExtra.getSilent());
                }
                mergeUnknownFields(audioExtra.getUnknownFields());
                onChanged();
                return this;
            }

            @Override
            public Builder mergeFrom(Message message) {
                if (message instanceof AudioExtra) {
                    return mergeFrom((AudioExtra) message);
                }
                super.mergeFrom(message);
                return this;
            }

            public Builder mergeTtsStatus(TTSStatus ttsStatus) {
                SingleFieldBuilder<TTSStatus, TTSStatus.Builder, TTSStatusOrBuilder> singleFieldBuilder = this.ttsStatusBuilder_;
                if (singleFieldBuilder == null) {
                    if ((this.bitField0_ & 4) == 0 || this.ttsStatus_ == null || this.ttsStatus_ == TTSStatus.getDefaultInstance()) {
                        this.ttsStatus_ = ttsStatus;
                    } else {
                        getTtsStatusBuilder().mergeFrom(ttsStatus);
                    }
                } else {
                    singleFieldBuilder.mergeFrom(ttsStatus);
                }
                if (this.ttsStatus_ != null) {
                    this.bitField0_ |= 4;
                    onChanged();
                }
                return this;
            }

            public Builder setTtsStatus(TTSStatus ttsStatus) {
                SingleFieldBuilder<TTSStatus, TTSStatus.Builder, TTSStatusOrBuilder> singleFieldBuilder = this.ttsStatusBuilder_;
                if (singleFieldBuilder == null) {
                    Objects.requireNonNull(ttsStatus);
                    this.ttsStatus_ = ttsStatus;
                } else {
                    singleFieldBuilder.setMessage(ttsStatus);
                }
                this.bitField0_ |= 4;
                onChanged();
                return this;
            }

            public Builder setTtsStatus(TTSStatus.Builder builder) {
                SingleFieldBuilder<TTSStatus, TTSStatus.Builder, TTSStatusOrBuilder> singleFieldBuilder = this.ttsStatusBuilder_;
                if (singleFieldBuilder == null) {
                    this.ttsStatus_ = builder.build();
                } else {
                    singleFieldBuilder.setMessage(builder.build());
                }
                this.bitField0_ |= 4;
                onChanged();
                return this;
            }
        }
    }

    public static final class TTSStatus extends GeneratedMessage implements TTSStatusOrBuilder {
        static {
            RuntimeVersion.validateProtobufGencodeVersion(RuntimeVersion.RuntimeDomain.PUBLIC, 4, 28, 3, "",
                    TTSStatus.class.getName());
        }

        private static final TTSStatus DEFAULT_INSTANCE = new TTSStatus();
        public static final int PLAYING_DURATION_FIELD_NUMBER = 1;
        public static final int TTS_MSG_ID_FIELD_NUMBER = 2;
        private static final long serialVersionUID = 0;
        private static final Parser<TTSStatus> PARSER = new AbstractParser<TTSStatus>() {
            @Override
            public TTSStatus parsePartialFrom(CodedInputStream codedInputStream, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
                Builder builder = TTSStatus.newBuilder();
                try {
                    builder.mergeFrom(codedInputStream, extensionRegistry);
                    return builder.buildPartial();
                } catch (InvalidProtocolBufferException e) {
                    throw e.setUnfinishedMessage(builder.buildPartial());
                } catch (UninitializedMessageException e2) {
                    throw e2.asInvalidProtocolBufferException().setUnfinishedMessage(builder.buildPartial());
                } catch (IOException e3) {
                    throw new InvalidProtocolBufferException(e3).setUnfinishedMessage(builder.buildPartial());
                }
            }
        };
        private int bitField0_;
        public long playingDuration_;
        public volatile Object ttsMsgId_ = "";
        private byte memoizedIsInitialized;

        private TTSStatus() {
            this.memoizedIsInitialized = (byte) -1;
            this.ttsMsgId_ = "";
        }

        public static TTSStatus getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        public static final Descriptors.Descriptor getDescriptor() {
            return AudioExtraOuterClass.internal_static_com_valreria_im_internal_audio_proto_vui_TTSStatus_descriptor;
        }

        public static Builder newBuilder() {
            return DEFAULT_INSTANCE.toBuilder();
        }

        public static Parser<TTSStatus> parser() {
            return PARSER;
        }

        private TTSStatus(GeneratedMessage.Builder<?> builder) {
            super(builder);
            this.memoizedIsInitialized = (byte) -1;
        }

        public static Builder newBuilder(TTSStatus ttsStatus) {
            return DEFAULT_INSTANCE.toBuilder().mergeFrom(ttsStatus);
        }

        @Override
        protected Builder newBuilderForType(AbstractMessage.BuilderParent builderParent) {
            return new Builder(builderParent);
        }

        @Override
        protected FieldAccessorTable internalGetFieldAccessorTable() {
            return AudioExtraOuterClass.internal_static_com_valreria_im_internal_audio_proto_vui_TTSStatus_fieldAccessorTable.ensureFieldAccessorsInitialized(TTSStatus.class, Builder.class);
        }

        @Override
        public boolean equals(Object obj) {
            if (obj == this) {
                return true;
            }
            if (!(obj instanceof TTSStatus)) {
                return super.equals(obj);
            }
            TTSStatus ttsStatus = (TTSStatus) obj;
            if (hasPlayingDuration() != ttsStatus.hasPlayingDuration()) {
                return false;
            }
            if ((!hasPlayingDuration() || getPlayingDuration() == ttsStatus.getPlayingDuration()) && hasTtsMsgId() == ttsStatus.hasTtsMsgId()) {
                return (!hasTtsMsgId() || getTtsMsgId().equals(ttsStatus.getTtsMsgId())) && getUnknownFields().equals(ttsStatus.getUnknownFields());
            }
            return false;
        }

        public static TTSStatus parseDelimitedFrom(InputStream inputStream, ExtensionRegistryLite extensionRegistryLite) throws IOException {
            return (TTSStatus) GeneratedMessage.parseDelimitedWithIOException(PARSER, inputStream, extensionRegistryLite);
        }

        public static TTSStatus parseFrom(ByteBuffer byteBuffer, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(byteBuffer, extensionRegistryLite);
        }

        public static TTSStatus parseFrom(CodedInputStream codedInputStream, ExtensionRegistryLite extensionRegistryLite) throws IOException {
            return (TTSStatus) GeneratedMessage.parseWithIOException(PARSER, codedInputStream, extensionRegistryLite);
        }

        @Override
        public TTSStatus getDefaultInstanceForType() {
            return DEFAULT_INSTANCE;
        }

        @Override
        public Parser<TTSStatus> getParserForType() {
            return PARSER;
        }

        @Override
        public long getPlayingDuration() {
            return this.playingDuration_;
        }

        @Override
        public int getSerializedSize() {
            int cachedSize = this.memoizedSize;
            if (cachedSize != -1) {
                return cachedSize;
            }
            int size = 0;
            if ((this.bitField0_ & 1) != 0) {
                size = 0 + CodedOutputStream.computeUInt64Size(1, this.playingDuration_);
            }
            if ((this.bitField0_ & 2) != 0) {
                size += GeneratedMessage.computeStringSize(2, this.ttsMsgId_);
            }
            int serializedSize = size + getUnknownFields().getSerializedSize();
            this.memoizedSize = serializedSize;
            return serializedSize;
        }

        @Override
        public String getTtsMsgId() {
            Object obj = this.ttsMsgId_;
            if (obj instanceof String) {
                return (String) obj;
            }
            String stringUtf8 = ((ByteString) obj).toStringUtf8();
            this.ttsMsgId_ = stringUtf8;
            return stringUtf8;
        }

        @Override
        public ByteString getTtsMsgIdBytes() {
            Object obj = this.ttsMsgId_;
            if (obj instanceof String) {
                ByteString copyFromUtf8 = ByteString.copyFromUtf8((String) obj);
                this.ttsMsgId_ = copyFromUtf8;
                return copyFromUtf8;
            }
            return (ByteString) obj;
        }

        @Override
        public boolean hasPlayingDuration() {
            return (this.bitField0_ & 1) != 0;
        }

        @Override
        public boolean hasTtsMsgId() {
            return (this.bitField0_ & 2) != 0;
        }

        @Override
        public int hashCode() {
            int cachedHash = this.memoizedHashCode;
            if (cachedHash != 0) {
                return cachedHash;
            }
            int hashCode = getDescriptor().hashCode() + 779;
            if (hasPlayingDuration()) {
                int hashLong = Internal.hashLong(getPlayingDuration());
                hashCode = (((hashCode * 37) + 1) * 53) + hashLong;
            }
            if (hasTtsMsgId()) {
                int hashCode2 = getTtsMsgId().hashCode();
                hashCode = (((hashCode * 37) + 2) * 53) + hashCode2;
            }
            int hashCode3 = getUnknownFields().hashCode() + (hashCode * 29);
            this.memoizedHashCode = hashCode3;
            return hashCode3;
        }

        @Override
        public final boolean isInitialized() {
            byte initialized = this.memoizedIsInitialized;
            if (initialized == 1) {
                return true;
            }
            if (initialized == 0) {
                return false;
            }
            this.memoizedIsInitialized = (byte) 1;
            return true;
        }

        public static TTSStatus parseFrom(ByteString byteString, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(byteString, extensionRegistryLite);
        }

        @Override
        public Builder newBuilderForType() {
            return newBuilder();
        }

        @Override
        public Builder toBuilder() {
            if (this == DEFAULT_INSTANCE) {
                return new Builder();
            }
            return new Builder().mergeFrom(this);
        }

        @Override
        public void writeTo(CodedOutputStream codedOutputStream) throws IOException {
            if ((this.bitField0_ & 1) != 0) {
                codedOutputStream.writeUInt64(1, this.playingDuration_);
            }
            if ((this.bitField0_ & 2) != 0) {
                GeneratedMessage.writeString(codedOutputStream, 2, this.ttsMsgId_);
            }
            getUnknownFields().writeTo(codedOutputStream);
        }

        public static TTSStatus parseFrom(InputStream inputStream, ExtensionRegistryLite extensionRegistryLite) throws IOException {
            return (TTSStatus) GeneratedMessage.parseWithIOException(PARSER, inputStream, extensionRegistryLite);
        }

        public static TTSStatus parseFrom(byte[] data, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistryLite);
        }

        public static TTSStatus parseDelimitedFrom(InputStream inputStream) throws IOException {
            return (TTSStatus) GeneratedMessage.parseDelimitedWithIOException(PARSER, inputStream);
        }

        public static TTSStatus parseFrom(ByteBuffer byteBuffer) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(byteBuffer);
        }

        public static TTSStatus parseFrom(CodedInputStream codedInputStream) throws IOException {
            return (TTSStatus) GeneratedMessage.parseWithIOException(PARSER, codedInputStream);
        }

        public static TTSStatus parseFrom(ByteString byteString) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(byteString);
        }

        public static TTSStatus parseFrom(InputStream inputStream) throws IOException {
            return (TTSStatus) GeneratedMessage.parseWithIOException(PARSER, inputStream);
        }

        public static TTSStatus parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static final class Builder extends GeneratedMessage.Builder<Builder> implements TTSStatusOrBuilder {
            private int bitField0_;
            private long playingDuration_;
            private Object ttsMsgId_;

            public static final Descriptors.Descriptor getDescriptor() {
                return AudioExtraOuterClass.internal_static_com_valreria_im_internal_audio_proto_vui_TTSStatus_descriptor;
            }

            public Builder clearPlayingDuration() {
                this.bitField0_ &= -2;
                this.playingDuration_ = 0L;
                onChanged();
                return this;
            }

            public Builder clearTtsMsgId() {
                this.ttsMsgId_ = TTSStatus.getDefaultInstance().getTtsMsgId();
                this.bitField0_ &= -3;
                onChanged();
                return this;
            }

            @Override
            public Builder mergeFrom(Message message) {
                if (message instanceof TTSStatus) {
                    return mergeFrom((TTSStatus) message);
                }
                super.mergeFrom(message);
                return this;
            }

            public Builder setPlayingDuration(long playingDuration) {
                this.playingDuration_ = playingDuration;
                this.bitField0_ |= 1;
                onChanged();
                return this;
            }

            public Builder setTtsMsgId(String ttsMsgId) {
                Objects.requireNonNull(ttsMsgId);
                this.ttsMsgId_ = ttsMsgId;
                this.bitField0_ |= 2;
                onChanged();
                return this;
            }

            public Builder setTtsMsgIdBytes(ByteString byteString) {
                Objects.requireNonNull(byteString);
                TTSStatus.checkByteStringIsUtf8(byteString);
                this.ttsMsgId_ = byteString;
                this.bitField0_ |= 2;
                onChanged();
                return this;
            }

            private Builder() {
                this.ttsMsgId_ = "";
            }

            private Builder(AbstractMessage.BuilderParent builderParent) {
                super(builderParent);
                this.ttsMsgId_ = "";
            }

            @Override
            public long getPlayingDuration() {
                return this.playingDuration_;
            }

            @Override
            public String getTtsMsgId() {
                Object obj = this.ttsMsgId_;
                if (obj instanceof String) {
                    return (String) obj;
                }
                String stringUtf8 = ((ByteString) obj).toStringUtf8();
                this.ttsMsgId_ = stringUtf8;
                return stringUtf8;
            }

            @Override
            public ByteString getTtsMsgIdBytes() {
                Object obj = this.ttsMsgId_;
                if (obj instanceof String) {
                    ByteString copyFromUtf8 = ByteString.copyFromUtf8((String) obj);
                    this.ttsMsgId_ = copyFromUtf8;
                    return copyFromUtf8;
                }
                return (ByteString) obj;
            }

            @Override
            public boolean hasPlayingDuration() {
                return (this.bitField0_ & 1) != 0;
            }

            @Override
            public boolean hasTtsMsgId() {
                return (this.bitField0_ & 2) != 0;
            }

            @Override
            public final boolean isInitialized() {
                return true;
            }

            @Override
            public Builder clear() {
                super.clear();
                this.bitField0_ = 0;
                this.playingDuration_ = 0L;
                this.ttsMsgId_ = "";
                return this;
            }

            @Override
            public TTSStatus getDefaultInstanceForType() {
                return TTSStatus.getDefaultInstance();
            }

            @Override
            public TTSStatus build() {
                TTSStatus result = buildPartial();
                if (!result.isInitialized()) {
                    throw newUninitializedMessageException(result);
                }
                return result;
            }

            @Override
            public TTSStatus buildPartial() {
                TTSStatus result = new TTSStatus(this);
                if (this.bitField0_ != 0) {
                    buildPartial0(result);
                }
                onBuilt();
                return result;
            }

            private void buildPartial0(TTSStatus result) {
                int builderBits = this.bitField0_;
                int messageBits;
                if ((builderBits & 1) != 0) {
                    result.playingDuration_ = this.playingDuration_;
                    messageBits = 1;
                } else {
                    messageBits = 0;
                }
                if ((builderBits & 2) != 0) {
                    result.ttsMsgId_ = this.ttsMsgId_;
                    messageBits |= 2;
                }
                result.bitField0_ |= messageBits;
            }

            @Override
            public Descriptors.Descriptor getDescriptorForType() {
                return AudioExtraOuterClass.internal_static_com_valreria_im_internal_audio_proto_vui_TTSStatus_descriptor;
            }

            @Override
            protected FieldAccessorTable internalGetFieldAccessorTable() {
                return AudioExtraOuterClass.internal_static_com_valreria_im_internal_audio_proto_vui_TTSStatus_fieldAccessorTable.ensureFieldAccessorsInitialized(TTSStatus.class, Builder.class);
            }

            @Override
            public Builder mergeFrom(CodedInputStream codedInputStream, ExtensionRegistryLite extensionRegistryLite) throws IOException {
                Objects.requireNonNull(extensionRegistryLite);
                try {
                    boolean done = false;
                    while (!done) {
                        int tag = codedInputStream.readTag();
                        switch (tag) {
                            case 0:
                                done = true;
                                break;
                            case 8:
                                this.playingDuration_ = codedInputStream.readUInt64();
                                this.bitField0_ |= 1;
                                break;
                            case 18:
                                this.ttsMsgId_ = codedInputStream.readStringRequireUtf8();
                                this.bitField0_ |= 2;
                                break;
                            default:
                                if (!super.parseUnknownField(codedInputStream, extensionRegistryLite, tag)) {
                                    done = true;
                                }
                                break;
                        }
                    }
                } catch (InvalidProtocolBufferException e) {
                    throw e.unwrapIOException();
                } finally {
                    onChanged();
                }
                return this;
            }

            public Builder mergeFrom(TTSStatus ttsStatus) {
                if (ttsStatus == TTSStatus.getDefaultInstance()) {
                    return this;
                }
                if (ttsStatus.hasPlayingDuration()) {
                    setPlayingDuration(ttsStatus.getPlayingDuration());
                }
                if (ttsStatus.hasTtsMsgId()) {
                    this.ttsMsgId_ = ttsStatus.ttsMsgId_;
                    this.bitField0_ |= 2;
                    onChanged();
                }
                mergeUnknownFields(ttsStatus.getUnknownFields());
                onChanged();
                return this;
            }
        }
    }
}
