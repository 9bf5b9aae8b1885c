// Stand-in for the layout inflater library (com.bytedance.otis.ultimate.inflater): a context that hands out the activity it belongs to.
package com.bytedance.otis.ultimate.inflater

import android.app.Activity

interface ActivityProvider {
    fun getActivity(): Activity?
}
