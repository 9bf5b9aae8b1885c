// Stand-in for the maker's container monitor (com.bytedance.android.monitorV2.lynx.jsb): the type of a Lynx container's bridge monitor; nothing is called on it.
package com.bytedance.android.monitorV2.lynx.jsb

class JsbMonitor
