// Stand-in for the speech SDK (com.alroren.audiosdk): a change of the engine's connection state.
package com.alroren.audiosdk.structures;

public class SAMICoreWebSocketConnectionEvent {
    public int state;
    public String textMsg;
}
