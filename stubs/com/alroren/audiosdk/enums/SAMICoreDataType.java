// Stand-in for the speech SDK's block data type enum (com.alroren.audiosdk): each type with its int value, and the reverse lookup.
package com.alroren.audiosdk.enums;

public enum SAMICoreDataType {
    SAMICoreDataType_Null(0),
    SAMICoreDataType_Float(1),
    SAMICoreDataType_String(2),
    SAMICoreDataType_AudioBin(3),
    SAMICoreDataType_KWS(4),
    SAMICoreDataType_WebSocket_Asr_Context_Param(5),
    SAMICoreDataType_WebSocket_Tts_Context_Param(6),
    SAMICoreDataType_WebSocket_Connection_Event(7),
    SAMICoreDataType_WebSocket_Server_Event(8),
    SAMICoreDataType_Voice_Assistant_Property_Param(9),
    SAMICoreDataType_Voice_Assistant_LoudnessStrategy_Param(10),
    SAMICoreDataType_Voice_Assistant_Audio_data(11),
    SAMICoreDataType_Voice_Assistant_Text_data(12),
    SAMICoreDataType_Voice_Assistant_Trace_Span_Param(13);

    private final int value;

    SAMICoreDataType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /** The type with this value; an unknown value maps to SAMICoreDataType_Null. */
    public static SAMICoreDataType fromInt(int value) {
        for (SAMICoreDataType type : values()) {
            if (type.value == value) {
                return type;
            }
        }
        return SAMICoreDataType_Null;
    }
}
