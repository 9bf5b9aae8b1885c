// Stand-in for the speech SDK (com.alroren.audiosdk): the trace that the engine's requests belong to.
package com.alroren.audiosdk.structures;

public class SAMICoreTraceSpanParameter {
    public String traceId;
    public String traceSpanParentName;
}
