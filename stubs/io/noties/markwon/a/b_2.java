// Stand-in for the modified Markwon (io.noties.markwon.a): b_2, the loader of an image drawable, is Markwon's AsyncDrawableLoader.
package io.noties.markwon.a;

import io.noties.markwon.image.AsyncDrawableLoader;

public abstract class b_2 extends AsyncDrawableLoader {
}
