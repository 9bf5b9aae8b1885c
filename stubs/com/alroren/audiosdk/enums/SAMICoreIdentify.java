// Stand-in for the speech SDK (com.alroren.audiosdk): which engine a handle is created for.
package com.alroren.audiosdk.enums;

public enum SAMICoreIdentify {
    SAMICoreIdentify_Voice_Assistant_Online,
    SAMICoreIdentify_RealtimeCall_Aec
}
