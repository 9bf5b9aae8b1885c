/*
 * Tells the quick-adapter diff which FeedPostInfo entries match: areItemsTheSame compares whole
 * objects with Objects.equals, while areContentsTheSame compares only post ids. Each check
 * brackets its work with MethodCollector.i and MethodCollector.o calls carrying the same id, so
 * every i is paired with its o before the method returns.
 */
package com.bytedance.tutor.creation.model;

import com.bytedance.frameworks.apm.trace.MethodCollector;
import com.chad.library.adapter.base.diff.BaseQuickDiffCallback;

import hippo.api.turing.aigc.kotlin.FeedPostInfo;

import java.util.Objects;

public class DiffDemoCallback extends BaseQuickDiffCallback<FeedPostInfo> {

    @Override // com.chad.library.adapter.base.diff.BaseQuickDiffCallback
    protected boolean areContentsTheSame(FeedPostInfo feedPostInfo, FeedPostInfo feedPostInfo2) {
        MethodCollector.i(7015);
        boolean isSamePostId = isSamePostId(feedPostInfo, feedPostInfo2);
        MethodCollector.o(7015);
        return isSamePostId;
    }

    @Override // com.chad.library.adapter.base.diff.BaseQuickDiffCallback
    protected boolean areItemsTheSame(FeedPostInfo feedPostInfo, FeedPostInfo feedPostInfo2) {
        MethodCollector.i(7158);
        boolean isSameItemInfo = isSameItemInfo(feedPostInfo, feedPostInfo2);
        MethodCollector.o(7158);
        return isSameItemInfo;
    }

    protected boolean isSameItemInfo(FeedPostInfo oldItem, FeedPostInfo newItem) {
        MethodCollector.i(6843);
        boolean equals = Objects.equals(oldItem, newItem);
        MethodCollector.o(6843);
        return equals;
    }

    protected boolean isSamePostId(FeedPostInfo oldItem, FeedPostInfo newItem) {
        MethodCollector.i(6919);
        // Calls getPostId on both arguments, so a null item throws NullPointerException, while
        // Objects.equals treats two null ids as equal.
        boolean equals = Objects.equals(oldItem.getPostId(), newItem.getPostId());
        MethodCollector.o(6919);
        return equals;
    }

    /**
     * Protected, so only subclasses or this package can create it; it passes null to the base
     * constructor.
     */
    protected DiffDemoCallback() {
        super(null);
    }
}
