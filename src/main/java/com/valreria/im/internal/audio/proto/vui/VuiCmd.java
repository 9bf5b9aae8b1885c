/*
 * Defines eight Java enums for one protobuf file's enum types and builds the file descriptor they
 * all share. Each enum pairs its constants with wire numbers: numbers come in through forNumber or
 * its EnumLiteMap, which return null for any unlisted number, and go out through getNumber, which
 * throws for the UNRECOGNIZED sentinel that every enum ends with. Descriptor access runs from each
 * enum's getDescriptor to VuiCmd.getDescriptor() plus a fixed position in the file's enum list,
 * and from a constant to its value entry by ordinal(), so declaration order has to track the
 * descriptor. The outer static initializer parses the embedded descriptor once, and both extension
 * registration methods leave their registry unchanged.
 */
package com.valreria.im.internal.audio.proto.vui;

import com.bytedance.frameworks.apm.trace.MethodCollector;
import com.google.protobuf.Descriptors;
import com.google.protobuf.ExtensionRegistry;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.Internal;
import com.google.protobuf.ProtocolMessageEnum;
import com.google.protobuf.RuntimeVersion;

public final class VuiCmd {
  /**
   * The private constructor keeps the holder from being instantiated; every member is static or a
   * nested type.
   */
  private VuiCmd() {}

  /**
   * The body is empty, so the registry passed in is left unchanged.
   */
  public static void registerAllExtensions(
      ExtensionRegistryLite registry) {
  }

  /**
   * ExtensionRegistry is a subclass of ExtensionRegistryLite, so this overload widens its argument
   * and forwards to the lite version; because that body is empty, the call has no effect either.
   */
  public static void registerAllExtensions(
      ExtensionRegistry registry) {
    // The explicit cast selects the lite overload; without it, overload resolution would pick this
    // same method again and recurse until the stack overflows.
    registerAllExtensions(
        (ExtensionRegistryLite) registry);
  }

  /**
   * Wire numbers here are not contiguous: PING and PONG are negative, there is a block from 10001,
   * single values at 11001 and 21001, and a block from 20001, with gaps such as 10006 and 20013
   * that have no constant. Each constant keeps its number in value, while declaration order fixes
   * ordinal(), which getValueDescriptor and VALUES use as an index into the descriptor's value
   * list, so constants must stay in descriptor order with UNRECOGNIZED last.
   */
  public enum VUICMD
      implements ProtocolMessageEnum {
    /**
     * <code>UNUSED = 0;</code>
     */
    UNUSED(0),
    /**
     * <code>PING = -1;</code>
     */
    PING(-1),
    /**
     * <code>PONG = -2;</code>
     */
    PONG(-2),
    /**
     * <code>START_CALL = 10001;</code>
     */
    START_CALL(10001),
    /**
     * <code>FINISH_CALL = 10002;</code>
     */
    FINISH_CALL(10002),
    /**
     * <code>INTERRUPT = 10003;</code>
     */
    INTERRUPT(10003),
    /**
     * <code>SWITCH_SCENE = 10004;</code>
     */
    SWITCH_SCENE(10004),
    /**
     * <code>COMMON_SIGNAL_UPLINK = 10005;</code>
     */
    COMMON_SIGNAL_UPLINK(10005),
    /**
     * <code>SWITCH_MODAL = 10007;</code>
     */
    SWITCH_MODAL(10007),
    /**
     * <code>SAMISEND = 11001;</code>
     */
    SAMISEND(11001),
    /**
     * <code>CALL_STARTED = 20001;</code>
     */
    CALL_STARTED(20001),
    /**
     * <code>CALL_FINISHED = 20002;</code>
     */
    CALL_FINISHED(20002),
    /**
     * <code>QUERY_BEGIN = 20003;</code>
     */
    QUERY_BEGIN(20003),
    /**
     * <code>QUERY_UPDATE = 20004;</code>
     */
    QUERY_UPDATE(20004),
    /**
     * <code>QUERY_END = 20005;</code>
     */
    QUERY_END(20005),
    /**
     * <code>REPLY_BEGIN = 20006;</code>
     */
    REPLY_BEGIN(20006),
    /**
     * <code>REPLY_UPDATE = 20007;</code>
     */
    REPLY_UPDATE(20007),
    /**
     * <code>REPLY_END = 20008;</code>
     */
    REPLY_END(20008),
    /**
     * <code>COMMAND_REPLY = 20009;</code>
     */
    COMMAND_REPLY(20009),
    /**
     * <code>SCENE_SWITCHED = 20010;</code>
     */
    SCENE_SWITCHED(20010),
    /**
     * <code>COMMON_SIGNAL_DOWNLINK = 20011;</code>
     */
    COMMON_SIGNAL_DOWNLINK(20011),
    /**
     * <code>SERVER_DISCONNECTED = 20012;</code>
     */
    SERVER_DISCONNECTED(20012),
    /**
     * <code>MODAL_SWITCHED = 20014;</code>
     */
    MODAL_SWITCHED(20014),
    /**
     * <code>SAMIRECV = 21001;</code>
     */
    SAMIRECV(21001),
    /**
     * UNRECOGNIZED is not in forNumber's switch, so no number maps to it; its -1 coincides with
     * PING's number, and forNumber(-1) yields PING. getNumber and getValueDescriptor both throw
     * for it, and valueOf(EnumValueDescriptor) returns it only for a descriptor whose index is -1.
     */
    UNRECOGNIZED(-1),
    ;

    static {
      // Runs when the enum class initializes and throws if the protobuf runtime on the classpath
      // rejects the version numbers passed here, so the enum fails to load instead of running
      // against an incompatible library.
      RuntimeVersion.validateProtobufGencodeVersion(
          RuntimeVersion.RuntimeDomain.PUBLIC, 4, 28, 3, "",
          VUICMD.class.getName());
    }

    /**
     * Returns the stored wire number, e.g. 10001 for START_CALL. The MethodCollector.i and
     * MethodCollector.o calls share one id and bracket every exit, which is why the exception is
     * built first and the closing call is made before the throw; keep that pairing when adding
     * return paths.
     */
    @Override
    public final int getNumber() {
      MethodCollector.i(47816);
      // UNRECOGNIZED has no real wire number; returning its stored -1 would be read back as PING,
      // so it raises IllegalArgumentException instead.
      if (this == UNRECOGNIZED) {
        IllegalArgumentException illegalArgumentException = new IllegalArgumentException(
            "Can't get the number of an unknown enum value.");
        MethodCollector.o(47816);
        throw illegalArgumentException;
      }
      int i = value;
      MethodCollector.o(47816);
      return i;
    }

    /**
     * @param value The numeric wire value of the corresponding enum entry.
     * @return The enum associated with the given numeric wire value.
     * @deprecated Use {@link #forNumber(int)} instead.
     */
    @Deprecated
    public static VUICMD valueOf(int value) {
      // Gives the same null-for-unknown result as forNumber; the only extra work is the paired
      // collector calls around the lookup.
      MethodCollector.i(47899);
      VUICMD forNumber = forNumber(value);
      MethodCollector.o(47899);
      return forNumber;
    }

    /**
     * @param value The numeric wire value of the corresponding enum entry.
     * @return The enum associated with the given numeric wire value.
     */
    public static VUICMD forNumber(int value) {
      // Each case matches one exact number; anything not listed, including 10006, 20013 or any
      // value above 21001, falls to default and returns null, so callers must null-check.
      // UNRECOGNIZED is never returned from here.
      switch (value) {
        case 0: return UNUSED;
        case -1: return PING;
        case -2: return PONG;
        case 10001: return START_CALL;
        case 10002: return FINISH_CALL;
        case 10003: return INTERRUPT;
        case 10004: return SWITCH_SCENE;
        case 10005: return COMMON_SIGNAL_UPLINK;
        case 10007: return SWITCH_MODAL;
        case 11001: return SAMISEND;
        case 20001: return CALL_STARTED;
        case 20002: return CALL_FINISHED;
        case 20003: return QUERY_BEGIN;
        case 20004: return QUERY_UPDATE;
        case 20005: return QUERY_END;
        case 20006: return REPLY_BEGIN;
        case 20007: return REPLY_UPDATE;
        case 20008: return REPLY_END;
        case 20009: return COMMAND_REPLY;
        case 20010: return SCENE_SWITCHED;
        case 20011: return COMMON_SIGNAL_DOWNLINK;
        case 20012: return SERVER_DISCONNECTED;
        case 20014: return MODAL_SWITCHED;
        case 21001: return SAMIRECV;
        // Returning null rather than the sentinel leaves the handling of unknown numbers to the
        // caller or to protobuf code using internalValueMap.
        default: return null;
      }
    }

    /**
     * Returns the one shared lookup object through which protobuf code resolves numbers for this
     * enum; it answers exactly as forNumber does.
     */
    public static Internal.EnumLiteMap<VUICMD>

        internalGetValueMap() {
      return internalValueMap;
    }
    /**
     * A single stateless instance created at class initialization; findValueByNumber delegates to
     * forNumber, so 20002 gives CALL_FINISHED and 5 gives null.
     */
    private static final Internal.EnumLiteMap<VUICMD>
        internalValueMap =
          new Internal.EnumLiteMap<VUICMD>() {
            @Override
            public VUICMD findValueByNumber(int number) {
              return VUICMD.forNumber(number);
            }
          };

    /**
     * Maps a constant to its descriptor entry by position: ordinal() indexes the descriptor's
     * value list, so START_CALL, ordinal 3, resolves to the fourth value. This relies on the
     * declaration order matching the descriptor's order.
     */
    @Override
    public final Descriptors.EnumValueDescriptor
        getValueDescriptor() {
      // The sentinel is refused with IllegalStateException before ordinal() is used as an index.
      if (this == UNRECOGNIZED) {
        throw new IllegalStateException(
            "Can't get the descriptor of an unrecognized enum value.");
      }
      return getDescriptor().getValues().get(ordinal());
    }
    /**
     * Instance form of getDescriptor; every constant returns the same shared EnumDescriptor.
     */
    @Override
    public final Descriptors.EnumDescriptor
        getDescriptorForType() {
      return getDescriptor();
    }
    /**
     * Takes position 0 of the file descriptor's enum types, built by the outer class's static
     * initializer, which must have run before this call returns. Each nested enum uses its own
     * fixed position, from 0 here up to 7 in ChatReplyType, and these must match the order of
     * enums in the descriptor.
     */
    public static final Descriptors.EnumDescriptor
        getDescriptor() {
      return com.valreria.im.internal.audio.proto.vui.VuiCmd.getDescriptor().getEnumTypes().get(0);
    }

    /**
     * values() returns a fresh copy of the constants array on every call, so it is copied once
     * here and reused by valueOf(EnumValueDescriptor).
     */
    private static final VUICMD[] VALUES = values();

    /**
     * Converts a descriptor value back to a constant. The type check compares by reference, so
     * only a value from this exact EnumDescriptor passes; a null desc throws NullPointerException
     * at getType().
     */
    public static VUICMD valueOf(
        Descriptors.EnumValueDescriptor desc) {
      if (desc.getType() != getDescriptor()) {
        throw new IllegalArgumentException(
          "EnumValueDescriptor is not for this type.");
      }
      // An index of -1 is the only case mapped to UNRECOGNIZED; any other index goes straight into
      // VALUES, e.g. index 1 gives PING, so declaration order again has to match the descriptor.
      if (desc.getIndex() == -1) {
        return UNRECOGNIZED;
      }
      return VALUES[desc.getIndex()];
    }

    /**
     * The wire number passed to the constructor; only getNumber reads it.
     */
    private final int value;

    private VUICMD(int value) {
      this.value = value;
    }
  }

  /**
   * Holds COMMON_UNUSED at 0 and two number blocks, 10005 to 10034 and 20005 to 20023. These
   * numbers overlap VUICMD's (10005 is COMMON_SIGNAL_UPLINK there and MUTE here), so a bare number
   * only has meaning together with the enum it is read as. Many lower-block values have a
   * counterpart exactly 10000 higher, such as PAUSE at 10007 and PAUSE_RESP at 20007, but the
   * upper block stops at 20023, so from CLEAR_MSG_CONTEXT at 10024 on there is none.
   */
  public enum CommonSignalType
      implements ProtocolMessageEnum {
    /**
     * <code>COMMON_UNUSED = 0;</code>
     */
    COMMON_UNUSED(0),
    /**
     * <code>MUTE = 10005;</code>
     */
    MUTE(10005),
    /**
     * <code>UNMUTE = 10006;</code>
     */
    UNMUTE(10006),
    /**
     * <code>PAUSE = 10007;</code>
     */
    PAUSE(10007),
    /**
     * <code>CONTINUE = 10008;</code>
     */
    CONTINUE(10008),
    /**
     * <code>TRIGGER_HELLO = 10009;</code>
     */
    TRIGGER_HELLO(10009),
    /**
     * <code>TRIGGER_AUTH_SUCCESS = 10010;</code>
     */
    TRIGGER_AUTH_SUCCESS(10010),
    /**
     * <code>TRIGGER_AUTH_DENY = 10011;</code>
     */
    TRIGGER_AUTH_DENY(10011),
    /**
     * <code>TRIGGER_WAIT = 10012;</code>
     */
    TRIGGER_WAIT(10012),
    /**
     * <code>TRIGGER_HANGUP = 10013;</code>
     */
    TRIGGER_HANGUP(10013),
    /**
     * <code>UPDATE_UI_CONTEXT = 10014;</code>
     */
    UPDATE_UI_CONTEXT(10014),
    /**
     * <code>TRIGGER_NOISY = 10015;</code>
     */
    TRIGGER_NOISY(10015),
    /**
     * <code>TRIGGER_AUTH_FAILED = 10016;</code>
     */
    TRIGGER_AUTH_FAILED(10016),
    /**
     * <code>TRIGGER_ONBOARDING_START = 10017;</code>
     */
    TRIGGER_ONBOARDING_START(10017),
    /**
     * <code>TRIGGER_VOICE_SELECTED = 10018;</code>
     */
    TRIGGER_VOICE_SELECTED(10018),
    /**
     * <code>TRIGGER_MUSIC_PLAYED = 10019;</code>
     */
    TRIGGER_MUSIC_PLAYED(10019),
    /**
     * <code>TRIGGER_TIMEOUT = 10020;</code>
     */
    TRIGGER_TIMEOUT(10020),
    /**
     * <code>TRIGGER_CONTINUE_TYPE = 10021;</code>
     */
    TRIGGER_CONTINUE_TYPE(10021),
    /**
     * <code>TRIGGER_ANCS_SUMMARY = 10022;</code>
     */
    TRIGGER_ANCS_SUMMARY(10022),
    /**
     * <code>TRIGGER_REQUEST_CHAT = 10023;</code>
     */
    TRIGGER_REQUEST_CHAT(10023),
    /**
     * <code>CLEAR_MSG_CONTEXT = 10024;</code>
     */
    CLEAR_MSG_CONTEXT(10024),
    /**
     * <code>MODAL_INFO_UPLOAD = 10025;</code>
     */
    MODAL_INFO_UPLOAD(10025),
    /**
     * <code>TRIGGER_IMAGE = 10026;</code>
     */
    TRIGGER_IMAGE(10026),
    /**
     * <code>END_ASR = 10027;</code>
     */
    END_ASR(10027),
    /**
     * <code>UPDATE_AUDIO_CONFIG = 10028;</code>
     */
    UPDATE_AUDIO_CONFIG(10028),
    /**
     * <code>TTS_PLAYBACK_START = 10029;</code>
     */
    TTS_PLAYBACK_START(10029),
    /**
     * <code>TTS_PLAYBACK_END = 10030;</code>
     */
    TTS_PLAYBACK_END(10030),
    /**
     * <code>TRIGGER_QUERY_WHEN_SILENCE = 10031;</code>
     */
    TRIGGER_QUERY_WHEN_SILENCE(10031),
    /**
     * <code>TRIGGER_CLIENT_SUMMON_NOTICE = 10032;</code>
     */
    TRIGGER_CLIENT_SUMMON_NOTICE(10032),
    /**
     * <code>TRIGGER_DORA_E_BOT_ACTIVE = 10033;</code>
     */
    TRIGGER_DORA_E_BOT_ACTIVE(10033),
    /**
     * <code>VOICE_ASSISTANT_SEND_IMAGE = 10034;</code>
     */
    VOICE_ASSISTANT_SEND_IMAGE(10034),
    /**
     * <code>MUTE_RESP = 20005;</code>
     */
    MUTE_RESP(20005),
    /**
     * <code>UNMUTE_RESP = 20006;</code>
     */
    UNMUTE_RESP(20006),
    /**
     * <code>PAUSE_RESP = 20007;</code>
     */
    PAUSE_RESP(20007),
    /**
     * <code>CONTINUE_RESP = 20008;</code>
     */
    CONTINUE_RESP(20008),
    /**
     * <code>HELLO_TRIGGERED = 20009;</code>
     */
    HELLO_TRIGGERED(20009),
    /**
     * <code>AUTH_SUCCESS_TRIGGERED = 20010;</code>
     */
    AUTH_SUCCESS_TRIGGERED(20010),
    /**
     * <code>AUTH_DENY_TRIGGERED = 20011;</code>
     */
    AUTH_DENY_TRIGGERED(20011),
    /**
     * <code>WAIT_TRIGGERED = 20012;</code>
     */
    WAIT_TRIGGERED(20012),
    /**
     * <code>HANGUP_TRIGGERED = 20013;</code>
     */
    HANGUP_TRIGGERED(20013),
    /**
     * <code>UPDATE_UI_CONTEXT_RESP = 20014;</code>
     */
    UPDATE_UI_CONTEXT_RESP(20014),
    /**
     * <code>NOISY_TRIGGERED = 20015;</code>
     */
    NOISY_TRIGGERED(20015),
    /**
     * <code>AUTH_FAILED_TRIGGERED = 20016;</code>
     */
    AUTH_FAILED_TRIGGERED(20016),
    /**
     * <code>ONBOARDING_START_TRIGGERED = 20017;</code>
     */
    ONBOARDING_START_TRIGGERED(20017),
    /**
     * <code>VOICE_SELECTED_TRIGGERED = 20018;</code>
     */
    VOICE_SELECTED_TRIGGERED(20018),
    /**
     * <code>MUSIC_PLAYED_TRIGGERED = 20019;</code>
     */
    MUSIC_PLAYED_TRIGGERED(20019),
    /**
     * <code>TIMEOUT_TRIGGERED = 20020;</code>
     */
    TIMEOUT_TRIGGERED(20020),
    /**
     * <code>CONTINUE_TYPE_TRIGGERED = 20021;</code>
     */
    CONTINUE_TYPE_TRIGGERED(20021),
    /**
     * <code>ANCS_SUMMARY_TRIGGERED = 20022;</code>
     */
    ANCS_SUMMARY_TRIGGERED(20022),
    /**
     * <code>REQUEST_CHAT_TRIGGER = 20023;</code>
     */
    REQUEST_CHAT_TRIGGER(20023),
    /**
     * No case in forNumber lists -1, so forNumber(-1) returns null here; apart from direct
     * reference, the sentinel is reachable only through valueOf(EnumValueDescriptor) with index
     * -1.
     */
    UNRECOGNIZED(-1),
    ;

    static {
      // The same runtime version check as in the other enums, run when CommonSignalType is first
      // initialized.
      RuntimeVersion.validateProtobufGencodeVersion(
          RuntimeVersion.RuntimeDomain.PUBLIC, 4, 28, 3, "",
          CommonSignalType.class.getName());
    }

    /**
     * getNumber returns value unchanged, so MUTE gives 10005 and MUTE_RESP gives 20005; for the
     * sentinel, the exception is thrown only after the collector call with id 46043 is closed.
     */
    @Override
    public final int getNumber() {
      MethodCollector.i(46043);
      if (this == UNRECOGNIZED) {
        IllegalArgumentException illegalArgumentException = new IllegalArgumentException(
            "Can't get the number of an unknown enum value.");
        MethodCollector.o(46043);
        throw illegalArgumentException;
      }
      int i = value;
      MethodCollector.o(46043);
      return i;
    }

    /**
     * @param value The numeric wire value of the corresponding enum entry.
     * @return The enum associated with the given numeric wire value.
     * @deprecated Use {@link #forNumber(int)} instead.
     */
    @Deprecated
    public static CommonSignalType valueOf(int value) {
      // Thin wrapper over forNumber; unknown numbers still come back as null.
      MethodCollector.i(46081);
      CommonSignalType forNumber = forNumber(value);
      MethodCollector.o(46081);
      return forNumber;
    }

    /**
     * @param value The numeric wire value of the corresponding enum entry.
     * @return The enum associated with the given numeric wire value.
     */
    public static CommonSignalType forNumber(int value) {
      // Numbers 1 to 10004, 10035 to 20004 and 20024 upward fall to default. For example,
      // forNumber(20010) gives AUTH_SUCCESS_TRIGGERED, while forNumber(10001), which is START_CALL
      // in VUICMD, gives null here.
      switch (value) {
        case 0: return COMMON_UNUSED;
        case 10005: return MUTE;
        case 10006: return UNMUTE;
        case 10007: return PAUSE;
        case 10008: return CONTINUE;
        case 10009: return TRIGGER_HELLO;
        case 10010: return TRIGGER_AUTH_SUCCESS;
        case 10011: return TRIGGER_AUTH_DENY;
        case 10012: return TRIGGER_WAIT;
        case 10013: return TRIGGER_HANGUP;
        case 10014: return UPDATE_UI_CONTEXT;
        case 10015: return TRIGGER_NOISY;
        case 10016: return TRIGGER_AUTH_FAILED;
        case 10017: return TRIGGER_ONBOARDING_START;
        case 10018: return TRIGGER_VOICE_SELECTED;
        case 10019: return TRIGGER_MUSIC_PLAYED;
        case 10020: return TRIGGER_TIMEOUT;
        case 10021: return TRIGGER_CONTINUE_TYPE;
        case 10022: return TRIGGER_ANCS_SUMMARY;
        case 10023: return TRIGGER_REQUEST_CHAT;
        case 10024: return CLEAR_MSG_CONTEXT;
        case 10025: return MODAL_INFO_UPLOAD;
        case 10026: return TRIGGER_IMAGE;
        case 10027: return END_ASR;
        case 10028: return UPDATE_AUDIO_CONFIG;
        case 10029: return TTS_PLAYBACK_START;
        case 10030: return TTS_PLAYBACK_END;
        case 10031: return TRIGGER_QUERY_WHEN_SILENCE;
        case 10032: return TRIGGER_CLIENT_SUMMON_NOTICE;
        case 10033: return TRIGGER_DORA_E_BOT_ACTIVE;
        case 10034: return VOICE_ASSISTANT_SEND_IMAGE;
        case 20005: return MUTE_RESP;
        case 20006: return UNMUTE_RESP;
        case 20007: return PAUSE_RESP;
        case 20008: return CONTINUE_RESP;
        case 20009: return HELLO_TRIGGERED;
        case 20010: return AUTH_SUCCESS_TRIGGERED;
        case 20011: return AUTH_DENY_TRIGGERED;
        case 20012: return WAIT_TRIGGERED;
        case 20013: return HANGUP_TRIGGERED;
        case 20014: return UPDATE_UI_CONTEXT_RESP;
        case 20015: return NOISY_TRIGGERED;
        case 20016: return AUTH_FAILED_TRIGGERED;
        case 20017: return ONBOARDING_START_TRIGGERED;
        case 20018: return VOICE_SELECTED_TRIGGERED;
        case 20019: return MUSIC_PLAYED_TRIGGERED;
        case 20020: return TIMEOUT_TRIGGERED;
        case 20021: return CONTINUE_TYPE_TRIGGERED;
        case 20022: return ANCS_SUMMARY_TRIGGERED;
        case 20023: return REQUEST_CHAT_TRIGGER;
        default: return null;
      }
    }

    /**
     * Returns the same lookup instance on every call.
     */
    public static Internal.EnumLiteMap<CommonSignalType>

        internalGetValueMap() {
      return internalValueMap;
    }
    /**
     * Delegates to forNumber, so protobuf lookups through this map get the same null for unlisted
     * numbers.
     */
    private static final Internal.EnumLiteMap<CommonSignalType>
        internalValueMap =
          new Internal.EnumLiteMap<CommonSignalType>() {
            @Override
            public CommonSignalType findValueByNumber(int number) {
              return CommonSignalType.forNumber(number);
            }
          };

    /**
     * Uses ordinal() as the descriptor index: MUTE is ordinal 1, so it resolves to the second
     * value entry. Inserting a constant out of descriptor order would make every later constant
     * resolve to the wrong entry.
     */
    @Override
    public final Descriptors.EnumValueDescriptor
        getValueDescriptor() {
      if (this == UNRECOGNIZED) {
        throw new IllegalStateException(
            "Can't get the descriptor of an unrecognized enum value.");
      }
      return getDescriptor().getValues().get(ordinal());
    }
    @Override
    public final Descriptors.EnumDescriptor
        getDescriptorForType() {
      return getDescriptor();
    }
    /**
     * Takes position 1 in the file's enum types; like the other enums, it depends on VuiCmd's
     * static descriptor having been built.
     */
    public static final Descriptors.EnumDescriptor
        getDescriptor() {
      return com.valreria.im.internal.audio.proto.vui.VuiCmd.getDescriptor().getEnumTypes().get(1);
    }

    /**
     * Cached copy of values() for index lookups.
     */
    private static final CommonSignalType[] VALUES = values();

    /**
     * Rejects a value from any other enum type with IllegalArgumentException, even one with a
     * valid index, because the check compares descriptor identity.
     */
    public static CommonSignalType valueOf(
        Descriptors.EnumValueDescriptor desc) {
      if (desc.getType() != getDescriptor()) {
        throw new IllegalArgumentException(
          "EnumValueDescriptor is not for this type.");
      }
      if (desc.getIndex() == -1) {
        return UNRECOGNIZED;
      }
      // Index n returns the n-th declared constant, e.g. 0 gives COMMON_UNUSED and 2 gives UNMUTE.
      return VALUES[desc.getIndex()];
    }

    /**
     * The wire number for this constant, set once by the private constructor.
     */
    private final int value;

    private CommonSignalType(int value) {
      this.value = value;
    }
  }

  /**
   * Three contiguous numbers from 0 to 2, so ordinal() and the wire number coincide for HEARTBEAT,
   * PUBLIC_SIGNAL and PRIVATE_SIGNAL. Code should still read getNumber, since the two differ for
   * UNRECOGNIZED, which has ordinal 3 but value -1.
   */
  public enum ChannelType
      implements ProtocolMessageEnum {
    /**
     * <code>HEARTBEAT = 0;</code>
     */
    HEARTBEAT(0),
    /**
     * <code>PUBLIC_SIGNAL = 1;</code>
     */
    PUBLIC_SIGNAL(1),
    /**
     * <code>PRIVATE_SIGNAL = 2;</code>
     */
    PRIVATE_SIGNAL(2),
    /**
     * The sentinel; getNumber throws for it rather than exposing -1.
     */
    UNRECOGNIZED(-1),
    ;

    static {
      // Version check run when ChannelType is initialized.
      RuntimeVersion.validateProtobufGencodeVersion(
          RuntimeVersion.RuntimeDomain.PUBLIC, 4, 28, 3, "",
          ChannelType.class.getName());
    }

    /**
     * The collector calls with id 44174 wrap both the throw and the normal return.
     */
    @Override
    public final int getNumber() {
      MethodCollector.i(44174);
      if (this == UNRECOGNIZED) {
        IllegalArgumentException illegalArgumentException = new IllegalArgumentException(
            "Can't get the number of an unknown enum value.");
        MethodCollector.o(44174);
        throw illegalArgumentException;
      }
      int i = value;
      MethodCollector.o(44174);
      return i;
    }

    /**
     * @param value The numeric wire value of the corresponding enum entry.
     * @return The enum associated with the given numeric wire value.
     * @deprecated Use {@link #forNumber(int)} instead.
     */
    @Deprecated
    public static ChannelType valueOf(int value) {
      // Wrapper over forNumber with its own collector id.
      MethodCollector.i(44292);
      ChannelType forNumber = forNumber(value);
      MethodCollector.o(44292);
      return forNumber;
    }

    /**
     * @param value The numeric wire value of the corresponding enum entry.
     * @return The enum associated with the given numeric wire value.
     */
    public static ChannelType forNumber(int value) {
      // Only 0, 1 and 2 resolve; forNumber(3) or any negative number returns null.
      switch (value) {
        case 0: return HEARTBEAT;
        case 1: return PUBLIC_SIGNAL;
        case 2: return PRIVATE_SIGNAL;
        default: return null;
      }
    }

    public static Internal.EnumLiteMap<ChannelType>

        internalGetValueMap() {
      return internalValueMap;
    }
    /**
     * A stateless delegate to forNumber.
     */
    private static final Internal.EnumLiteMap<ChannelType>
        internalValueMap =
          new Internal.EnumLiteMap<ChannelType>() {
            @Override
            public ChannelType findValueByNumber(int number) {
              return ChannelType.forNumber(number);
            }
          };

    /**
     * PRIVATE_SIGNAL, ordinal 2, maps to the third descriptor value.
     */
    @Override
    public final Descriptors.EnumValueDescriptor
        getValueDescriptor() {
      if (this == UNRECOGNIZED) {
        throw new IllegalStateException(
            "Can't get the descriptor of an unrecognized enum value.");
      }
      return getDescriptor().getValues().get(ordinal());
    }
    @Override
    public final Descriptors.EnumDescriptor
        getDescriptorForType() {
      return getDescriptor();
    }
    /**
     * Position 2 in the file's enum types.
     */
    public static final Descriptors.EnumDescriptor
        getDescriptor() {
      return com.valreria.im.internal.audio.proto.vui.VuiCmd.getDescriptor().getEnumTypes().get(2);
    }

    private static final ChannelType[] VALUES = values();

    /**
     * A value descriptor from ModalType with index 1 is still rejected here because its type
     * differs, even though index 1 would be valid in VALUES.
     */
    public static ChannelType valueOf(
        Descriptors.EnumValueDescriptor desc) {
      if (desc.getType() != getDescriptor()) {
        throw new IllegalArgumentException(
          "EnumValueDescriptor is not for this type.");
      }
      if (desc.getIndex() == -1) {
        return UNRECOGNIZED;
      }
      return VALUES[desc.getIndex()];
    }

    /**
     * The stored wire number.
     */
    private final int value;

    private ChannelType(int value) {
      this.value = value;
    }
  }

  /**
   * Same shape as ChannelType: numbers 0, 1 and 2 in declaration order, followed by the sentinel.
   */
  public enum ModalType
      implements ProtocolMessageEnum {
    /**
     * <code>UNKNOWN = 0;</code>
     */
    UNKNOWN(0),
    /**
     * <code>AUDIO = 1;</code>
     */
    AUDIO(1),
    /**
     * <code>VIDEO = 2;</code>
     */
    VIDEO(2),
    /**
     * Not reachable through forNumber, which returns null for -1.
     */
    UNRECOGNIZED(-1),
    ;

    static {
      RuntimeVersion.validateProtobufGencodeVersion(
          RuntimeVersion.RuntimeDomain.PUBLIC, 4, 28, 3, "",
          ModalType.class.getName());
    }

    /**
     * AUDIO returns 1 and VIDEO returns 2; UNRECOGNIZED throws IllegalArgumentException after the
     * collector call with id 46410 is closed.
     */
    @Override
    public final int getNumber() {
      MethodCollector.i(46410);
      if (this == UNRECOGNIZED) {
        IllegalArgumentException illegalArgumentException = new IllegalArgumentException(
            "Can't get the number of an unknown enum value.");
        MethodCollector.o(46410);
        throw illegalArgumentException;
      }
      int i = value;
      MethodCollector.o(46410);
      return i;
    }

    /**
     * @param value The numeric wire value of the corresponding enum entry.
     * @return The enum associated with the given numeric wire value.
     * @deprecated Use {@link #forNumber(int)} instead.
     */
    @Deprecated
    public static ModalType valueOf(int value) {
      MethodCollector.i(46479);
      ModalType forNumber = forNumber(value);
      MethodCollector.o(46479);
      return forNumber;
    }

    /**
     * @param value The numeric wire value of the corresponding enum entry.
     * @return The enum associated with the given numeric wire value.
     */
    public static ModalType forNumber(int value) {
      // forNumber(2) gives VIDEO; anything outside 0 to 2 gives null.
      switch (value) {
        case 0: return UNKNOWN;
        case 1: return AUDIO;
        case 2: return VIDEO;
        default: return null;
      }
    }

    public static Internal.EnumLiteMap<ModalType>

        internalGetValueMap() {
      return internalValueMap;
    }
    /**
     * The delegate used for number lookups; it follows the same null rule as forNumber.
     */
    private static final Internal.EnumLiteMap<ModalType>
        internalValueMap =
          new Internal.EnumLiteMap<ModalType>() {
            @Override
            public ModalType findValueByNumber(int number) {
              return ModalType.forNumber(number);
            }
          };

    /**
     * The sentinel throws IllegalStateException here, a different exception type from the
     * IllegalArgumentException that getNumber throws for it.
     */
    @Override
    public final Descriptors.EnumValueDescriptor
        getValueDescriptor() {
      if (this == UNRECOGNIZED) {
        throw new IllegalStateException(
            "Can't get the descriptor of an unrecognized enum value.");
      }
      return getDescriptor().getValues().get(ordinal());
    }
    @Override
    public final Descriptors.EnumDescriptor
        getDescriptorForType() {
      return getDescriptor();
    }
    /**
     * Position 3 in the file's enum types.
     */
    public static final Descriptors.EnumDescriptor
        getDescriptor() {
      return com.valreria.im.internal.audio.proto.vui.VuiCmd.getDescriptor().getEnumTypes().get(3);
    }

    /**
     * A reused array, so lookups avoid copying values().
     */
    private static final ModalType[] VALUES = values();

    /**
     * An index of 2 yields VIDEO; -1 yields UNRECOGNIZED; a descriptor of another type throws
     * before either check.
     */
    public static ModalType valueOf(
        Descriptors.EnumValueDescriptor desc) {
      if (desc.getType() != getDescriptor()) {
        throw new IllegalArgumentException(
          "EnumValueDescriptor is not for this type.");
      }
      if (desc.getIndex() == -1) {
        return UNRECOGNIZED;
      }
      return VALUES[desc.getIndex()];
    }

    private final int value;

    private ModalType(int value) {
      this.value = value;
    }
  }

  /**
   * Two values, REPLY_TEXT at 0 and REPLY_SENTENCE at 1, followed by the UNRECOGNIZED sentinel at
   * ordinal 2.
   */
  public enum ChildReplyType
      implements ProtocolMessageEnum {
    /**
     * <code>REPLY_TEXT = 0;</code>
     */
    REPLY_TEXT(0),
    /**
     * <code>REPLY_SENTENCE = 1;</code>
     */
    REPLY_SENTENCE(1),
    /**
     * The sentinel, with ordinal 2 and value -1.
     */
    UNRECOGNIZED(-1),
    ;

    static {
      // Version check on the first use of ChildReplyType.
      RuntimeVersion.validateProtobufGencodeVersion(
          RuntimeVersion.RuntimeDomain.PUBLIC, 4, 28, 3, "",
          ChildReplyType.class.getName());
    }

    /**
     * Returns 0 or 1 for the two real constants and throws for the sentinel.
     */
    @Override
    public final int getNumber() {
      MethodCollector.i(45317);
      if (this == UNRECOGNIZED) {
        IllegalArgumentException illegalArgumentException = new IllegalArgumentException(
            "Can't get the number of an unknown enum value.");
        MethodCollector.o(45317);
        throw illegalArgumentException;
      }
      int i = value;
      MethodCollector.o(45317);
      return i;
    }

    /**
     * @param value The numeric wire value of the corresponding enum entry.
     * @return The enum associated with the given numeric wire value.
     * @deprecated Use {@link #forNumber(int)} instead.
     */
    @Deprecated
    public static ChildReplyType valueOf(int value) {
      // Returns forNumber's result, so 2 or higher yields null.
      MethodCollector.i(45450);
      ChildReplyType forNumber = forNumber(value);
      MethodCollector.o(45450);
      return forNumber;
    }

    /**
     * @param value The numeric wire value of the corresponding enum entry.
     * @return The enum associated with the given numeric wire value.
     */
    public static ChildReplyType forNumber(int value) {
      // Two cases; forNumber(1) gives REPLY_SENTENCE.
      switch (value) {
        case 0: return REPLY_TEXT;
        case 1: return REPLY_SENTENCE;
        default: return null;
      }
    }

    public static Internal.EnumLiteMap<ChildReplyType>

        internalGetValueMap() {
      return internalValueMap;
    }
    /**
     * Delegates to forNumber.
     */
    private static final Internal.EnumLiteMap<ChildReplyType>
        internalValueMap =
          new Internal.EnumLiteMap<ChildReplyType>() {
            @Override
            public ChildReplyType findValueByNumber(int number) {
              return ChildReplyType.forNumber(number);
            }
          };

    /**
     * REPLY_TEXT resolves to the first descriptor value and REPLY_SENTENCE to the second.
     */
    @Override
    public final Descriptors.EnumValueDescriptor
        getValueDescriptor() {
      if (this == UNRECOGNIZED) {
        throw new IllegalStateException(
            "Can't get the descriptor of an unrecognized enum value.");
      }
      return getDescriptor().getValues().get(ordinal());
    }
    @Override
    public final Descriptors.EnumDescriptor
        getDescriptorForType() {
      return getDescriptor();
    }
    /**
     * Position 4 in the file's enum types.
     */
    public static final Descriptors.EnumDescriptor
        getDescriptor() {
      return com.valreria.im.internal.audio.proto.vui.VuiCmd.getDescriptor().getEnumTypes().get(4);
    }

    private static final ChildReplyType[] VALUES = values();

    /**
     * An index of 0 or 1 returns the matching constant; -1 returns UNRECOGNIZED.
     */
    public static ChildReplyType valueOf(
        Descriptors.EnumValueDescriptor desc) {
      if (desc.getType() != getDescriptor()) {
        throw new IllegalArgumentException(
          "EnumValueDescriptor is not for this type.");
      }
      if (desc.getIndex() == -1) {
        return UNRECOGNIZED;
      }
      return VALUES[desc.getIndex()];
    }

    private final int value;

    private ChildReplyType(int value) {
      this.value = value;
    }
  }

  /**
   * Three values numbered 0, 1 and 2 in declaration order (BEGIN, UPDATE, END), so ordinal and
   * number coincide for every constant except the sentinel.
   */
  public enum ReplyStage
      implements ProtocolMessageEnum {
    /**
     * <code>BEGIN = 0;</code>
     */
    BEGIN(0),
    /**
     * <code>UPDATE = 1;</code>
     */
    UPDATE(1),
    /**
     * <code>END = 2;</code>
     */
    END(2),
    /**
     * The sentinel, at ordinal 3.
     */
    UNRECOGNIZED(-1),
    ;

    static {
      RuntimeVersion.validateProtobufGencodeVersion(
          RuntimeVersion.RuntimeDomain.PUBLIC, 4, 28, 3, "",
          ReplyStage.class.getName());
    }

    /**
     * END returns 2; the sentinel throws.
     */
    @Override
    public final int getNumber() {
      MethodCollector.i(47295);
      if (this == UNRECOGNIZED) {
        IllegalArgumentException illegalArgumentException = new IllegalArgumentException(
            "Can't get the number of an unknown enum value.");
        MethodCollector.o(47295);
        throw illegalArgumentException;
      }
      int i = value;
      MethodCollector.o(47295);
      return i;
    }

    /**
     * @param value The numeric wire value of the corresponding enum entry.
     * @return The enum associated with the given numeric wire value.
     * @deprecated Use {@link #forNumber(int)} instead.
     */
    @Deprecated
    public static ReplyStage valueOf(int value) {
      // Gives the same result as forNumber, so unknown numbers give null.
      MethodCollector.i(47403);
      ReplyStage forNumber = forNumber(value);
      MethodCollector.o(47403);
      return forNumber;
    }

    /**
     * @param value The numeric wire value of the corresponding enum entry.
     * @return The enum associated with the given numeric wire value.
     */
    public static ReplyStage forNumber(int value) {
      // forNumber(1) gives UPDATE; forNumber(3) gives null.
      switch (value) {
        case 0: return BEGIN;
        case 1: return UPDATE;
        case 2: return END;
        default: return null;
      }
    }

    public static Internal.EnumLiteMap<ReplyStage>

        internalGetValueMap() {
      return internalValueMap;
    }
    /**
     * A stateless delegate to forNumber.
     */
    private static final Internal.EnumLiteMap<ReplyStage>
        internalValueMap =
          new Internal.EnumLiteMap<ReplyStage>() {
            @Override
            public ReplyStage findValueByNumber(int number) {
              return ReplyStage.forNumber(number);
            }
          };

    /**
     * END, ordinal 2, maps to the third descriptor entry.
     */
    @Override
    public final Descriptors.EnumValueDescriptor
        getValueDescriptor() {
      if (this == UNRECOGNIZED) {
        throw new IllegalStateException(
            "Can't get the descriptor of an unrecognized enum value.");
      }
      return getDescriptor().getValues().get(ordinal());
    }
    @Override
    public final Descriptors.EnumDescriptor
        getDescriptorForType() {
      return getDescriptor();
    }
    /**
     * Position 5 in the file's enum types.
     */
    public static final Descriptors.EnumDescriptor
        getDescriptor() {
      return com.valreria.im.internal.audio.proto.vui.VuiCmd.getDescriptor().getEnumTypes().get(5);
    }

    private static final ReplyStage[] VALUES = values();

    /**
     * Checks the enum type by reference, then looks the index up in VALUES.
     */
    public static ReplyStage valueOf(
        Descriptors.EnumValueDescriptor desc) {
      if (desc.getType() != getDescriptor()) {
        throw new IllegalArgumentException(
          "EnumValueDescriptor is not for this type.");
      }
      if (desc.getIndex() == -1) {
        return UNRECOGNIZED;
      }
      return VALUES[desc.getIndex()];
    }

    private final int value;

    private ReplyStage(int value) {
      this.value = value;
    }
  }

  /**
   * Two values, GENERATED at 0 and PUSHED at 1, followed by the sentinel.
   */
  public enum ReplyEndType
      implements ProtocolMessageEnum {
    /**
     * <code>GENERATED = 0;</code>
     */
    GENERATED(0),
    /**
     * <code>PUSHED = 1;</code>
     */
    PUSHED(1),
    /**
     * The sentinel, at ordinal 2.
     */
    UNRECOGNIZED(-1),
    ;

    static {
      RuntimeVersion.validateProtobufGencodeVersion(
          RuntimeVersion.RuntimeDomain.PUBLIC, 4, 28, 3, "",
          ReplyEndType.class.getName());
    }

    /**
     * PUSHED returns 1; the sentinel throws after the collector call with id 46851 is closed.
     */
    @Override
    public final int getNumber() {
      MethodCollector.i(46851);
      if (this == UNRECOGNIZED) {
        IllegalArgumentException illegalArgumentException = new IllegalArgumentException(
            "Can't get the number of an unknown enum value.");
        MethodCollector.o(46851);
        throw illegalArgumentException;
      }
      int i = value;
      MethodCollector.o(46851);
      return i;
    }

    /**
     * @param value The numeric wire value of the corresponding enum entry.
     * @return The enum associated with the given numeric wire value.
     * @deprecated Use {@link #forNumber(int)} instead.
     */
    @Deprecated
    public static ReplyEndType valueOf(int value) {
      // A wrapper over forNumber.
      MethodCollector.i(46913);
      ReplyEndType forNumber = forNumber(value);
      MethodCollector.o(46913);
      return forNumber;
    }

    /**
     * @param value The numeric wire value of the corresponding enum entry.
     * @return The enum associated with the given numeric wire value.
     */
    public static ReplyEndType forNumber(int value) {
      // Only 0 and 1 resolve; every other number gives null.
      switch (value) {
        case 0: return GENERATED;
        case 1: return PUSHED;
        default: return null;
      }
    }

    public static Internal.EnumLiteMap<ReplyEndType>

        internalGetValueMap() {
      return internalValueMap;
    }
    /**
     * Delegates to forNumber.
     */
    private static final Internal.EnumLiteMap<ReplyEndType>
        internalValueMap =
          new Internal.EnumLiteMap<ReplyEndType>() {
            @Override
            public ReplyEndType findValueByNumber(int number) {
              return ReplyEndType.forNumber(number);
            }
          };

    /**
     * An ordinal-indexed lookup; GENERATED maps to the first descriptor value.
     */
    @Override
    public final Descriptors.EnumValueDescriptor
        getValueDescriptor() {
      if (this == UNRECOGNIZED) {
        throw new IllegalStateException(
            "Can't get the descriptor of an unrecognized enum value.");
      }
      return getDescriptor().getValues().get(ordinal());
    }
    @Override
    public final Descriptors.EnumDescriptor
        getDescriptorForType() {
      return getDescriptor();
    }
    /**
     * Position 6 in the file's enum types.
     */
    public static final Descriptors.EnumDescriptor
        getDescriptor() {
      return com.valreria.im.internal.audio.proto.vui.VuiCmd.getDescriptor().getEnumTypes().get(6);
    }

    private static final ReplyEndType[] VALUES = values();

    /**
     * Index 1 returns PUSHED.
     */
    public static ReplyEndType valueOf(
        Descriptors.EnumValueDescriptor desc) {
      if (desc.getType() != getDescriptor()) {
        throw new IllegalArgumentException(
          "EnumValueDescriptor is not for this type.");
      }
      if (desc.getIndex() == -1) {
        return UNRECOGNIZED;
      }
      return VALUES[desc.getIndex()];
    }

    private final int value;

    private ReplyEndType(int value) {
      this.value = value;
    }
  }

  /**
   * Three values numbered 0 to 2 (EMPTY, NORMAL, PLUGIN), followed by the sentinel.
   */
  public enum ChatReplyType
      implements ProtocolMessageEnum {
    /**
     * <code>EMPTY = 0;</code>
     */
    EMPTY(0),
    /**
     * <code>NORMAL = 1;</code>
     */
    NORMAL(1),
    /**
     * <code>PLUGIN = 2;</code>
     */
    PLUGIN(2),
    /**
     * The sentinel, at ordinal 3.
     */
    UNRECOGNIZED(-1),
    ;

    static {
      RuntimeVersion.validateProtobufGencodeVersion(
          RuntimeVersion.RuntimeDomain.PUBLIC, 4, 28, 3, "",
          ChatReplyType.class.getName());
    }

    /**
     * PLUGIN returns 2.
     */
    @Override
    public final int getNumber() {
      MethodCollector.i(44796);
      if (this == UNRECOGNIZED) {
        IllegalArgumentException illegalArgumentException = new IllegalArgumentException(
            "Can't get the number of an unknown enum value.");
        MethodCollector.o(44796);
        throw illegalArgumentException;
      }
      int i = value;
      MethodCollector.o(44796);
      return i;
    }

    /**
     * @param value The numeric wire value of the corresponding enum entry.
     * @return The enum associated with the given numeric wire value.
     * @deprecated Use {@link #forNumber(int)} instead.
     */
    @Deprecated
    public static ChatReplyType valueOf(int value) {
      // A wrapper over forNumber.
      MethodCollector.i(44891);
      ChatReplyType forNumber = forNumber(value);
      MethodCollector.o(44891);
      return forNumber;
    }

    /**
     * @param value The numeric wire value of the corresponding enum entry.
     * @return The enum associated with the given numeric wire value.
     */
    public static ChatReplyType forNumber(int value) {
      // forNumber(0) returns EMPTY, a real constant, so only numbers outside 0 to 2 produce null.
      switch (value) {
        case 0: return EMPTY;
        case 1: return NORMAL;
        case 2: return PLUGIN;
        default: return null;
      }
    }

    public static Internal.EnumLiteMap<ChatReplyType>

        internalGetValueMap() {
      return internalValueMap;
    }
    /**
     * Delegates to forNumber.
     */
    private static final Internal.EnumLiteMap<ChatReplyType>
        internalValueMap =
          new Internal.EnumLiteMap<ChatReplyType>() {
            @Override
            public ChatReplyType findValueByNumber(int number) {
              return ChatReplyType.forNumber(number);
            }
          };

    /**
     * An ordinal-indexed lookup; NORMAL, ordinal 1, maps to the second entry.
     */
    @Override
    public final Descriptors.EnumValueDescriptor
        getValueDescriptor() {
      if (this == UNRECOGNIZED) {
        throw new IllegalStateException(
            "Can't get the descriptor of an unrecognized enum value.");
      }
      return getDescriptor().getValues().get(ordinal());
    }
    @Override
    public final Descriptors.EnumDescriptor
        getDescriptorForType() {
      return getDescriptor();
    }
    /**
     * Position 7, the highest enum index used in this file.
     */
    public static final Descriptors.EnumDescriptor
        getDescriptor() {
      return com.valreria.im.internal.audio.proto.vui.VuiCmd.getDescriptor().getEnumTypes().get(7);
    }

    private static final ChatReplyType[] VALUES = values();

    /**
     * Checks the type, then looks up the index; index 2 yields PLUGIN.
     */
    public static ChatReplyType valueOf(
        Descriptors.EnumValueDescriptor desc) {
      if (desc.getType() != getDescriptor()) {
        throw new IllegalArgumentException(
          "EnumValueDescriptor is not for this type.");
      }
      if (desc.getIndex() == -1) {
        return UNRECOGNIZED;
      }
      return VALUES[desc.getIndex()];
    }

    /**
     * The stored wire number.
     */
    private final int value;

    private ChatReplyType(int value) {
      this.value = value;
    }
  }


  /**
   * Returns the file descriptor built once by the static initializer below; every nested enum's
   * getDescriptor goes through this method.
   */
  public static Descriptors.FileDescriptor
      getDescriptor() {
    return descriptor;
  }
  /**
   * Assigned only in the static initializer below; until that block completes, the field is null.
   */
  private static  Descriptors.FileDescriptor
      descriptor;
  static {
    // Checks the protobuf runtime version before the descriptor is built; a failure throws and
    // leaves the class uninitialized.
    RuntimeVersion.validateProtobufGencodeVersion(
        RuntimeVersion.RuntimeDomain.PUBLIC, 4, 28, 3, "",
        VuiCmd.class.getName());
    // The serialized descriptor of the whole file, split into concatenated string literals that
    // are joined before parsing; the escapes encode raw bytes of the message, so editing them by
    // hand would corrupt the enum definitions that the nested getDescriptor methods index into.
    String[] descriptorData = {
      "\n\rvui_cmd.proto\022(com.valreria.im.internal.au" +
      "dio.proto.vui*\340\003\n\006VUICMD\022\n\n\006UNUSED\020\000\022\021\n\004" +
      "PING\020\377\377\377\377\377\377\377\377\377\001\022\021\n\004PONG\020\376\377\377\377\377\377\377\377\377\001\022\017\n\nS" +
      "TART_CALL\020\221N\022\020\n\013FINISH_CALL\020\222N\022\016\n\tINT" +
      "ERRUPT\020\223N\022\021\n\014SWITCH_SCENE\020\224N\022\031\n\024COMMON" +
      "_SIGNAL_UPLINK\020\225N\022\021\n\014SWITCH_MODAL\020\227N\022\r\n" +
      "\010SAMISEND\020\371U\022\022\n\014CALL_STARTED\020\241\234\001\022\023\n\rCA" +
      "LL_FINISHED\020\242\234\001\022\021\n\013QUERY_BEGIN\020\243\234\001\022\022\n\014Q" +
      "UERY_UPDATE\020\244\234\001\022\017\n\tQUERY_END\020\245\234\001\022\021\n\013REP" +
      "LY_BEGIN\020\246\234\001\022\022\n\014REPLY_UPDATE\020\247\234\001\022\017\n\tRE" +
      "PLY_END\020\250\234\001\022\023\n\rCOMMAND_REPLY\020\251\234\001\022\024\n\016SC" +
      "ENE_SWITCHED\020\252\234\001\022\034\n\026COMMON_SIGNAL_DOWN" +
      "LINK\020\253\234\001\022\031\n\023SERVER_DISCONNECTED\020\254\234\001\022\024\n\016" +
      "MODAL_SWITCHED\020\256\234\001\022\016\n\010SAMIRECV\020\211\244\001*\332\t\n\020" +
      "CommonSignalType\022\021\n\rCOMMON_UNUSED\020\000\022\t\n\004M" +
      "UTE\020\225N\022\013\n\006UNMUTE\020\226N\022\n\n\005PAUSE\020\227N\022\r\n\010CON" +
      "TINUE\020\230N\022\022\n\rTRIGGER_HELLO\020\231N\022\031\n\024TRIGGER" +
      "_AUTH_SUCCESS\020\232N\022\026\n\021TRIGGER_AUTH_DENY\020\233N" +
      "\022\021\n\014TRIGGER_WAIT\020\234N\022\023\n\016TRIGGER_HANGUP\020\235N" +
      "\022\026\n\021UPDATE_UI_CONTEXT\020\236N\022\022\n\rTRIGGER_NOIS" +
      "Y\020\237N\022\030\n\023TRIGGER_AUTH_FAILED\020\240N\022\035\n\030TRIGG" +
      "ER_ONBOARDING_START\020\241N\022\033\n\026TRIGGER_VOICE" +
      "_SELECTED\020\242N\022\031\n\024TRIGGER_MUSIC_PLAYED\020\243N\022" +
      "\024\n\017TRIGGER_TIMEOUT\020\244N\022\032\n\025TRIGGER_CONTINU" +
      "E_TYPE\020\245N\022\031\n\024TRIGGER_ANCS_SUMMARY\020\246N\022\031\n\024" +
      "TRIGGER_REQUEST_CHAT\020\247N\022\026\n\021CLEAR_MSG_CO" +
      "NTEXT\020\250N\022\026\n\021MODAL_INFO_UPLOAD\020\251N\022\022\n\rTRI" +
      "GGER_IMAGE\020\252N\022\014\n\007END_ASR\020\253N\022\030\n\023UPDATE_A" +
      "UDIO_CONFIG\020\254N\022\027\n\022TTS_PLAYBACK_START\020\255N" +
      "\022\025\n\020TTS_PLAYBACK_END\020\256N\022\037\n\032TRIGGER_QUERY" +
      "_WHEN_SILENCE\020\257N\022!\n\034TRIGGER_CLIENT_SUMM" +
      "ON_NOTICE\020\260N\022\036\n\031TRIGGER_DORA_E_BOT_ACTI" +
      "VE\020\261N\022\037\n\032VOICE_ASSISTANT_SEND_IMAGE\020\262N\022" +
      "\017\n\tMUTE_RESP\020\245\234\001\022\021\n\013UNMUTE_RESP\020\246\234\001\022\020\n\nP" +
      "AUSE_RESP\020\247\234\001\022\023\n\rCONTINUE_RESP\020\250\234\001\022\025\n\017H" +
      "ELLO_TRIGGERED\020\251\234\001\022\034\n\026AUTH_SUCCESS_TRIGG" +
      "ERED\020\252\234\001\022\031\n\023AUTH_DENY_TRIGGERED\020\253\234\001\022\024\n\016W" +
      "AIT_TRIGGERED\020\254\234\001\022\026\n\020HANGUP_TRIGGERED\020\255" +
      "\234\001\022\034\n\026UPDATE_UI_CONTEXT_RESP\020\256\234\001\022\025\n\017NOI" +
      "SY_TRIGGERED\020\257\234\001\022\033\n\025AUTH_FAILED_TRIGGER" +
      "ED\020\260\234\001\022 \n\032ONBOARDING_START_TRIGGERED\020\261\234\001" +
      "\022\036\n\030VOICE_SELECTED_TRIGGERED\020\262\234\001\022\034\n\026MUSI" +
      "C_PLAYED_TRIGGERED\020\263\234\001\022\027\n\021TIMEOUT_TRIGGE" +
      "RED\020\264\234\001\022\035\n\027CONTINUE_TYPE_TRIGGERED\020\265\234\001\022\034" +
      "\n\026ANCS_SUMMARY_TRIGGERED\020\266\234\001\022\032\n\024REQUEST_" +
      "CHAT_TRIGGER\020\267\234\001*C\n\013ChannelType\022\r\n\tHEART" +
      "BEAT\020\000\022\021\n\rPUBLIC_SIGNAL\020\001\022\022\n\016PRIVATE_SIG" +
      "NAL\020\002*.\n\tModalType\022\013\n\007UNKNOWN\020\000\022\t\n\005AUDIO" +
      "\020\001\022\t\n\005VIDEO\020\002*4\n\016ChildReplyType\022\016\n\nREPLY" +
      "_TEXT\020\000\022\022\n\016REPLY_SENTENCE\020\001*,\n\nReplyStag" +
      "e\022\t\n\005BEGIN\020\000\022\n\n\006UPDATE\020\001\022\007\n\003END\020\002*)\n\014Reply" +
      "EndType\022\r\n\tGENERATED\020\000\022\n\n\006PUSHED\020\001*2\n\rCha" +
      "tReplyType\022\t\n\005EMPTY\020\000\022\n\n\006NORMAL\020\001\022\n\n\006PLUG" +
      "IN\020\002B(Z&git.ab.example/flow/alice_protocol" +
      "/vuib\006proto3"
    };
    // Parses the serialized data into a FileDescriptor and passes an empty dependency array, so
    // the encoded file cannot refer to types defined in other files.
    descriptor = Descriptors.FileDescriptor
      .internalBuildGeneratedFileFrom(descriptorData,
        new Descriptors.FileDescriptor[] {
        });
    // Resolves feature settings across the whole file at once and makes them immutable, so later
    // descriptor lookups from the enums need no further resolution.
    descriptor.resolveAllFeaturesImmutable();
  }
}
