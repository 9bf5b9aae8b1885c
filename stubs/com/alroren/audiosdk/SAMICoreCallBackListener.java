// Stand-in for the speech SDK (com.alroren.audiosdk): the listener that receives the engine's events.
package com.alroren.audiosdk;

import com.alroren.audiosdk.enums.SAMICoreCallBackEventType;
import com.alroren.audiosdk.structures.SAMICoreBlock;

public interface SAMICoreCallBackListener {
    void onMessageReceived(SAMICoreCallBackEventType type, SAMICoreBlock block);
}
