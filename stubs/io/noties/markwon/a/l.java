// Stand-in for the modified Markwon (io.noties.markwon.a): l, the size an image asks for, is Markwon's ImageSize; a_2 is one of its dimensions.
package io.noties.markwon.a;

import io.noties.markwon.image.ImageSize;

public class l extends ImageSize {
    public l(a_2 width, a_2 height) {
        super(width, height);
    }

    public static class a_2 extends ImageSize.Dimension {
        public a_2(float value, String unit) {
            super(value, unit);
        }
    }
}
