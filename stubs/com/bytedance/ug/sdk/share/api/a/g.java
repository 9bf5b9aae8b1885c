// Stand-in for the maker's share SDK (com.bytedance.ug.sdk.share.api.a): hears how a download goes: start, progress, success, failure, cancel.
package com.bytedance.ug.sdk.share.api.a;

public interface g {
    void a();

    void a(int progress);

    void b();

    void a(Throwable error);

    void c();
}
