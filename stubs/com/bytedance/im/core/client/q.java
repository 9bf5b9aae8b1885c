// Stand-in for the maker's IM SDK client (com.bytedance.im.core.client): the task timeout part of the client's options (a: on when 1).
package com.bytedance.im.core.client;

public class q {
    public int a;
}
