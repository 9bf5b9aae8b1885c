// Stand-in for the speech SDK (com.alroren.audiosdk): one int value set on the engine.
package com.alroren.audiosdk.structures;

public class SAMICoreIntResult {
    public int value;
}
