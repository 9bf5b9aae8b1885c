// Stand-in for the maker's network library (com.bytedance.ttnet): a call's timing metrics; f the start, j and k the measured start and end, B the log line; b the remote IP, c the call's options, d to g and l the app-level stages and retries, m to w the connection timings (y is 0 when they were measured), C the request info and D whether it was a download.
package com.bytedance.ttnet.b;

public class b_2 {
    public String b;
    public Object c;
    public long d;
    public long e;
    public long f;
    public long g;
    public int l;
    public long m;
    public long n;
    public long o;
    public long p;
    public long r;
    public boolean s;
    public long t;
    public long u;
    public long v;
    public long w;
    public int y;
    public Object C;
    public boolean D;
    public long j;
    public long k;
    public String B;
}
