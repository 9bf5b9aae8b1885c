// Stand-in for the modified Markwon (io.noties.markwon): u, the properties one render carries, hands on to Markwon's RenderProps.
package io.noties.markwon;

public class u {
    public final RenderProps props;

    public u(RenderProps props) {
        this.props = props;
    }
}
