// Stand-in for the modified Markwon's HTML module (io.noties.markwon.html): c_2, the parser of inline CSS, hands on to Markwon's CssInlineStyleParser; each property has its name in a and its value in b.
package io.noties.markwon.html;

import java.util.ArrayList;
import java.util.List;

public class c_2 {
    private final CssInlineStyleParser parser;

    private c_2(CssInlineStyleParser parser) {
        this.parser = parser;
    }

    public static c_2 a() {
        return new c_2(CssInlineStyleParser.create());
    }

    public List<Property> a(String style) {
        List<Property> properties = new ArrayList<>();
        for (CssProperty property : parser.parse(style)) {
            properties.add(new Property(property.key(), property.value()));
        }
        return properties;
    }

    public static class Property {
        public final String a;
        public final String b;

        Property(String name, String value) {
            this.a = name;
            this.b = value;
        }
    }
}
