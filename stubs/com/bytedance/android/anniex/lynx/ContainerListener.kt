// Stand-in for the maker's hybrid container SDK (com.bytedance.android.anniex.lynx): the type of a Lynx container's listener; nothing is called on it.
package com.bytedance.android.anniex.lynx

interface ContainerListener
