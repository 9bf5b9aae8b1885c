// Stand-in for the maker's IM SDK client (com.bytedance.im.core.client): the options the host hands the client at init (g the IM server address; the others as the host sets them).
package com.bytedance.im.core.client;

import java.util.List;

public class g {
    public List<Integer> r_3;
    public int m;
    public int o;
    public String g;
    public int k;
    public boolean c;
    public int ac;
    public boolean aF;
    public boolean aG;
    public boolean aZ;
    public boolean S;
    public boolean ae;
    public boolean z;
    public int w;
    public int v;
    public boolean aV;
    public boolean X;
    public q ap;
}
