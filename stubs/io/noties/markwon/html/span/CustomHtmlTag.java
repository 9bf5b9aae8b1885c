// Stand-in for the modified Markwon's HTML module (io.noties.markwon.html.span): CustomHtmlTag, the app's own HTML tags that a markdown text may hold, each with its tag name.
package io.noties.markwon.html.span;

public enum CustomHtmlTag {
    Loading("loading"),
    Reload("reload");

    public final String tag;

    CustomHtmlTag(String tag) {
        this.tag = tag;
    }
}
