// Stand-in for the modified Markwon (io.noties.markwon): n, the visitor that renders the parsed nodes, hands on to Markwon's MarkwonVisitor; a is its configuration, b its render props, c the text it builds.
package io.noties.markwon;

public class n {
    public final MarkwonVisitor visitor;

    public n(MarkwonVisitor visitor) {
        this.visitor = visitor;
    }

    public i_2 a() {
        return new i_2(visitor.configuration());
    }

    public u b() {
        return new u(visitor.renderProps());
    }

    public y c() {
        return new y(visitor.builder());
    }
}
