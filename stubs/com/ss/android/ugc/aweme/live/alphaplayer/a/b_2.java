// Stand-in for the alpha video player's monitor listener (package com.ss.android.ugc.aweme.live.alphaplayer.a): play results and init errors.
package com.ss.android.ugc.aweme.live.alphaplayer.a;

public interface b_2 {
    void a(boolean state, String playType, int what, int extra, String info);

    void a(String info, Exception exception);
}
