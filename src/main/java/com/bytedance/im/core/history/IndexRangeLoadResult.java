/*
 * Collects the result of loading messages page by page over an index range. The three-argument
 * constructor copies the requested bounds into origin and toCheck and starts checked and messages
 * empty. Each call to handleLoadResult appends a page, sets success once the server reports no
 * more pages, and moves the boundary between toCheck and checked using the returned next index, on
 * the side chosen by direction.
 */
package com.bytedance.im.core.history;

import com.bytedance.im.core.internal.utils.CollectionUtils;
import com.bytedance.im.core.internal.utils.ImLogger;

import java.util.ArrayList;
import java.util.List;

public class IndexRangeLoadResult {
    public int direction;
    public IndexRange origin;
    public IndexRange toCheck;
    public IndexRange checked;
    public List<ImMessage> messages;
    //是否加载完成
    public boolean success;
    public IMError log;

    public IndexRangeLoadResult() {
    }

    public IndexRangeLoadResult(long nextIndexStartPoint, long nextIndexEndPoint, int direction) {
        this.direction = direction;
        origin = new IndexRange(nextIndexStartPoint, nextIndexEndPoint);
        toCheck = new IndexRange(nextIndexStartPoint, nextIndexEndPoint);
        checked = new IndexRange();
        messages = new ArrayList<>();
    }

    /**
     * Pages are appended in call order, and this method never clears success once it is set. A
     * null or negative next index only logs, and leaves both ranges unchanged.
     */
    public void handleLoadResult(List<ImMessage> messageList, Long nextIndexV2, boolean has_more) {
        //更新数据
        if (!CollectionUtils.isEmpty(messageList)) {
            messages.addAll(messageList);
        }
        //更新加载状态
        if (!has_more) {
            success = true;
        }
        //更新区间
        if (nextIndexV2 != null && nextIndexV2 >= 0) {
            // Direction 1 shrinks toCheck from the top: with toCheck [100,200] and next index 150,
            // checked becomes [151,200] and toCheck becomes [100,150]. Any other direction shrinks
            // from the bottom, giving checked [100,149] and toCheck [150,200]. The far edge of
            // checked is copied from toCheck only while it is not yet positive, so later pages
            // keep that edge.
            if (direction == 1) {
                checked.start = nextIndexV2 + 1;
                if (checked.end <= 0) {
                    checked.end = toCheck.end;
                }
                toCheck.end = nextIndexV2;
            } else {
                if (checked.start <= 0) {
                    checked.start = toCheck.start;
                }
                checked.end = nextIndexV2 - 1;
                toCheck.start = nextIndexV2;
            }
        } else {
            ImLogger.d("LoadMsgByIndexV2RangeHandler invalid nextIndexV2:" + nextIndexV2);
        }
    }

    @Override
    public String toString() {
        return "Result{" +
                "direction=" + direction +
                ", origin=" + origin +
                ", toCheck=" + toCheck +
                ", checked=" + checked +
                ", success=" + success +
                ", size=" + messages.size() +
                ", logId=" + (log != null ? log.logId : null) +
                '}';
    }
}
