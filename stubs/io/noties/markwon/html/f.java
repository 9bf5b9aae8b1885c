// Stand-in for the modified Markwon's HTML module (io.noties.markwon.html): f, the handler of a plain div. Markwon gives a plain div no span, so its text stays as it is.
package io.noties.markwon.html;

import io.noties.markwon.i_2;
import io.noties.markwon.u;

public class f {
    public f(Object spans, boolean block) {
    }

    public Object a(i_2 configuration, u renderProps, j tag) {
        return null;
    }
}
