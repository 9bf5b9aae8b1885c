// Stand-in for the video engine SDK (com.ss.ttvideoengine): where the engine asks a source for the video id it fetches play info for.
package com.ss.ttvideoengine;

import java.util.Map;

public interface DataSource {
    String fetchVideoId(Map<String, String> params, int apiVersion);
}
