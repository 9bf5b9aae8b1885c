// Stand-in for the alpha video player's configuration (package com.ss.android.ugc.aweme.live.alphaplayer): context, lifecycle owner and view type.
package com.ss.android.ugc.aweme.live.alphaplayer;

import android.content.Context;
import androidx.lifecycle.LifecycleOwner;

public class c_2 {
    public Context context;
    public LifecycleOwner owner;
    public int viewType;

    public c_2 a(Context context) {
        this.context = context;
        return this;
    }

    public c_2 a(LifecycleOwner owner) {
        this.owner = owner;
        return this;
    }

    public c_2 a(int viewType) {
        this.viewType = viewType;
        return this;
    }
}
