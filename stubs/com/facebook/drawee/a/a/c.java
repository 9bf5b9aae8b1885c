// Stand-in for Fresco's shrunk entry point (com.facebook.drawee.a.a): c stands for Fresco, d() for its image pipeline; hands on to the served Fresco.
package com.facebook.drawee.a.a;

import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.request.ImageRequest;

public class c {
    public static Pipeline d() {
        return new Pipeline();
    }

    public static class Pipeline {
        /** Prefetches the request into the disk cache. */
        public DataSource<Void> d(ImageRequest imageRequest, Object callerContext) {
            return Fresco.getImagePipeline().prefetchToDiskCache(imageRequest, callerContext);
        }
    }
}
