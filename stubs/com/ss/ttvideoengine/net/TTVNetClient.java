// Stand-in for the video engine SDK (com.ss.ttvideoengine.net): the network client an engine fetches play info with.
package com.ss.ttvideoengine.net;

public abstract class TTVNetClient {
}
