// Stand-in for the modified commonmark (org.commonmark.a): z, a text node, with its text in a.
package org.commonmark.a;

public class z extends u {
    public String a;

    public z(String a) {
        this.a = a;
    }
}
