// Stand-in for the maker's network library (com.bytedance.ttnet): a call's options; c is the connect timeout when a number (a deep-link fetch puts its action there, which the stand-in does not read), d and e the write and read timeouts and i the whole call's timeout, in milliseconds (0 keeps the default); E and F the indexes of the HTTP and whole attempts; j and u are flags that the stand-in's calls do not read.
package com.bytedance.ttnet.b;

public class e {
    public Object c;
    public long d;
    public long e;
    public long i;
    public int E;
    public int F;
    public boolean j;
    public boolean u;
}
