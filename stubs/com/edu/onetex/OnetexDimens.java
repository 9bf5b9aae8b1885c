// Stand-in for the OneTeX formula renderer (com.edu.onetex): OnetexDimens turns the dp sizes of formula layouts into pixels.
package com.edu.onetex;

import android.content.res.Resources;

public final class OnetexDimens {
    private OnetexDimens() {
    }

    public static float dpToPxFloat(int dp) {
        return dp * Resources.getSystem().getDisplayMetrics().density;
    }
}
