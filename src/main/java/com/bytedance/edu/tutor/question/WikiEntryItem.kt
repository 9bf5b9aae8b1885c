/*
 * Pairs a WikiEntry with its optional tracking Trace.
 */
package com.bytedance.edu.tutor.question

import com.bytedance.edu.tutor.track.Trace

data class WikiEntryItem(val wiki: WikiEntry, val wikiTrace: Trace?) {
}
