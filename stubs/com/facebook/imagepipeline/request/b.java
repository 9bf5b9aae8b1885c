// Stand-in for Fresco's shrunk image request builder (com.facebook.imagepipeline.request.b): a(uri) starts a builder for the uri, c() builds the request; hands on to the served ImageRequestBuilder.
package com.facebook.imagepipeline.request;

import android.net.Uri;

public final class b {
    private final ImageRequestBuilder builder;

    private b(ImageRequestBuilder builder) {
        this.builder = builder;
    }

    public static b a(Uri uri) {
        return new b(ImageRequestBuilder.newBuilderWithSource(uri));
    }

    public ImageRequest c() {
        return builder.build();
    }
}
