// Stand-in for the maker's network library (com.bytedance.ttnet): a call's options; c, d and e are the connect, write and read timeouts and i the whole call's timeout, in milliseconds (0 keeps the default); E and F the indexes of the HTTP and whole attempts.
package com.bytedance.ttnet.b;

public class e {
    public long c;
    public long d;
    public long e;
    public long i;
    public int E;
    public int F;
}
