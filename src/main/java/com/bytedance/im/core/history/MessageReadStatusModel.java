/*
 * Carries read-receipt data for one conversation: the uids that have read, all uids, the counts of
 * each, and an index pair. The constructor stores the given lists by reference and takes both
 * counts from their sizes at construction time.
 */
package com.bytedance.im.core.history;

import com.bytedance.frameworks.apm.trace.MethodCollector;

import java.util.ArrayList;
import java.util.List;

public class MessageReadStatusModel {

    public List<Long> readUidList = new ArrayList();
    public List<Long> allUidList = new ArrayList();

    public int readCount;
    public int allCount;

    public String conId = "";

    public long startIndex;
    public long endIndex;

    /**
     * Both lists must be non-null, because their sizes are read right away. The counts do not
     * follow later changes to the lists, and endIndex stores totalSize as passed.
     */
    public MessageReadStatusModel(List<Long> readUidList, List<Long> allUidList, String conId, long index, long totalSize) {
        MethodCollector.i(26995);
        this.readUidList = readUidList;
        this.allUidList = allUidList;
        this.conId = conId;

        this.startIndex = index;
        this.endIndex = totalSize;

        this.readCount = readUidList.size();
        this.allCount = allUidList.size();
        MethodCollector.o(26995);
    }

    @Override
    public String toString() {
        // The text shows the lists and conId only; the counts and indices are left out.
        MethodCollector.i(27082);
        String str = "MessageReadStatusModel{" +
                "readUidList=" + readUidList +
                ", allUidList=" + allUidList +
                ", conId='" + conId + '\'' +
                '}';
        MethodCollector.o(27082);
        return str;
    }

}
