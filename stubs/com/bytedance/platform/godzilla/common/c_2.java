// Stand-in for the maker's crash-guard library (com.bytedance.platform.godzilla.common): a crash portrait, the marks of one known crash; a field left null matches any crash.
package com.bytedance.platform.godzilla.common;

public class c_2 {
    /** Process name. */
    public String a;
    /** Class of the frame that threw. */
    public String b;
    /** Method of the frame that threw. */
    public String c;
    /** Thread name. */
    public String d;
    /** App version. */
    public String e;
    /** Update version code. */
    public String f;
    /** Part of the exception's message. */
    public String g;
    /** Exception class name. */
    public String h;
    /** Android version. */
    public String i;
}
