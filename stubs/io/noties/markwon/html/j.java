// Stand-in for the modified Markwon's HTML module (io.noties.markwon.html): j, an HTML tag in the text, hands on to Markwon's HtmlTag; a is its name, b and c its start and end, e its attributes, g whether it is a block, h the block itself.
package io.noties.markwon.html;

import java.util.Map;

public class j {
    public final HtmlTag tag;

    public j(HtmlTag tag) {
        this.tag = tag;
    }

    public String a() {
        return tag.name();
    }

    public int b() {
        return tag.start();
    }

    public int c() {
        return tag.end();
    }

    public Map<String, String> e() {
        return tag.attributes();
    }

    public boolean g() {
        return tag.isBlock();
    }

    public HtmlTag.Block h() {
        return tag.getAsBlock();
    }
}
