// Stand-in for the ultimate inflater library (com.bytedance.otis.ultimate.inflater.internal.util): a layout id's resource entry name, read from the resources of the context the inflater was set up with.
package com.bytedance.otis.ultimate.inflater.internal.util

import com.bytedance.otis.ultimate.inflater.internal.InternalConfigHolder

/** The entry name of this resource id, such as "card_qa_simple_chat" for R.layout.card_qa_simple_chat. */
val Int.nameOf: String
    get() = InternalConfigHolder.context.resources.getResourceEntryName(this)
