// Stand-in for the modified Markwon's HTML module (io.noties.markwon.html.a): g, the view that a host's HTML view
// factory makes for a tag. No member of it is called.
package io.noties.markwon.html.a;

public abstract class g {
}
