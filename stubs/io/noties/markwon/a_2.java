// Stand-in for the modified Markwon (io.noties.markwon): a_2, the plugin type that the LaTeX plugin API hands out, is Markwon's AbstractMarkwonPlugin.
package io.noties.markwon;

public abstract class a_2 extends AbstractMarkwonPlugin {
}
