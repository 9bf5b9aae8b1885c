/*
 * Orders guides by numeric priority, smallest first; a null guide sorts before any non-null one.
 */
package com.bytedance.edu.tutor.im.business.chatTab.guide

class ChatTabGuidePriorityComparator : Comparator<ChatTabGuide> {
    override fun compare(o1: ChatTabGuide?, o2: ChatTabGuide?): Int {

        return compareValues(o1?.getPriority()?.priority, o2?.getPriority()?.priority)
    }
}
