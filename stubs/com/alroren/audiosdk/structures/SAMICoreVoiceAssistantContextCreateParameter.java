// Stand-in for the speech SDK (com.alroren.audiosdk): the connection settings a handle is created with.
package com.alroren.audiosdk.structures;

import com.alroren.audiosdk.enums.SAMICoreTokenType;

public class SAMICoreVoiceAssistantContextCreateParameter {
    public String url;
    public String header;
    public String appKey;
    public String token;
    public String businessInfo;
    public String connectPoolBusiness;
    public SAMICoreTokenType tokenType;
    public int connectTimeout;
    public int retryPingPongTimeout;
    public int sendBufferSize;
    public int[] retryTimeArray;
    public boolean enableTransferRetry;
    public boolean enableFrontier;
    public boolean enableConnectPool;
}
