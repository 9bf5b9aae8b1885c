// Stand-in for the speech SDK (com.alroren.audiosdk): the property ids that SAMICoreSetProperty takes.
package com.alroren.audiosdk.enums;

public enum SAMICorePropertyId {
    SAMICorePropertyId_Voice_Assistant,
    SAMICorePropertyId_Voice_Assistant_Set_Asr_Param,
    SAMICorePropertyId_Voice_Assistant_Set_Tts_Param,
    SAMICorePropertyId_Voice_Assistant_Set_Loudness_Strategy_Param,
    SAMICorePropertyId_Voice_Assistant_Trace_Span_Param,
    SAMICorePropertyId_Voice_Assistant_Start_Ws_Connect,
    SAMICorePropertyId_Voice_Assistant_Stop_Ws_Connect,
    SAMICorePropertyId_Voice_Assistant_Start_Task,
    SAMICorePropertyId_Voice_Assistant_Finish_Task,
    SAMICorePropertyId_Voice_Assistant_Start_Session,
    SAMICorePropertyId_Voice_Assistant_Finish_Session,
    SAMICorePropertyId_Voice_Assistant_Cancel_Session,
    SAMICorePropertyId_Voice_Assistant_End_Asr,
    SAMICorePropertyId_Voice_Assistant_Start_Tts,
    SAMICorePropertyId_Voice_Assistant_BidirectionalTTS_EndTTS
}
