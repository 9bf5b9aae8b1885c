// Stand-in for the short-video app's compat gesture listener (package com.ss.android.ugc.aweme.compat): the platform's listener that handles nothing until overridden.
package com.ss.android.ugc.aweme.compat;

import android.view.GestureDetector;

public class SimpleGestureListener extends GestureDetector.SimpleOnGestureListener {
}
