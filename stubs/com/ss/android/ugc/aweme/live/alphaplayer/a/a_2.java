// Stand-in for the alpha video player's playback listener (package com.ss.android.ugc.aweme.live.alphaplayer.a): started, ended, video size.
package com.ss.android.ugc.aweme.live.alphaplayer.a;

import com.ss.android.ugc.aweme.live.alphaplayer.model.DataSource;

public interface a_2 {
    /** The video started. */
    void a();

    /** The video ended. */
    void b();

    /** The video's size and scale type are known. */
    void a(int width, int height, DataSource.ScaleType scaleType);
}
