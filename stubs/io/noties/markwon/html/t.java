// Stand-in for the modified Markwon's HTML module (io.noties.markwon.html): t, the handler of some HTML tags, is Markwon's TagHandler.
package io.noties.markwon.html;

public abstract class t extends TagHandler {
}
