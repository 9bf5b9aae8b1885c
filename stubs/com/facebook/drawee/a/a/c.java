// Stand-in for Fresco's shrunk entry point (com.facebook.drawee.a.a): c stands for Fresco, d() for its image pipeline; hands on to the served Fresco.
package com.facebook.drawee.a.a;

import android.net.Uri;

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

        /** Whether the image of the uri is already in the bitmap memory cache. */
        public boolean d(Uri uri) {
            return Fresco.getImagePipeline().isInBitmapMemoryCache(uri);
        }

        /** Prefetches the request into the bitmap memory cache. */
        public DataSource<Void> c(ImageRequest imageRequest, Object callerContext) {
            return Fresco.getImagePipeline().prefetchToBitmapCache(imageRequest, callerContext);
        }
    }
}
