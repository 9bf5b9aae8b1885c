// Stand-in for the maker's hybrid container SDK (com.bytedance.android.anniex.container): the mark of a unified container's view.
package com.bytedance.android.anniex.container

interface OnIndexChangedListener
