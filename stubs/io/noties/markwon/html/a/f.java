// Stand-in for the modified Markwon's HTML module (io.noties.markwon.html.a): f, the tag handler that a host's HTML
// view factory is handed with the tag it makes a view for. No member of it is called.
package io.noties.markwon.html.a;

public abstract class f {
}
