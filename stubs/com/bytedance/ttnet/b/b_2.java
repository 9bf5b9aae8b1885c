// Stand-in for the maker's network library (com.bytedance.ttnet): a call's timing metrics; f the start, j and k the measured start and end, B the log line.
package com.bytedance.ttnet.b;

public class b_2 {
    public long f;
    public long j;
    public long k;
    public String B;
}
