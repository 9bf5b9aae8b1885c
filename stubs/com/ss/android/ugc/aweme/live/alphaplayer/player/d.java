// Stand-in for the alpha video player's media player (package com.ss.android.ugc.aweme.live.alphaplayer.player): a renderer, so it decodes nothing.
package com.ss.android.ugc.aweme.live.alphaplayer.player;

import android.content.Context;

public class d {
    public final Context context;

    public d(Context context) {
        this.context = context;
    }
}
