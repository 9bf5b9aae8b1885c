/*
 * Sorts messages newest first by createdAt.
 */
package com.bytedance.im.core.search;

import com.bytedance.im.core.history.ImMessage;

import java.util.Comparator;

class MsgTimeComparator implements Comparator<ImMessage> {
    @Override
    public int compare(ImMessage o1, ImMessage o2) {
        return compareCreatedAt(o1, o2);
    }

    /**
     * Uses comparisons instead of subtraction, so large long values cannot overflow an int. For
     * example, 200 against 100 returns -1, which puts the newer message first.
     */
    public int compareCreatedAt(ImMessage msg1, ImMessage msg2) {
        if (msg1.getCreatedAt() > msg2.getCreatedAt()) {
            return -1;
        } else if (msg1.getCreatedAt() < msg2.getCreatedAt()) {
            return 1;
        } else {
            return 0;
        }
    }

}
