// Stand-in for the modified Markwon (io.noties.markwon): i_2, the configuration of a render, hands on to Markwon's MarkwonConfiguration; a is its theme.
package io.noties.markwon;

public class i_2 {
    public final MarkwonConfiguration configuration;
    public final io.noties.markwon.core.c_2 a;

    public i_2(MarkwonConfiguration configuration) {
        this.configuration = configuration;
        this.a = new io.noties.markwon.core.c_2(configuration.theme());
    }
}
